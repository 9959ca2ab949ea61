/*
 * Shows an offline mapsforge map with two overlays: one for point-of-interest markers and one for
 * the user's own position. Other screens choose what the map shows through the static
 * setMapShowType methods, and onResume reads that mode to query the database, fill the marker
 * overlay and set up the matching header. A MyLocationListener writes the device position into its
 * static fields and calls responseHandler, which redraws the "me" marker. locationOnResume is a
 * one-shot center request that onResume uses and then clears. onCreate must build the map before
 * the overlays, because the overlays are added to mapView.
 */
package lt.quaroria.viltour.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.ExStoManager;
import lt.quaroria.viltour.common.Lists;
import lt.quaroria.viltour.common.ResponseHandler;
import lt.quaroria.viltour.common.components.ImageTextLayout;
import lt.quaroria.viltour.common.components.TextRightLayout;
import lt.quaroria.viltour.db.DatabaseCaller;
import lt.quaroria.viltour.db.FormDataGetter;
import lt.quaroria.viltour.db.data.FormFavoritesType;
import lt.quaroria.viltour.db.data.FormMapFilterType;
import lt.quaroria.viltour.db.data.FormMapType;
import lt.quaroria.viltour.db.tables.CategoriesTable;
import lt.quaroria.viltour.forms.FavoritesActivity;
import lt.quaroria.viltour.forms.NearMeActivity;
import lt.quaroria.viltour.forms.TabbedActivity;

import org.mapsforge.android.maps.ArrayItemizedOverlay;
import org.mapsforge.android.maps.GeoPoint;
import org.mapsforge.android.maps.MapController;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.OverlayItem;

public class MapLayoutActivity extends TabbedActivity
{
	/**
	 * Dialog id shared by showDialog, onCreateDialog and onPrepareDialog for the category filter
	 * popup.
	 */
	private static final int DIALOG_FILTER = 49;
	
	/**
	 * Latitude and longitude as microdegree ints (E6), used as the first map center in loadMap.
	 */
	public static final GeoPoint DEFAULT_LOCATION = new GeoPoint(54685934, 25286151);
	/**
	 * One-shot center point: onResume centers on it and sets it back to null, so later resumes
	 * keep the user's current view; the OBJECT and NEAR_ME branches set it.
	 */
	public static GeoPoint locationOnResume = null;
	/**
	 * Holds one Lists.MAP_SHOW_TYPE name; if it is null or matches none of them, onResume loads no
	 * markers and sets no header.
	 */
	public static String mapShowType = null;
	/**
	 * Integer.MIN_VALUE means no object is chosen; only setMapShowTypeObject stores a real id.
	 */
	public static int mapShowTypeObjectId = Integer.MIN_VALUE;
	
	private LinearLayout mapLayout = null;
	private LinearLayout switcherLayout = null;
	private ImageView switcherImage = null;
	private PoiOverlay poiOverlay = null;
	/**
	 * Kept apart from poiOverlay so setMyLocation can clear the "me" marker without touching the
	 * POI markers.
	 */
	private ArrayItemizedOverlay myLocationOverlay; 
	private MapView mapView = null;
	private MapController mapController = null;
	private LinearLayout filterDialogLayout = null;
	private Drawable iconMe = null;
	
	private LocationManager locationManager = null;
	private MyLocationListener myLocationListener = null;
	
