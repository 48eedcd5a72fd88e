/*
 * Robolectric tests of the points-of-interest flow. A type picked in MainActivity's
 * MenuPDIFragment opens PuntoPermanenteActivity. That screen fills two list fragments, one for all
 * points of the type and one for the points on duty (turno) now. Picking a point opens
 * MapActivity, whose map must hold exactly one marker for it. The tests also check the server's
 * refusal texts shown in an alert dialog, and that after a recreate both adapters belong to the
 * new activity. The private helpers find a fragment by class, click a list row and read the map
 * that getMapAsync hands back.
 */
package sem.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import sem.mobile.android.SemTestBase;
import sem.mobile.android.fragments.MapFragment;
import sem.mobile.android.fragments.MenuPDIFragment;
import sem.mobile.android.fragments.PuntoPermanenteFragment;
import sem.mobile.android.fragments.PuntoPermanenteTurnoFragment;
import sem.mobile.android.model.PuntoPermanenteTurno;

/** Points of interest (PDI tab -> PuntoPermanenteActivity -> MapActivity). */
public class PuntoPermanenteTest extends SemTestBase {

	@Test
	public void unTipoListaSusPuntosYLosDeTurnoYUnPuntoSeVeEnElMapa() {
		logIn("2215550101", "1234", 1);
		MainActivity main = start(MainActivity.class);
		MenuPDIFragment tipos = fragment(main, MenuPDIFragment.class);
		assertEquals(2, tipos.getTiposList().size());
		assertEquals("Hospitales", tipos.getTiposList().get(1).getDescripcion());

		// Row 0 is the other of the two types; the title asserted next shows the click passed
		// "Farmacias" on to the new screen.
		click(tipos.getListView(), 0);
		// The activity is started from the intent the click really produced, so it reads the
		// extras the menu put in rather than hand-built ones.
		PuntoPermanenteActivity pdi = start(PuntoPermanenteActivity.class, nextStarted(main));
		assertEquals("Farmacias", pdi.getTitle().toString());
		PuntoPermanenteFragment puntos = fragment(pdi, PuntoPermanenteFragment.class);
		assertEquals(3, puntos.getListView().getCount());
		// Del data file solo el turno que cubre todo momento está vigente, no el de 2025.
		List<PuntoPermanenteTurno> turnos = fragment(pdi, PuntoPermanenteTurnoFragment.class).getPuntosPermanentesList();
		assertEquals(1, turnos.size());
		assertEquals("Farmacia del Puerto", turnos.get(0).getDescripcion());
		// The start time comes back as the plain dd/MM/yyyy HH:mm text of the data file.
		assertEquals("01/01/2000 00:00", turnos.get(0).getFechaHoraInicio());

		// Row 1 of the three points is "Farmacia Plaza"; its name must travel in the "name" extra
		// of the intent MapActivity is started with.
		click(puntos.getListView(), 1);
		Intent mapa = nextStarted(pdi);
		assertEquals("Farmacia Plaza", mapa.getStringExtra("name"));
		MapActivity map = start(MapActivity.class, mapa);
		List<Marker> markers = mapa(fragment(map, MapFragment.class)).getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Farmacia Plaza", markers.get(0).getTitle());
		// Coordinates are doubles, so they are compared within 1e-9 rather than exactly.
		assertEquals(-34.9214, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(-57.9545, markers.get(0).getPosition().longitude, 1e-9);
	}

	@Test
	public void sinPuntosOSinTurnosMuestraLaNegativaDelServidor() {
		logIn("2215550101", "1234", 1);
		// Hospitales has no points, so the screen shows the server's refusal in a dialog and
		// leaves the points list empty.
		PuntoPermanenteActivity pdi = abrir("{\"codigo\":\"HOS\",\"descripcion\":\"Hospitales\"}");
		assertEquals("No hay puntos de interés de este tipo.", mensaje());
		assertTrue(fragment(pdi, PuntoPermanenteFragment.class).getPuntosPermanentesList().isEmpty());

		// The server data is changed in place, so the next request finds no turno for that point
		// while the three points still come back.
		server.getData().tiposPuntoPermanente.get(0).puntos.get(0).turnos.clear();
		pdi = abrir("{\"codigo\":\"FAR\",\"descripcion\":\"Farmacias\"}");
		assertEquals("No hay puntos de interés de turno en este momento.", mensaje());
		assertEquals(3, fragment(pdi, PuntoPermanenteFragment.class).getPuntosPermanentesList().size());
		assertTrue(fragment(pdi, PuntoPermanenteTurnoFragment.class).getPuntosPermanentesList().isEmpty());
	}

	@Test
	public void alRotarLosPuntosYLosDeTurnoPasanALaPantallaNueva() {
		logIn("2215550101", "1234", 1);
		Intent intent = new Intent(app(), PuntoPermanenteActivity.class)
				.putExtra("tipo", "{\"codigo\":\"FAR\",\"descripcion\":\"Farmacias\"}");
		// setup() runs the activity up to resumed; recreate() then destroys it and builds a new
		// instance, as a rotation does, and get() returns that new one.
		PuntoPermanenteActivity pdi = Robolectric.buildActivity(PuntoPermanenteActivity.class, intent).setup()
				.recreate().get();
		idle();
		for (ListFragment lista : new ListFragment[] {fragment(pdi, PuntoPermanenteFragment.class),
				fragment(pdi, PuntoPermanenteTurnoFragment.class)}) {
			// An adapter kept from the destroyed instance would still hold the old activity as its
			// context, and assertSame would fail.
			assertSame(pdi, ((ArrayAdapter<?>) lista.getListAdapter()).getContext());
			// Equal counts show the list view really displays this adapter's rows after the
			// recreate.
			assertEquals(lista.getListAdapter().getCount(), lista.getListView().getCount());
		}
		assertEquals(3, fragment(pdi, PuntoPermanenteFragment.class).getListView().getCount());
	}

	private PuntoPermanenteActivity abrir(String tipo) {
		Intent intent = new Intent(app(), PuntoPermanenteActivity.class).putExtra("tipo", tipo);
		return start(PuntoPermanenteActivity.class, intent);
	}

	private static String mensaje() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The first fragment of the requested class wins. A missing one fails the test with its class
	 * name instead of a later NullPointerException.
	 */
	private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("Sin " + cls.getSimpleName());
	}

	private static void click(ListView list, int position) {
		// Builds the row view through the adapter and uses the position as the item id too, then
		// idles so whatever the click starts is queued before the caller reads it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static GoogleMap mapa(MapFragment fragment) {
		// A one-element array holds the result because the lambda can only assign to effectively
		// final locals.
		final GoogleMap[] map = new GoogleMap[1];
		fragment.getMapAsync(m -> map[0] = m);
		// This is null unless getMapAsync has already called back before returning.
		return map[0];
	}
}
