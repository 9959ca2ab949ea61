/*
 * Lists five information topics, each of which opens TextActivity with its own text key. The rows
 * use one shared icon, and each passes the same orange colour this screen uses for its header. The
 * rows are built in loadData, which onCreate calls and which the base class also calls after a
 * near-me range is saved.
 */
package lt.quaroria.viltour.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.components.ImageTextLayout;

public class TinfActivity extends TabbedActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the header, decoration image and list helpers look up
		// their views.
		setContentView(R.layout.form_list);
		
		loadHeader(R.color.orange, null, R.string.menu_tinf);
		loadRandomDecoImage();
		
		// Shares the hook the base class calls after a near-me range is saved, so the first load
		// and later reloads go through the same code.
		loadData();
	}
	
	@Override
	protected void loadData() {
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayoutId);
		// Clears the old rows first, so a reload does not add a second set of five.
		mainLayout.removeAllViews();
		
		ImageTextLayout line1 = new ImageTextLayout(this, R.drawable.icons_0014, R.string.menu_tinf_1);
		ImageTextLayout line2 = new ImageTextLayout(this, R.drawable.icons_0014, R.string.menu_tinf_2);
		ImageTextLayout line3 = new ImageTextLayout(this, R.drawable.icons_0014, R.string.menu_tinf_3);
		ImageTextLayout line4 = new ImageTextLayout(this, R.drawable.icons_0014, R.string.menu_tinf_4);
		ImageTextLayout line5 = new ImageTextLayout(this, R.drawable.icons_0014, R.string.menu_tinf_5);
		
		// Rows appear in the order they are added: contacts, emergency, about_vilnius,
		// useful_info, transport.
		mainLayout.addView(line1);
		mainLayout.addView(line2);
		mainLayout.addView(line3);
		mainLayout.addView(line4);
		mainLayout.addView(line5);
		
		line1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TinfActivity.this, TextActivity.class);
				// The key is the enum constant's name, and TextActivity looks up its text row by
				// that name.
				intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.contacts.name());
				// Orange matches this screen's header, so the opened text shows the same colour.
				intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.orange);
				startActivity(intent);
			}
		});
		
		line2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TinfActivity.this, TextActivity.class);
				intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.emergency.name());
				intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.orange);
				startActivity(intent);
			}
		});
		
		line3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TinfActivity.this, TextActivity.class);
				intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.about_vilnius.name());
				intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.orange);
				startActivity(intent);
			}
		});
		
		line4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TinfActivity.this, TextActivity.class);
				intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.useful_info.name());
				intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.orange);
				startActivity(intent);
			}
		});
		
		line5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TinfActivity.this, TextActivity.class);
				// The last row opens the transport text with the same orange header.
				intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.transport.name());
				intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.orange);
				startActivity(intent);
			}
		});
	}

}
