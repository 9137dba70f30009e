/*
 * Records speech while the voice button is held down, turns the recognizer's JSON results into
 * text and opens ChatActivity with it. Touch down configures and starts the recognizer, and touch
 * up or cancel stops it, while volume callbacks pass through a Handler to drive a waveform view.
 * Non-final results are kept in an insertion-ordered map keyed by each result's sn field, and the
 * final result joins them into one text. Up to five recent texts are held in historyList and shown
 * as tappable rows. onResume loads them through SharedPrefs and onPause writes them back as one
 * "#"-joined string, both on background tasks.
 */
package com.albelio.lifon.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.ui.RestaurantListActivity;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.view.WaveformView;
import com.albelio.lifon.widget.Toolbar;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.ColorParser;
import unnamed.PriorityTask;
import unnamed.SharedPrefs;
import unnamed.NetworkUtils2;
import unnamed.TaskExecutor;
import unnamed.ResultParser;

/**
 * 功能描述:
 * 语音搜索主界面
 */
public class VoiceSearchActivity extends BaseActivity {
    private static final String TAG = "VoiceSearchActivity";
    /**
     * Handler message code for volume updates. Pending ones are removed whenever the waveform is
     * hidden, so a queued update does not redraw it.
     */
    private static final int MSG_VOLUME_CHANGED = 0x1001;
    public static final String HISTORY_SEPARATOR = "#";
    /**
     * Cap on history entries, applied both when loading stored history and when adding a new
     * result.
     */
    private static final int MAX_HISTORY = 5;
    private Toolbar    toolbar;
    private ImageView  voiceButton;
    private View       netErrorLayout;
    private WaveformView     waveformView;
    // 语音听写对象。
    private SpeechRecognizer recognizer;
    private LinearLayout historiesContainer;
    private View         historiesLayout;
    private Toast        toast;
    private Handler      handler;
    private LayoutInflater inflater;

    private ArrayList<String> historyList;

