/*
 * Shows the user's favorite objects with their distance from the current location, in either a
 * view mode or an edit (delete) mode. Location updates are registered in onResume and removed in
 * onPause. Their ResponseHandler calls loadData, so distances refresh as the static coordinates in
 * MyLocationListener change. The header button toggles the static isEditable flag and rebuilds
 * both header and list. The switcher image opens the map in favorites mode. loadData shows a
 * placeholder when there are no favorites; otherwise it builds rows for the current mode.
 */
package lt.quaroria.viltour.forms;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.ResponseHandler;
import lt.quaroria.viltour.common.components.ImageTextLayout;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.FormFavoritesType;
import lt.quaroria.viltour.db.tables.UserFavoritesTable;
import lt.quaroria.viltour.map.MapLayoutActivity;
import lt.quaroria.viltour.map.MyLocationListener;

/***************************************************************************************************
 * Favorites activity
 *
 **************************************************************************************************/
public class FavoritesActivity extends TabbedActivity {

	/**
	 * The flag is static, so it is shared across instances. onCreate resets it so each new screen
	 * opens in view mode.
	 */
	public static boolean isEditable = false;

	/**
	 * Values
	 */
	private LinearLayout mainLayout = null;
	private ImageView switcherImage = null;
	private MyLocationListener myLocationListener = null;
	private LocationManager locationManager = null;

	/**
	 * The int argument is ignored; any response simply reloads the list.
	 */
	private ResponseHandler responseHandler = new ResponseHandler() {
		@Override
		public void onResponse(int value) {
			loadData();
		}
	};

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_swither_list);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayoutId);
		switcherImage = (ImageView) findViewById(R.id.switcherImage);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The listener is created after locationManager, because it receives that manager.
		myLocationListener = new MyLocationListener(this, locationManager, responseHandler);

		isEditable = false;
		loadHeader();
		loadData();
		addListeners();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (myLocationListener != null) {
			String provider = CommonUtil.getBestProvider(locationManager);
			// With no provider, no updates are requested, and distances use whatever coordinates
			// MyLocationListener already holds.
			if (provider != null) {
				// Updates are requested at most every 10000 ms and only after a move of at least
				// 10 m.
				locationManager.requestLocationUpdates(provider, 10000, 10, myLocationListener);
			}
		}
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (myLocationListener != null) {
			// This pairs with the registration in onResume, so no location updates arrive while
			// the screen is paused.
			locationManager.removeUpdates(myLocationListener);
		}
	}

	/**
	 * Load header with appropriate button
	 */
	private void loadHeader() {
		// The right header icon shows the action available: "done" in edit mode, "edit" in view
		// mode.
		if (isEditable) {
			loadHeader(R.color.green, R.drawable.header_done_selector, R.string.menu_fav);
		} else {
			loadHeader(R.color.green, R.drawable.header_edit_selector, R.string.menu_fav);
		}

		findViewById(R.id.headerTitleButtonLeft).setVisibility(View.INVISIBLE);
	}

	/**
	 * add listeners to header button and open intent button
	 */
	private void addListeners() {
		// Edit button
		addHeaderClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is toggled before rebuilding, so the header icon and the row style both
				// follow the new value.
				isEditable = !isEditable;
				loadHeader();
				loadData();
			}
		});

		// Intent to Map button
		switcherImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map mode is set before startActivity so that it is in place when the map
				// activity starts.
				MapLayoutActivity.setMapShowTypeFavorites();
				startActivity(new Intent(FavoritesActivity.this, MapLayoutActivity.class));
			}
		});
	}

	/**
	 * load layout data
	 */
	@Override
	protected void loadData() {
		final DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
		// Distances are computed from MyLocationListener's static coordinates, not from a value
		// kept in this activity.
		final ArrayList<FormFavoritesType> favoritesList = FormDataGetter.getFavoriteObjects(dbCaller.getReadDB(), MyLocationListener.myLocationLatitude, MyLocationListener.myLocationLongitude);
		dbCaller.closeAllDB();

		if (favoritesList.size() == 0) {
			// Hiding the edit button means an empty list cannot be toggled. If the last favorite
			// is deleted in edit mode, isEditable stays true until it is toggled again or onCreate
			// resets it.
			findViewById(R.id.headerTitleButtonRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.switcherScrollLayout).setVisibility(View.GONE);
			findViewById(R.id.switcherRelativeLayout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.switcherRelativeCenterText)).setText(R.string.favorites_no_record);
			((ImageView) findViewById(R.id.switcherRelativeBottomImage)).setImageResource(R.drawable.header_fav);

		} else {
			findViewById(R.id.headerTitleButtonRight).setVisibility(View.VISIBLE);
			findViewById(R.id.switcherScrollLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.switcherRelativeLayout).setVisibility(View.GONE);
			// Rows are cleared only in this branch; in the empty case the old rows remain, but
			// inside the hidden scroll layout.
			mainLayout.removeAllViews();

			// building list
		    if (isEditable) {
		    	makeEditableLine(mainLayout, favoritesList);
			} else {
				makeViewLine(mainLayout, favoritesList);
			}
		}
	}

	/**
	 * make Editable line
	 */
	private void makeEditableLine(final LinearLayout mainLayout, final ArrayList<FormFavoritesType> fttList) {
		for (final FormFavoritesType fft : fttList) {
			// In edit mode, the row image is the system delete icon, and only a tap on that image
			// acts.
			final ImageTextLayout line = new ImageTextLayout(this, android.R.drawable.ic_delete, fft.getObjectTitle(), CommonUtil.getNormalizedDistance(fft.getDistanceRange()));
			mainLayout.addView(line);

			line.setOnImageClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final DatabaseCaller dbCaller = DatabaseCaller.getInstance(FavoritesActivity.this);
					// The row is deleted through a write connection, which is closed before
					// loadData opens a read connection to rebuild the list.
					UserFavoritesTable.deleteObject(dbCaller.getWriteDB(), fft.getObjectId());
					dbCaller.closeAllDB();

					CommonUtil.showMessage(FavoritesActivity.this, fft.getObjectTitle() + " removed from Favorites");
					loadData();
				}
			});
		}
	}

	/**
	 * make View line
	 */
	private void makeViewLine(final LinearLayout mainLayout, final ArrayList<FormFavoritesType> fttList) {
		for (final FormFavoritesType fft : fttList) {
			// In view mode, the row shows the object's own icon, and tapping the whole row opens
			// ObjectActivity.
			final ImageTextLayout line = new ImageTextLayout(this, Lists.getIcon(fft.getIcon()), fft.getObjectTitle(), CommonUtil.getNormalizedDistance(fft.getDistanceRange()));
			mainLayout.addView(line);

			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(FavoritesActivity.this, ObjectActivity.class);
					intent.putExtra(ObjectActivity.EXTRA_OBJECT_ID, fft.getObjectId());
					startActivity(intent);
				}
			});
		}
	}

}
