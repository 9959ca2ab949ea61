/*
 * Base screen for the tabbed forms, built on the map library's activity and locked to portrait.
 * The tab-button handlers record the chosen tab in the static tabSelected and start the target
 * screen without transition animation, and back-press clears that record. It manages two dialogs:
 * a menu and a near-me range picker. The picker reads the stored distance, lists the ranges with
 * the current one marked, saves the tapped range and then calls the loadData hook that subclasses
 * override to refresh themselves. The header helpers and the decoration-image helper need a layout
 * that holds those ids, so call them after setContentView.
 */
package lt.quaroria.viltour.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

import lt.quaroria.viltour.MainActivity;
import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.components.HeaderTitleLayout;
import lt.quaroria.viltour.common.components.ImageTextLayout;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.data.UserSettingsTableType;
import lt.quaroria.viltour.db.tables.UserSettingsTable;
import lt.quaroria.viltour.map.MapLayoutActivity;

import org.mapsforge.android.maps.MapActivity;

public class TabbedActivity extends MapActivity {
	
    // tabs
	public static final int TAB_NONE = Integer.MIN_VALUE;
	public static final int TAB_HOME = 1;
	public static final int TAB_MAP = 2;
	public static final int TAB_NEAR_ME = 3;
	public static final int TAB_FAVORITES = 4;
	public static final int TAB_UPDATE = 5;
	public static final int TAB_CITY_CARD = 6;
	public static final int TAB_EXPLORE = 7;
	public static final int TAB_EVENTS = 8;
	public static final int TAB_INFO = 9;
	public static final int TAB_ABOUT = 10;
	
	/**
	 * Static, so one value is shared by every screen built on this class; each tab handler sets it
	 * before starting a screen, and back-press resets it to TAB_NONE.
	 */
	public static int tabSelected = TAB_NONE;
	
	protected static final int DIALOG_MORE = 185;
	
	protected static final int DIALOG_NEAR_ME = 92;
	
	/**
	 * Holds only the menu dialog, so that onPause and onDoNothing can cancel it; the near-me
	 * dialog is never stored here.
	 */
	private AlertDialog dialog = null;
	/**
	 * Set when the near-me dialog is first built; onPrepareDialog clears and refills its rows each
	 * time the dialog is shown.
	 */
	private LinearLayout nearMeDialogLayout = null;
    
	public static final String ENTER = "\n";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
    
