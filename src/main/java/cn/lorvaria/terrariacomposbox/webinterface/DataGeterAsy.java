/*
 * Declares three data-fetch operations, each taking a two-dimensional string array, a
 * GetDataBackcall for the outcome and an Android Context.
 */
package cn.lorvaria.terrariacomposbox.webinterface;

import android.content.Context;

public interface DataGeterAsy {
	public void getData(String[][] data,GetDataBackcall userinterf,
			Context context);
	public void getListData(String[][] data,GetDataBackcall userinterf,
			Context context);
	public void getCommentData(String[][] data,GetDataBackcall userinterf,
			Context context);
}
