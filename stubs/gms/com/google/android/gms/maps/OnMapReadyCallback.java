// Stand-in for Google Play services' maps OnMapReadyCallback (com.google.android.gms.maps), not the
// real library: no registry serves it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
