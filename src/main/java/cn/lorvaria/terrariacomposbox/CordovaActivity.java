package cn.lorvaria.terrariacomposbox;

/** 小游戏网页: 和 GGWebActivity 同一个页面 (extras: webtitle, weburl) */
public class CordovaActivity extends GGWebActivity {
}
