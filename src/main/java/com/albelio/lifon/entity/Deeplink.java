package com.albelio.lifon.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.widget.WebActivity;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;

import unnamed.ActivityJumper;
import unnamed.BubbleTopAppHelper;
import unnamed.JsonName;
import unnamed.Logger;
import unnamed.MapParams;
import unnamed.PriorityTask;
import unnamed.StringCallback2;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;
import unnamed.UrlUtils;

/**
 * Deeplink info.
 */
public class Deeplink extends BaseInfo {
    public static final String MEITUAN_PACKAGE_NAME = "com.sankuai.meituan";
    public static final String WEIPIAO_PACKAGE_NAME = "com.tencent.movieticket";
    public static final String DETAIL_LINK = "review";
    public static final String TRAVEL_LINK = "go";

    /**
     * Shared input for decryptString, which reads consecutive bytes from a given offset as deltas;
     * getVersionCode also takes arguments from fixed positions here, so contents and order must
     * stay as they are.
     */
    private static final byte[] encodedBytes = {101, 55, -78, 81, 0, -17, 34, -19, -4, -10, 8, -8, 0, 26, -39, 6, -11,
            -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, 1, 61, -36, -19, -4, -10, 8, -8, 0, 22,
            -22, -15, 11, -8, 0, -15, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, 1, 61, -36,
            -19, -4, -10, 8, -8, 0, 26, -39, 6, -11, 15, -15, -3, 8, -8, -1, 41, -46, 9, -3};
    private static int cursor = 1;
    /**
     * Mixed into one decoding argument in getVersionCode; changing it changes the name that is
     * decoded.
     */
    private static int cipherSeed = 119;
    private static int stateCounter;

    @JsonName("source")
    private String source;

    /**
     * open overwrites this with its normalized form, so equals and hashCode see the normalized
     * value after an open call.
     */
    @JsonName("deeplink")
    private String deeplink;

    @JsonName("icon")
    private String icon;

    @JsonName("weblink")
    private String weblink;

    /**
     * open pins the intent to this package only when the deeplink is an http or https URL.
     */
    @JsonName("bundleid")
    private String bundleid;

    @JsonName("displayName")
    private String mDisplayName;
    
    @JsonName("type")
    private String mType;

