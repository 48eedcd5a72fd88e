// Stand-in for Google Play services' maps CameraUpdateFactory (com.google.android.gms.maps), not the
// real library: no registry serves it. Only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, null);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		// Ignores width, height and padding, unlike the real factory.
		return new CameraUpdate(null, 0, bounds);
	}
}
