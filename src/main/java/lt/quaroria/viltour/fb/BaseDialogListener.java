/*
 * Base for Facebook dialog listeners. Errors and cancels are only logged, so subclasses supply
 * just onComplete.
 */
package lt.quaroria.viltour.fb;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Dialog listener whose error and cancel calls only log; subclasses handle onComplete.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onFacebookError(FacebookError e) {
		// getMessage may be null, which logs as "null".
		Log.e("Facebook", "Facebook error: " + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.e("Facebook", "Dialog error: " + e.getMessage());
	}

	public void onCancel() {
		Log.i("Facebook", "Dialog cancelled");
	}

}
