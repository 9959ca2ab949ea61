/*
 * Stand-in for the Facebook Android SDK: an error of the sign-in or post dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
