// Stand-in for the Umeng social share SDK: the WeChat callback activity (a plain Activity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
