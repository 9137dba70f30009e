package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albelio.lifon.App;
import com.albelio.lifon.cityselect.model.Contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.codehaus.jackson.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the city list of /city/all for the city search, indexed by name and pinyin, and the
 * per-city counts that rank the hot cities. Both are also kept in files, so a later start has them
 * before the network answers; with no saved list the cities come from the city database.
 */
public class ContactsManager {

    private static final String TAG = "ContactsManager";
    private static final String CONTACTS_FILE = "city_contacts.json";
    private static final String COUNTS_FILE = "city_counts.json";
    private static final int HOT_CITY_COUNT = 9;

    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();

    static {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The result of the last search. Each search replaces the list instead of changing it.
     */
    public static List<Contacts> contacts = new ArrayList<Contacts>();

    private static ContactsManager instance;

    private volatile List<Entry> entries;
    private volatile Map<String, Integer> counts;
    private ContactsLoadCallback loadCallback;
    private boolean loading;

    private ContactsManager() {
    }

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    /**
     * Replaces the city list with the items of /city/all (Contacts) and writes it to a file.
     */
    public void saveContacts(Context context, List items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<Contacts> list = new ArrayList<Contacts>();
        for (Object item : items) {
            list.add((Contacts) item);
        }
        entries = index(list);
        try {
            JsonMapper.getInstance().getMapper().writeValue(new File(context.getFilesDir(), CONTACTS_FILE), list);
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        }
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                notifyLoaded();
            }
        });
    }

    /**
     * Keeps the counts by city code that rank the hot cities, and writes them to a file.
     */
    public void syncCounts(Map<String, Integer> counts) {
        if (counts == null) {
            return;
        }
        synchronized (this) {
            this.counts = counts;
        }
        try {
            JsonMapper.getInstance().getMapper().writeValue(new File(App.getAppContext().getFilesDir(), COUNTS_FILE), counts);
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Fills contacts with the cities of cityType whose name holds text or whose pinyin, whole or by
     * initials, starts with it. An empty text finds nothing.
     */
    public void search(String text, int cityType) {
        List<Contacts> result = new ArrayList<Contacts>();
        List<Entry> all = entries;
        if (!TextUtils.isEmpty(text) && all != null) {
            String key = text.toLowerCase(Locale.US);
            for (Entry entry : all) {
                if (entry.contact.getType() == cityType && entry.matches(text, key)) {
                    result.add(entry.contact);
                }
            }
        }
        contacts = result;
    }

    /**
     * The cities with the highest counts, or null while no counts or cities are known.
     */
    public List<City> getHotCities() {
        final Map<String, Integer> counts = this.counts;
        List<Entry> all = entries;
        if (counts == null || all == null) {
            return null;
        }
        List<Contacts> ranked = new ArrayList<Contacts>();
        Set<String> codes = new HashSet<String>();
        for (Entry entry : all) {
            String code = entry.contact.getCode();
            if (counts.get(code) != null && codes.add(code)) {
                ranked.add(entry.contact);
            }
        }
        if (ranked.isEmpty()) {
            return null;
        }
        Collections.sort(ranked, new Comparator<Contacts>() {
            @Override
            public int compare(Contacts lhs, Contacts rhs) {
                return counts.get(rhs.getCode()).compareTo(counts.get(lhs.getCode()));
            }
        });
        List<City> hotCities = new ArrayList<City>();
        for (Contacts contact : ranked.subList(0, Math.min(HOT_CITY_COUNT, ranked.size()))) {
            City city = new City(contact.getName(), contact.getCode());
            city.setPinyin(contact.getPinyin());
            hotCities.add(city);
        }
        return hotCities;
    }

    /**
     * Calls back once, on the main thread, when the city list is ready: at once if it already is,
     * otherwise after loading it in the background.
     */
    public void setLoadCallback(ContactsLoadCallback callback) {
        loadCallback = callback;
        if (entries != null) {
            notifyLoaded();
            return;
        }
        if (!loading) {
            loading = true;
            TaskExecutor.execute(new TaskExecutor.TaskCallback<List<Entry>>() {
                @Override
                public Object doInBackground() {
                    return load();
                }

                @Override
                public void onPostExecute(List<Entry> result) {
                    loading = false;
                    if (entries == null) {
                        entries = result;
                    }
                    notifyLoaded();
                }
            });
        }
    }

    private void notifyLoaded() {
        ContactsLoadCallback callback = loadCallback;
        if (callback != null && entries != null) {
            loadCallback = null;
            callback.onLoaded();
        }
    }

    private List<Entry> load() {
        Context context = App.getAppContext();
        File countsFile = new File(context.getFilesDir(), COUNTS_FILE);
        if (counts == null && countsFile.exists()) {
            try {
                Map<String, Integer> saved = JsonMapper.getInstance().getMapper().readValue(countsFile, new TypeReference<Map<String, Integer>>() {
                });
                synchronized (this) {
                    if (counts == null) {
                        counts = saved;
                    }
                }
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        List<Contacts> list = null;
        File contactsFile = new File(context.getFilesDir(), CONTACTS_FILE);
        if (contactsFile.exists()) {
            try {
                list = JsonMapper.getInstance().getMapper().readValue(contactsFile, new TypeReference<List<Contacts>>() {
                });
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        if (list == null || list.isEmpty()) {
            list = readDatabase();
        }
        return index(list);
    }

    /**
     * The cities of every type in the city database that CityListActivity installs.
     */
    private List<Contacts> readDatabase() {
        List<Contacts> list = new ArrayList<Contacts>();
        File file = new File(SqliteCityDatabase.DB_DIR_PATH, SqliteCityDatabase.DB_FILE_NAME);
        if (!file.exists()) {
            return list;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.rawQuery("SELECT * FROM T_City ORDER BY NameSort", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("CityName"));
            list.add(new Contacts(name,
                    cursor.getString(cursor.getColumnIndex("CityCode")),
                    name,
                    cursor.getString(cursor.getColumnIndex("QuanPin")),
                    cursor.getInt(cursor.getColumnIndex("Type"))));
        }
        cursor.close();
        database.close();
        return list;
    }

    private static List<Entry> index(List<Contacts> list) {
        List<Entry> result = new ArrayList<Entry>();
        for (Contacts contact : list) {
            if (contact.getName() != null) {
                result.add(new Entry(contact));
            }
        }
        return result;
    }

    /**
     * The readings of a char without tones, or the char itself when it is not a Chinese one.
     */
    private static String[] readings(char ch) {
        String[] readings = null;
        try {
            readings = PinyinHelper.toHanyuPinyinStringArray(ch, PINYIN_FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            Logger.e(TAG, e.getMessage());
        }
        if (readings == null || readings.length == 0) {
            readings = new String[]{String.valueOf(Character.toLowerCase(ch))};
        }
        return readings;
    }

    /**
     * A city with its pinyin and all the readings of each char of its name, so "chongq", "cq" and
     * "zhongqing" all find 重庆.
     */
    private static class Entry {
        final Contacts contact;
        final String pinyin;
        final String[][] readings;

        Entry(Contacts contact) {
            this.contact = contact;
            String name = contact.getName();
            StringBuilder full = new StringBuilder();
            readings = new String[name.length()][];
            for (int i = 0; i < name.length(); i++) {
                readings[i] = readings(name.charAt(i));
                full.append(readings[i][0]);
            }
            if (TextUtils.isEmpty(contact.getPinyin())) {
                contact.setPinyin(full.toString());
            }
            pinyin = contact.getPinyin().toLowerCase(Locale.US);
        }

        boolean matches(String text, String key) {
            return contact.getName().contains(text) || pinyin.startsWith(key) || matchesFrom(key, 0, 0);
        }

        /**
         * Whether key from start on spells the chars from index on, each by a whole reading or by
         * its first letter, the last one also by the start of a reading.
         */
        private boolean matchesFrom(String key, int start, int index) {
            if (start == key.length()) {
                return true;
            }
            if (index == readings.length) {
                return false;
            }
            String rest = key.substring(start);
            for (String reading : readings[index]) {
                if (reading.startsWith(rest)
                        || rest.startsWith(reading) && matchesFrom(key, start + reading.length(), index + 1)
                        || rest.charAt(0) == reading.charAt(0) && matchesFrom(key, start + 1, index + 1)) {
                    return true;
                }
            }
            return false;
        }
    }

    public interface ContactsLoadCallback {
        void onLoaded();
    }
}
