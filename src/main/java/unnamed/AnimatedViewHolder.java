package unnamed;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可动画的ViewHolder.
 */

public abstract class AnimatedViewHolder extends RecyclerView.ViewHolder {
    /**
     * Subclasses supply add and remove animations. The reset and end hooks do nothing unless they
     * are overridden.
     */
    public AnimatedViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 复位应用于主视图(item view)的所有属性的值及状态.
     */
    public void resetAnimation() {
    }

    /**
     * 结束正在进行的动画, 并复位到动画结束后的状态 .
     */
    public void endAnimation() {
    }

    /**
     * 添加动画.
     *
     * @param listener Listener to set on the ViewPropertyAnimatorCompat.
     */
    public abstract void animateAdd(ViewPropertyAnimatorListener listener);

    /**
     * 移除动画.
     *
     * @param listener Listener to set on the ViewPropertyAnimatorCompat.
     */
    public abstract void animateRemove(ViewPropertyAnimatorListener listener);
}
