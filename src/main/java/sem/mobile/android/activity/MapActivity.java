/*
 * Shows a map of points passed by the caller. It takes the title from the "name" extra and a list
 * of MarkerOptions from the "pdis" extra, and places a MapFragment built from those markers in the
 * fragment container.
 */
package sem.mobile.android.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.MapFragment;
import sem.mobile.android.model.Municipio;

public class MapActivity extends ActionBarActivity {

    private SharedPreference preference;
    private Municipio municipio;

    private MapFragment mapFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        preference = new SharedPreference(this);
        municipio = preference.getMunicipio();

        String name = getIntent().getStringExtra("name");
        setTitle(name);

        ArrayList<Parcelable> list = getIntent().getParcelableArrayListExtra("pdis");
        ArrayList<MarkerOptions> markers = new ArrayList<>();

        // The "pdis" extra is required: a missing list throws here, and every element must be a
        // MarkerOptions or the cast fails.
        for (Parcelable parcelable : list) {
            markers.add((MarkerOptions) parcelable);
        }

        FragmentManager fm = getSupportFragmentManager();

        if (mapFragment == null) {
            mapFragment = MapFragment.create(markers);
            // Uses replace, so any fragment already in the container is swapped out for the new
            // one.
            fm.beginTransaction().replace(R.id.fragment_container, mapFragment).commit();
        }

    }

}
