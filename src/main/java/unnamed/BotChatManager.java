/*
 * Keeps one shared chat session with a bot service. sendText, sendMessage and sendDelayed build a
 * client Message, and dispatchMessage stores it in the ChatMessageStore history, turns it into
 * JSON and queues a POST whose listener is this object. Replies arrive through onResponse, which
 * hands them to handleResponse to refresh sessionId and append the bot's messages and actions;
 * onError flags the last sent message instead. sessionId, lastMessage, lastSendTime and
 * extraParams are shared by every send and reply, so extraParams must be set before a send to
 * reach that request's callback.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.albelio.lifon.App;
import com.albelio.lifon.chat.bean.BotResponse;
import com.albelio.lifon.chat.bean.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BotChatManager implements RequestListener {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares the same history and
     * session state.
     */
    private static BotChatManager instance;
    /**
     * Copied into user messages on their first dispatch and replaced by each parsed reply. It is
     * emptied by clearSessionId, by reset, or when a bot message is dispatched after an earlier
     * one.
     */
    private String sessionId = "";
    private Map<String, Object> extraParams;
    private ChatMessageStore chatHistory;
    /**
     * The most recently dispatched message; onError and handleResponse act on it rather than on
     * the request that answered, and the next dispatch reads it to lock or cancel it.
     */
    private Message lastMessage;
    /**
     * Set only when a request is actually queued, so the pacing in handleResponse counts from the
     * last successful enqueue.
     */
    private long lastSendTime;

    private BotChatManager() {
        chatHistory = new ChatMessageStore(new ArrayList<>(), new ArrayList<>());
    }

    public static synchronized BotChatManager getInstance() {

        if (instance == null) {
            instance = new BotChatManager();
        }

        return instance;
    }

    public void clearHistory() {
        chatHistory.clear();
    }

    public void sendDelayed(final String msgText, final boolean isBotMsg, final boolean editable, long delay) {
        // The history is emptied at once; when the delay elapses the last stored entry is dropped
        // before the text is sent as sendText would.
        chatHistory.clear();

        TaskExecutor.postDelayed(new PriorityTask() {
            @Override
            public void execute() {
                chatHistory.removeLast();
                sendMessage(msgText, null, isBotMsg, editable);
            }
        }, delay);
    }

    public void sendText(String text, boolean isBotMsg, boolean editable) {
        sendMessage(text, null, isBotMsg, editable);
    }

    public void sendMessage(final String text, final Map<String, Object> bodyMap, final boolean isBotMsg, final
    boolean editable) {
        Message chatMsg = new Message();
        chatMsg.setTypeCode(1);
        chatMsg.setText(text);
        chatMsg.editable = editable;
        chatMsg.mUserType = Message.UserType.CLIENT;

        // Without a caller body a default callback is built: replied_text always, text only for
        // bot messages, and current_location as "name,lat,lng". Locale.ENGLISH keeps the decimal
        // separator a dot and %f gives six decimals, e.g. "Home,48.856600,2.352200".
        if (bodyMap == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("replied_text", text);
            if (isBotMsg) {
                map.put("text", text);
            }
            map.put("current_location", String.format(Locale.ENGLISH, "%s,%f,%f", App.getDefaultLocation().name,
                    App.getDefaultLocation().latLng.latitude, App.getDefaultLocation().latLng.longitude));
            chatMsg.mCallback = map;
        } else {
            // A supplied map is kept by reference, and buildRequestJson still overwrites its
            // replied_text with the message text.
            chatMsg.mCallback = bodyMap;
        }

        dispatchMessage(chatMsg, false, isBotMsg);
    }

    public void clearQueue() {
        chatHistory.clearPending();
    }

    public void clearSessionId() {
        sessionId = "";
    }

    protected void dispatchMessage(Message message, boolean resend, final boolean isBotMsg) {

        // On a first send, a user message takes the current session id and locks the previous
        // message against editing. A bot message drops the session, cancels the previous request
        // by its id tag (set below) and clears pending store entries.
        if (!resend) {
            if (!isBotMsg) {
                message.mSessionId = sessionId;

                if (lastMessage != null) {
                    lastMessage.editable = false;
                }
            } else {

                if (lastMessage != null) {

                    sessionId = "";

                    RequestQueueHolder.getInstance(App.getAppContext()).cancelRequest(lastMessage.getId());
                }

            }

            if (isBotMsg) {
                chatHistory.clearPending();
            }

        } else {
            // A resend removes the message first, so the add below moves it to the end instead of
            // listing it twice.
            chatHistory.remove(message);
        }

        chatHistory.add(message);

        // prepare the request
        JSONObject jsonObj = null;
        // If JSON building fails, nothing is sent and no error mark is set, but the message stays
        // in the history and still becomes lastMessage.
        try {
            jsonObj = buildRequestJson(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObj != null) {
            if (NetworkUtils2.isConnected(App.getAppContext())) {
                // Method code 1 is POST in Volley's numbering; the tag lets a later bot dispatch
                // cancel this request by message id.
                ApiRequest request =
                        new ApiRequest(1, ApiUrls.buildApiUrl(1033), jsonObj, this);
                request.setTag(message.getId());
                RequestQueueHolder.getInstance(App.getAppContext()).addRequest(request, true);
                lastSendTime = System.currentTimeMillis();
            } else {
                // Offline sends are flagged as errors immediately and leave lastSendTime
                // unchanged.
                message.isError = true;
                chatHistory.update(message);
            }
        }


        lastMessage = message;
    }

    /**
     * Resends as a user message without stamping a new session id or locking the previous message,
     * so the message keeps its original mSessionId.
     */
    public void retryMessage(Message message) {
        dispatchMessage(message, true, false);
    }

    /**
     * Later puts win, so message callback values override extraParams with the same key and
     * replied_text is finally forced to the message text. Extras {a:1} with callback {a:2,
     * replied_text:"x"} and text "hi" give {a:2, replied_text:"hi"}. With no mCallback the
     * extraParams are not sent at all.
     */
    private JSONObject buildRequestJson(Message message) throws JSONException {
        JSONObject object = new JSONObject();

        object.put("session_id", message.mSessionId);
        object.put("type", message.mType);

        object.put("uid", DisplayUtil.getUid(App.getAppContext()));

        object.put("timestamp", System.currentTimeMillis());

        // callback
        if (message.mCallback != null) {
            JSONObject callback = new JSONObject();

            if (extraParams != null) {

                for (String key : extraParams.keySet()) {
                    callback.put(key, extraParams.get(key));
                }

            }

            for (String key : message.mCallback.keySet()) {
                callback.put(key, message.mCallback.get(key));
            }

            callback.put("replied_text", message.getText());

            object.put("callback", callback);
        }

        return object;
    }

    public int getMessageCount() {
        return chatHistory.size();
    }

    public List<Message> getMessages() {
        return chatHistory.getMessages();
    }

    public void addListener(ActionPagerListener listener) {
        chatHistory.addListener(listener);
    }

    public void removeListener(ActionPagerListener listener) {
        chatHistory.removeListener(listener);
    }

    public void onRequestStart() {

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onResponse(Object result) {
        handleResponse(result);
    }

    /**
     * Parsing and history updates run as a posted task. A reply with neither messages nor actions
     * is ignored. Otherwise the last message loses its error mark, the reply's session id replaces
     * the current one, messages are added once 1000 ms have passed since the send, and actions
     * after 1000 ms.
     */
    public void handleResponse(final Object response) {
        TaskExecutor.post(new PriorityTask() {
            @Override
            public void execute() {

                final BotResponse chatResult = BotResponse.fromJsonString(response.toString());
                if (chatResult != null && (chatResult.mMessages != null || chatResult.mActions != null)) {

                    if (lastMessage.isError) {
                        lastMessage.isError = false;
                        chatHistory.update(lastMessage);
                    }

                    sessionId = chatResult.mSessionId;

                    // A reply 300 ms after the send gives 700 ms. One after 1500 ms gives -500,
                    // clamped to 0 for messages below, while actions always wait a fixed 1000 ms
                    // from this point.
                    long delay = 1000 - (System.currentTimeMillis() - lastSendTime);

                    if (chatResult.mMessages != null) {
                        if (delay < 0) {
                            delay = 0;
                        }
                        TaskExecutor.postDelayed(new PriorityTask() {
                            @Override
                            public void execute() {
                                chatHistory.addMessages(chatResult.mMessages);
                            }
                        }, delay);
                    }

                    if (chatResult.mActions != null) {
                        TaskExecutor.postDelayed(new PriorityTask() {
                            @Override
                            public void execute() {
                                chatHistory.addActions(chatResult.mActions);
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    @Override
    public void onError(VolleyError error) {

        // The failing request is not matched by tag; the error mark goes to whichever message was
        // dispatched last.
        if (lastMessage != null) {
            lastMessage.isError = true;
            chatHistory.update(lastMessage);
        }

    }

    public void setExtraParams(Map<String, Object> params) {
        this.extraParams = params;
    }

    /**
     * Clears pending entries, extra params and the session id but keeps the stored history, which
     * only clearHistory empties.
     */
    public void reset() {
        clearQueue();
        setExtraParams(null);
        clearSessionId();
    }

}
