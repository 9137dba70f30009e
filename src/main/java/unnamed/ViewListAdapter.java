/*
 * Pages through a list of ready-made views. instantiateItem adds the list's view to the pager and
 * returns that same view as the page key, so isViewFromObject compares by identity and destroyItem
 * just detaches the view. No pager state is saved or restored.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.CenterViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListAdapter extends PagerAdapter {
    private float pageWidthRatio;
    public List<View> views;

    public ViewListAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPageWidthRatio(float pageWidthRatio) {
        this.pageWidthRatio = pageWidthRatio;
    }

    /**
     * Uses pageWidthRatio only when there is more than one page and the ratio is positive;
     * otherwise the default page width applies.
     */
    @Override
    public float getPageWidth(int position) {
        if (getCount() > 1) {
            if (pageWidthRatio > 0f)
                return pageWidthRatio;
        }
        return super.getPageWidth(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Detaches the adapter before removing the view so the pager drops its pages, then attaches it
     * again to rebuild from the shortened list; the index passed in is returned.
     */
    public int removePageAt(CenterViewPager viewPager, int index) {
        viewPager.setAdapter(null);
        views.remove(index);
        viewPager.setAdapter(this);
        return index;
    }
}
