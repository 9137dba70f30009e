/*
 * Shows every entrance from EntranceManager in a draggable four-column grid sorted by position,
 * and lets the user add or reorder entrances. A long press on a removable entrance puts its cell
 * into edit mode with an add icon. Tapping that icon enables the record, places it after the
 * highest enabled position and saves it through EntranceStore. selectedView holds the single cell
 * in edit mode and is cleared whenever a cell returns to normal. Dropping a dragged cell writes
 * the new positions of the laid-out children. The activity registers for manager callbacks in
 * onResume and ignores them once onStop sets paused.
 */
package com.albelio.lifon.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.ui.EntranceRecord;
import com.albelio.lifon.widget.Toolbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import common.RefreshTask;
import common.TaskRunner;
import unnamed.EntranceManager;
import unnamed.EntranceStore;
import unnamed.Logger;
import unnamed.DisplayUtil;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

public class AddEntranceActivity extends BaseActivity
        implements EntranceManager.EntranceListener {

    private DynamicGridView gridView;
    private EntranceAdapter adapter;
    private List<EntranceRecord> records = new ArrayList<EntranceRecord>();
    private Context context;
    private EmptyLayout emptyLayout;
    private EntranceStore entranceStore;
    /**
     * The one cell showing the add icon, or null; setItemMode with MODE_NORMAL resets it to null.
     */
    private View selectedView;
    /**
     * Side length in pixels of each square cell, a quarter of the screen width (1080 px gives
     * 270).
     */
    private int itemWidth;
    /**
     * Set in onStop and cleared in onResume; onLoad and onError return early while it is true.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_entrance_layout);

        initViews();
    }

    private void initViews() {
        context = getApplicationContext();
        itemWidth = (int) (DisplayUtil.getDisplayMetrics(context).widthPixels / 4f);
        entranceStore = new EntranceStore(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.more));
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyLayout = (EmptyLayout) findViewById(R.id.ael_empty_layout);
        gridView = (DynamicGridView) findViewById(R.id.ael_grid);
        gridView.setWobbleInEditMode(false);
        adapter = new EntranceAdapter(this, records, 4);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while a cell is in edit mode only dismisses the add icon and does not open
                // anything.
                if (selectedView != null) {
                    setItemMode(selectedView, EntranceRecord.MODE_NORMAL);
                    return;
                }

                // In edit mode do not process other messages
                EntranceRecord record = (EntranceRecord) adapter.getItem(position);
                EntranceManager.open(AddEntranceActivity.this, record);
            }
        });

        gridView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismisses any cell already in edit mode so at most one shows the add
                        // icon.
                        if (selectedView != null) {
                            setItemMode(selectedView, EntranceRecord.MODE_NORMAL);
                        }

                        EntranceRecord record = (EntranceRecord) adapter.getItem(position);
                        // Only records without the predefined bit get the add icon; drag mode
                        // below starts either way.
                        if (record.canRemove()) {
                            record.mMode = EntranceRecord.MODE_EDIT;
                            selectedView = view;
                            setItemMode(selectedView, EntranceRecord.MODE_EDIT);
                        } else {
                            record.mMode = EntranceRecord.MODE_NORMAL;
                            setItemMode(selectedView, EntranceRecord.MODE_NORMAL);
                        }

                        gridView.startEditMode(position);
                        return true;
                    }
                }
        );

        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int startPos) {
            }

            @Override
            public void onDragPositionsChanged(int from, int to) {
                // Once a drag moves the cell, its add icon is hidden and the record returns to
                // normal mode.
                EntranceRecord record = (EntranceRecord) adapter.getItem(from);
                record.mMode = EntranceRecord.MODE_NORMAL;
                setItemMode(selectedView, EntranceRecord.MODE_NORMAL);
            }
        });

        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Edit mode is stopped before saving so the children read in saveOrder are in
                // their dropped order.
                gridView.stopEditMode();
                saveOrder();
            }
        });
    }

    class EntranceAdapter extends BaseDynamicGridAdapter {

        public EntranceAdapter(Context context, int columnNumber) {
            super(context, columnNumber);
        }

        public EntranceAdapter(Context context, List<?> dataList, int columnNumber) {
            super(context, dataList, columnNumber);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles the row view through its ViewHolder; only new views are inflated and sized
            // to itemWidth by itemWidth.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.entrance_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EntranceRecord record = (EntranceRecord) getItem(position);
            holder.title.setText(record.getName());
            // http or https values load through Picasso with icon_empty on failure; other values
            // are taken as drawable resource names.
            if (URLUtil.isNetworkUrl(record.getImageRes())) {
                Picasso.with(context).load(record.getImageRes()).error(R.drawable.icon_empty).into(holder.image);
            } else {
                holder.image.setImageResource(getDrawableId(record.getImageRes()));
            }

            // setItemMode and saveOrder read the record back from this tag to find which entrance
            // a cell shows.
            convertView.setTag(R.id.entrance_data, record);
            return convertView;
        }

        class ViewHolder {
            public ImageView image;
            public TextView title;
            public ImageView statusImage;
            public FrameLayout frame;

            public ViewHolder(View root) {
                frame = (FrameLayout) root.findViewById(R.id.ei_frame);
                title = (TextView) root.findViewById(R.id.ei_text);
                image = (ImageView) root.findViewById(R.id.ei_image);
                statusImage = (ImageView) root.findViewById(R.id.ei_status_img);
            }
        }

        /**
         * Returns 0 for a null or empty name; getIdentifier also returns 0 when no drawable has
         * that name.
         */
        private int getDrawableId(String name) {
            if (TextUtils.isEmpty(name)) {
                return 0;
            }

            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
    }

    /**
     * A null view returns at once, so callers may pass selectedView unchecked.
     */
    private void setItemMode(View itemView, int mode) {
        if (itemView == null) {
            return;
        }

        ImageView statusImage = (ImageView) itemView.findViewById(R.id.ei_status_img);
        FrameLayout frame = (FrameLayout) itemView.findViewById(R.id.ei_frame);

        if (mode == EntranceRecord.MODE_NORMAL) {
            frame.setBackgroundResource(R.drawable.sel_entrance_item_bg);
            statusImage.setVisibility(View.GONE);
            statusImage.setOnClickListener(null);
            selectedView = null;
        } else if (mode == EntranceRecord.MODE_EDIT) {
            // Read when edit mode starts, so the click handler acts on the record the cell showed
            // at that moment.
            final EntranceRecord entrance = (EntranceRecord) itemView.getTag(R.id.entrance_data);
            frame.setBackgroundResource(R.drawable.entrance_bg_normal);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.ic_add);
            statusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entrance == null) {
                        return;
                    }

                    // Scans only enabled records other than "More": positions 0, 3 and 5 give
                    // maxPosition 5, so the new entrance gets 6; with none enabled it gets 1.
                    List<EntranceRecord> records = EntranceManager.getInstance().getRecords();
                    int count = records.size();
                    int maxPosition = 0;
                    for (int i = 0; i < count; i++) {
                        EntranceRecord record = records.get(i);
                        if (record.isEnabled() && !record.isMore()) {
                            maxPosition = Math.max(maxPosition, record.getPosition());
                        }
                    }
                    entrance.setPosition(maxPosition + 1);
                    // Added to the grid before being flagged enabled; both changes land on the
                    // same object that is then saved.
                    adapter.addItem(entrance);
                    entrance.setEnabled(true);
                    entrance.mMode = EntranceRecord.MODE_NORMAL;
                    setItemMode(selectedView, EntranceRecord.MODE_NORMAL);

                    // The store write runs as a RefreshTask posted to TaskRunner, not inside the
                    // click handler.
                    TaskRunner.post(new RefreshTask() {
                        @Override
                        public void refresh() {
                            entranceStore.save(entrance);
                        }
                    });
                }
            });
        }
        // Redraws the frame so the new background and status icon show at once.
        frame.postInvalidate();
    }

    /**
     * Positions are grid positions: the first visible position plus the child's index. Children
     * without a record are skipped but still use up an index.
     */
    private void saveOrder() {
        List<EntranceRecord> records = new ArrayList<EntranceRecord>();
        // Only children currently laid out are visited; with first visible position 8, child index
        // 2 gets position 10.
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = gridView.getChildAt(i);
            EntranceRecord record = (EntranceRecord) child.getTag(R.id.entrance_data);
            if (record == null) {
                continue;
            }

            record.setPosition(gridView.getFirstVisiblePosition() + i);
            records.add(record);
        }
        // Records whose cells are not laid out keep their old positions.
        entranceStore.save(records);
    }

    @Override
    public void onError(int errorCode) {
        if (paused) {
            return;
        }
        // While not paused, any error code switches the empty layout to its loading type.
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
    }

    @Override
    public void onLoad(List<EntranceRecord> entrances, int state) {
        if (paused) {
            return;
        }
        Logger.d("devuser", "addentrance onLoad state = " + state);
        // States 2, 3 and 4 reload the grid from the manager and hide the empty layout; 5 shows
        // the network error; other states change nothing. The passed list is not used.
        if (state == 2) {
            loadRecords();
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        } else if (state == 3) {
            loadRecords();
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        } else if (state == 4) {
            loadRecords();
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        } else if (state == 5) {
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    private void loadRecords() {
        // Replaces the field with the manager's list, then sorts it in place before giving it to
        // the adapter.
        records = EntranceManager.getInstance().getRecords(context);
        Collections.sort(records, new Comparator<EntranceRecord>() {
            @Override
            public int compare(EntranceRecord lhs, EntranceRecord rhs) {
                return comparePosition(lhs, rhs);
            }

            public int comparePosition (EntranceRecord lhs, EntranceRecord rhs) {
                // Ascending by position: positions 3 and 7 give -4, so 3 comes first.
                return lhs.getPosition() - rhs.getPosition();
            }
        });

        adapter.set(records);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        EntranceManager.getInstance().addListener(this);
        loadRecords();
        // Cached records are shown first; a network refresh is requested only when the manager
        // holds no records.
        if (EntranceManager.getInstance().getRecords().isEmpty()) {
            EntranceManager.getInstance().refresh(this, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters so a stopped screen gets no callbacks; paused also covers callbacks already
        // on their way.
        EntranceManager.getInstance().removeListener(this);
        paused = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also unregisters here after the back press is handled.
        EntranceManager.getInstance().removeListener(this);
    }
}
