// Stand-in for the Umeng social share SDK: looks up the app's resources by type and name.
package com.umeng.socialize.common;

import android.content.Context;

import java.util.Locale;

public class ResContainer {

    public enum ResType {
        STYLE, LAYOUT, ID, DRAWABLE
    }

    public static int ˎ(Context context, ResType type, String name) {
        return context.getResources().getIdentifier(name, type.name().toLowerCase(Locale.US),
                context.getPackageName());
    }
}
