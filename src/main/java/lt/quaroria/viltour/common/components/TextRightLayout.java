/*
 * Wraps a single text view from an inflated layout. The text is filled by the string constructor
 * or by fillTextLayout, and clicks are routed to the inner layout rather than this wrapper.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.quaroria.viltour.R;

public class TextRightLayout extends LinearLayout {

	LinearLayout theMainLayout = null;
	TextView theText = null;

	public TextRightLayout(Context context) {
		super(context);
		init();
	}

	public TextRightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * init must run before fillTextLayout, because that method reads the text field init binds.
	 */
	public TextRightLayout(Context context, String textString) {
		super(context);
		init();
		fillTextLayout(textString);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_text_right_layout, this, true);

		this.theMainLayout = (LinearLayout) findViewById(R.id.itemTextRightLayout);
		this.theText = (TextView) findViewById(R.id.itemTextRightLayoutText);
	}

	/**
	 * Null leaves the current text untouched instead of clearing it.
	 */
	public void fillTextLayout(String textString) {
		if (textString != null)
			this.theText.setText(textString);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.theMainLayout.setOnClickListener(l);
	}
}
