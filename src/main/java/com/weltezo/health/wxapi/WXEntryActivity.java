/*
 * Adds nothing of its own; all behavior comes from the umeng WXCallbackActivity base class.
 */
package com.weltezo.health.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
