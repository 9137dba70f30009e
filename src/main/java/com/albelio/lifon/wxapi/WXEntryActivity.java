/*
 * Empty subclass of WXCallbackActivity; all behaviour comes from that base class.
 */
package com.albelio.lifon.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
