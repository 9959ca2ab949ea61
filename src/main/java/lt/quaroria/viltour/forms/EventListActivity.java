/*
 * Lists the saved events of one season at a time, with four season images acting as tabs.
 * currentSeason holds the chosen season and starts at spring. Each season click handler reloads
 * only when the season actually changes. loadData highlights the matching image, clears the list,
 * queries that season's events and adds one EventLayout row per event. Tapping a row opens
 * EventActivity for that event.
 */
package lt.quaroria.viltour.forms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.components.EventLayout;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.data.EventsTableType;
import lt.quaroria.viltour.db.tables.EventsTable;

/***************************************************************************************************
 * Events list activity
 *
 * Shows all saved events, by season (check currentSeason)
 *
 **************************************************************************************************/
public class EventListActivity extends TabbedActivity {

	/**
	 * Constants
	 */
	private final static int SEASON_SPRING = 0;
	/**
	 * These integers both pick the highlighted image and are passed unchanged to the season query.
	 */
	private final static int SEASON_SUMMER = 1;
	private final static int SEASON_AUTUMN = 2;
	private final static int SEASON_WINTER = 3;

	/**
	 * Values
	 */
	private ImageView imgSpring = null;
	private ImageView imgSummer = null;
	private ImageView imgAutumn = null;
	private ImageView imgWinter = null;
	private LinearLayout mainLayout = null;
	/**
	 * This value is not stored in savedInstanceState, so a recreated activity starts at spring
	 * again.
	 */
	private int currentSeason = SEASON_SPRING;

	/**
	 * onCreate
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_event_list);

		imgSpring = (ImageView) findViewById(R.id.eventListSpringImage);
		imgSummer = (ImageView) findViewById(R.id.eventListSummerImage);
		imgAutumn = (ImageView) findViewById(R.id.eventListAutumnImage);
		imgWinter = (ImageView) findViewById(R.id.eventListWinterImage);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayoutId);

		loadHeader(R.color.magenta, null, R.string.menu_eve);
		loadData(currentSeason);
	}

	/**
	 * Select season image
	 *
	 * @param season
	 */
	private void selectSeasonImage(final int season) {
		// Clearing all four images first leaves exactly one selected for a known season. An
		// unknown value leaves none selected.
		imgSpring.setSelected(false);
		imgSummer.setSelected(false);
		imgAutumn.setSelected(false);
		imgWinter.setSelected(false);

		switch (season) {
			case SEASON_SPRING:
				imgSpring.setSelected(true);
				break;
			case SEASON_SUMMER:
				imgSummer.setSelected(true);
				break;
			case SEASON_AUTUMN:
				imgAutumn.setSelected(true);
				break;
			case SEASON_WINTER:
				imgWinter.setSelected(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Load layout data
	 *
	 * @param season
	 */
	private void loadData(final int season) {
		selectSeasonImage(season);
		// Without clearing, rows from the previous season would stay above the new ones.
		mainLayout.removeAllViews();

		final DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
		final ArrayList<EventsTableType> events = EventsTable.getSeasonEventsData(dbCaller.getReadDB(), season);
		// The database is closed straight after the query, because building the rows only needs
		// the returned list.
		dbCaller.closeAllDB();

		for (final EventsTableType item : events) {
			// The photo is looked up under "e" + id; for example, event 7 gives "e7".
			final Uri uri = ExStoManager.getAppImgObjectPhoto("e" + item.getId());
			final EventLayout line = new EventLayout(this, uri, item.getTitle(), item.getDate(), item.getDescription());
			mainLayout.addView(line);

			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(EventListActivity.this, EventActivity.class);
					// Only the event id is passed, so EventActivity opens with no preselected
					// photo.
					intent.putExtra(EventActivity.EXTRA_EVENT_ID, item.getId());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * onSpringClick
	 */
	public void onSpringClick(View view) {
		// The guard skips both the reload and the database query when the current season is tapped
		// again. The public (View) signature is the form Android needs for a layout onClick
		// handler.
		if (currentSeason != SEASON_SPRING) {
			currentSeason = SEASON_SPRING;
			loadData(currentSeason);
		}
	}

	/**
	 * onSummerClick
	 */
	public void onSummerClick(View view) {
		if (SEASON_SUMMER != currentSeason) {
			currentSeason = SEASON_SUMMER;
			loadData(currentSeason);
		}
	}

	/**
	 * onAutumnClick
	 */
	public void onAutumnClick(View view) {
		if (SEASON_AUTUMN != currentSeason) {
			currentSeason = SEASON_AUTUMN;
			loadData(currentSeason);
		}
	}

	/**
	 * onWinterClick
	 */
	public void onWinterClick(View view) {
		if (SEASON_WINTER != currentSeason) {
			currentSeason = SEASON_WINTER;
			loadData(currentSeason);
		}
	}

}
