/*
 * List row with an optional image, a main text, an optional small text, and a trailing forward
 * arrow that can be swapped for a checkbox. Constructors inflate the layout and bind the fields
 * through init, then fill them. The row, the image and the checkbox each take their own click
 * listener.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;

public class ImageTextLayout extends LinearLayout {

	LinearLayout theMainLayout = null;
	CheckBox theCheckBox = null;
	ImageView theImage = null;
	TextView theText = null;
	TextView theSmallText = null;
	ImageView theForwardButton = null;

	public ImageTextLayout(Context context) {
		super(context);
		init();
	}

	public ImageTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Delegates with no small text by passing null to the four-argument constructor.
	 */
	public ImageTextLayout(Context context, Integer imageId, Integer textId) {
		this(context, imageId, textId, null);
	}

	public ImageTextLayout(Context context, Integer imageId, String textString) {
		this(context, imageId, textString, null);
	}

	public ImageTextLayout(Context context, Integer imageId, Integer textId, String textStringSmall) {
		super(context);
		init();
		fillImageTextLayout(imageId, textId, textStringSmall);
	}

	public ImageTextLayout(Context context, Integer imageId, String textString, String textStringSmall) {
		super(context);
		init();
		fillImageTextLayout(imageId, textString, textStringSmall);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_image_text_layout, this, true);

		this.theMainLayout = (LinearLayout) findViewById(R.id.imageTextLayout);
		this.theCheckBox = (CheckBox) findViewById(R.id.imageTextLayoutCheckBox);
		this.theImage = (ImageView) findViewById(R.id.imageTextLayoutImage);
		this.theText = (TextView) findViewById(R.id.imageTextLayoutText);
		this.theSmallText = (TextView) findViewById(R.id.imageTextLayoutSmallText);
		this.theForwardButton = (ImageView) findViewById(R.id.imageTextLayoutForwardButton);
	}

	/**
	 * A null image id hides the image with INVISIBLE, so the text keeps its position. A null text
	 * id leaves whatever text was already there, so refilling a reused row with null does not
	 * clear it.
	 */
	public void fillImageTextLayout(Integer imageId, Integer textId, String textStringSmall) {
		if (imageId != null) {
			this.theImage.setImageResource(imageId);
			this.theImage.setVisibility(View.VISIBLE);
		} else {
			this.theImage.setVisibility(View.INVISIBLE);
		}
		if (textId != null)
			this.theText.setText(textId);

		CommonUtil.setTextViewTextOrGone(this.theSmallText, textStringSmall);
	}

	/**
	 * Same rules as the resource-id variant, with the main text given as a string.
	 */
	public void fillImageTextLayout(Integer imageId, String textString, String textStringSmall) {
		if (imageId != null) {
			this.theImage.setImageResource(imageId);
			this.theImage.setVisibility(View.VISIBLE);
		} else {
			this.theImage.setVisibility(View.INVISIBLE);
		}
		if (textString != null)
			this.theText.setText(textString);

		CommonUtil.setTextViewTextOrGone(this.theSmallText, textStringSmall);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.theMainLayout.setOnClickListener(l);
	}

	/**
	 * Sets a listener on the image alone, separate from the row listener set through
	 * setOnClickListener.
	 */
	public void setOnImageClickListener(OnClickListener l) {
		this.theImage.setOnClickListener(l);
	}

	/**
	 * One-way switch: it hides the forward arrow and shows the checkbox, and nothing here restores
	 * the arrow. A null listener keeps any listener the checkbox already had.
	 */
	public void showCheckBox(boolean checked, OnClickListener onClickListener) {
		this.theForwardButton.setVisibility(View.GONE);
		this.theCheckBox.setVisibility(View.VISIBLE);
		this.theCheckBox.setChecked(checked);

		if (onClickListener != null) {
			this.theCheckBox.setOnClickListener(onClickListener);
		}
	}

}
