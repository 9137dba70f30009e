/*
 * Tracks which list rows are swiped open: one position in Single mode, a set of positions in
 * Multiple mode, plus every SwipeLayout it has bound. bindSwipeLayout wires listeners onto a row's
 * layout once and only updates their position when the view is reused. SwipeListener updates the
 * open state as the user swipes; OpenCloseListener re-applies isOpen for its position to the view.
 * openItem and closeItem change state and then ask the adapter to refresh.
 */
package unnamed;

import android.view.View;

import com.albelio.lifon.view.swipe.SwipeLayout;
import com.albelio.lifon.view.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SwipeItemManager implements SwipeItemManager2{

    private Attributes.Mode mode = Attributes.Mode.Single;
    /**
     * -1 marks no open row in Single mode and is also openPosition's starting value.
     */
    public final int lastPosition = -1;

    protected SwipeDataSource adapterCallback;
    protected int openPosition = -1;
    protected Set<Integer> openPositions = new HashSet<Integer>();
    protected Set<SwipeLayout> layouts = new HashSet<SwipeLayout>();

    public SwipeItemManager(SwipeDataSource adapterCallback){
        if(adapterCallback == null) throw new IllegalArgumentException("SwipeAdapterInterface can not be null");
        this.adapterCallback = adapterCallback;
    }

    @Override
    public Attributes.Mode getMode(){
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode){
        // Switching mode drops all open state and every bound layout; views already tagged are not
        // re-added by bindSwipeLayout later.
        this.mode = mode;
        openPositions.clear();
        layouts.clear();
        openPosition = -1;
    }

    public void bindSwipeLayout(View v, int position){
        int resourceId = adapterCallback.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(resourceId);
        if(swipeLayout == null) throw new IllegalStateException("can not find SwipeLayout in target view");
        // The tag stored under resourceId marks a layout as already wired, so listeners are added
        // only on first bind.
        if(swipeLayout.getTag(resourceId) == null){
            OpenCloseListener openCloseListener = new OpenCloseListener(position);
            SwipeListener swipeListener = new SwipeListener(position);
            swipeLayout.addSwipeListener(swipeListener);
            swipeLayout.addOnLayoutListener(openCloseListener);
            swipeLayout.setTag(resourceId, new ViewHolderTag(position, swipeListener, openCloseListener));
            layouts.add(swipeLayout);
        }else{
            // reused view: only update the positions of the existing listeners
            ViewHolderTag tag = (ViewHolderTag) swipeLayout.getTag(resourceId);
            tag.listener.setPosition(position);
            tag.closeListener.setPosition(position);
            tag.position = position;
        }
    }

    class SwipeListener extends SwipeListenerAdapter{
        private int position;
        SwipeListener(int position){
            this.position = position;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
            // In Single mode the marker resets to -1 whichever row starts closing.
            if(mode == Attributes.Mode.Multiple)
                openPositions.remove(position);
            else
                openPosition = SwipeItemManager.this.lastPosition;
        }

        @Override
        public void onOpened(SwipeLayout layout) {
            // In Single mode every other bound layout is closed once this one finishes opening.
            if(mode == Attributes.Mode.Single)removeLayout(layout);
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if(mode == Attributes.Mode.Multiple){
                openPositions.add(position);
            }else{
                // Other rows are closed before this position becomes the single open one, e.g.
                // opening row 5 while row 2 is open closes row 2 and sets openPosition to 5.
                removeLayout(layout);
                openPosition = position;
            }
        }

        public void setPosition(int position){
            this.position = position;
        }
    }
    class ViewHolderTag{
        SwipeListener listener;
        OpenCloseListener closeListener;
        int position;
        ViewHolderTag(int position, SwipeListener listener, OpenCloseListener closeListener){
            this.listener = listener;
            this.closeListener = closeListener;
            this.position = position;
        }
    }
    class OpenCloseListener implements SwipeLayout.OnLayoutListener {
        private int position;
        OpenCloseListener(int position){
            this.position = position;
        }
        public void setPosition(int position){
            this.position = position;
        }
        @Override
        public void onOpenClose(SwipeLayout layout) {
            // Re-applies the recorded state for the position this listener currently holds, so a
            // reused view matches its new row.
            if(isOpen(position))
                layout.open(false, false);
            else
                layout.close(false, false);
        }
    }

    @Override
    public void openItem(int position) {
       if(mode == Attributes.Mode.Multiple){
           // A position already open is not added twice.
           if(!openPositions.contains(position))openPositions.add(position);
       }else{
           openPosition = position;
       }
       adapterCallback.notifyDataChanged();
    }
    @Override
    public void closeItem(int position) {
        if(mode == Attributes.Mode.Multiple){
            // Set has only remove(Object), so the int is boxed and removed as a value, not an
            // index.
            openPositions.remove(position);
        }else{
            // Closing a row that is not the open one leaves openPosition unchanged.
            if(openPosition == position) openPosition = SwipeItemManager.this.lastPosition;
        }
        adapterCallback.notifyDataChanged();
    }
    @Override
    public void removeLayout(SwipeLayout layout){
        // Closes every bound layout except the given one, keeping at most one open in Single mode.
        for(SwipeLayout l : layouts){
            if(l != layout)l.close();
        }
    }
    @Override
    public void closeAllItems(){
        if(mode == Attributes.Mode.Multiple){
            openPositions.clear();
        }else{
            openPosition = SwipeItemManager.this.lastPosition;
        }
        // Every bound layout is closed directly; unlike closeItem, no adapter refresh is
        // requested.
        Iterator<SwipeLayout> it = layouts.iterator();
        while (it.hasNext()){
            SwipeLayout l = it.next();
            l.close();
        }
    }

    @Override
    public void addLayout(SwipeLayout layout){
        // Drops the layout from layouts, after which removeLayout and closeAllItems no longer
        // close it.
        layouts.remove(layout);
    }
    @Override
    public List<Integer> getOpenPositions(){
        // Multiple mode returns a copy in set order; Single mode returns a one-element list, [-1]
        // when nothing is open.
        if(mode ==Attributes.Mode.Multiple)
            return new ArrayList<Integer>(openPositions);
        else
            return Collections.singletonList(openPosition);
    }
    @Override
    public List<SwipeLayout> getOpenLayouts(){
        // Returns a copy of every bound layout, open or closed.
        return new ArrayList<SwipeLayout>(layouts);
    }
    @Override
    public boolean isOpen(int position){
        // In Single mode isOpen(-1) is true while no row is open.
        if(mode == Attributes.Mode.Multiple)
            return openPositions.contains(position);
        else
            return openPosition == position;
    }
}
