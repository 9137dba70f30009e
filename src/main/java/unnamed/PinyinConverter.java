package unnamed;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {

    private PinyinConverter() {
    }

    private static String[] lookupPinyin(char ch) {
        return PinyinLookup.getInstance().getPinyinArray(ch);
    }

    public static String[] toPinyinToneMarks(char ch) {
        return toPinyinWithFormat(ch, RomanizationSystem.TONE_MARKS);
    }

    /**
     * The formatted strings are written back into the array returned by the lookup. stripTones and
     * toPinyinWithFormat fill a new array instead.
     */
    private static String[] applyOutputFormat(char ch, PinyinFormat pinyinOutputFormat) throws BadHanyuPinyinOutputFormatCombination {
        String[] pinyins = lookupPinyin(ch);
        if (null != pinyins) {
            for (int i = 0; i < pinyins.length; i++) {
                pinyins[i] = PinyinFormatter.format(pinyins[i], pinyinOutputFormat);
            }
            return pinyins;
        }
        return null;
    }

    private static String[] stripTones(char ch) {
        String[] pinyins = lookupPinyin(ch);
        if (null != pinyins) {
            String[] nonTonedPinyins = new String[pinyins.length];
            for (int i = 0; i < pinyins.length; i++) {
                nonTonedPinyins[i] = PinyinToneStripper.strip(pinyins[i]);
            }
            return nonTonedPinyins;
        }
        return null;
    }

    /**
     * Only the first reading is kept, so other readings of a character with several are dropped.
     * An empty array is treated the same as no readings.
     */
    private static String toSinglePinyin(char ch, PinyinFormat pinyinFormat) throws BadHanyuPinyinOutputFormatCombination {
        String[] pinyins = applyOutputFormat(ch, pinyinFormat);
        if (pinyins != null && pinyins.length > 0) {
            return pinyins[0];
        }
        return null;
    }

    public static String[] toPinyinToneNumbers(char ch) {
        return toPinyinWithFormat(ch, RomanizationSystem.TONE_NUMBERS);
    }

    private static String[] toPinyinWithFormat(char ch, RomanizationSystem pinyinStyle) {
        String[] pinyins = lookupPinyin(ch);
        if (null != pinyins) {
            String[] formattedPinyins = new String[pinyins.length];
            for (int i = 0; i < pinyins.length; i++) {
                // Each reading is converted from the ORIGINAL system to the requested one.
                formattedPinyins[i] = RomanizationConverter.convert(pinyins[i], RomanizationSystem.ORIGINAL, pinyinStyle);
            }
            return formattedPinyins;
        }
        return null;
    }

    public static String[] toPinyinAlternate(char ch) {
        return toPinyinWithFormat(ch, RomanizationSystem.ALTERNATE);
    }

    public static String toPinyinString(String str, PinyinFormat pinyinFormat, String separator) throws BadHanyuPinyinOutputFormatCombination {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            String pinyinStr = toSinglePinyin(ch, pinyinFormat);
            if (null != pinyinStr) {
                result.append(pinyinStr);
                // A separator follows each converted character except the string's last character.
                // So two convertible characters give reading1, separator, reading2. A character
                // with no reading is appended raw and gets no separator of its own.
                if (i != str.length() - 1) {
                    result.append(separator);
                }
            } else {
                result.append(str.charAt(i));
            }
        }
        return result.toString();
    }

    public static String[] getPinyinArray(char ch) {
        return lookupPinyin(ch);
    }

    public static String[] getFormattedPinyin(char ch, PinyinFormat outputFormat) throws BadHanyuPinyinOutputFormatCombination {
        return applyOutputFormat(ch, outputFormat);
    }

    public static String[] toPinyinDefault(char ch) {
        return toPinyinWithFormat(ch, RomanizationSystem.DEFAULT);
    }

    public static String[] toPinyinWithoutTones(char ch) {
        return stripTones(ch);
    }
}
