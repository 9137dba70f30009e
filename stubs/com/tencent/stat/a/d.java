// Stand-in for the Tencent statistics SDK (old package): a native crash event.
package com.tencent.stat.a;

import android.content.Context;

public class d {
    public final int session;
    public final String content;
    public final int type;
    public final int maxLength;
    public long crashTime;

    public d(Context context, int session, String content, int type, int maxLength) {
        this.session = session;
        this.type = type;
        this.maxLength = maxLength;
        this.content = content != null && content.length() > maxLength ? content.substring(0, maxLength) : content;
    }

    public void a(long crashTime) {
        this.crashTime = crashTime;
    }
}
