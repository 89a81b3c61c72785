package cn.lorvaria.terrariacomposbox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.fragment.VideoFragment;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/** 名人解说: VideoFragment 视频列表 (typeid 30066) */
public class FamousCommentary extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famous_commentary);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.iv_back).setOnClickListener(back);
		findViewById(R.id.tv_back).setOnClickListener(back);
		((TextView) findViewById(R.id.tv_title)).setText("名人解说");
		if (savedInstanceState == null) {
			VideoFragment fragment = new VideoFragment();
			Bundle args = new Bundle();
			args.putInt("typeid", 30066);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_fragment, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FamousCommentary");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FamousCommentary");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
