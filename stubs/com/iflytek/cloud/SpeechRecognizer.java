// Stand-in for the iFlytek MSC dictation recognizer: no microphone or server; a session "hears" the text in the system property lifon.speech.text and returns it as iFlytek dictation JSON.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class SpeechRecognizer {
    private static final String TEXT_PROPERTY = "lifon.speech.text";
    private static final int ERROR_NO_SPEECH = 10118;
    private static final long MS_PER_CHAR = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> parameters = new HashMap<>();
    private Session session;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    // "params" with null clears all; with "k=v,k=v" sets several at once.
    public boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            if (value == null) {
                parameters.clear();
            } else {
                for (String pair : value.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        parameters.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        String text = System.getProperty(TEXT_PROPERTY);
        session = new Session(listener, text == null || text.isEmpty() ? null : text);
        session.schedule();
        return 0;
    }

    public void stopListening() {
        if (session != null) {
            session.stop();
        }
    }

    public void cancel() {
        if (session != null) {
            handler.removeCallbacksAndMessages(session);
            session = null;
        }
    }

    public boolean destroy() {
        cancel();
        parameters.clear();
        return true;
    }

    private long longParameter(String key, long fallback) {
        try {
            return Long.parseLong(parameters.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String segment(int sn, boolean last, String text) {
        try {
            JSONArray words = new JSONArray();
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                String w = text.substring(i, text.offsetByCodePoints(i, 1));
                JSONArray choices = new JSONArray().put(new JSONObject().put("sc", 0).put("w", w));
                words.put(new JSONObject().put("bg", 0).put("cw", choices));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", words).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // One listening session: begin, a volume reading per spoken character, then the end point.
    private final class Session {
        private final RecognizerListener listener;
        private final String text;
        private boolean begun;
        private boolean stopping;

        private final Runnable begin = new Runnable() {
            @Override
            public void run() {
                begun = true;
                listener.onBeginOfSpeech();
            }
        };

        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        Session(RecognizerListener listener, String text) {
            this.listener = listener;
            this.text = text;
        }

        void schedule() {
            long now = SystemClock.uptimeMillis();
            handler.postAtTime(begin, this, now);
            if (text == null) {
                postVolume(0, now);
                handler.postAtTime(end, this, now + longParameter("vad_bos", 5000));
                return;
            }
            long at = now;
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                postVolume(text.codePointAt(i) % 31, at);
                at += MS_PER_CHAR;
            }
            handler.postAtTime(end, this, at + longParameter("vad_eos", 1000));
        }

        private void postVolume(final int volume, long at) {
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    listener.onVolumeChanged(volume, new byte[0]);
                }
            }, this, at);
        }

        void stop() {
            if (stopping) {
                return;
            }
            stopping = true;
            handler.removeCallbacksAndMessages(this);
            long now = SystemClock.uptimeMillis();
            if (!begun) {
                handler.postAtTime(begin, this, now);
            }
            handler.postAtTime(end, this, now);
        }

        private void finish() {
            if (session != this) {
                return;
            }
            session = null;
            handler.removeCallbacksAndMessages(this);
            listener.onEndOfSpeech();
            if (text == null) {
                listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有检测到说话"));
                return;
            }
            listener.onResult(new RecognizerResult(segment(1, false, text)), false);
            listener.onResult(new RecognizerResult(segment(2, true, "")), true);
        }
    }
}
