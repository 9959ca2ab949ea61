/*
 * Stand-in for the mapsforge map library: an overlay that keeps a list of items. The map calls
 * onTap(index) when the marker of that item is tapped; the default does nothing.
 */
package org.mapsforge.android.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ArrayItemizedOverlay extends Overlay {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	/**
	 * Both arguments are ignored, so an item without its own marker has none here; in mapsforge
	 * such items use defaultMarker.
	 */
	public ArrayItemizedOverlay(Drawable defaultMarker, Context context) {
	}

	/** Anchors the drawable at the middle of its bottom edge and returns it. */
	public static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, -height, width - width / 2, 0);
		return balloon;
	}

	public synchronized void addItem(OverlayItem overlayItem) {
		items.add(overlayItem);
	}

	public synchronized void addItems(List<OverlayItem> overlayItems) {
		items.addAll(overlayItems);
	}

	public synchronized void clear() {
		items.clear();
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized OverlayItem getItem(int index) {
		return items.get(index);
	}

	protected OverlayItem createItem(int index) {
		return getItem(index);
	}

	protected boolean onTap(int index) {
		return false;
	}
}
