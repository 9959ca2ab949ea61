/*
 * Shows a list of places near the user's current position, read from the local database with the
 * coordinates that MyLocationListener holds in static fields. onCreate builds the header and the
 * first list. While the activity is in the foreground, location updates go to the listener, whose
 * response handler reloads the list. Tapping a row opens ObjectActivity for that place, and the
 * switcher image opens the map in its near-me mode.
 */
package lt.quaroria.viltour.forms;

import android.content.Context;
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
import lt.quaroria.viltour.map.MapLayoutActivity;
import lt.quaroria.viltour.map.MyLocationListener;

public class NearMeActivity extends TabbedActivity {

	private LinearLayout mainLayout = null;
	private ImageView switcherImage = null;
	
	private MyLocationListener myLocationListener = null;
	private LocationManager locationManager = null;

	/**
	 * Callback handed to MyLocationListener; the response value is ignored and each call rebuilds
	 * the whole list from the latest stored position.
	 */
	private ResponseHandler responseHandler = new ResponseHandler(){
		@Override
		public void onResponse(int value){
			NearMeActivity.this.loadData();
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.form_swither_list);
        
        mainLayout = (LinearLayout)findViewById(R.id.mainLayoutId);
        switcherImage = (ImageView)findViewById(R.id.switcherImage);
        
        // The manager is kept in a field so onResume and onPause can register and remove the same
        // listener.
        locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        myLocationListener = new MyLocationListener(this, locationManager, responseHandler);
        
        this.loadHeader();
        this.loadData();
		
    }
	
	
    @Override
	protected void onResume() {
		super.onResume();

		if(myLocationListener!=null){
			String provider = CommonUtil.getBestProvider(locationManager);
			if(provider!=null){
				// Updates are requested every 10 000 ms or 10 m of movement, and only when
				// CommonUtil finds a provider; with none, the list keeps showing results for the
				// previous position.
				locationManager.requestLocationUpdates(provider, 10000L, 10.0F, myLocationListener);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(myLocationListener!=null){
			// Pairs with the registration in onResume, so the listener gets no fixes while the
			// activity is hidden.
			locationManager.removeUpdates(myLocationListener);
		}
	}
    

    private void loadHeader(){
		
		this.loadHeader(R.color.magenta, R.drawable.header_range_selector, R.string.menu_near);
		this.addHeaderClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// range selection dialog
				NearMeActivity.this.showDialog(DIALOG_NEAR_ME);
			}
		});
		
		// INVISIBLE hides the left header button but keeps its space in the layout.
		findViewById(R.id.headerTitleButtonLeft).setVisibility(View.INVISIBLE);
		
		this.switcherImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets the map's near-me mode before the map activity is launched.
				MapLayoutActivity.setMapShowTypeNearMe();
				startActivity(new Intent(NearMeActivity.this, MapLayoutActivity.class));
			}
		});
	}
    
    
    @Override
    protected void loadData(){
    	
		DatabaseCaller dbCaller = DatabaseCaller.getInstance(this);
        ArrayList<FormFavoritesType> favoritesList = FormDataGetter.getNearestObjects(dbCaller.getReadDB(),
        		MyLocationListener.myLocationLatitude, MyLocationListener.myLocationLongitude);
        // The databases are closed right after the query, once the whole result list is in memory.
        dbCaller.closeAllDB();
        
        // With no results the scroll list is hidden and a message with the range icon is shown in
        // its place; otherwise the two swap back.
        if(favoritesList.isEmpty()){
        	
        	this.findViewById(R.id.switcherScrollLayout).setVisibility(View.GONE);
        	this.findViewById(R.id.switcherRelativeLayout).setVisibility(View.VISIBLE);
        	
        	((TextView)findViewById(R.id.switcherRelativeCenterText)).setText(R.string.near_me_no_record);
        	((ImageView)findViewById(R.id.switcherRelativeBottomImage)).setImageResource(R.drawable.header_range);

        }else{

        	this.findViewById(R.id.switcherScrollLayout).setVisibility(View.VISIBLE);
        	this.findViewById(R.id.switcherRelativeLayout).setVisibility(View.GONE);

            // Old rows are cleared first because loadData runs again on every location callback;
            // without this each reload would append a second copy of the rows.
            mainLayout.removeAllViews();
            
            for(final FormFavoritesType favoritesType : favoritesList){

                // Each row shows the icon looked up in Lists, the title and the distance formatted
                // by CommonUtil.
                ImageTextLayout line = new ImageTextLayout(
                		this,
                		Lists.getIcon(favoritesType.getIcon()),
                		favoritesType.getObjectTitle(),
                		CommonUtil.getNormalizedDistance(favoritesType.getDistanceRange()));
                
                mainLayout.addView(line);
                
            	// The final loop variable gives each listener its own object id to pass to
            	// ObjectActivity.
            	line.setOnClickListener(new View.OnClickListener() {
    	        	public void onClick(View v) {
    					Intent intent = new Intent(NearMeActivity.this, ObjectActivity.class);
    					intent.putExtra(ObjectActivity.EXTRA_OBJECT_ID, favoritesType.getObjectId());
    					startActivity(intent);
    	        	}
    	        });
            	
            }
        }
    }

}
