// Stand-in for Google Play services' maps LatLng (com.google.android.gms.maps.model), not the real
// library: no registry serves it. Only the members the app calls.
package com.google.android.gms.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// No clamping or wrapping, unlike the real LatLng.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
