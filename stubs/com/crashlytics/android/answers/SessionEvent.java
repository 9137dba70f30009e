// Stand-in for the Crashlytics Answers SDK: a session event and its kinds.
package com.crashlytics.android.answers;

public class SessionEvent {

    public enum Type {
        START, RESUME, PAUSE, STOP
    }
}
