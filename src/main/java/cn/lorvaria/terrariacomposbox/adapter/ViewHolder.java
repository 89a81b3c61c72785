/*
 * Caches a row's child views by id in a SparseArray kept as the row's own tag.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.util.SparseArray;
import android.view.View;

/** 行内控件缓存：每行只 findViewById 一次，结果存于该行的 tag */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be empty or this same cache, or the cast fails.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
