// Stand-in for the outside comment service SDK's listener (com.sohu.cyan.android.sdk.http.CyanRequestListener).
// The stand-in CyanSdk calls it on the main looper.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

	void onRequestSucceeded(T data);

	void onRequestFailed(CyanException exception);
}
