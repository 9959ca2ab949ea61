/*
 * Browses a tree of categories and their objects, and also shows search results. onCreate picks
 * one of three modes. A search intent lists objects matching the query. With no category id it
 * lists the top categories. With a category id it lists the child categories and the category's
 * objects, using the passed name as title and the category's icon. loadData adds category rows
 * first, which reopen ExpActivity one level deeper, then object rows, which open ObjectActivity.
 * An optional extra opens the search dialog once everything is built.
 */
package lt.quaroria.viltour.forms;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.components.ImageTextLayout;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.CategoriesTableType;
import lt.quaroria.viltour.db.data.FormExploreType;
import lt.quaroria.viltour.db.tables.CategoriesTable;

/***************************************************************************************************
 * Explore categories and objects activity
 *
 **************************************************************************************************/
public class ExpActivity extends TabbedActivity {

	/**
	 * Constants
	 */
	public final static String EXTRA_CATEGORY_ID = "_categoty_id";
	public final static String EXTRA_CATEGORY_NAME = "_categoty_name";
	public final static String EXTRA_PRESS_SEARCH_BUTTON = "_press_search_button";

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_list);

		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();

		String title = null;
		String icon = null;
		// Both lists start empty, so the loops in loadData are safe in modes that fill only one of
		// them or neither.
		ArrayList<CategoriesTableType> categories = new ArrayList<CategoriesTableType>();
		ArrayList<FormExploreType> objects = new ArrayList<FormExploreType>();
		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);

		// search
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String query = intent.getStringExtra(SearchManager.QUERY);
			// In search mode, title and icon stay null, so the header shows the default title and
			// each object keeps its own icon.
			objects = FormDataGetter.getSearchObjects(dbCaller.getReadDB(), query);
		} else {
			final int categoryId = extras == null ? Integer.MIN_VALUE : extras.getInt(EXTRA_CATEGORY_ID, Integer.MIN_VALUE);

			if (categoryId == Integer.MIN_VALUE) {
				categories = CategoriesTable.getTopCategories(dbCaller.getReadDB());
			} else {
				// The title comes from the intent extra set by the parent row, not from the
				// database.
				title = extras == null ? null : extras.getString(EXTRA_CATEGORY_NAME);
				// A non-null category icon later overrides every object's own icon in this list.
				icon = FormDataGetter.getCategoryIcon(dbCaller.getReadDB(), categoryId);
				categories = CategoriesTable.getChildCategoriesData(dbCaller.getReadDB(), categoryId);
				objects = FormDataGetter.getCategoryObjects(dbCaller.getReadDB(), categoryId);
			}
		}
		
		// The database is closed once, after whichever branch ran.
		dbCaller.closeAllDB();

		loadHeader(title);
		loadRandomDecoImage();
		loadData(categories, objects, icon);
		
		// open search dialog, if intent has extra data
		final int pressSearch = (extras == null) ? Integer.MIN_VALUE : extras.getInt(EXTRA_PRESS_SEARCH_BUTTON, Integer.MIN_VALUE);
		if (pressSearch == 1) {
			onSearchRequested();
		}
	}

	/**
	 * loadHeader
	 */
	private void loadHeader(String title) {
		// A null or empty title falls back to the R.string.menu_exp header text.
		if (title == null || "".equals(title)) {
			loadHeader(R.color.purple, R.drawable.header_search_selector, R.string.menu_exp);
		} else {
			loadHeader(R.color.purple, R.drawable.header_search_selector, title);
		}

		// In every mode, tapping the header button opens the search dialog.
		addHeaderClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchRequested();
			}
		});
	}

	/**
	 * loadData
	 */
	private void loadData(final ArrayList<CategoriesTableType> categories, final ArrayList<FormExploreType> objects, final String icon) {
		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayoutId);
		mainLayout.removeAllViews();

		// building list
		for (final CategoriesTableType item : categories) {
			final ImageTextLayout line = new ImageTextLayout(this, Lists.getIcon(item.getIcon()), item.getTitle());
			mainLayout.addView(line);

			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each drill-down starts a new ExpActivity on top, so Back returns to the
					// parent level.
					final Intent intent = new Intent(ExpActivity.this, ExpActivity.class);
					intent.putExtra(ExpActivity.EXTRA_CATEGORY_ID, item.getId());
					intent.putExtra(ExpActivity.EXTRA_CATEGORY_NAME, item.getTitle());
					startActivity(intent);
				}
			});
		}

		// building list
		for (final FormExploreType item : objects) {
			// For example, inside a category every object row shows the category icon. In search
			// mode, icon is null, so each row uses the object's own icon.
			final String objectIcon = (icon == null) ? item.getObjectIcon() : icon;
			final ImageTextLayout line = new ImageTextLayout(this, Lists.getIcon(objectIcon), item.getObjectTitle());
			mainLayout.addView(line);

			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(ExpActivity.this, ObjectActivity.class);
					intent.putExtra(ObjectActivity.EXTRA_OBJECT_ID, item.getObjectId());
					startActivity(intent);
				}
			});
		}
	}

}
