/*
 * Shows one event entry with a rounded image loaded from a Uri, plus title, date and body text.
 * Constructors inflate the layout and bind the child fields in init. fillImageTextLayout can be
 * called again on the same instance: it releases the earlier bitmap before it loads the new one.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;

public class EventLayout extends LinearLayout {

	LinearLayout theMainLayout;
	RoundedImageView theImage;
	TextView theTitle;
	TextView theDate;
	TextView theText;

	public EventLayout(Context context) {
		super(context);
		init();
	}

	public EventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EventLayout(Context context, Uri imageUri, String title, String date, String text) {
		super(context);
		init();
		fillImageTextLayout(imageUri, title, date, text);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_event_layout, this, true);

		this.theMainLayout = (LinearLayout) findViewById(R.id.eventLayout);
		this.theImage = (RoundedImageView) findViewById(R.id.eventLayoutImage);
		this.theTitle = (TextView) findViewById(R.id.eventLayoutTitle);
		this.theDate = (TextView) findViewById(R.id.eventLayoutDate);
		this.theText = (TextView) findViewById(R.id.eventLayoutText);
	}

	/**
	 * A null Uri makes the image INVISIBLE, which keeps its space, and leaves the previous
	 * drawable in place. Only a non-null Uri triggers the recycle-and-reload path.
	 */
	public void fillImageTextLayout(Uri imageUri, String title, String date, String text) {
		if (imageUri != null) {

			// Deallocate data of previous image
			Drawable imageDraw = theImage.getDrawable();
			// Only bitmap-backed drawables are recycled; any other drawable type is simply
			// replaced by setImageURI.
			if (imageDraw instanceof BitmapDrawable) {
				Bitmap imageBitmap = ((BitmapDrawable) imageDraw).getBitmap();
				// The view lets go of the old image first, so it reloads even the same Uri and never
				// draws the recycled bitmap.
				this.theImage.setImageDrawable(null);
				if (imageBitmap != null) {
					imageBitmap.recycle();
				}
			}

			// A load failure is logged and swallowed, and the view is still made VISIBLE below. A
			// bad Uri therefore leaves an empty image slot rather than throwing to the caller.
			try {
				this.theImage.setImageURI(imageUri);
			} catch (Exception e) {
				Log.e("setImageURI", "Error on EventLayout.setImageURI: " + e.getMessage());
			}
			this.theImage.setVisibility(View.VISIBLE);
		} else {
			this.theImage.setVisibility(View.INVISIBLE);
		}

		// The three texts are each passed to the shared CommonUtil helper together with their own
		// view.
		CommonUtil.setTextViewTextOrGone(this.theTitle, title);
		CommonUtil.setTextViewTextOrGone(this.theDate, date);
		CommonUtil.setTextViewTextOrGone(this.theText, text);

	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.theMainLayout.setOnClickListener(l);
	}

}
