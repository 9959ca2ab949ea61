/*
 * Shows every photo in one object's photo directory full screen in landscape, preselecting the
 * named photo. The directory and file name come from intent extras, as EventActivity builds them.
 * With no extras, it shows an ErrorView in portrait instead. Tapping any photo finishes the
 * activity.
 */
package lt.quaroria.viltour.forms;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.io.File;
import java.util.ArrayList;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.components.ErrorView;
import lt.quaroria.viltour.common.components.ImageAdapter;

/***************************************************************************************************
 * Full screen activity
 *
 **************************************************************************************************/
public class FullScreenActivity extends Activity {

	/**
	 * Constants
	 */
	public final static String EXTRA_PHOTO_DIR = "_photo_dir";
	public final static String EXTRA_PHOTO_NAME = "_photo_name";

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_gallery);

		// Retrieve data from intent
		final Bundle extras = getIntent().getExtras();
		// Both values fall back to empty strings when the intent has no extras, which sends
		// control to the error branch.
		final String photoDir = extras == null ? "" : extras.getString(EXTRA_PHOTO_DIR);
		final String photoName = extras == null ? "" : extras.getString(EXTRA_PHOTO_NAME);

		//  Load data
		if ("".equals(photoName) || "".equals(photoDir)) {
			// The orientation is forced per branch: portrait for the error text, landscape for the
			// gallery.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			final ErrorView error = new ErrorView(this);
			error.setText("Photo (" + photoDir + File.separator + photoName + ") not found.");
			setContentView(error);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The whole directory is loaded, so the user can swipe to the object's other photos.
			final ArrayList<Uri> uriList = ExStoManager.getAppImgObjectPhotos(photoDir);
			loadGallery(uriList, photoName);
		}
	}

	/**
	 * load object photos gallery
	 */
	private void loadGallery(final ArrayList<Uri> galleryList, final String photoName) {
		final Gallery galleryView = (Gallery) findViewById(R.id.galleryId);
		galleryView.setAdapter(new ImageAdapter(this, galleryList, R.drawable.no_image_found, Configuration.ORIENTATION_UNDEFINED));
		galleryView.setFadingEdgeLength(30);
		galleryView.setBackgroundResource(R.color.gray);

		// set item selection, if photoName specified
		if (!CommonUtil.isEmpty(photoName)) {
			for (int i = 0; i < galleryList.size(); i++) {
				// A match needs the URI's final segment to equal the passed name exactly; for
				// example, "5.jpg" matches a URI ending in "/5.jpg".
				if (galleryList.get(i).getLastPathSegment().equals(photoName)) {
					galleryView.setSelection(i);
					break;
				}
			}
		}

		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any tap on a photo closes the gallery and returns to the previous screen.
				finish();
			}
		});

	}

}