    /**
     * Insertion order decides the order in which handleResult joins segments. Putting an existing
     * sn again replaces its text but keeps its first position.
     */
    private HashMap<String, String> partialResults = new LinkedHashMap<>();
    private String engineType = "cloud";
    // 初始化监听器。
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any non-zero code is treated as a failed initialisation and only reported by toast.
            if (code != 0) {
                showToast("初始化失败");
            }
        }
    };
    /**
     * Return code of the last startListening call; 0 means it started.
     */
    int lastErrorCode = 0;
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError speechError) {
            showToast(speechError.getPlainDescription(false));
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Non-final results are only stored. The final one rebuilds the full text and opens
            // the chat screen.
            if (!isLast) {
                storeSegment(results);
            } else {
                handleResult(results);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Logger.d("当前正在说话，音量大小：", "==" + volume);

            // Obtaining the message for handler makes sendToTarget deliver it on the thread that
            // created handler in onCreate.
            Message message = Message.obtain(handler);
            message.what = MSG_VOLUME_CHANGED;
            // Adds a random amount in [0, 0.05) plus 0.0675, so the waveform keeps moving even at
            // volume 0, which gives 0.0675 to 0.1175. The value travels as a boxed Float that
            // handleMessage unboxes.
            float vol = volume + new Random().nextFloat()/20 + 0.0675f;
            message.obj = vol / 1.0f;
            message.sendToTarget();
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }
    };

    private void cancelRecognition() {
        // 取消识别
        recognizer.cancel();
    }

    /**
     * Switches to the recording view and clears segments from the previous utterance so they are
     * not joined into the new text. It then sets the parameters before listening starts, and a
     * non-zero start code is kept in lastErrorCode and shown.
     */
    private void startRecognition() {
        historiesLayout.setVisibility(View.GONE);
        waveformView.setVisibility(View.VISIBLE);
        // 清空上次的识别结果
        partialResults.clear();
        // 设置参数
        configureRecognizer();
        lastErrorCode = recognizer.startListening(recognizerListener);
        if (lastErrorCode != 0) {
            showToast("听写失败,错误码：" + lastErrorCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.voice_close);
        toolbar.setRightText(R.string.entrance_restaurant);
        // 获得文字颜色
        toolbar.setRightTextColor(ColorParser.parseColor("#7EC52F"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceSearchActivity.this, RestaurantListActivity.class);
                startActivity(intent);
            }
        });
        toolbar.setBackgroundAlpha(0);
        toolbar.setDividerVisible(false);
        voiceButton = (ImageView) findViewById(R.id.voice_btn);
        historiesLayout = findViewById(R.id.histories_layout);
        netErrorLayout = findViewById(R.id.net_error_layout);
        historiesContainer = (LinearLayout) findViewById(R.id.histories);
        historyList = new ArrayList<>();
        // Returning true for every event consumes ACTION_DOWN, which is what lets the view receive
        // the later ACTION_UP or ACTION_CANCEL that stops recognition.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecognition();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopRecognition();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        recognizer = SpeechRecognizer.createRecognizer(this, initListener);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        waveformView = (WaveformView) findViewById(R.id.waveform_view);
        // Created in onCreate on the main thread, so volume updates from the recognizer listener
        // reach updateVolume there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_VOLUME_CHANGED:
                        updateVolume((float) msg.obj);
                        break;
                }
                return true;
            }
        });
        inflater = LayoutInflater.from(this);
    }

    /**
     * Mirrors the view change in startRecognition and drops queued volume messages so the hidden
     * waveform is not updated.
     */
    private void stopRecognition() {
        recognizer.stopListening();
        historiesLayout.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.GONE);
        handler.removeMessages(MSG_VOLUME_CHANGED);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Resets to the idle view in case the activity was left while recording, then reloads
        // history and checks the network again.
        historiesLayout.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.GONE);
        handler.removeMessages(MSG_VOLUME_CHANGED);
        loadHistory();
        updateNetworkState();
    }

    /**
     * When offline, the voice button is disabled and the error layout is shown. Tapping that
     * layout runs this check again and re-enables the button once connected.
     */
    private void updateNetworkState() {
        if(NetworkUtils2.isConnected(this)){
            voiceButton.setEnabled(true);
            netErrorLayout.setVisibility(View.GONE);
        } else {
            voiceButton.setEnabled(false);
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateNetworkState();
                }
            });
        }
    }

    /**
     * Reads the stored string on a background task and rebuilds the rows in onPostExecute. Stored
     * entries are oldest first and addHistoryItem inserts each one at index 0, so stored a, b, c
     * display as c, b, a.
     */
    private void loadHistory() {

        TaskExecutor.execute(new TaskExecutor.TaskCallback<String[]>() {

            @Override
            public Object doInBackground() {
                return readHistory();
            }

            public String[] readHistory() {
                String histories = SharedPrefs.getString("voice_search_history");

                if(!TextUtils.isEmpty(histories)) {
                    return histories.split(HISTORY_SEPARATOR);
                }
                return null;
            }

            @Override
            public void onPostExecute(String[] stringList) {
                // Cleared here on the main thread, where the rows and saveHistory read it.
                historyList.clear();
                if(stringList != null) {
                    // Clears old rows so that a reload on each resume does not duplicate them.
                    historiesContainer.removeAllViews();
                    for(String item : stringList){
                        historyList.add(item);
                        addHistoryItem(item);
                        // 只显示本地最新5条记录
                        if(historyList.size() >= MAX_HISTORY) {
                            break;
                        }
                    }

                }
            }
        });
    }

    /**
     * A row already tagged with this text is reused and moved to the top. A freshly inflated row
     * is not yet in the container, so removeView does nothing for it.
     */
    protected void addHistoryItem(final String history) {
        TextView historyItem = (TextView) historiesContainer.findViewWithTag(history);
        if (historyItem == null) {
            historyItem = (TextView) inflater.inflate(R.layout.voice_history_item, historiesContainer, false);
        }
        historiesContainer.removeView(historyItem);
        historyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(VoiceSearchActivity.this , history , true);
            }
        });
        historyItem.setText(history);
        historyItem.setTag(history);
        historiesContainer.addView(historyItem, 0);
    }

    private void saveHistory(){
        // Copied on the main thread so the background task reads a fixed list while historyList
        // may change.
        final ArrayList<String> snapshot = new ArrayList<String>(historyList);
        TaskExecutor.execute(new PriorityTask() {
            @Override
            public void execute() {
                // An empty list overwrites the stored value with an empty string, which
                // loadHistory reads as no history.
                if(!snapshot.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    boolean first = true;
                    for (String item : snapshot) {
                        if (first){
                            first = false;
                        } else {
                            builder.append(HISTORY_SEPARATOR);
                        }
                        builder.append(item.toString());
                    }
                    Logger.d("search", "recordHistory=" + builder.toString());
                    SharedPrefs.putString("voice_search_history", builder.toString());
                } else {
                    Logger.d("search", "recordHistory=");
                    SharedPrefs.putString("voice_search_history", "");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Saves whenever the screen leaves the foreground, including when openChat starts
        // ChatActivity.
        saveHistory();
        handler.removeMessages(MSG_VOLUME_CHANGED);
        super.onPause();
    }

    private void updateVolume(final float vol){
        waveformView.post(new Runnable() {
            @Override
            public void run() {
                // Scales the relayed value by 0.05, so volume 10 becomes about 10.07 to 10.12 and
                // gives an amplitude near 0.50.
                waveformView.setAmplitude(0.05f * vol);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer is cancelled before destroy so any running session is ended first.
        recognizer.cancel();
        recognizer.destroy();
    }

    /**
     * The segment key is the result's sn field. A result without one is stored under the empty
     * string from optString, and one whose JSON cannot be parsed is stored under null.
     */
    private void storeSegment(RecognizerResult results) {
        String sn = null;
        try {
            sn = new JSONObject(results.getResultString()).optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        partialResults.put(sn, ResultParser.parseText(results.getResultString()));
    }

    /**
     * The final result is stored like the others, then every stored segment is joined in arrival
     * order, so segments A and B followed by final C give ABC.
     */
    private void handleResult(RecognizerResult results) {

        String text = ResultParser.parseText(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        partialResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : partialResults.keySet()) {
            resultBuffer.append(partialResults.get(key));
        }

        Logger.d(TAG, "result=" + resultBuffer.toString());
        String value = resultBuffer.toString();
        // 保存最新5条语音搜索记录
        if(!historyList.contains(value)){
            if(historyList.size() == MAX_HISTORY) {
                String lastValue = historyList.remove(0);
                View lastItem = historiesContainer.findViewWithTag(lastValue);
                if(lastItem != null) {
                    historiesContainer.removeView(lastItem);
                }
            }
            historyList.add(value);
        }
        openChat(this , value,false);
    }

    /**
     * Empty text starts nothing. isHistory is true for taps on history rows and false for new
     * recognition results.
     */
    private void openChat(VoiceSearchActivity context, String value, boolean isHistory) {

        Logger.d(TAG,"value=" + value);
        if(!TextUtils.isEmpty(value)) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chat:voice_input" ,value);
            intent.putExtra("is_history" ,isHistory);
            startActivity(intent);
        }
    }

    /**
     * Reuses the one Toast made in onCreate, replacing its text and showing it again rather than
     * creating a new toast each time.
     */
    private void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    /**
     * Called before every startListening. Setting "params" to null first clears earlier settings,
     * and then the engine, JSON results, Mandarin input, endpoint timeouts, no punctuation and a
     * saved WAV copy of the audio are set.
     */
    public void configureRecognizer() {
        recognizer.setParameter("params", null);
        // 设置引擎类型
        recognizer.setParameter("engine_type", engineType);
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", "2000000000");
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter("vad_eos", "1000");
        //设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "0");
        // 设置音频保存格式和路径
        recognizer.setParameter("audio_format", "wav");
        // Path of the saved WAV recording on external storage.
        recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        recognizer.setParameter("asr_dwa", "0");
    }

    public static void start3(Context context) {
        Intent intent = new Intent(context, VoiceSearchActivity.class);
        context.startActivity(intent);
    }

}
