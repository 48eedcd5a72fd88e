/*
 * Shows a Google map with the markers passed to create. create stores the list in the fragment
 * arguments, so it is still there when the fragment is recreated. onCreate asks for the map
 * asynchronously with this fragment as the callback, and onMapReady reads the list back, adds each
 * marker, gathers its position into bounds and then moves the camera.
 */
package sem.mobile.android.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Mapa con los marcadores recibidos en create(); cuando el mapa está listo los agrega y mueve la
 * cámara para mostrarlos.
 */
public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

	/**
	 * Arguments key that create writes and onMapReady reads.
	 */
	private static final String MARKERS = "markers";
	/**
	 * Zoom level used only when there is exactly one marker.
	 */
	private static final float ZOOM = 15;
	/**
	 * Pixels left between the markers' bounds and the edge of the area passed to newLatLngBounds.
	 */
	private static final int PADDING = 50;

	public static MapFragment create(ArrayList<MarkerOptions> markers) {
		MapFragment fragment = new MapFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(MARKERS, markers);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// With an empty list neither camera branch runs, so the camera stays where the map starts.
		ArrayList<MarkerOptions> markers = getArguments().getParcelableArrayList(MARKERS);
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (MarkerOptions marker : markers) {
			googleMap.addMarker(marker);
			// Positions go into the builder even for a single marker, but build is only called
			// when there are two or more.
			bounds.include(marker.getPosition());
		}
		// Un solo punto se centra con zoom fijo; varios, en el área que los contiene
		if (markers.size() == 1) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), ZOOM));
		} else if (markers.size() > 1) {
			// Con el tamaño de la pantalla, porque el mapa puede no tener tamaño todavía
			DisplayMetrics dm = getResources().getDisplayMetrics();
			googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), dm.widthPixels, dm.heightPixels, PADDING));
		}
	}
}
