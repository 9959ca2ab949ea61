/*
 * Header bar with a colored line, a title, and optional right and left image buttons. Fill methods
 * set the line, the title and then the images, and each setter treats null as absent. The click
 * setters attach a listener only to an image that is visible at that moment, so images must be set
 * before listeners.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.quaroria.viltour.R;

public class HeaderTitleLayout extends LinearLayout {
	
	LinearLayout theColorLine;
	ImageView theImageRight;
	ImageView theImageLeft;
	TextView theText;
	
	public HeaderTitleLayout(Context context) {
		super(context);
		init();
	}
	
	public HeaderTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * An Integer textId resolves to the fill overload that reads the title as a string resource
	 * id.
	 */
	public HeaderTitleLayout(Context context, Integer borderColorId, Integer imageId, Integer textId) {
		super(context);
		init();
		fillHeaderTitleLayout(borderColorId, imageId, textId);
	}
	
	public HeaderTitleLayout(Context context, AttributeSet attrs, Integer borderColorId, Integer imageId, Integer textId) {
		super(context, attrs);
		init();
		fillHeaderTitleLayout(borderColorId, imageId, textId);
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_header_title, this, true);
		
		this.theColorLine = (LinearLayout) findViewById(R.id.headerTitleColor);
		this.theImageRight = (ImageView) findViewById(R.id.headerTitleButtonRight);
		this.theImageLeft = (ImageView) findViewById(R.id.headerTitleButtonLeft);
		this.theText = (TextView) findViewById(R.id.headerTitleText);
	}
	
	public void fillHeaderTitleLayout(Integer borderColorId, Integer imageId, String textString){
		setBorderColor(borderColorId);
		setHeaderTitle(textString);
		setImageRight(imageId);
	}
	
	public void fillHeaderTitleLayout(Integer borderColorId, Integer imageRightId, Integer textId){
		setBorderColor(borderColorId);
		setHeaderTitle(textId);
		setImageRight(imageRightId);
	}
	
	/**
	 * Same as the three-argument form, but it also sets the left image; a null left id hides that
	 * image with GONE.
	 */
	public void fillHeaderTitleLayout(Integer borderColorId, Integer imageRightId, Integer imageLeftId, Integer textId){
		setBorderColor(borderColorId);
		setHeaderTitle(textId);
		setImageRight(imageRightId);
		setImageLeft(imageLeftId);
	}
	
	/**
	 * Null collapses the line with GONE. A non-null id only sets the background and does not
	 * change visibility.
	 */
	public void setBorderColor(Integer colorId){
		if (colorId != null)
			this.theColorLine.setBackgroundResource(colorId);
		else
			this.theColorLine.setVisibility(View.GONE);
	}
	
	public void setImageRight(Integer imageId){
		if (imageId != null) {
			this.theImageRight.setImageResource(imageId);
			this.theImageRight.setVisibility(View.VISIBLE);
		} else {
			this.theImageRight.setVisibility(View.GONE);
		}
	}
	
	public void setImageLeft(Integer imageId){
		if (imageId != null) {
			this.theImageLeft.setImageResource(imageId);
			this.theImageLeft.setVisibility(View.VISIBLE);
		} else {
			this.theImageLeft.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Null sets the title to an empty string rather than keeping the old text, so refilling with
	 * null blanks the title.
	 */
	public void setHeaderTitle(Integer textId){
		if (textId != null)
			this.theText.setText(textId);
		else
			this.theText.setText("");
	}
	
	public void setHeaderTitle(String textString){
		if (textString != null)
			this.theText.setText(textString);
		else
			this.theText.setText("");
	}
	
	/**
	 * The listener is not stored. If the right image is hidden now, the listener is dropped, and
	 * showing the image later does not attach it. Example: fillHeaderTitleLayout(color, null,
	 * title) followed by setOnClickListener(l) leaves no listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (this.theImageRight.getVisibility() == View.VISIBLE)
			this.theImageRight.setOnClickListener(l);
	}
	
	public void setOnClickListenerLeft(OnClickListener l) {
		if (this.theImageLeft.getVisibility() == View.VISIBLE)
			this.theImageLeft.setOnClickListener(l);
	}

}
