/*
 * Shows one event, chosen by an id passed in the intent: a photo gallery, date, description and a
 * web button. onCreate reads the ids, queries the event and its photos through the DatabaseCaller
 * singleton, then either replaces the screen with an ErrorView or fills the views. The database is
 * closed at the end in both cases. Tapping a photo opens FullScreenActivity with a directory and
 * file name built from that photo's record.
 */
package lt.quaroria.viltour.forms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.components.ErrorView;
import lt.quaroria.viltour.common.components.ImageAdapter;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.EventsTableType;
import lt.quaroria.viltour.db.data.FormGalleryPhotosType;
import lt.quaroria.viltour.db.tables.EventsTable;

/***************************************************************************************************
 * Single events activity
 *
 **************************************************************************************************/
public class EventActivity extends TabbedActivity {

	/**
	 * Constants
	 */
	public final static String EXTRA_EVENT_ID = "_event_id";
	/**
	 * Optional extra; when it is absent, the gallery keeps its default selection.
	 */
	public final static String EXTRA_PHOTO_ID = "_photo_id";

	/**
	 * Values
	 */
	private Gallery galleryView = null;
	private TextView dateView = null;
	private TextView descriptionView = null;
	private ImageView buttonWeb = null;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_event);

		galleryView = (Gallery) findViewById(R.id.galleryId);
		dateView = (TextView) findViewById(R.id.eventDate);
		descriptionView = (TextView) findViewById(R.id.eventDescription);
		buttonWeb = (ImageView) findViewById(R.id.eventButtonWeb);

		// Retrieve data from intent
		final Bundle extras = getIntent().getExtras();
		// Integer.MIN_VALUE marks a missing id. The query still runs with it, and a null result
		// leads to the error view below.
		final int eventId = extras == null ? Integer.MIN_VALUE : extras.getInt(EXTRA_EVENT_ID, Integer.MIN_VALUE);
		final int photoId = extras == null ? Integer.MIN_VALUE : extras.getInt(EXTRA_PHOTO_ID, Integer.MIN_VALUE);

		// Load data from database
		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
		final EventsTableType ett = EventsTable.getData(dbCaller.getReadDB(), eventId);
		// The photos are loaded before the null check, so this query runs even when the event is
		// not found.
		final ArrayList<FormGalleryPhotosType> galleryList = FormDataGetter.getObjectGalleryPhotos(dbCaller.getReadDB(), eventId, "event");

		if (ett == null) {
			final ErrorView error = new ErrorView(this);
			error.setText("Event (id = " + eventId + ") not found.");
			// The whole form_event layout is replaced, so no header, gallery or button is shown in
			// the error case.
			setContentView(error);

		} else {
            loadHeader(R.color.magenta, null, ett.getTitle());
            loadGallery(galleryList, photoId);
			loadDateAndDescription(ett.getDate(), ett.getDescription());
			addWebButtonListeners(ett.getUrl());
		}

		// Closing here is safe for the helpers above, since none of them touches the database.
		dbCaller.closeAllDB();
	}

	/**
	 * load object photos gallery
	 */
	private void loadGallery(final ArrayList<FormGalleryPhotosType> galleryList, final int photoId) {
		// Selection and clicks below index galleryList by adapter position. They therefore rely on
		// mainUris having the same size and order as galleryList.
		final ArrayList<Uri> mainUris = ExStoManager.retrieveAppImgUriList(galleryList);

		// Set gallery
		galleryView.setAdapter(new ImageAdapter(this, mainUris, R.drawable.no_image_found));
		galleryView.setFadingEdgeLength(30);
		galleryView.setBackgroundResource(R.color.gray);

		// set item selection, if photoId specified
		if (photoId != Integer.MIN_VALUE) {
			// Linear scan where the first matching photo id wins. If nothing matches, the
			// selection is left unchanged.
			for (int i = 0; i < galleryList.size(); i++) {
				if (galleryList.get(i).getId() == photoId) {
					galleryView.setSelection(i);
					break;
				}
			}
		}

		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Guards galleryList.get(position) so that a click on an empty list does nothing.
				if (galleryList.size() > 0) {
					Intent intent = new Intent(EventActivity.this, FullScreenActivity.class);
					final FormGalleryPhotosType galleryObject = galleryList.get(position);
					// The directory is the first letter of the object type plus the object id. For
					// example, type "event" and object id 12 give "e12", the same "e" + id form
					// EventListActivity uses. An empty type would make substring throw.
					intent.putExtra(FullScreenActivity.EXTRA_PHOTO_DIR, galleryObject.getObjectType().substring(0, 1) + galleryObject.getObjectId());
					// The id and extension are joined directly; for example, id 5 and extension
					// ".jpg" give "5.jpg". FullScreenActivity compares this value against each
					// URI's last path segment to preselect the photo.
					intent.putExtra(FullScreenActivity.EXTRA_PHOTO_NAME, galleryObject.getId() + galleryObject.getExtension());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 *  Load date and description
	 *
	 */
	private void loadDateAndDescription(final String date, final String description) {
		CommonUtil.setTextViewTextOrGone(dateView, date);
		CommonUtil.setTextViewTextOrGone(descriptionView, description);
	}

	/**
	 *  Add WebButton listeners
	 *
	 */
	private void addWebButtonListeners(final String url) {
		// With no URL, the whole buttons layout is hidden and no listener is attached.
		if (CommonUtil.isEmpty(url)) {
			findViewById(R.id.eventButtonsLayout).setVisibility(View.GONE);
		} else {
			buttonWeb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The url parameter is final so the listener can capture it.
					CommonUtil.openInternetPage(EventActivity.this, url);
				}
			});
		}
	}

}
