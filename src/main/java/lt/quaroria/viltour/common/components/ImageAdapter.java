/*
 * Supplies image views for a Gallery, one per Uri, or a single placeholder drawable when the list
 * is empty. The constructor computes a default height from the shorter display side. getView uses
 * that height in portrait, while other orientations fill the parent.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import lt.quaroria.viltour.R;

public class ImageAdapter extends BaseAdapter {

	public static final float VIEW_WIDTH_SCALE = 0.8f;

	private Context theContext = null;
	private ArrayList<Uri> theImageUris = null;
	private int theDefaultDrawableImage;
	private int theOrientation;
	private int theDefaultHeight;

	public ImageAdapter(Context context, ArrayList<Uri> imageUris, int defaultDrawableImage, int orientation) {
		this.theContext = context;
		this.theImageUris = imageUris;
		this.theDefaultDrawableImage = defaultDrawableImage;
		this.theOrientation = orientation;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
        // Using the shorter side keeps the height the same in either rotation. For a 1080x1920
        // display the default height is (int)(1080 / 1.5) = 720.
        int shorterSide = (display.getWidth() < display.getHeight() ? display.getWidth() : display.getHeight());
        
        this.theDefaultHeight = (int) (shorterSide / 1.5f);
	}

	public ImageAdapter(Context context, ArrayList<Uri> imageUris, int defaultDrawableImage) {
		this(context, imageUris, defaultDrawableImage, Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	public int getCount() {
		// The count is at least one, so the placeholder still shows for an empty list.
		return Math.max(theImageUris.size(), 1);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call creates a fresh ImageView.
		ImageView imageView = new ImageView(theContext);
		int height = this.theDefaultHeight;
		if (theImageUris.size() == 0) {
			imageView.setImageResource(theDefaultDrawableImage);
			// The placeholder gets a shorter box: with a 720 default height, (int)(720 *
			// 0.4359375) = 313.
			height = (int) (this.theDefaultHeight * 0.4359375f);
		} else {
			try {
				// position stays within the list because getCount equals its size when the list is
				// non-empty. A load error is logged, and the view is returned without an image.
				imageView.setImageURI(theImageUris.get(position));
			} catch (Exception e) {
				Log.e("setImageURI", "Error on ImageAdapter.setImageURI: " + e.getMessage());
			}
		}
		imageView.setAdjustViewBounds(true);
		if (this.theOrientation == Configuration.ORIENTATION_PORTRAIT)
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, height));
		else
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		imageView.setBackgroundResource(R.color.gray);
		return imageView;
	}

}
