/*
 * Maps a character to its list of pinyin spellings using a properties table loaded once from a
 * bundled resource. The single instance loads the table in its constructor; getPinyinArray turns
 * the character into an uppercase hex key, looks it up, keeps only entries wrapped in parentheses,
 * and splits the inside on commas.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class PinyinLookup {
    private Properties properties;

    private PinyinLookup() {
        properties = null;

        loadData();
    }

    static PinyinLookup getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when the entry is missing or rejected; a stored value such as "(x,y)" yields
     * the array ["x","y"].
     */
    String[] getPinyinArray(char ch) {
        String pinyinString = lookupPinyin(ch);

        if (null != pinyinString) {
            int start = pinyinString.indexOf(Symbols.OPEN_PAREN);
            int end = pinyinString.lastIndexOf(Symbols.CLOSE_PAREN);

            String[] items = pinyinString.substring(start + Symbols.OPEN_PAREN.length(), end).split(",");

            return items;
        }

        return null;
    }

    private String lookupPinyin(char ch) {
        // The key is the character code in uppercase hex without padding; e.g. 'A' (code 65) gives
        // "41".
        String key = Integer.toHexString(ch).toUpperCase();
        String resValue = getProperties().getProperty(key);

        if (isValidEntry(resValue)) {
            return resValue;
        }

        return null;
    }

    /**
     * Rejects null, the value "(none0)" and anything not starting with "(" and ending with ")", so
     * getPinyinArray can rely on both parentheses being present.
     */
    private boolean isValidEntry(String value) {
        return null != value && !value.equals("(none0)") && value.startsWith(Symbols.OPEN_PAREN)
                && value.endsWith(Symbols.CLOSE_PAREN);
    }

    /**
     * Load errors are only printed; the Properties object is set before the stream opens, so after
     * a failure lookups see an empty table and return null instead of throwing.
     */
    private void loadData() {
        try {
            setProperties(new Properties());
            try (InputStream in = ResourceLoader.open("/pinyindb/unicode_to_hanyu_pinyin.txt")) {
                getProperties().load(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setProperties(Properties properties) {
        this.properties = properties;
    }

    private Properties getProperties() {
        return properties;
    }

    class Symbols {
        static final String OPEN_PAREN = "(";
        static final String CLOSE_PAREN = ")";
        static final String SEPARATOR = ",";
    }

    /**
     * The JVM initialises this holder on first access to INSTANCE, giving one lazily loaded,
     * thread-safe instance.
     */
    private static class InstanceHolder {
        static final PinyinLookup INSTANCE = new PinyinLookup();
    }
}
