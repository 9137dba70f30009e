package unnamed;

import android.graphics.Color;

/**
 * Colours given as text by the server or the code, "#rrggbb" or "#aarrggbb".
 */
public class ColorParser {

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