	/**
     * Override start activity to add a flag.
     */
   public void startActivity(Intent intent) {
       // ORs the no-animation flag into the existing flags, so flags callers already added, such
       // as CLEAR_TOP or SINGLE_TOP, are kept.
       super.startActivity(intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION));
   }
   
   /**
    * Override to disable animation.
    */
   @Override
   public void onBackPressed() { 	   
	   super.onBackPressed();
	   
	   // Called after super so that the animation of the finishing screen is suppressed too.
	   overridePendingTransition( 0, 0 );
	   tabSelected = TAB_NONE; 
   }
   
   /* DIALOGS */
   
   @Override
   protected Dialog onCreateDialog(int id) {
	   
	   LayoutInflater factory = LayoutInflater.from(this);
	   AlertDialog dialog;

	   switch(id) {
	   
	   case DIALOG_MORE:
		   final View moreDialogView = factory.inflate(R.layout.popup_more, null);
		   
		   // The menu dialog is kept in the field as well as returned, so other handlers can close
		   // it later.
		   TabbedActivity.this.dialog = new AlertDialog.Builder(TabbedActivity.this) 
			.setView(moreDialogView).create();
		   dialog = TabbedActivity.this.dialog;
		   break;
		   
	   case DIALOG_NEAR_ME:
		   final View nearMeDialogView = factory.inflate(R.layout.popup_list, null);
		    
		   nearMeDialogLayout = (LinearLayout) nearMeDialogView.findViewById(R.id.mainLayoutId);

		   // show() both builds and displays this dialog.
		   dialog = new AlertDialog.Builder(TabbedActivity.this) 
		   		.setView(nearMeDialogView).show();break;

	   default:
		   // For any other id this returns the stored menu dialog, or null if it was never built.
		   dialog = TabbedActivity.this.dialog;
		   break;
	   }
	   
	   return dialog;
   }
   
   @Override
   protected void onPrepareDialog(int id, final Dialog dialog) {
   	super.onPrepareDialog(id, dialog);
   	   
   	switch(id) {
   	
   	// Unlike onCreateDialog, this runs on every show, so the rows are rebuilt each time to mark
   	// the currently saved range.
   	case DIALOG_NEAR_ME:
   		nearMeDialogLayout.removeAllViews();
   		
   		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);

   		String distance = UserSettingsTable.getData(dbCaller.getReadDB(), UserSettingsTable.KEY_NEAR_ME);
   		
   		// With no saved setting the default is 500; a saved value that is not a number makes
   		// parseInt throw.
   		final int dist = distance == null ? 500 : Integer.parseInt(distance);
   		dbCaller.closeAllDB();
   		
   		// Each key is a distance and each value its label; a row gets the marker icon only when
   		// its key equals the saved distance, for example a saved "1000" marks the row keyed 1000.
   		// If no key matches, no row is marked.
   		for(final Map.Entry<Integer, String> entry : Lists.RANGES.entrySet()) {
   			
   			Integer iconSelected = null;
   			
   			if(dist == entry.getKey()) {
   				iconSelected = R.drawable.icons_0123;
   			}
   			
   			ImageTextLayout line = new ImageTextLayout(this, iconSelected, entry.getValue());
   			nearMeDialogLayout.addView(line);
   			
   			line.setOnClickListener(new View.OnClickListener() {

   				@Override
   				public void onClick(View arg0) {
   					
   					DatabaseCaller dbCaller = DatabaseCaller.getInstance(TabbedActivity.this);
   					
					// Saves the tapped key as text, such as 1000 as "1000", which the next prepare
					// parses back into dist.
					UserSettingsTable.insertOrUpdate(dbCaller.getWriteDB(), new UserSettingsTableType(
							UserSettingsTable.KEY_NEAR_ME,
							String.valueOf(entry.getKey())));
					dbCaller.closeAllDB();

   					if(dialog != null && dialog.isShowing())
   						dialog.cancel();
   					
   					// Lets the current screen reload its data for the new range.
   					loadData();
   				}
   			});
   		}
   		break;
   	}
   }
   
   /** load data to this activity - overridden by subclass activities */
   protected void loadData() { }
   
   @Override
   protected void onPause()
   {
       super.onPause();

		// Closes the menu dialog when the screen is paused.
		if(dialog != null && dialog.isShowing())
			dialog.cancel();
   }
   
   /* HEADER */
   protected void loadHeader(Integer pBorderColorRes, Integer pImageRightRes, Integer pImageLeftRes, Integer pTextRes) {
	   HeaderTitleLayout headerView = (HeaderTitleLayout) findViewById(R.id.headerId);
	   headerView.fillHeaderTitleLayout(pBorderColorRes, pImageRightRes, pImageLeftRes, pTextRes);
   }
   
   protected void loadHeader(Integer pBorderColorRes, Integer pImageRes, Integer pTextRes) {
	   HeaderTitleLayout headerView = (HeaderTitleLayout) findViewById(R.id.headerId);
	   headerView.fillHeaderTitleLayout(pBorderColorRes, pImageRes, pTextRes);
   }

   protected void loadHeader(Integer pBorderColorRes, Integer pImageRes, String pText) {
	   HeaderTitleLayout headerView = (HeaderTitleLayout) findViewById(R.id.headerId);
	   headerView.fillHeaderTitleLayout(pBorderColorRes, pImageRes, pText);
   }
   
   protected void addHeaderClickListener(View.OnClickListener listener) {
	   HeaderTitleLayout headerView = (HeaderTitleLayout) findViewById(R.id.headerId);
	   headerView.setOnClickListener(listener);
   }
   
   protected void addHeaderLeftClickListener(View.OnClickListener listenerLeft) {
	   HeaderTitleLayout headerView = (HeaderTitleLayout) findViewById(R.id.headerId);
	   headerView.setOnClickListenerLeft(listenerLeft);
   }
   
   protected void loadRandomDecoImage() {
	   ImageView decoImage = (ImageView) findViewById(R.id.decoImageId);
	   decoImage.setImageResource(Lists.getRandomDeco());
   }
   
   /* BUTTONS */
   
   /**
    * Button clicked - Go to home tab.
    */
   public void onHomeClick(View v)
   {
       tabSelected = TAB_HOME;
       // CLEAR_TOP reuses an existing home screen and finishes the screens above it in the back
       // stack.
       startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
   }

   /**
    * Button clicked - Go to map (list) tab.
    */
   public void onMapClick(View v)
   {
       tabSelected = TAB_MAP;
       // Sets a static flag on the map screen to false before it is started.
       MapLayoutActivity.setMapShowTypePoi(false);
       // SINGLE_TOP reuses the map screen if it is already on top instead of starting a second
       // copy.
       startActivity(new Intent(this, MapLayoutActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
   }
   
   /**
    * Button clicked - Go to near me activity.
    */
   public void onNearMeClick(View v) {
	   
	   tabSelected = TAB_NEAR_ME;
	   startActivity(new Intent(this, NearMeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
   }
   
   /**
    * Button clicked - Go to favorites activity.
    */
   public void onFavClick(View v) {

	   tabSelected = TAB_FAVORITES;
	   startActivity(new Intent(this, FavoritesActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
   }
   
   /**
    * Button clicked - Show Menu dialog of tabs.
    */
   public void onMoreClick(View v)
   {  
	   showDialog(DIALOG_MORE);
   }
   
   /**
    * Button clicked - Go to VCC.
    */
   public void onVccClick(View v)
   {
       tabSelected = TAB_CITY_CARD;
       Intent intent = new Intent(this, TextActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
       // Passes the text key and the header colour that TextActivity reads in onCreate.
       intent.putExtra(TextActivity.EXTRA_TEXT_KEY, Lists.TEXT_FORMS.vcc.name());
       intent.putExtra(TextActivity.EXTRA_HEADER_COLOR, R.color.green);
       startActivity(intent);
   }

   /**
    * Button clicked - Explore the city activity.
    */
   public void onExploreClick(View v)
   {
       tabSelected = TAB_EXPLORE;
       startActivity(new Intent(this, ExpActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
   }
   
   /**
    * Button clicked - Go to events activity.
    */
   public void onEventsClick(View v)
   {
       tabSelected = TAB_EVENTS;
       startActivity(new Intent(this, EventListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
   }
   
   /**
    * Button clicked - Useful information activity.
    */
   public void onInfoClick(View v)
   {
       tabSelected = TAB_INFO;
       startActivity(new Intent(this, TinfActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
   }
   
   /**
    * Button clicked - Go to about activity.
    */
   public void onAboutClick(View v)
   {
       tabSelected = TAB_ABOUT;
       startActivity(new Intent(this, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
   }
   
   /**
    * Button clicked - do nothing.
    */
   public void onDoNothing(View v) {
	   
	   // Closes the menu dialog if it is open; nothing else happens.
	   if(dialog != null && dialog.isShowing())
		   dialog.cancel();
   }
   
}
