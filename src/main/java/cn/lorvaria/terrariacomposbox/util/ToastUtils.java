/*
 * Short toast wrappers; Toast offers only two lengths, so millis just picks one: 2000 gives short,
 * 2001 gives long.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** millis 大于 2000 时用长提示 */
	public static void show(Context context, String text, int millis) {
		Toast.makeText(context, text, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
