/*
 * Hosts a single fragment under a title bar. The fragment class, the title and the typeid come
 * from the constructor and default to MapFragment with typeid 30064; subclasses pass their own
 * values through the package-private constructor. The fragment receives typeid in its arguments
 * bundle.
 */
package cn.lorvaria.terrariacomposbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.terrariacomposbox.fragment.MapFragment;
import cn.lorvaria.terrariacomposbox.util.AppManager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/** 地图收集: MapFragment 网格 (typeid 30064); SuitWeaponPage, FamousCommentary 只换标题、fragment 和 typeid */
public class MapCollectPage extends FragmentActivity {
	private final String title;
	private final Class<? extends Fragment> fragmentClass;
	private final int typeid;

	/**
	 * Android creates activities through a no-argument constructor, which is why subclasses also
	 * declare one and forward to the three-argument form.
	 */
	public MapCollectPage() {
		this("地图收集", MapFragment.class, 30064);
	}

	MapCollectPage(String title, Class<? extends Fragment> fragmentClass, int typeid) {
		this.title = title;
		this.fragmentClass = fragmentClass;
		this.typeid = typeid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_collect);
		AppManager.setUpTitleBar(this, title);
		// After recreation the FragmentManager restores the fragment itself, so the fragment is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putInt("typeid", typeid);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_fragment, Fragment.instantiate(this, fragmentClass.getName(), args))
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the runtime class name, so each subclass is tracked separately.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
