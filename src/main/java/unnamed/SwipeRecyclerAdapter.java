package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.albelio.lifon.view.swipe.SwipeLayout;
import com.albelio.lifon.view.swipe.util.Attributes;

import java.util.List;

/**
 * RecyclerView adapter that hands its swipe state to a {@link SwipeItemManager}.
 */
public abstract class SwipeRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SwipeItemManager2,SwipeDataSource {

    /**
     * The manager takes this adapter as its data source, to refresh the list and look up each
     * row's SwipeLayout id. It is built during field setup, before any subclass constructor runs.
     */
    public SwipeItemManager swipeItemManager = new SwipeItemManager(this);



    /**
     * notify the adapter that its data set changed.
     */
    @Override
    public void notifyDataChanged(){super.notifyDataSetChanged();}
    /**
     * mark the item as closed and refresh the list.
     * @param position item index
     */
    @Override
    public void closeItem(int position){swipeItemManager.closeItem(position);}
    /**
     * mark the item as open and refresh the list.
     * @param position item index
     */
    @Override
    public void openItem(int position){swipeItemManager.openItem(position);}
    /**
     * close all bound SwipeLayouts except the given one
     * @param layout
     */
    @Override
    public void removeLayout(SwipeLayout layout){swipeItemManager.removeLayout(layout);};
    /**
     * close all opened item
     */
    @Override
    public void closeAllItems(){swipeItemManager.closeAllItems();}
    /**
     * get opened item's positions
     * @return opend item's positions
     */
    @Override
    public List<Integer> getOpenPositions(){return swipeItemManager.getOpenPositions();}
    /**
     * get the bound layouts
     * @return bound layouts
     */
    @Override
    public List<SwipeLayout> getOpenLayouts(){return swipeItemManager.getOpenLayouts();}
    /**
     * remove layout from the bound layouts
     * @param layout
     */
    @Override
    public void addLayout(SwipeLayout layout){swipeItemManager.addLayout(layout);}
    /**
     * the item should be opened
     * @param position
     * @return true is opened, else is closed
     */
    @Override
    public boolean isOpen(int position){return swipeItemManager.isOpen(position);}
    /**
     * get item's mode,Single or Mutipe.
     * @return Attributes.Mode
     */
    @Override
    public Attributes.Mode getMode(){return swipeItemManager.getMode();}
    /**
     * set item's mode,Single or Mutipe
     * @param mode Single or Mutipe
     */
    @Override
    public void setMode(Attributes.Mode mode){swipeItemManager.setMode(mode);}

    @Override
    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

}
