/*
 * Maps each dialog entrance effect to its BaseEffects subclass and builds that class by reflection
 * on demand.
 */
package cn.lorvaria.terrariacomposbox.dialog;

import cn.lorvaria.terrariacomposbox.dialog.util.BaseEffects;
import cn.lorvaria.terrariacomposbox.dialog.util.Fall;
import cn.lorvaria.terrariacomposbox.dialog.util.Flipv;
import cn.lorvaria.terrariacomposbox.dialog.util.NewsPaper;
import cn.lorvaria.terrariacomposbox.dialog.util.RotateBottom;
import cn.lorvaria.terrariacomposbox.dialog.util.RotateLeft;
import cn.lorvaria.terrariacomposbox.dialog.util.Shake;
import cn.lorvaria.terrariacomposbox.dialog.util.SideFall;
import cn.lorvaria.terrariacomposbox.dialog.util.Slit;

/**
 * 对话框弹出效果
 */
public enum Effectstype {

	/**
	 * These constant names are the values passed to NiftyDialogBuilder.withEffect.
	 */
	Fall(Fall.class), NewsPaper(NewsPaper.class), RotateBottom(RotateBottom.class),
	RotateLeft(RotateLeft.class), Shake(Shake.class), SideFall(SideFall.class),
	Slit(Slit.class), Flipv(Flipv.class);

	private Class<? extends BaseEffects> effectsClazz;

	private Effectstype(Class<? extends BaseEffects> mclass) {
		effectsClazz = mclass;
	}

	// 每次返回一个新的效果实例
	public BaseEffects getAnimator() {
		// newInstance needs a public no-argument constructor, and any reflection failure is
		// rethrown as a RuntimeException. A fresh object is needed each time because each
		// BaseEffects owns one AnimatorSet that its setupAnimation fills.
		try {
			return effectsClazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
