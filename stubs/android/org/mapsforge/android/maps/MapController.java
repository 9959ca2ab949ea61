/*
 * Stand-in for the mapsforge map library: moves and zooms its MapView.
 */
package org.mapsforge.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}

	public void setZoom(int zoomLevel) {
		mapView.zoomLevel = (byte) Math.max(zoomLevel, mapView.zoomMin);
	}
}
