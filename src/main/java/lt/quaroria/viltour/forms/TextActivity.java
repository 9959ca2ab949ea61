/*
 * Shows one stored text with its title in the header and a gallery of linked photos. The text key
 * and an optional header colour come from the intent extras, and a single database session is used
 * to read the text row and its photos before it is closed. If no row matches the key, the header,
 * gallery and text are left unset.
 */
package lt.quaroria.viltour.forms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.components.ImageAdapter;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.FormGalleryPhotosType;
import lt.quaroria.viltour.db.data.TextsTableType;
import lt.quaroria.viltour.db.tables.TextsTable;

public class TextActivity extends TabbedActivity {
	
	public static final String EXTRA_TEXT_KEY = "_text_key";
	
	public static final String EXTRA_HEADER_COLOR = "_header_color";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_gallery_text);

		Bundle extras = getIntent().getExtras();
		String textKey = extras == null ? "" : extras.getString(EXTRA_TEXT_KEY);
		// Integer.MIN_VALUE marks a missing colour, and it becomes null when passed to loadHeader.
		int headerColor = extras == null ? Integer.MIN_VALUE : extras.getInt(EXTRA_HEADER_COLOR, Integer.MIN_VALUE);
		
		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
		// getString returns null when the extra is missing, so the key falls back to an empty
		// string before the lookup.
		if(textKey == null)
			textKey = "";
		TextsTableType ttt = TextsTable.getData(dbCaller.getReadDB(), textKey);

		if(ttt != null) {
			loadHeader(headerColor == Integer.MIN_VALUE ? null : headerColor, null, ttt.getTitle());
			
			// Photos are looked up by the text row's id under the object type "text".
			ArrayList<FormGalleryPhotosType> gpListText = FormDataGetter.getObjectGalleryPhotos(dbCaller.getReadDB(), ttt.getId(), "text");
			loadGallery(gpListText);
			loadData(ttt.getText());
		}
		
		dbCaller.closeAllDB();
	}
	
	private void loadGallery(final ArrayList<FormGalleryPhotosType> galleryList) {

		ArrayList<Uri> mainUris = ExStoManager.retrieveAppImgUriList(galleryList);
		Gallery galleryView = (Gallery) findViewById(R.id.galleryId);

		// Cells whose image cannot be shown display the no_image_found drawable.
		galleryView.setAdapter(new ImageAdapter(this, mainUris, R.drawable.no_image_found));
		galleryView.setFadingEdgeLength(30);
		galleryView.setBackgroundResource(R.color.gray);

		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if(galleryList == null || galleryList.size() <= 0)
					return;

				Intent intent = new Intent(TextActivity.this, FullScreenActivity.class);
				FormGalleryPhotosType galleryObject = galleryList.get(position);
				// The folder is the first letter of the object type followed by the object id;
				// type "text" with id 7 gives "t7".
				intent.putExtra(FullScreenActivity.EXTRA_PHOTO_DIR, galleryObject.getObjectType().substring(0, 1) + galleryObject.getObjectId());
				// The file name is the photo id followed by its extension; id 12 with ".jpg" gives
				// "12.jpg".
				intent.putExtra(FullScreenActivity.EXTRA_PHOTO_NAME, String.valueOf(galleryObject.getId()) + galleryObject.getExtension());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * A private overload taking the text, separate from the no-arg loadData hook in the base
	 * class, which stays empty for this screen.
	 */
	private void loadData(String text) {

		TextView textView = (TextView) findViewById(R.id.form_gallery_text);
		textView.setText(text);
		
		// Linkify.ALL turns web addresses, e-mail addresses, phone numbers and map addresses in
		// the text into tappable links.
		Linkify.addLinks(textView, Linkify.ALL);
	}
}
