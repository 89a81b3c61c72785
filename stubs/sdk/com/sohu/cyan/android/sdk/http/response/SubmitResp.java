// Stand-in for the outside comment service SDK's submit answer (com.sohu.cyan.android.sdk.http.response.SubmitResp).
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {

	// id of the new comment
	public long id;
}
