/*
 * Map overlay of object markers. Each item's snippet carries its object id as text, and a tap
 * parses that id and opens ObjectActivity for it.
 */
package lt.quaroria.viltour.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import lt.quaroria.viltour.forms.ObjectActivity;

import org.mapsforge.android.maps.ArrayItemizedOverlay;
import org.mapsforge.android.maps.OverlayItem;

/**
 * The map's overlay of objects. Each item's snippet holds its object id, and a tap on the item
 * opens that object.
 */
public class PoiOverlay extends ArrayItemizedOverlay
{
	private Context context;

	public PoiOverlay(Drawable defaultMarker, Context context)
	{
		super(defaultMarker, context);
		this.context = context;
	}

	@Override
	protected boolean onTap(int index)
	{
		// Rebuilds the tapped item by index to read its snippet.
		OverlayItem item = this.createItem(index);
		Intent intent = new Intent(this.context, ObjectActivity.class);
		// The snippet must be a plain integer, or parseInt throws NumberFormatException.
		intent.putExtra(ObjectActivity.EXTRA_OBJECT_ID, Integer.parseInt(item.getSnippet()));
		this.context.startActivity(intent);
		// Returning true marks the tap as handled.
		return true;
	}
}
