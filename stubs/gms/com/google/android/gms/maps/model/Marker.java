// Stand-in for Google Play services' maps Marker (com.google.android.gms.maps.model), not the real
// library: no registry serves it. A marker placed on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

public class Marker {

	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
		this.title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
