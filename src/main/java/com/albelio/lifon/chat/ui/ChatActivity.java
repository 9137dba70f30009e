/*
 * Runs a chat screen with a bot: messages held by BotChatManager show in one recycler, and a paged
 * grid of suggested actions sits below it. onCreate builds the views, clears the chat history and
 * asks MapRouteLocator for a location; onLocationReceived refreshes App's default location and
 * starts address resolution. onAddressResolved then hands the saved intent to handleIntent, which
 * sends voice input or opens an empty editor. BotChatManager callbacks update the message adapter
 * and scroll down, while onActionsLoaded fills the grid and splits long lists into pages. The text
 * editor and the action grid take turns on screen, driven by the editor's focus changes.
 */
package com.albelio.lifon.chat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseLocationActivity;
import com.albelio.lifon.chat.bean.ActionInfo;
import com.albelio.lifon.chat.bean.ListModel;
import com.albelio.lifon.chat.bean.Message;
import com.albelio.lifon.search.ui.SearchActivity;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.widget.LinearLayoutManager;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionAdapter;
import unnamed.ActionListListener;
import unnamed.ActionPagerListener;
import unnamed.AddressResolver;
import unnamed.BotChatManager;
import unnamed.ChatItemAnimator;
import unnamed.ChatMessageListener;
import unnamed.DisplayUtil;
import unnamed.GridDividerDecoration;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.MessageAdapter;
import unnamed.PriorityTask;
import unnamed.SharedPrefs;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;

