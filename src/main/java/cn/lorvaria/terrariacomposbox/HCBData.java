/*
 * Shows the crafting table one category at a time. Four buttons map in order to categories 1 to 4,
 * and each click calls showType, which recolors the buttons and replaces the container's content
 * with a new FrushFragment whose "type" argument is the category. onCreate opens on category 1.
 */
package cn.lorvaria.terrariacomposbox;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.lorvaria.terrariacomposbox.fragment.FrushFragment;
import cn.lorvaria.terrariacomposbox.util.AppManager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 合成表：分类按钮 + 该类的 FrushFragment
 */
public class HCBData extends FragmentActivity {

	// 按钮顺序即类别 1 武器, 2 防具, 3 饰品, 4 工具
	private Button[] typeButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hcb_data);

		AppManager.setUpTitleBar(this, "合成表");

		typeButtons = new Button[] { (Button) findViewById(R.id.btn_hcb_weapon),
				(Button) findViewById(R.id.btn_hcb_armor),
				(Button) findViewById(R.id.btn_hcb_accessory),
				(Button) findViewById(R.id.btn_hcb_tool) };
		for (int i = 0; i < typeButtons.length; i++) {
			// Copied into a final local on each pass so each listener keeps its own category; for
			// the third button i is 2 and the listener calls showType(3).
			final int type = i + 1;
			typeButtons[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showType(type);
				}
			});
		}
		showType(1);
	}

	/** 高亮所选按钮，并换上该类的列表 */
	private void showType(int type) {
		// Index i belongs to category i + 1, so only the chosen category's button gets the
		// highlight colors and the rest get the plain ones.
		for (int i = 0; i < typeButtons.length; i++) {
			if (i + 1 == type) {
				typeButtons[i].setBackgroundColor(0xFFFF8400);
				typeButtons[i].setTextColor(Color.WHITE);
			} else {
				typeButtons[i].setBackgroundColor(0xFF27476E);
				typeButtons[i].setTextColor(0xFFBBBBBB);
			}
		}
		FrushFragment fragment = new FrushFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		// replace, not add, so only one category fragment sits in hcb_container at a time. A new
		// fragment is made even when the same category is picked again.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.hcb_container, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HCBData");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HCBData");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
