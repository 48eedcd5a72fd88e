/*
 * Checks the three list screens, each of which shows its rows in a ListFragment with id
 * FrgListado, filled from the stub server for the logged-in user and city. The fila helper builds
 * rows directly from the fragment's adapter, and textos flattens each row into one string of its
 * TextView texts. An expected string therefore lists every label and value in layout order, each
 * followed by a space. Other tests cover the notices' unread counter, an unknown push code, an
 * expired token and rotation, where rotada checks that the new screen owns its adapter.
 */
package sem.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sem.mobile.android.R;
import sem.mobile.android.SemTestBase;
import sem.mobile.android.data.SharedPreference;

/** Last transactions, points of sale and traffic notices. */
public class ListasTest extends SemTestBase {

	@Test
	public void lasTransaccionesMuestranLosMovimientosDelUsuarioDelMasNuevo() {
		logIn("2215550101", "1234", 1);
		TransaccionesActivity activity = start(TransaccionesActivity.class);
		// Two movements, newest first: a parking charge, then a top-up.
		assertEquals(2, listado(activity).getListAdapter().getCount());
		View fila = fila(activity, 0);
		assertEquals("Código E-1002 Matrícula ABC123 Monto -$ 12.50.- "
				+ "Operación Inicio - 03/03/2025 09:10 Operación Fin - 03/03/2025 10:25 ", textos(fila));
		// The amount is in the row's third child, and a negative amount is shown in red.
		TextView monto = (TextView) ((ViewGroup) fila).getChildAt(2).findViewById(R.id.detalle_value);
		assertEquals(activity.getResources().getColor(R.color.red), monto.getCurrentTextColor());
		assertEquals("Código R-1001 Monto $ 100.00.- Operación Recarga - 01/03/2025 18:05 "
				+ "Descripción Recarga en Kiosco La Esquina ", textos(fila(activity, 1)));
	}

	@Test
	public void losPuntosDeVentaDelMunicipioSeListanPorDireccion() {
		logIn("2215550101", "1234", 1);
		PuntosDeVentaActivity activity = start(PuntosDeVentaActivity.class);
		assertEquals(2, listado(activity).getListAdapter().getCount());
		// Each row gives the point's name and then its address.
		assertEquals("Librería Central Avenida 44 nº 560 ", textos(fila(activity, 0)));
		assertEquals("Kiosco La Esquina Calle 7 nº 1020 ", textos(fila(activity, 1)));

		shadowOf(activity).clickMenuItem(R.id.action_ayuda);
		assertEquals(AyudaActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void elEstadoDelTransitoMuestraLosAvisosDelMunicipioYLosDaPorLeidos() {
		logIn("2215550101", "1234", 1);
		// Three unread notices are stored, and opening the screen resets the counter to 0.
		new SharedPreference(app()).setNotificacionCenitSinLeer(3);
		EstadoTransitoActivity activity = start(EstadoTransitoActivity.class);
		assertEquals(0, (int) new SharedPreference(app()).getNotificacionCenitSinLerr());
		assertEquals(3, listado(activity).getListAdapter().getCount());
		// Row 0 is the newest notice and row 2 the oldest.
		assertEquals("03/03/2025 11:45 Tránsito normalizado en Avenida 44. ", textos(fila(activity, 0)));
		assertEquals("01/03/2025 18:20 Semáforo fuera de servicio en Calle 7 y 50. ", textos(fila(activity, 2)));
	}

	@Test
	public void unCodigoDeAvisosDesconocidoMuestraElErrorDelPusher() {
		logIn("2215550101", "1234", 1);
		// A push code the server does not know produces no rows and the pusher error dialog.
		server.municipio(1).parametros.addProperty("pusherCode", "CENIT-OTRO");
		EstadoTransitoActivity activity = start(EstadoTransitoActivity.class);
		assertEquals(0, listado(activity).getListAdapter().getCount());
		assertEquals(activity.getString(R.string.error_pusher),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unTokenVencidoMuestraElDialogoQueVuelveAlLogin() {
		logIn("2215550101", "1234", 1);
		// Changing the token on the server makes the stored one stale, so the first request gets
		// the session-expired dialog, and its OK button leads to login.
		server.usuario("2215550101", 1).token = "vencido";
		PuntosDeVentaActivity activity = start(PuntosDeVentaActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Su sesión ha expirado. Ingrese nuevamente.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void alRotarLasListasPasanALaPantallaNuevaYUnPedidoEnCursoLlegaAElla() {
		logIn("2215550101", "1234", 1);
		// The notices' reply is still on its way when the screen turns.
		EstadoTransitoActivity transito = Robolectric.buildActivity(EstadoTransitoActivity.class).create().start()
				.resume().recreate().get();
		// The pending reply is handled only after the rotation; it must reach the new screen, hide
		// its progress bar and fill three rows.
		idle();
		assertEquals(View.GONE, transito.findViewById(R.id.login_progress).getVisibility());
		rotada(transito, 3);
		// The other two lists are rotated after loading and must still show the same rows.
		rotada(Robolectric.buildActivity(TransaccionesActivity.class).setup().recreate().get(), 2);
		rotada(Robolectric.buildActivity(PuntosDeVentaActivity.class).setup().recreate().get(), 2);
	}

	/** A turned screen lists its rows through an adapter of its own, not of the screen before it. */
	private static void rotada(ActionBarActivity activity, int filas) {
		// Lets pending work run before the adapter is read.
		idle();
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) listado(activity).getListAdapter();
		assertEquals(filas, adapter.getCount());
		// The adapter's context must be the new activity, not the one the rotation replaced.
		assertSame(activity, adapter.getContext());
	}

	private static ListFragment listado(ActionBarActivity activity) {
		return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.FrgListado);
	}

	private static View fila(ActionBarActivity activity, int posicion) {
		ListFragment listado = listado(activity);
		// Passing null as the convertView makes the adapter build a fresh row.
		return listado.getListAdapter().getView(posicion, null, listado.getListView());
	}

	/** The texts of a row's TextViews in order, each followed by a space. */
	private static String textos(View view) {
		// A TextView ends the recursion, a ViewGroup joins its children's texts in order, and any
		// other view contributes nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(textos(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
