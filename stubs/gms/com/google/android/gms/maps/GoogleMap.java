// Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps), not the real library:
// no registry serves it. Draws nothing; keeps the markers added and the camera moves asked for, so
// a run can read them (getMarkers, getCameraUpdates).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<CameraUpdate> cameraUpdates = new ArrayList<CameraUpdate>();

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		// Only records the update; the real map moves its camera.
		cameraUpdates.add(update);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<CameraUpdate> getCameraUpdates() {
		return cameraUpdates;
	}
}