    @JsonName("callback")
    private String mCallback;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }
    
    public String getType() {
        return mType;
    }
    
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * displayName is used only as the WebActivity title on fallback; callback may be null.
     */
    public void open(final Context context, String displayName, StringCallback2 callback) {
        deeplink = UrlUtils.normalize(deeplink);
        // TextUtils.isEmpty covers both null and "", so a missing deeplink falls back to weblink.
        if (TextUtils.isEmpty(deeplink)) {
            WebActivity.start(context, weblink, displayName);
            return;
        }

        // Matched anywhere in the string, not just as a prefix; this path never resolves an
        // activity or calls the callback.
        if (deeplink.contains("lifon://location_didi")) {
            openDidiLocation(deeplink);
            return;
        }

        PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deeplink));
        // Custom-scheme links stay open to any app that registers the scheme, while network URLs
        // with a bundleid resolve only inside that package.
        if (URLUtil.isNetworkUrl(deeplink) && bundleid != null) {
            intent.setPackage(bundleid);
        }
        ResolveInfo info = pm.resolveActivity(intent, 32);

        // No matching activity means no app can take the link, so the web page is shown instead.
        if (info == null) {
            WebActivity.start(context, weblink, displayName);
            return;
        }

        // Unlike the other paths, this one jumps immediately. For versionCode 41 or 42 of
        // WEIPIAO_PACKAGE_NAME, it jumps a second time 1000 ms later on a Handler bound to the
        // calling thread's Looper.
        if (deeplink.contains("wxmovie://")) {
            showDialogAndHelper(context, callback, info);
            int versionCode = getVersionCode(context, WEIPIAO_PACKAGE_NAME);
            ActivityJumper.jump(context, intent);
            if (versionCode == 41 || versionCode == 42) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ActivityJumper.jump(context, intent);
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
            return;
        }

        // Both conditions must hold. An installed versionCode of 331 or lower stops with a toast
        // and no jump, including 0 when the lookup fails; 331 is refused and 332 proceeds.
        if (deeplink.startsWith("imeituan://") && deeplink.contains("i.meituan.com/zpay")) {
            int versionCode = getVersionCode(context, MEITUAN_PACKAGE_NAME);
            if (versionCode <= 331) {
                ToastUtils.showShort(context, "您的美团版本过低，请更新到最新版本！");
                return;
            }
            showDialogAndHelper(context, callback, info);
            TaskExecutor.postDelayed(new PriorityTask() {
                @Override
                public void execute() {
                    ActivityJumper.jump(context, intent);
                }
            }, 1000);
            return;
        }

        // Default path: the helper and callback run now, and the jump is posted 1000 ms later
        // through TaskExecutor, so context is held until it runs.
        showDialogAndHelper(context, callback, info);
        TaskExecutor.postDelayed(new PriorityTask() {
            @Override
            public void execute() {
                ActivityJumper.jump(context, intent);
            }
        }, 1000);
    }

    /**
     * Hands the resolved activity's package to BubbleTopAppHelper when activityInfo is present,
     * then sends the opening_third_app string to callback if one was given.
     */
    protected void showDialogAndHelper(Context context, StringCallback2 callback, ResolveInfo info) {
        if (info.activityInfo != null) {
            Logger.d("checkPackageName=" + info.activityInfo.packageName);
            BubbleTopAppHelper.getInstance(context).startCheckTopApp(info.activityInfo.packageName);
        }

        if (callback != null) {
            callback.onString(context.getString(R.string.opening_third_app));
        }
    }

    /**
     * Returns an int field read from the object that a (String, int) method on packageManager
     * returns for packageName and 0. The class, method and field names are rebuilt at runtime
     * through decryptString.
     */
    protected int getVersionCode(Context context, String packageName) {
        try {
            int versionCode = 0;
            try {
                PackageManager packageManager = context.getPackageManager();
                Object packageInfo;
                // Reflective lookup; class and member names are stored encoded
                try {
                    Object[] args = new Object[2];
                    args[1] = 0;
                    args[0] = packageName;
                    byte lengthDelta = (byte) encodedBytes[4];
                    byte seed = (byte) (lengthDelta | 7);
                    packageInfo = Class.forName(decryptString(lengthDelta, seed, (byte) (seed + 5)).intern())
                            .getMethod(decryptString((byte) -encodedBytes[7], (byte) (cipherSeed & 0xd),
                                    (byte) encodedBytes[26]).intern(), String.class, int.class)
                            .invoke(packageManager, args);
                } catch (Throwable e) {
                    // Reflection wraps the real failure, so rethrowing its cause lets
                    // NameNotFoundException reach the catch below; other causes leave through
                    // rethrow.
                    throw e.getCause();
                }
                byte classDelta = (byte) encodedBytes[22];
                Class<?> infoClass = Class.forName(decryptString(classDelta, (byte) (classDelta + 4), (byte) 44).intern());
                byte fieldDelta = (byte) encodedBytes[42];
                byte fieldSeed = (byte) encodedBytes[4];
                versionCode = infoClass.getField(decryptString(fieldDelta, fieldSeed, (byte) (fieldSeed | 0x49)).intern())
                        .getInt(packageInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A missing package yields 0 instead of an exception; open then refuses the
                // MEITUAN_PACKAGE_NAME path and makes a single jump on the WEIPIAO_PACKAGE_NAME
                // path.
                return versionCode;
            }
            int counter = stateCounter + 3;
            cursor = counter % 128;
            if (counter % 2 == 0) {}
            return versionCode;
        } catch (Throwable throwable) {
            // Lets any Throwable, checked or not, leave this method without a throws clause.
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Deeplink)) {
            return false;
        } else {
            Deeplink deeplink = (Deeplink) o;
            if (this.deeplink != null) {
                if (!this.deeplink.equals(deeplink.deeplink)) {
                    return false;
                }
            } else if (deeplink.deeplink != null) {
                return false;
            }

            return this.weblink != null ? this.weblink.equals(deeplink.weblink) : deeplink.weblink == null;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals with the usual 31 multiplier; because open rewrites
        // deeplink, the hash can change after an open call.
        int result = this.deeplink != null ? this.deeplink.hashCode() : 0;
        return 31 * result + (this.weblink != null ? this.weblink.hashCode() : 0);
    }

    public String getCallback() {
        return mCallback;
    }

    public void setCallback(String callback) {
        this.mCallback = callback;
    }

    private void openDidiLocation(String deeplink) {
        // The start fields come from App.getDefaultLocation only when it has a latLng, and its
        // address fills both fromname and fromaddr.
        App.LocationInfo info = App.getDefaultLocation();
        HashMap<String, String> map = new HashMap<String, String>();
        if (info != null && info.latLng != null) {
            map.put("fromlat", String.valueOf(info.latLng.latitude));
            map.put("fromlng", String.valueOf(info.latLng.longitude));
            map.put("fromname", info.address);
            map.put("fromaddr", info.address);
        }
        // lifon://location_didi@toLat@toLng@toAddr@ToName
        String[] strs = deeplink.split("@");
        if (strs.length > 2) {
            map.put("tolat", strs[1]);
            map.put("tolng", strs[2]);
            if (strs.length > 3) {
                map.put("toaddr", strs[3]);
            }
            if (strs.length > 4) {
                map.put("toname", strs[4]);
            }
            
            // biz and maptype come from MapParams and are added only when destination coordinates
            // exist.
            map.put("biz", String.valueOf(MapParams.BizType.value));
            map.put("maptype", MapParams.MapType.value);
            
            DIOpenSDK.ˎ(App.getAppContext(), map);
        }
    }
    
    // Decodes a string from the encoded byte table
    private static String decryptString(int lengthDelta, short seed, byte offset) {
        // Output length is 33 - lengthDelta, so lengthDelta must be below 33. The first byte is
        // 118 - 3 * seed, and each later byte is the previous value minus the next table byte
        // minus 2, with table bytes read from offset + 5 onward. Only the low 8 bits of each value
        // are kept.
        int length = 33 - lengthDelta;
        int index = offset + 4;
        byte[] data = encodedBytes;
        int value = 118 - seed * 3;
        int pos = 0;
        byte[] decrypted = new byte[length];
        int last = length - 1;
        decode: {
            int delta;
            if (data == null) {
                delta = index;
            } else {
                index++;
                decrypted[pos] = (byte) value;
                if (pos == last) {
                    break decode;
                }
                pos++;
                delta = data[index];
            }
            while (true) {
                value = value + -delta - 2;
                int counter = stateCounter + 121;
                cursor = counter % 128;
                if (counter % 2 == 0) {}
                index++;
                decrypted[pos] = (byte) value;
                if (pos == last) {
                    break;
                }
                pos++;
                delta = data[index];
            }
        }
        try {
            // The hibyte constructor turns each byte into a char whose high byte is 0, so no
            // charset is involved.
            return new String(decrypted, 0);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The unchecked cast lets the caller's inferred T be an unchecked type, so checked throwables
     * pass undeclared. It never returns; the RuntimeException return type only allows callers to
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