public class ChatActivity extends BaseActivity implements ActionPagerListener, ChatMessageListener,
        ActionListListener, MapRouteLocator.LocationCallback, AddressResolver.AddressCallback {

    private RecyclerView chatRecyclerView;
    private RecyclerView actionGridView;
    private ViewGroup actionGridLayout;
    private LinearLayout editLayout;
    private ArrayList<ListModel> listModels;
    private TextView sendButton;
    private EditText editContent;
    /**
     * Entries shown in the grid; this list instance is handed to ActionAdapter, and every change
     * refills it in place and then calls notifyDataSetChanged.
     */
    private List<ActionInfo> actionList;
    /**
     * Time onCreate ran, used by handleIntent to delay the first voice message until about 1200 ms
     * after launch.
     */
    private long startTime;
    private MessageAdapter messageAdapter;
    /**
     * Latest launching intent; it is handled only once an address resolves, so onNewIntent
     * replaces it and requests a fresh location.
     */
    private Intent pendingIntent;
    private InputMethodManager inputMethodManager;
    private ImageView voiceButton;

    private LinearLayoutManager chatLayoutManager;
    private ActionGridLayoutManager actionGridLayoutManager;
    private ActionAdapter actionAdapter;

    /**
     * Pages built when more than PAGE_SIZE actions arrive; empty otherwise, in which case the
     * paging methods leave the grid unchanged.
     */
    private List<List<ActionInfo>> actionPages;
    /**
     * Index into actionPages of the page on screen; reset to 0 by onActionsLoaded and clamped by
     * the paging methods.
     */
    private int currentPage = 0;
    private Toolbar toolbar;


    /**
     * Default column count of the action grid; onActionsLoaded narrows it for one, two or four
     * actions.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Intent extra holding spoken text that handleIntent sends and records in the voice history.
     */
    public static final String VOICE_INPUT_KEY = "chat:voice_input";
    /**
     * Largest action count shown without paging; each page built from a longer list holds at most
     * PAGE_SIZE entries, counting navigation markers.
     */
    public static final int PAGE_SIZE = 9;
    /**
     * Intent extra flag; when true, handleIntent sends the text at once instead of delaying it.
     */
    public static final String IS_HISTORY_KEY = "is_history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Views come first, because the later steps and the location callbacks use editContent and
        // the adapters.
        initViews();
        // Saved for later: the intent is processed only after the location request leads to
        // onAddressResolved.
        pendingIntent = getIntent();
        startTime = System.currentTimeMillis();
        // Each screen starts with an empty conversation before any voice text is sent.
        BotChatManager.getInstance().clearHistory();
        MapRouteLocator.getInstance(this).requestLocation(this);
    }

    private void initViews() {

        // Registers for message and action callbacks; onResume registers again and onPause removes
        // the listener.
        BotChatManager.getInstance().addListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back_chat);
        toolbar.setTitle("美食小秘");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView searchIcon = (ImageView) toolbar.findViewById(R.id.search_icon);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's first text becomes the search query, sent along with the current
                // default location.
                String messageText = messageAdapter.getFirstText();
                Intent intent = new Intent(ChatActivity.this, SearchActivity.class);
                intent.putExtra("extra_search_type", 0);
                intent.putExtra("extra_search_location", App.getDefaultLocation());
                intent.putExtra("extra_search_type_res", true);
                intent.putExtra("extra_search_content", messageText);
                startActivity(intent);
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        chatRecyclerView = (RecyclerView) findViewById(R.id.chat_recycle_view);
        // Any scroll state change drops editor focus, which the focus listener turns into hiding
        // the editor and keyboard.
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                editContent.clearFocus();
            }
        });
        actionGridView = (RecyclerView) findViewById(R.id.action_grid_view);
        actionGridLayout = (ViewGroup) findViewById(R.id.action_grid_layout);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        editContent = (EditText) editLayout.findViewById(R.id.edit_content);
        sendButton = (TextView) editLayout.findViewById(R.id.chat_sent);
        // Gaining focus opens the keyboard; losing it hides the keyboard and the editor, and fades
        // the action grid in over 500 ms from full transparency when there are actions to show.
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == editContent.getId() && hasFocus) {
                    inputMethodManager.showSoftInput(editContent, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
                    editLayout.setVisibility(View.GONE);
                    if (actionList.size() > 0) {
                        actionGridLayout.setVisibility(View.VISIBLE);
                        ViewCompat.setAlpha(actionGridLayout, 0);
                        ViewCompat.animate(actionGridLayout).alpha(1).setDuration(500).start();
                    }
                }
            }
        });

        // The editor's tag holds the text it was opened with, so recordVoiceHistory swaps that old
        // entry for the edited one before focus is dropped to close the editor.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editContent.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    BotChatManager.getInstance().sendText(content, true, false);
                    recordVoiceHistory((String) editContent.getTag(), content);
                    editContent.clearFocus();
                } else {
                    ToastUtils.showShort(ChatActivity.this, "编辑内容不能为空");
                }
            }
        });


        voiceButton = (ImageView) findViewById(R.id.img);
        // Hides the keyboard before opening the voice input screen.
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
                Intent intent = new Intent(ChatActivity.this, VoiceSearchActivity.class);
                startActivity(intent);
            }
        });


        // Smooth scrolls from scrollToBottom go through this manager's fixed-pace scroller.
        chatLayoutManager = new CustomScrollLinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(chatLayoutManager);

        // Starts at SPAN_COUNT columns; onActionsLoaded adjusts the count for each new list.
        actionGridLayoutManager = new ActionGridLayoutManager(this, SPAN_COUNT);
        actionGridView.setLayoutManager(actionGridLayoutManager);
        actionGridView.addItemDecoration(new GridDividerDecoration(this));
        actionPages = new ArrayList<>();
        actionList = new ArrayList<>();
        actionAdapter = new ActionAdapter(this, this, actionList);
        actionGridView.setAdapter(actionAdapter);

        // The adapter reads BotChatManager's message list, and the insert, update and remove
        // callbacks below notify it by position.
        messageAdapter = new MessageAdapter(this, BotChatManager.getInstance().getMessages(), this);
        chatRecyclerView.setItemAnimator(new ChatItemAnimator());
        chatRecyclerView.setAdapter(messageAdapter);
    }

    // Keeps at most five '#'-separated entries, replacing oldItem with newItem at the end
    private void recordVoiceHistory(final String oldItem, final String newItem) {
        // Runs as a TaskExecutor task that reads and rewrites the stored history under the key
        // voice_search_history.
        TaskExecutor.execute(new PriorityTask() {
            @Override
            public void execute() {
                String history = SharedPrefs.getString("voice_search_history");
                if (!TextUtils.isEmpty(history)) {
                    // Entries are split on '#'; the isEmpty check covers a stored value that
                    // yields no entries, and then nothing is written.
                    ArrayList<String> items = new ArrayList<>(Arrays.asList(history.split("#")));
                    if (!items.isEmpty()) {
                        // Removes the first entry equal to oldItem, if any, so recording the same
                        // text again moves it to the end instead of duplicating it.
                        items.remove(oldItem);
                        // Trimming only when exactly five remain keeps the count at five after the
                        // add; e.g. a#b#c#d#e with oldItem x and newItem f becomes b#c#d#e#f,
                        // while oldItem c gives a#b#d#e#f.
                        if (items.size() == 5) {
                            items.remove(0);
                        }
                        items.add(newItem);
                        // Joins the entries with '#', with no leading or trailing separator.
                        StringBuilder sb = new StringBuilder();
                        boolean isFirst = true;
                        for (String item : items) {
                            if (!isFirst) {
                                sb.append("#");
                            } else {
                                isFirst = false;
                            }
                            sb.append(item);
                        }
                        Logger.d("search", "recordHistory=" + sb.toString());
                        SharedPrefs.putString("voice_search_history", sb.toString());
                    }
                } else {
                    // No stored history yet: the new item alone is stored, with no separator.
                    ArrayList<String> items = new ArrayList<>();
                    items.add(newItem);
                    StringBuilder sb = new StringBuilder();
                    boolean isFirst = true;
                    for (String item : items) {
                        if (!isFirst) {
                            sb.append("#");
                        } else {
                            isFirst = false;
                        }
                        sb.append(item);
                    }
                    Logger.d("search", "recordHistory=" + sb.toString());
                    SharedPrefs.putString("voice_search_history", sb.toString());
                }
            }
        });
    }

    private void handleIntent(Intent intent) {
        String voiceInputText = intent.getStringExtra(VOICE_INPUT_KEY);
        if (!TextUtils.isEmpty(voiceInputText)) {
            // Passing the same text as old and new item moves an existing equal entry to the end.
            recordVoiceHistory(voiceInputText, voiceInputText);
        }
        boolean isHistory = intent.getBooleanExtra(IS_HISTORY_KEY, false);
        // Dropping focus lets the focus listener close an open editor before the text is sent.
        editContent.clearFocus();
        if (!TextUtils.isEmpty(voiceInputText)) {
            if (isHistory) {
                // Text picked from history is sent right away.
                BotChatManager.getInstance().sendText(voiceInputText, true, true);
            } else {
                // Delays so the text goes out about 1200 ms after onCreate: started 500 ms ago
                // gives a 700 ms wait, started 1500 ms ago gives none; abs keeps a backwards clock
                // from yielding a negative span.
                long waitDuration = Math.abs(System.currentTimeMillis() - startTime);
                if (waitDuration > 1200) {
                    waitDuration = 0;
                } else {
                    waitDuration = 1200 - waitDuration;
                }
                BotChatManager.getInstance().sendDelayed(voiceInputText, true, true, waitDuration);
            }
        } else {
            // Without voice text the user gets an empty editor to type into.
            showEmptyEditor();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled once the fresh location request reaches onAddressResolved.
        pendingIntent = intent;
        MapRouteLocator.getInstance(this).requestLocation(this);
    }

    private void showEmptyEditor() {
        // An empty message reuses onMessageLongClick to open the editor with no text and an empty
        // tag.
        Message message = new Message();
        message.setText("");
        inputMethodManager.showSoftInput(editContent, 0);
        onMessageLongClick(message);
        inputMethodManager.showSoftInput(editContent, 0);
    }

    @Override
    public void onMessageInserted(int position, Message message) {
        // Each new message hides the action grid until onActionsLoaded shows it again.
        actionGridLayout.setVisibility(View.GONE);
        messageAdapter.notifyItemInserted(position);
        scrollToBottom();
    }

    @Override
    public void onMessageUpdated(int position, Message message) {
        messageAdapter.notifyItemChanged(position);
        scrollToBottom();
    }

    @Override
    public void onMessageChanged(Message message) {
        // No position is given, so the whole list is redrawn.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessagesLoaded(List<Message> messages) {
        messageAdapter.notifyDataSetChanged();
        scrollToBottom();
    }


    @Override
    protected void onResume() {
        super.onResume();
        BotChatManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop and callbacks are unregistered while the screen is not in front.
        MapRouteLocator.getInstance(this).stopRequests();
        BotChatManager.getInstance().removeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing focus closes the editor and keyboard through the focus listener.
        editContent.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActionsLoaded(List<ActionInfo> actionList) {
        // stopped comes from BaseActivity; when it is set, the list is ignored and the current
        // grid stays.
        if (stopped) {
            return;
        }
        // Old pages and grid entries are cleared and paging restarts at the first page, even when
        // the new list is null or empty.
        actionPages.clear();
        this.actionList.clear();
        currentPage = 0;
        if (actionList != null && !actionList.isEmpty()) {
            int actionCount = actionList.size();
            // One or two actions get that many columns, exactly four get two (a 2x2 grid), and any
            // other count gets SPAN_COUNT; e.g. five actions fill three columns.
            if (actionCount <= 2) {
                actionGridLayoutManager.setSpanCount(actionCount);
            } else if (actionCount == SPAN_COUNT + 1) {
                actionGridLayoutManager.setSpanCount(2);
            } else {
                actionGridLayoutManager.setSpanCount(SPAN_COUNT);
            }
            // Over PAGE_SIZE actions, pages are built and only the first is shown, with paging
            // markers among its entries.
            if (actionList.size() > PAGE_SIZE) {
                splitActionPages(actionList);
                reorderPageHeaders();
                this.actionList.addAll(actionPages.get(0));
            } else {
                this.actionList.addAll(actionList);
            }
            actionAdapter.notifyDataSetChanged();
            actionGridLayout.setVisibility(View.VISIBLE);
            // Slides the grid in: it is moved to a y equal to the screen's vertical dpi, taken as
            // pixels, then animated back to the y it had.
            float oldY = actionGridLayout.getY();
            float yvalue = DisplayUtil.getDisplayMetrics(this).ydpi;
            ViewCompat.setY(actionGridLayout, yvalue);
            ViewCompat.animate(actionGridLayout).y(oldY).start();
            scrollToBottom();
        } else {
            actionGridLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Splits actions into pages: a page is closed when it holds 8 entries and another action
     * follows, by appending a marker with type -1, and the next page opens with a marker of type
     * -2. For 20 actions, page 0 holds actions 0-7 plus -1, page 1 holds -2, actions 8-14 and -1,
     * and page 2 holds -2 and actions 15-19.
     */
    private void splitActionPages(List<ActionInfo> actionList) {
        List<ActionInfo> pageInfoList;
        pageInfoList = new ArrayList<>();
        for (int i = 0; i < actionList.size(); i++) {
            // The check runs before action i is added, so a page closes only when one more action
            // follows and the last page never gets a -1 marker.
            if (pageInfoList.size() != 0 && (pageInfoList.size() + 1) % PAGE_SIZE == 0) {
                ActionInfo nextPage = new ActionInfo();
                nextPage.mTypeCode = -1;
                pageInfoList.add(nextPage);

                ActionInfo previousPage = new ActionInfo();
                previousPage.mTypeCode = -2;

                actionPages.add(pageInfoList);
                pageInfoList = new ArrayList<>();
                pageInfoList.add(previousPage);
            }
            pageInfoList.add(actionList.get(i));
        }
        actionPages.add(pageInfoList);
    }

    /**
     * Moves each page's leading -2 marker: on a page ending in a -1 marker it goes one slot before
     * that marker's index, otherwise to the end. Page 1 from the 20-action example, [-2, a8..a14,
     * -1], becomes [a8..a13, -2, a14, -1] with the footer found at index 7, and page 2 becomes
     * [a15..a19, -2]. Pages not starting with -2 are unchanged.
     */
    public void reorderPageHeaders() {
        for (int i = 0; i < actionPages.size(); i++) {
            List<ActionInfo> pageInfo = actionPages.get(i);
            ActionInfo previousPageHeader = pageInfo.get(0);
            if (previousPageHeader.mTypeCode == -2) {
                pageInfo.remove(previousPageHeader);
                ActionInfo nextPageFooter = pageInfo.get(pageInfo.size() - 1);
                if (nextPageFooter.mTypeCode == -1) {
                    pageInfo.add(pageInfo.indexOf(nextPageFooter) - 1, previousPageHeader);
                } else {
                    pageInfo.add(previousPageHeader);
                }
            }
        }
    }


    @Override
    public void showPreviousPage() {
        // Stepping below 0 restores the index and leaves the grid as it is.
        currentPage--;
        if (currentPage < 0) {
            currentPage = 0;
            return;
        }
        actionList.clear();
        actionList.addAll(actionPages.get(currentPage));
        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNextPage() {
        // Stepping past the last page clamps the index to actionPages.size() - 1 and leaves the
        // grid as it is.
        currentPage++;
        if (currentPage > actionPages.size() - 1) {
            currentPage = actionPages.size() - 1;
            return;
        }
        actionList.clear();
        actionList.addAll(actionPages.get(currentPage));
        actionAdapter.notifyDataSetChanged();
    }


    protected void setHorizontalMargin(int margin) {
        // The cast requires the grid's parent to supply LinearLayout params; top and bottom
        // margins are kept while left and right are set to margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionGridLayout.getLayoutParams();
        params.setMargins(margin, params.topMargin, margin, params.bottomMargin);
    }

    @Override
    public void onMessageLongClick(Message message) {
        editLayout.setVisibility(View.VISIBLE);
        String text = message.getText();
        editContent.setText(text);
        // The tag keeps the original text so the send button can replace that entry in the voice
        // history.
        editContent.setTag(text);
        editContent.requestFocus();
        // Editor and action grid are not shown together.
        actionGridLayout.setVisibility(View.GONE);
        inputMethodManager.showSoftInput(editContent, 0);
        // Each call sets a new listener in place of the old one; the IME send action sends
        // non-empty text like the send button but does not touch the voice history, and every
        // action is reported as handled.
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        String content = editContent.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            BotChatManager.getInstance().sendText(content, true, false);
                            editContent.clearFocus();
                        } else {
                            ToastUtils.showShort(ChatActivity.this, "编辑内容不能为空");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onMessageClick(final View view, final Message message) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("重新发送？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm the clicked view is hidden and BotChatManager resends the
                        // message; cancel only dismisses the dialog.
                        view.setVisibility(View.GONE);
                        BotChatManager.getInstance().retryMessage(message);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the bot receives a message with no text and rtype end,
        // then the manager is reset and the keyboard hidden.
        Map<String, Object> map = new HashMap<>();
        map.put("rtype", "end");
        BotChatManager.getInstance().sendMessage(null, map, false, false);
        BotChatManager.getInstance().reset();
        inputMethodManager.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
    }

    @Override
    public void onMessageRemoved(int position) {
        messageAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onClearMessages() {
        // Only the visible grid entries are cleared; actionPages and currentPage keep their values
        // until the next onActionsLoaded.
        actionList.clear();
        actionAdapter.notifyDataSetChanged();
        messageAdapter.notifyDataSetChanged();
    }

    private void scrollToBottom() {
        // Runs after a 350 ms delay and smooth-scrolls to the position equal to the current
        // message count.
        TaskExecutor.postDelayed(new PriorityTask() {
            @Override
            public void execute() {
                chatRecyclerView.smoothScrollToPosition(BotChatManager.getInstance().getMessageCount());
            }
        }, 350);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode; codes 1 and 2 both send a chosen location.
        switch (resultCode) {
            case 1:
            case 2:
                if (data != null) {
                    App.LocationInfo locationInfo = data.getParcelableExtra("location");
                    if (locationInfo != null) {
                        // Builds address,latitude,longitude with %f's six decimals, e.g. a
                        // latitude of 39.9 is written 39.900000, and sends it as target_location
                        // with the address as the message text.
                        String locationStr = String.format("%s,%f,%f", locationInfo.address,
                                locationInfo.latLng.latitude, locationInfo.latLng.longitude);
                        Map<String, Object> params_target = new HashMap<String, Object>();
                        params_target.put("target_location", locationStr);
                        BotChatManager.getInstance().sendMessage(locationInfo.address, params_target, false, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        if (location != null) {
            // Fills App's shared default location, which the search icon also passes on to
            // SearchActivity.
            App.LocationInfo defLocation = App.getDefaultLocation();
            if (defLocation.latLng == null) {
                defLocation.latLng = new LatLng(location.getLatitude(), location.getLongitude());
                defLocation.timestamp = System.currentTimeMillis();
                defLocation.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
                defLocation.city = location.getCity();
            }
            // These fields are set regardless of what the block above did.
            defLocation.latLng = new LatLng(location.getLatitude(), location.getLongitude());
            defLocation.timestamp = System.currentTimeMillis();
            defLocation.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
            // Without a city code the city falls back to a fixed default city name.
            if (location.getCityCode() == null) {
                defLocation.city = "北京";
            } else {
                defLocation.city = location.getCity();
            }
            // The address is cleared before resolution; onAddressResolved fills it from the raw
            // result.
            defLocation.address = "";
            AddressResolver.resolve(App.getAppContext(), defLocation.latLng, defLocation.address, new BaseLocationActivity.WeakAddressListener(this));
            Logger.d("testdb", "requestHistory = " + location.toString());
        }
    }

    @Override
    public void onAddressResolved(String nlResult, String rawResult, String chatResult) {
        // Storing the address before handleIntent means any message sent from the intent goes out
        // after a location is resolved.
        App.getDefaultLocation().address = rawResult;
        handleIntent(pendingIntent);
    }

    /**
     * Empty: after a location error the pending intent is not handled until a later request
     * reaches onAddressResolved.
     */
    @Override
    public void onLocationError(int errorCode, String errorMsg) {

    }
}
