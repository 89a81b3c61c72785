package cn.lorvaria.terrariacomposbox.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 
 * 无任何操作，只实现了微信分享的回调
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}
