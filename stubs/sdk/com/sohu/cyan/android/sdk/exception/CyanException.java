// Stand-in for the outside comment service SDK's error (com.sohu.cyan.android.sdk.exception.CyanException).
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

	private static final long serialVersionUID = 1L;

	public CyanException(String message) {
		super(message);
	}
}
