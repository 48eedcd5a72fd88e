// Stand-in for Google Play services' maps CameraUpdate (com.google.android.gms.maps), not the real
// library: no registry serves it. Keeps where the camera is asked to go, so a run can read it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	/** Center of a newLatLngZoom move, null for a bounds move. */
	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	/** Area of a newLatLngBounds move, null for a newLatLngZoom move. */
	public LatLngBounds getBounds() {
		return bounds;
	}
}