	/**
	 * Given to the listener, which calls it on every location update, null ones included; the
	 * response id is ignored and the "me" marker is always redrawn.
	 */
	private ResponseHandler responseHandler = new ResponseHandler(){
		@Override
		public void onResponse( int responseId)
		{
			// set my location cursor overlay
			setMyLocation();
		}
	};
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	Log.d("MapLayoutActivity", "on create");
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.form_map);
        
        this.mapLayout = (LinearLayout)this.findViewById(R.id.mapLayoutId);
        this.switcherLayout = (LinearLayout)this.findViewById(R.id.mapSwitcherLayoutId);
        this.switcherImage = (ImageView)this.findViewById(R.id.mapSwitcherImage);

		// Loaded once and reused for every "me" marker that setMyLocation adds.
		iconMe = getResources().getDrawable(R.drawable.icon_me);
        
		// loadMap must run first, because loadCustomOverlay adds its overlays to mapView's overlay
		// list.
		this.loadMap();
		this.loadCustomOverlay();
		
		locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// The listener's constructor reads the last known position into its static fields at once,
		// so a "me" marker can appear before any update; live updates only start in onResume.
		myLocationListener = new MyLocationListener(this, locationManager, this.responseHandler);
    }
    
    @Override
    public void onResume()
    {
    	Log.d("MapLayoutActivity", "on resume");
    	
    	if (this.myLocationListener != null)
    	{
    		// Updates come at most every 10000 ms or 10 m of movement; with no provider found, no
    		// updates are requested, but the map still loads.
    		String provider = CommonUtil.getBestProvider(this.locationManager);
    		if (provider != null)
    		{
    			this.locationManager.requestLocationUpdates(
    					provider, 
    					10000, 
    					10, 
    					this.myLocationListener);
    		}
    	}
    	
    	// clear all markers on map
    	if (this.poiOverlay != null)
    		this.poiOverlay.clear();
    	
    	DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
    	
    	// The constant is compared first, so a null mapShowType gives false instead of throwing.
    	if (Lists.MAP_SHOW_TYPE.POI.name().equals(MapLayoutActivity.mapShowType))
    	{
    		// get all necessary data to display 
    		ArrayList<FormMapType> fmt = FormDataGetter.getMapObjects(dbCaller.getReadDB());
    		
    		// show markers on map
    		List<OverlayItem> list = new ArrayList<OverlayItem>();
			for (FormMapType item : fmt)
			{
				// The marker image comes from the row's icon through Lists.getMarker;
				// boundCenterBottom places the image's bottom center on the geo point.
				Drawable marker = this.getResources().getDrawable(Lists.getMarker(item.getIcon()));
				PoiOverlay.boundCenterBottom(marker);
				// The object id is stored as the item's snippet string, and its title as the item
				// title.
				list.add(new OverlayItem(new GeoPoint( item.getObjectLatitude(), item.getObjectLongitude()), item.getObjectTitle(), String.valueOf(item.getObjectId()), marker));
			}
			this.poiOverlay.addItems(list);
			
			this.loadHeader(Lists.MAP_SHOW_TYPE.POI.name());
    	} else if (Lists.MAP_SHOW_TYPE.OBJECT.name().equals(MapLayoutActivity.mapShowType)) {
			
    		// In OBJECT mode with no id set, only the header is loaded and no marker is added.
    		if (mapShowTypeObjectId != Integer.MIN_VALUE)
    		{
    			FormMapType object = FormDataGetter.getMapObject(dbCaller.getReadDB(), mapShowTypeObjectId);
    			
    			Drawable marker = this.getResources().getDrawable(Lists.getMarker(object.getIcon()));
    			PoiOverlay.boundCenterBottom(marker);
    			OverlayItem itemObj = new OverlayItem(new GeoPoint( object.getObjectLatitude(), object.getObjectLongitude()), object.getObjectTitle(), String.valueOf(object.getObjectId()), marker);
    			
    			this.poiOverlay.addItem(itemObj);
    			
    			// Queues a recenter on the object, which is applied further down in this same
    			// call.
    			MapLayoutActivity.locationOnResume = new GeoPoint( object.getObjectLatitude(), object.getObjectLongitude());
    		}
    		
    		this.loadHeader(Lists.MAP_SHOW_TYPE.OBJECT.name());
    		
    	} else if (Lists.MAP_SHOW_TYPE.FAVORITES.name().equals(MapLayoutActivity.mapShowType)) {
    		
    		// get all necessary data to display 
    		ArrayList<FormFavoritesType> fttList = FormDataGetter.getFavoriteObjects(dbCaller.getReadDB(), MyLocationListener.myLocationLatitude, MyLocationListener.myLocationLongitude);
    		
    		// show markers on map
    		List<OverlayItem> list = new ArrayList<OverlayItem>();
			for (FormFavoritesType item : fttList)
			{
				Drawable marker = this.getResources().getDrawable(Lists.getMarker(item.getIcon()));
				PoiOverlay.boundCenterBottom(marker);
				list.add(new OverlayItem( new GeoPoint( item.getObjectLatitude(), item.getObjectLongitude()), item.getObjectTitle(), String.valueOf(item.getObjectId()), marker));
			}
			this.poiOverlay.addItems(list);
			
			this.loadHeader(Lists.MAP_SHOW_TYPE.FAVORITES.name());
    		
    	} else if (Lists.MAP_SHOW_TYPE.NEAR_ME.name().equals(MapLayoutActivity.mapShowType)) {
    		
    		// get all necessary data to display 
    		ArrayList<FormFavoritesType> fttList = FormDataGetter.getNearestObjects(dbCaller.getReadDB(), MyLocationListener.myLocationLatitude, MyLocationListener.myLocationLongitude);
    		
    		// show markers on map
    		List<OverlayItem> list = new ArrayList<OverlayItem>();
			for (FormFavoritesType item : fttList)
			{
				Drawable marker = this.getResources().getDrawable(Lists.getMarker(item.getIcon()));
				PoiOverlay.boundCenterBottom(marker);
				list.add(new OverlayItem( new GeoPoint( item.getObjectLatitude(), item.getObjectLongitude()), item.getObjectTitle(), String.valueOf(item.getObjectId()), marker));
			}
			this.poiOverlay.addItems(list);
    		
			// Centers on the user only when a position is known; otherwise the map stays where it
			// was.
			if (MyLocationListener.myLocationLatitude != Integer.MIN_VALUE && MyLocationListener.myLocationLongitude != Integer.MIN_VALUE)
				MapLayoutActivity.locationOnResume = new GeoPoint(MyLocationListener.myLocationLatitude, MyLocationListener.myLocationLongitude);
			
			this.loadHeader(Lists.MAP_SHOW_TYPE.NEAR_ME.name());
    	}
    	
    	// Every query above must finish before this closes the database handles.
    	dbCaller.closeAllDB();
		
		// mapController can be null, since loadMap only sets zoom and center when getController
		// returns one.
		if (	MapLayoutActivity.locationOnResume != null &&
				this.mapController != null	)
		{
			this.mapController.setCenter(MapLayoutActivity.locationOnResume);
			
			MapLayoutActivity.locationOnResume = null;
		}
		
		// set my location cursor overlay
		this.setMyLocation();

		// The superclass resume runs last, after the markers, center and header are set.
		super.onResume();
    }
    
    @Override 
    protected void onPause()
    {
    	// Stops location updates while the screen is paused; onResume requests them again.
    	if (this.myLocationListener != null)
    		this.locationManager.removeUpdates(this.myLocationListener);
    	
    	super.onPause();
    }
    
    
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result;
		switch (id)
		{
			case DIALOG_FILTER:
			{
				// filterDialogLayout keeps the list container so onPrepareDialog can refill it
				// each time the dialog is shown.
				View view = LayoutInflater.from(this).inflate(R.layout.popup_list, null);
				filterDialogLayout = (LinearLayout) view.findViewById(R.id.mainLayoutId);
				
				result = new AlertDialog.Builder(this)
					.setView(view)
					.setPositiveButton( "OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Reruns onResume to redraw the markers with the new category choice; this
						// also requests location updates again.
						MapLayoutActivity.this.onResume();
					}
				}).show();
				break;
			}
			default:
				result = super.onCreateDialog(id);
				break;
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		switch (id)
		{
		case DIALOG_FILTER:
		{
			// The rows are rebuilt on every show so they match the database; removing the old
			// views first keeps them from stacking up.
			this.filterDialogLayout.removeAllViews();

			// get all categories
			DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
			ArrayList<FormMapFilterType> fmftList = FormDataGetter.getMapFilterCategories(dbCaller.getReadDB());
			dbCaller.closeAllDB();

			// create unselect item
			TextRightLayout unselectItem = new TextRightLayout(this, "Uncheck all");
			// "Uncheck all" switches the map to POI mode, clears every category in the database,
			// then calls showDialog again so onPrepareDialog redraws the checkboxes.
			unselectItem.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					MapLayoutActivity.setMapShowTypePoi(true);
					// unselect all
					DatabaseCaller dbCaller = DatabaseCaller.getInstance(MapLayoutActivity.this);
					CategoriesTable.unSelectAllCategories(dbCaller.getWriteDB());
					dbCaller.closeAllDB();

					// redraw dialog
					MapLayoutActivity.this.showDialog(DIALOG_FILTER);
				}
			});
			this.filterDialogLayout.addView(unselectItem);

			// go through and add all objects
			for (final FormMapFilterType item : fmftList)
			{
				ImageTextLayout line = new ImageTextLayout(this, Lists.getIcon(item.getIcon()), item.getTitle());
				line.showCheckBox(item.getSelected(),	new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						// A checkbox click flips the in-memory flag and saves it; the markers only
						// change after OK reruns onResume.
						MapLayoutActivity.setMapShowTypePoi(true);
						item.setSelected(!item.getSelected());

						DatabaseCaller dbCaller = DatabaseCaller.getInstance(MapLayoutActivity.this);

						CategoriesTable.updateSelected(dbCaller.getReadDB(), item.getId(), item.getSelected());
						
						dbCaller.closeAllDB();
					}
				});
				this.filterDialogLayout.addView(line);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sets the header by mode: POI and OBJECT get the filter button and hide the switcher;
	 * FAVORITES hides the right button and switches to FavoritesActivity; NEAR_ME switches to
	 * NearMeActivity and opens the range dialog. The left GPS button is wired in every case.
	 */
	private void loadHeader( String mapShowType)
	{
		if (	Lists.MAP_SHOW_TYPE.POI.name().equals(mapShowType) ||
				Lists.MAP_SHOW_TYPE.OBJECT.name().equals(mapShowType)	)
		{
			
			this.loadHeader(R.color.black, R.drawable.header_filter_selector, R.drawable.header_gps_selector, R.string.menu_map);
			this.addHeaderClickListener(new View.OnClickListener()
	    	{
				@Override public void onClick(View v){ MapLayoutActivity.this.showDialog(DIALOG_FILTER);}
			});
			this.switcherLayout.setVisibility(View.GONE);
			
		} else if(Lists.MAP_SHOW_TYPE.FAVORITES.name().equals(mapShowType)) {
			
			this.loadHeader(R.color.green, null, R.drawable.header_gps_selector, R.string.menu_fav);
			this.findViewById(R.id.headerTitleButtonRight).setVisibility(View.INVISIBLE);
			this.switcherLayout.setVisibility(View.VISIBLE);
			this.switcherImage.setOnClickListener(new View.OnClickListener()
	    	{
				@Override public void onClick(View v)
				{
					// NO_HISTORY means the opened list screen is not kept in the back stack once
					// the user leaves it.
					MapLayoutActivity.this.startActivity(
							(new Intent(MapLayoutActivity.this, FavoritesActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
				}
			});
			
		} else if (Lists.MAP_SHOW_TYPE.NEAR_ME.name().equals(mapShowType)){
			
			this.loadHeader(R.color.magenta, R.drawable.header_range_selector, R.drawable.header_gps_selector, R.string.menu_near);
			this.switcherLayout.setVisibility(View.VISIBLE);
			this.switcherImage.setOnClickListener(new View.OnClickListener()
	    	{
				@Override public void onClick(View v)
				{
					MapLayoutActivity.this.startActivity(
							(new Intent(MapLayoutActivity.this, NearMeActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
				}
			});
			this.addHeaderClickListener(new View.OnClickListener()
	    	{
				@Override public void onClick(View v){ MapLayoutActivity.this.showDialog(DIALOG_NEAR_ME);}
			});
			
		}

		this.addHeaderLeftClickListener(new View.OnClickListener()
    	{
			@Override public void onClick(View v)
			{
				// The GPS button acts only when a position is known: it centers on the user and
				// zooms to at least 14. For example, level 10 jumps to 14, while level 16 stays
				// 16.
				if ( MyLocationListener.myLocationLatitude != Integer.MIN_VALUE && MyLocationListener.myLocationLongitude != Integer.MIN_VALUE)
				{
	        		if (MapLayoutActivity.this.mapController != null)
	        		{
	        			// go to my location
	        			MapLayoutActivity.this.mapController.setCenter(new GeoPoint(
	        						MyLocationListener.myLocationLatitude,
	        						MyLocationListener.myLocationLongitude));
	        			
	        			// zoom if needed
	        			if (MapLayoutActivity.this.mapView.getZoomLevel() < 14)
	        			{
	        				MapLayoutActivity.this.mapController.setZoom(14);
	        			}
	        		}
	        		MapLayoutActivity.this.setMyLocation();
	        	}
			}
		});
		
	}
	
	private void loadMap()
	{
		// create map
		this.mapView = new MapView(this);
		this.mapView.setClickable(true);
		this.mapView.setBuiltInZoomControls(true);
		// The map data comes from the file path that ExStoManager gives.
		this.mapView.setMapFile(ExStoManager.getAppMapFileName());
		// Users cannot zoom out below level 8.
		this.mapView.setZoomMin((byte) 8);
		this.mapView.setScaleBar(true);
		
        this.mapLayout.addView(this.mapView);
        
        this.mapController = this.mapView.getController();
        if (this.mapController != null)
        {
	        // Starts at zoom 14 on DEFAULT_LOCATION; onResume may recenter later.
	        this.mapController.setZoom(14);
	        this.mapController.setCenter(DEFAULT_LOCATION);
        }
        
        this.setMyLocation();
	}
	
	private void loadCustomOverlay()
	{
        // create static overlay  
		Drawable defaultMarker = this.getResources().getDrawable(R.drawable.marker);
        // Both overlays get a default marker, but each added item carries its own drawable.
        this.poiOverlay = new PoiOverlay(defaultMarker, this);  
        // add overlay to MapView  
        this.mapView.getOverlays().add(this.poiOverlay);
       
		this.myLocationOverlay = new ArrayItemizedOverlay (defaultMarker, this);
		this.mapView.getOverlays().add(this.myLocationOverlay);
	}
	
	/**
	 * Clears the overlay and adds a single "me" item; with no known position, the overlay stays
	 * empty.
	 */
	private void setMyLocation()
	{
		if ( this.myLocationOverlay != null)
		{
			this.myLocationOverlay.clear();
			
			if (MyLocationListener.myLocationLatitude != Integer.MIN_VALUE && MyLocationListener.myLocationLongitude != Integer.MIN_VALUE)
			{
		        ArrayItemizedOverlay.boundCenterBottom(this.iconMe);
	            this.myLocationOverlay.addItem(new OverlayItem(new GeoPoint(
	            		MyLocationListener.myLocationLatitude,
	            		MyLocationListener.myLocationLongitude), "Me", "", this.iconMe));
	    	}
		} 		
	}
	
	/**
	 * Other screens call these setters before opening the map; onResume reads the stored mode and
	 * object id.
	 */
	public static void setMapShowTypeObject(int objectId)
	{
		MapLayoutActivity.mapShowType = Lists.MAP_SHOW_TYPE.OBJECT.name();
		MapLayoutActivity.mapShowTypeObjectId = objectId;
	}
	
	public static void setMapShowTypePoi(boolean resetPoi)
	{
		MapLayoutActivity.mapShowType = Lists.MAP_SHOW_TYPE.POI.name();
		// Resets the object id so an earlier OBJECT choice is not kept.
		MapLayoutActivity.mapShowTypeObjectId = Integer.MIN_VALUE;
	}
	
	public static void setMapShowTypeFavorites()
	{
		MapLayoutActivity.mapShowType = Lists.MAP_SHOW_TYPE.FAVORITES.name();
		MapLayoutActivity.mapShowTypeObjectId = Integer.MIN_VALUE;
	}
	
	public static void setMapShowTypeNearMe()
	{
		MapLayoutActivity.mapShowType = Lists.MAP_SHOW_TYPE.NEAR_ME.name();
		MapLayoutActivity.mapShowTypeObjectId = Integer.MIN_VALUE;
	}

	/**
	 * Refreshes by rerunning the whole onResume, then redraws the "me" marker.
	 */
	@Override
	protected void loadData()
	{
		this.onResume();
		this.setMyLocation();
	}
	
	
}
