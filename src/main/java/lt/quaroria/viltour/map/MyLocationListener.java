/*
 * Tracks the device position in two static microdegree ints that the map screen reads;
 * Integer.MIN_VALUE in them means unknown. The constructor fills them from the last known
 * locations of enabled providers. onLocationChanged then overwrites them and calls the given
 * ResponseHandler each time.
 */
package lt.quaroria.viltour.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

import lt.quaroria.viltour.R;
import lt.quaroria.viltour.common.CommonUtil;
import lt.quaroria.viltour.common.ResponseHandler;

import org.mapsforge.android.maps.GeoPoint;

public class MyLocationListener implements LocationListener
{
	/**
	 * Only the first non-null fix reports response id 1; every later call reports 0.
	 */
	private boolean centerAtFirstFix = true;

	private ResponseHandler responseHandler = null;
	Context context;
	
	public static int myLocationLatitude = Integer.MIN_VALUE;
	public static int myLocationLongitude = Integer.MIN_VALUE;
	
	public MyLocationListener(Context context, LocationManager locationManager, ResponseHandler responseHandler)
	{
		super();

		this.responseHandler = responseHandler;
		this.context = context;

		String provider = CommonUtil.getBestProvider(locationManager);
		if (provider == null)
		{
			// Only shows a warning; the constructor still tries to read the last known position.
			CommonUtil.showMessageLong(context, context.getResources().getString(R.string.provider_not_found));
		}
		
		this.setLastKnownPosition(locationManager);
	}

	/**
	 * Get last known position
	 * 
	 * @param locationManager
	 */
	private void setLastKnownPosition(LocationManager locationManager)
	{
		Location bestLocation = null;
		String provider;
		Location currentLocation = null;

		// Only enabled providers are asked (the true argument).
		List<String> providers = locationManager.getProviders(true);

		for (Iterator<String> iterator = providers.iterator(); iterator.hasNext();)
		{
			provider = iterator.next();
			currentLocation = locationManager.getLastKnownLocation(provider);

			// The first provider's result is taken even if it is null, and a null best is replaced
			// by the next one. After that, a candidate wins only if it is non-null, more accurate,
			// and its time plus 5 minutes is later than the best's time. A candidate 3 minutes
			// older passes; one 6 minutes older fails.
			if (bestLocation == null)
				bestLocation = currentLocation;
			else
			{
				if (	currentLocation != null && 
						currentLocation.getTime( ) + (1000*60*5) > bestLocation.getTime( ) && 	// 5 minutes
						currentLocation.getAccuracy( ) < bestLocation.getAccuracy()	)
				{
					// use the more accurate location, if it is recent enough
					bestLocation = currentLocation;
				}
			}
		}
		
		if (bestLocation != null)
		{
	        // GeoPoint converts the double degrees into the E6 ints stored in the static fields.
	        GeoPoint geop = new GeoPoint(bestLocation.getLatitude(), bestLocation.getLongitude());
	        myLocationLatitude = geop.getLatitudeE6();
	        myLocationLongitude = geop.getLongitudeE6();
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		int responseId = 0;
		
		if (location != null)
		{
	        GeoPoint geop = new GeoPoint(location.getLatitude(), location.getLongitude());
	        myLocationLatitude = geop.getLatitudeE6();
	        myLocationLongitude = geop.getLongitudeE6();
	        
			if (centerAtFirstFix)
			{
				this.centerAtFirstFix = false;
				responseId = 1;
			}
			
		} else {
			// A null location resets the position to unknown, which hides the "me" marker on the
			// next redraw.
			myLocationLatitude = Integer.MIN_VALUE;
			myLocationLongitude = Integer.MIN_VALUE;
		}
		
		// The handler is called on every update, null included, so the map redraws its marker each
		// time.
		this.responseHandler.onResponse(responseId);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		// not implemented
	}

	@Override
	public void onProviderEnabled(String enabledProvider)
	{
		// not implemented
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		// not implemented
	}
	
}
