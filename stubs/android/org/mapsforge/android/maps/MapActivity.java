/*
 * Stand-in for the mapsforge map library (a map renderer that no registry serves at this API):
 * the base activity of screens that hold a MapView. It adds nothing to Activity.
 */
package org.mapsforge.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
