/*
 * Splits a string into pinyin segments and reads letters back out of them. toPinyinTokens
 * lowercases the input and asks the converter, with one shared format, for each character's
 * readings. A character with readings becomes its own pinyin segment, and a run of characters
 * without readings becomes one plain segment holding the run as text. addToken, fillToken and
 * fillChar build each segment's items, and the getters read the first item back.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@SuppressLint("DefaultLocale")
public class PinyinUtils {

    /**
     * Shared by every call; toPinyinTokens switches it to uppercase, and that setting stays for
     * later isChinese calls too.
     */
    private static PinyinFormat format = new PinyinFormat();

    /**
     * 将汉字字符串转换成拼音
     *
     * @param chparam     英文或汉字
     * @param pinyinparam 转换拼音相关信息存放地点
     */
    public static void toPinyinTokens(String chparam, List<PatternSegment> pinyinparam) {
        // A null input or a null output list adds nothing; an empty string adds nothing either,
        // since the loop never runs.
        if (null == chparam || null == pinyinparam) {
            return;
        }

        /**
         * 拆分chparam
         */
        String ch = chparam.toLowerCase();
        String[] pinyins = null;
        if (null == format) {
            format = new PinyinFormat();
        }
        format.setCaseType(CaseType.UPPERCASE);
        int len = ch.length();

        StringBuffer sentence = new StringBuffer();

        PatternSegment pinyinAtom = null;
        boolean chAtomState = true;
        // chAtomState is true while no plain run is open; index holds the start position, in the
        // lowercased string, of the segment being built.
        int index = -1;
        for (int i = 0; i < len; i++) {
            char character = ch.charAt(i);

            try {
                pinyins = PinyinConverter.getFormattedPinyin(character, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
                pinyins = null;
            }

            // No readings, or a format error, makes the character plain: the first such character
            // opens a run segment and later ones append to it.
            if (null == pinyins) {
                /**
                 * is space or not pure chararter?
                 */
                if (chAtomState) {
                    pinyinAtom = new PatternSegment();
                    index = i;
                    chAtomState = false;
                    sentence.delete(0, sentence.length());
                }
                sentence.append(character);
            } else {
                /**
                 * add char
                 */
                if (!chAtomState) {

                    /**
                     * add char sentence
                     */
                    addToken(pinyinparam, pinyinAtom, false, sentence.toString(), new String[]{sentence.toString()}, index);

                    sentence.delete(0, sentence.length());

                    chAtomState = true;
                }

                /**
                 * add chinese
                 */
                pinyinAtom = new PatternSegment();
                index = i;
                addToken(pinyinparam, pinyinAtom, true, String.valueOf(character), pinyins, index);
            }
        }
        // A run still open at the end is flushed here; for "ab中c" the segments are "ab" at index
        // 0, 中 at 2 and "c" at 3.
        if (!chAtomState) {
            addToken(pinyinparam, pinyinAtom, false, sentence.toString(), new String[]{sentence.toString()}, index);
            sentence.delete(0, sentence.length());
        }
    }


    /**
     * Returns the first character of the first segment's first item's abbreviation, or null when
     * the list, its items or that abbreviation is missing or empty.
     */
    public static String getFirstLetter(List<PatternSegment> param) {
        if (null == param || param.size() <= 0) {
            return null;
        }

        List<PatternItem> patternItems = param.get(0).getItems();

        if (null == patternItems || patternItems.size() <= 0) {
            return null;
        }

        String abbreviation = patternItems.get(0).getAbbreviation();
        if (null == abbreviation || abbreviation.length() <= 0) {
            return null;
        }

        return String.valueOf(abbreviation.charAt(0));
    }

    /**
     * Follows the same null rules as getFirstLetter, but reads the first item's pinyin instead of
     * its abbreviation.
     */
    public static String getFirstPinyinLetter(List<PatternSegment> param) {

        if (null == param || param.size() <= 0) {
            return null;
        }

        List<PatternItem> patternItems = param.get(0).getItems();

        if (null == patternItems || patternItems.size() <= 0) {
            return null;
        }

        String pinyin = patternItems.get(0).getPinyin();

        if (null == pinyin || pinyin.length() <= 0) {
            return null;
        }

        return String.valueOf(pinyin.charAt(0));
    }


    /**
     * Returns null for a null or empty list; otherwise every part, including the last, is followed
     * by a space.
     */
    public static String toPinyinString(List<PatternSegment> pinyinparam) {
        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());
        if (null == pinyinparam || pinyinparam.size() <= 0) {
            return null;
        }

        for (PatternSegment patternSegment : pinyinparam) {
            PatternSegment atom = patternSegment;

            // Chinese segments add their first item's abbreviation, then its pinyin; plain
            // segments add their text only, so "ab" then 中 (abbreviation A, pinyin P) gives "ab A
            // P ".
            if (atom.isPinyin()) {
                sb.append(atom.getItems().get(0).getAbbreviation()).append(" ");
                sb.append(atom.getItems().get(0).getPinyin()).append(" ");
            } else {
                sb.append(atom.getItems().get(0).getPinyin()).append(" ");
            }
        }
        return sb.toString();
    }


    /**
     * 字符char是否是汉字
     *
     * @param ch 字符
     * @return true:汉字，false:非汉字
     */
    public static boolean isChinese(char ch) {
        // True when the converter returns any readings for ch under the shared format; a format
        // exception counts as not Chinese.
        String[] result = null;
        try {
            result = PinyinConverter.getFormattedPinyin(ch, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return null != result;

    }

    /**
     * Fills the segment and appends it to list, or does nothing at all if any reference argument
     * is null.
     */
    private static void addToken(List<PatternSegment> list, PatternSegment pinyinAtom, boolean ischar, String ch, String[] pinyin, int index) {
        if (null == list
                || null == pinyinAtom
                || null == ch
                || null == pinyin
                ) {
            return;
        }

        fillToken(pinyinAtom, ischar, ch, pinyin, index);

        list.add(pinyinAtom);
    }

    private static void fillToken(PatternSegment pinyinAtom, boolean ischar, String ch, String[] pinyin, int index) {

        if (null == pinyinAtom || null == ch || null == pinyin) {
            return;
        }

        int charSize = pinyin.length;


        pinyinAtom.setPinyin(ischar);
        pinyinAtom.setIndex(index);

        // Plain runs and single-reading characters take every array entry as an item; a plain
        // run's array holds only its text, so it gets one item.
        if (false == ischar || charSize <= 1) {

            for (int i = 0; i < charSize; i++) {
                PatternItem patternItem;
                patternItem = new PatternItem();

                fillChar(patternItem, ch, pinyin[i]);

                pinyinAtom.getItems().add(patternItem);
            }
        } else {
            /**
             * 去掉重复项
             */
            PatternItem patternItem;
            patternItem = new PatternItem();

            fillChar(patternItem, ch, pinyin[0]);

            pinyinAtom.getItems().add(patternItem);
            // With several readings the first is always kept, and each later reading is added only
            // when no item so far has an abbreviation equal to it.
            for (int i = 1; i < charSize; i++) {
                int size = pinyinAtom.getItems().size();
                int k = 0;
                for (; k < size; k++) {
                    if (pinyinAtom.getItems().get(k).getAbbreviation().equals(pinyin[i])) {
                        break;
                    }
                }
                if (k == size) {
                    patternItem = new PatternItem();
                    fillChar(patternItem, ch, pinyin[i]);
                    pinyinAtom.getItems().add(patternItem);
                }
            }
        }

    }

    /**
     * Sets the item's character and pinyin, then builds its abbreviation by passing each pinyin
     * character through HanziConverter.convert and joining the results in order.
     */
    private static void fillChar(PatternItem patternItem, String ch, String pinyin) {
        if (null == patternItem || null == ch || null == pinyin) {
            return;
        }
        /**
         * 设置char
         */
        patternItem.setChar(new String(ch));

        /**
         * copy pinyin
         */
        patternItem.setPinyin(new String(pinyin));

        /**
         * 获取pinyin的Absbreviation字母
         */
        int pinyinSize = pinyin.length();
        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());
        for (int n = 0; n < pinyinSize; n++) {
            sb.append(HanziConverter.convert(pinyin.charAt(n)));
        }

        /**
         * 填充简写字母
         */
        patternItem.setAbbreviation(new String(sb.toString()));
        sb.delete(0, sb.length());
    }

}
