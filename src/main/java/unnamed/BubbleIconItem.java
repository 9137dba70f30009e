package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albelio.lifon.R;

/**
 * The round "back to app" icon shown in the bubble container.
 */
public class BubbleIconItem extends SlideViewController {
    private static final int TYPE_BUBBLE = 1;
    private final ImageView iconView;

    public BubbleIconItem(Context context) {
        super(context);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.bubble_icon);
        iconView.setContentDescription(context.getString(R.string.bubble_back_to_app));
        int size = DimenUtil.getBubbleWidth(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(params);
    }

    @Override
    public int getSize() {
        return TYPE_BUBBLE;
    }

    @Override
    public View getView() {
        return iconView;
    }

    @Override
    View getContainer() {
        return iconView;
    }

    @Override
    View getParentView() {
        return (View) iconView.getParent();
    }
}
