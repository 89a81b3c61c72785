// Stand-in for the outside share SDK's chat-app callback screen (com.umeng.weixin.callback.WXCallbackActivity):
// a plain Activity.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
