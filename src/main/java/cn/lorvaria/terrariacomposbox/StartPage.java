/*
 * Builds the home screen from two fragments: MainFragment goes in layout_main_fragment and
 * MainFragment2 in layout_main_fragment2, both added on a fresh start.
 */
package cn.lorvaria.terrariacomposbox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.terrariacomposbox.fragment.MainFragment;
import cn.lorvaria.terrariacomposbox.fragment.MainFragment2;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/** 启动页: 首页的两组图块 (MainFragment 在上, MainFragment2 在下) */
public class StartPage extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		// 重建时 FragmentManager 自己恢复两个 fragment
		if (savedInstanceState == null) {
			// Both adds share one commit, so they are applied together.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_main_fragment, new MainFragment())
					.add(R.id.layout_main_fragment2, new MainFragment2())
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing under the name StartPage begins here and ends in onPause.
		MobclickAgent.onPageStart("StartPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
