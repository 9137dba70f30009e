/*
 * Builds SpannableStrings that colour parts of a text with the highlight_text_color resource,
 * optionally also resizing them. It also offers small text helpers for splitting on commas or
 * whitespace, counting CJK ideographs and collapsing blank lines. Every method is static and keeps
 * no state; the highlighting methods need a Context only to resolve that colour.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.albelio.lifon.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    /**
     * Splits on an ASCII comma, a full-width comma, or any whitespace run. A comma followed by a
     * space yields an empty token, so "a, b" splits into "a", "", "b".
     */
    public static final String SPLIT_REGEX = ",|\uff0c|\\s+|\\n";
    public static final int LARGE_TEXT_SIZE = 18;
    public static final int SMALL_TEXT_SIZE = 14;

    /**
     * endIndex is inclusive for both spans; the size span starts at textSizeStartIndex and the
     * colour span at textColorStartIndex. The true flag makes textSize a dp value. For example,
     * "Total 18" with both starts at 6 and endIndex 7 styles the range [6, 8), which is the
     * digits.
     */
    public static SpannableString highlightRangeWithSize(Context context,
            String repalceText, int textColorStartIndex,
            int textSizeStartIndex, int endIndex, int textSize) {
        SpannableString ss = new SpannableString(repalceText);
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(textSize, true);
        ss.setSpan(size, textSizeStartIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color = new ForegroundColorSpan(context
                .getResources().getColor(R.color.highlight_text_color));
        ss.setSpan(color, textColorStartIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 使用特殊颜色高亮regex中的匹配字符串。
     * 
     * @param regex 正则表达式。请注意转义字符。
     */
    public static SpannableString highlightMatches(Context context,
            String text, String regex) {
        SpannableString ss = new SpannableString(text);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        // Each match needs a new span object, because setting the same instance again moves its
        // range instead of adding a second one.
        while (matcher.find()) {
            ForegroundColorSpan color = new ForegroundColorSpan(context
                    .getResources().getColor(R.color.highlight_text_color));
            ss.setSpan(color, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 使用特殊颜色高亮begin到end之间的字符串。
     */
    public static SpannableString highlightRange(Context context,
            String text, int begin, int end) {
        SpannableString ss = new SpannableString(text);

        ForegroundColorSpan color = new ForegroundColorSpan(context
                .getResources().getColor(R.color.highlight_text_color));
        ss.setSpan(color, begin, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 对传入的字符串进行分割。
     */
    public static String[] splitWords(String text) {
        String[] strs = text.split(SPLIT_REGEX);
        return strs;
    }

    /**
     * The pattern has no groups, so groupCount is 0 and the inner loop adds exactly 1 per match.
     * The result is the number of characters in the U+4E00–U+9FA5 range, for example 2 for "a中b文".
     */
    public static int countChineseChars(String string) {
        int count = 0;
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }

    /**
     * 过滤空行。如果是null返回空字符串。
     */
    public static String trimBlankLines(String str) {
        String ret = "";
        if (str != null) {
            // The first pass replaces a line break followed by blank-only content and repeats of
            // the same break with a single break. The second pass drops one leading break. For
            // example, "\n  \nb" becomes "\nb" and then "b".
            return str.replaceAll("((\r\n)|\n)[\\s\t ]*(\\1)+", "$1").replaceAll("^((\r\n)|\n)", "");
        }
        return ret;
    }
}
