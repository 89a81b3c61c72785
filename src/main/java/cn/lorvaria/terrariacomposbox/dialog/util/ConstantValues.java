/*
 * Fixed indexes 0 to 3 that say which main-page tab was clicked: home, category, collect and
 * settings.
 */
package cn.lorvaria.terrariacomposbox.dialog.util;

/**
 * 存放一下在项目中用的常量
 */
public class ConstantValues {
	// 主页面点击条目的下标
	public static final int HOME_FRAGMENT_INDEX = 0;
	public static final int CATEGORY_FRAGMENT_INDEX = 1;
	public static final int COLLECT_FRAGMENT_INDEX = 2;
	public static final int SETTING_FRAGMENT_INDEX = 3;
}
