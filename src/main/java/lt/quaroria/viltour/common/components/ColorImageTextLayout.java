/*
 * Builds a reusable row from an inflated layout holding a colored strip, an image and a text, and
 * fills all three from resource ids or a string. Every constructor runs init first, so the
 * child-view fields are set before any fill method uses them. Click listeners go to the inflated
 * inner layout instead of this wrapper.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.quaroria.viltour.R;

public class ColorImageTextLayout extends LinearLayout {
	
	LinearLayout theMainLayout;
	LinearLayout theColorLine;
	ImageView theImage;
	TextView theText;

	public ColorImageTextLayout(Context context) {
		super(context);
		init();
	}

	public ColorImageTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorImageTextLayout(Context context, int borderColorId, int imageId, int textId) {
		super(context);
		init();
		fillImageTextLayout(borderColorId, imageId, textId);
	}

	public ColorImageTextLayout(Context context, int borderColorId, int imageId, String textString) {
		super(context);
		init();
		fillImageTextLayout(borderColorId, imageId, textString);
	}
	
	/**
	 * Inflates with attachToRoot true, so the layout becomes a child of this view and the
	 * findViewById lookups that follow can find its children. Calling a fill method before this
	 * runs would hit null fields.
	 */
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_color_image_text_layout, this, true);

		this.theMainLayout = (LinearLayout) findViewById(R.id.colorImageTextLayout);
		this.theColorLine = (LinearLayout) findViewById(R.id.colorImageTextLayoutColor);
		this.theImage = (ImageView) findViewById(R.id.colorImageTextLayoutImage);
		this.theText = (TextView) findViewById(R.id.colorImageTextLayoutText);
	}
	
	public void fillImageTextLayout(int borderColorId, int imageId, int textId){
		this.theColorLine.setBackgroundResource(borderColorId);
		this.theImage.setImageResource(imageId);
		this.theText.setText(textId);
	}
	
	public void fillImageTextLayout(int borderColorId, int imageId, String textString){
		this.theColorLine.setBackgroundResource(borderColorId);
		this.theImage.setImageResource(imageId);
		this.theText.setText(textString);
	}
	
	/**
	 * The listener goes to the inner layout, so this wrapper's own click handling is not used.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.theMainLayout.setOnClickListener(l);
	}

}
