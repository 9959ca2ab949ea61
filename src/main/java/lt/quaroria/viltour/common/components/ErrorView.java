/*
 * Centred text view styled from the app's colour and font-size resources.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import lt.quaroria.viltour.R;

/**
 * Text shown in place of a form whose data could not be found.
 */
public class ErrorView extends TextView {

	public ErrorView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(context.getResources().getColor(R.color.textColor));
		// getDimension already returns pixels, so the size is set in px to avoid scaling it a
		// second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_font_size));
	}

}
