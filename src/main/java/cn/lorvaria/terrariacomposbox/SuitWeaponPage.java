package cn.lorvaria.terrariacomposbox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.fragment.MapFragment;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/** 套装武器: MapFragment 网格 (typeid 30065) */
public class SuitWeaponPage extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suit_weapon);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.iv_back).setOnClickListener(back);
		findViewById(R.id.tv_back).setOnClickListener(back);
		((TextView) findViewById(R.id.tv_title)).setText("套装武器");
		if (savedInstanceState == null) {
			MapFragment fragment = new MapFragment();
			Bundle args = new Bundle();
			args.putInt("typeid", 30065);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_fragment, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SuitWeaponPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SuitWeaponPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
