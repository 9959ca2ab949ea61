/*
 * Stand-in for the mapsforge map library: a view that keeps the map file, centre, zoom, minimum
 * zoom and overlays that the app gives it. It renders no map.
 */
package org.mapsforge.android.maps;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	byte zoomLevel = 0;
	byte zoomMin = 0;
	private final MapController mapController = new MapController(this);
	private final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return mapController;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public byte getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomMin(byte zoomMin) {
		this.zoomMin = zoomMin;
		if (zoomLevel < zoomMin) {
			zoomLevel = zoomMin;
		}
	}

	/**
	 * Any non-null path is accepted without opening it; mapsforge returns false for a file it
	 * cannot read as a map.
	 */
	public boolean setMapFile(String mapFile) {
		return mapFile != null;
	}

	public void setBuiltInZoomControls(boolean showZoomControls) {
	}

	public void setScaleBar(boolean showScaleBar) {
	}
}
