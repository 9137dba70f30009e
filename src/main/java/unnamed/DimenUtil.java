package unnamed;

import android.content.Context;

import com.albelio.lifon.R;

public class DimenUtil {

    public static int getBubbleWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.bubble_width);
    }

    public static int getBubblePadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.bubble_padding);
    }

    public static int getItemWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.slide_item_width);
    }

    public static int getItemSpacing(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.slide_item_spacing);
    }

    public static int getEdgeMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.slide_edge_margin);
    }

    public static int getItemLength(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.slide_item_length);
    }
}
