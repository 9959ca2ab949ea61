/*
 * Stand-in for the mapsforge map library: a layer that a MapView holds. It draws nothing.
 */
package org.mapsforge.android.maps;

public abstract class Overlay {
}
