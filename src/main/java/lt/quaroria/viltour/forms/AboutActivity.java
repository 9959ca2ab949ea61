/*
 * Shows a fixed "about" list of two tappable rows, each opening TextActivity with a text key and
 * an orange header colour. onCreate inflates the list layout, sets the header and decoration
 * image, then calls loadData to build the rows. loadData overrides the parent's method and
 * rebuilds the list from scratch each time it runs.
 */
package lt.quaroria.viltour.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.components.ImageTextLayout;

/***************************************************************************************************
 * About activity
 *
 **************************************************************************************************/
public class AboutActivity extends TabbedActivity {

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadData, because loadData finds mainLayoutId in it;
		// without it findViewById returns null.
		setContentView(R.layout.form_list);

		loadHeader(R.color.orange, null, R.string.menu_about);
		loadRandomDecoImage();
		loadData();
	}

	/**
	 * load layout data
	 */
	@Override
	protected void loadData() {
		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayoutId);
		// Clearing first means a repeated loadData call does not add a second pair of rows.
		mainLayout.removeAllViews();

		final ImageTextLayout line2 = new ImageTextLayout(this, R.drawable.icons_0019, R.string.menu_about_2);
		final ImageTextLayout line3 = new ImageTextLayout(this, R.drawable.icons_0017, R.string.menu_about_3);

		mainLayout.addView(line2);
		mainLayout.addView(line3);

		line2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, TextActivity.class);
				// The key is the enum constant's name string, so TextActivity receives
				// "about_creators" rather than an ordinal.
				intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.about_creators.name());
				intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.orange);
				startActivity(intent);
			}
		});

		line3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, TextActivity.class);
				// Same pattern as the first row, with only the text key changed.
				intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.terms_of_use.name());
				intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.orange);
				startActivity(intent);
			}
		});
	}

}
