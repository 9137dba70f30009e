package com.albelio.lifon.chat;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.chat.bean.Message;
import com.albelio.lifon.chat.ui.ChatActivity;
import com.albelio.lifon.chat.ui.VListMoreActivity;
import com.albelio.lifon.chat.ui.VoiceSearchActivity;
import com.albelio.lifon.ui.activity.PathActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiUrls;
import unnamed.BotChatManager;
import unnamed.MapRouteLocator;
import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.startServer();
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        // Screens of earlier tests were never left, so their location requests are still open.
        MapRouteLocator.getInstance(RuntimeEnvironment.getApplication()).stopRequests();
    }

    @After
    public void tearDown() {
        System.clearProperty("lifon.speech.text");
    }

    @Test
    public void aTypedMessageGetsTheBotsListAndARowOpensThePlace() throws Exception {
        SharedPrefs.putString("voice_search_history", "a#b#c#d#e");
        ChatActivity chat = open(null);
        send(chat, "附近的餐厅");
        // the typed text joins the history; opening without a voice text adds nothing
        waitFor(() -> "b#c#d#e#附近的餐厅".equals(SharedPrefs.getString("voice_search_history")));
        click(shown(chat, "四合院烤鸭馆"));
        waitFor(() -> find(list(chat), R.id.map_name, "四合院烤鸭馆") != null);
        click(find(list(chat), R.id.map_name, "四合院烤鸭馆"));
        assertEquals(PathActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSuppliedVoiceTextOpensTheChatWithIt() throws Exception {
        System.setProperty("lifon.speech.text", "附近的KTV");
        VoiceSearchActivity voice = Robolectric.buildActivity(VoiceSearchActivity.class).setup().get();
        holdToTalk(voice);
        waitFor(() -> shadowOf(voice).peekNextStartedActivity() != null);
        Intent intent = shadowOf(voice).getNextStartedActivity();
        assertEquals("附近的KTV", intent.getStringExtra(ChatActivity.VOICE_INPUT_KEY));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shown(chat, "附近的KTV");
        shown(chat, "国贸欢唱KTV");
    }

    @Test
    public void noSpeechShowsTheRecognizersErrorAndOpensNothing() throws Exception {
        VoiceSearchActivity voice = Robolectric.buildActivity(VoiceSearchActivity.class).setup().get();
        holdToTalk(voice);
        waitFor(() -> "没有检测到说话".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(voice).peekNextStartedActivity());
    }

    @Test
    public void theMoreListShowsTheBotsWholeAnswer() throws Exception {
        ChatActivity chat = open("附近的餐厅");
        click(shown(chat, "查看更多"));
        VListMoreActivity more = Robolectric.buildActivity(VListMoreActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        final RecyclerView places = (RecyclerView) more.findViewById(R.id.place_recycle_view);
        waitFor(() -> places.getAdapter().getItemCount() == 4 && texts(places).contains("四合院烤鸭馆"));
    }

    @Test
    public void backEndsTheBotSession() throws Exception {
        ChatActivity chat = open("附近的KTV");
        shown(chat, "国贸欢唱KTV");
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        final List<Message> messages = BotChatManager.getInstance().getMessages();
        waitFor(() -> "好的，有需要随时叫我。".equals(messages.get(messages.size() - 1).getText()));
    }

    @Test
    public void aFailedMessageIsMarkedAndResentOnTap() throws Exception {
        ChatActivity chat = open(null);
        setApiBase(base + "gone/v4");
        try {
            send(chat, "附近的温泉");
            waitFor(() -> chat.findViewById(R.id.msg_error) != null && chat.findViewById(R.id.msg_error).isShown());
        } finally {
            setApiBase(base + "v4");
        }
        click(shown(chat, "附近的温泉"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(chat, "小汤山温泉度假村");
    }

    private static ChatActivity open(String voiceText) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        if (voiceText != null) {
            intent.putExtra(ChatActivity.VOICE_INPUT_KEY, voiceText);
        }
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void send(ChatActivity chat, String text) throws Exception {
        waitFor(() -> chat.findViewById(R.id.edit_layout).getVisibility() == View.VISIBLE);
        ((EditText) chat.findViewById(R.id.edit_content)).setText(text);
        chat.findViewById(R.id.chat_sent).performClick();
    }

    private static void holdToTalk(VoiceSearchActivity voice) {
        View button = voice.findViewById(R.id.voice_btn);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static RecyclerView list(ChatActivity chat) {
        return (RecyclerView) chat.findViewById(R.id.chat_recycle_view);
    }

    /** Waits until the chat shows the text, and gives its view. */
    private static View shown(ChatActivity chat, String text) throws Exception {
        try {
            waitFor(() -> find(list(chat), 0, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + texts(list(chat)));
        }
        return find(list(chat), 0, text);
    }

    private static TextView find(View view, int id, String text) {
        if (view instanceof TextView && view.isShown() && (id == 0 || view.getId() == id)
                && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around a text, as a tap on it would. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void setApiBase(String v4) throws Exception {
        Field field = ApiUrls.class.getDeclaredField("API_BASE_URL_V4");
        field.setAccessible(true);
        field.set(null, v4);
    }
}
