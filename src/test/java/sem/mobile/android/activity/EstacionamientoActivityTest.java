/*
 * Exercises the parking screen against the stub server: starting and ending a session, checking
 * the plate before anything is sent, a refusal for lack of balance, and the confirmation dialog
 * surviving a rotation. A @Before method pins the server clock to ten in the morning so that the
 * charge at the end is fixed. Starting and ending use the same button and both go through
 * pulsarYConfirmar, which also checks that the dialog it accepts is the confirmation.
 */
package sem.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import sem.mobile.android.R;
import sem.mobile.android.SemTestBase;
import sem.mobile.android.utils.SEMUtil;
import sem.stub.SemServer;

/** Parking (EstacionamientoActivity). */
public class EstacionamientoActivityTest extends SemTestBase {

	@Before
	public void miercolesALas10() {
		server.ahora = new GregorianCalendar(2024, Calendar.MAY, 15, 10, 0).getTime();
	}

	@Test
	public void iniciaYFinalizaUnEstacionamientoYDescuentaElSaldo() {
		logIn("2215550101", "1234", 1);
		EstacionamientoActivity a = start(EstacionamientoActivity.class);
		assertEquals(SEMUtil.doubleToString(150.0, "$"), texto(a, R.id.text_monto_saldo));
		assertEquals(a.getString(R.string.estacionamiento_iniciar), texto(a, R.id.boton_estacionamiento));
		Spinner zonas = (Spinner) a.findViewById(R.id.zona);
		// The city offers two zones, and index 1 is the zone later named in the transaction
		// description.
		assertEquals(2, zonas.getAdapter().getCount());
		zonas.setSelection(1);
		idle();

		((EditText) a.findViewById(R.id.matricula)).setText("abc123");
		pulsarYConfirmar(a);
		SemServer.User u = server.usuario("2215550101", 1);
		assertEquals("ABC123", u.estacionamiento.matricula);
		assertEquals(a.getString(R.string.estacionamiento_finalizar), texto(a, R.id.boton_estacionamiento));
		// While a session is active, the button switches to finish and the plate field is
		// disabled.
		assertFalse(a.findViewById(R.id.matricula).isEnabled());
		assertEquals(String.format(a.getString(R.string.estacionamiento_activo), "ABC123"), texto(a, R.id.text_estado));

		// Ending 90 minutes later charges 20: the balance goes from 150 to 130, and the newest
		// transaction records -20 for the chosen zone.
		server.ahora = new GregorianCalendar(2024, Calendar.MAY, 15, 11, 30).getTime();
		pulsarYConfirmar(a);
		assertNull(u.estacionamiento);
		assertEquals(SEMUtil.doubleToString(130.0, "$"), texto(a, R.id.text_monto_saldo));
		assertEquals(a.getString(R.string.estacionamiento_iniciar), texto(a, R.id.boton_estacionamiento));
		assertEquals(-20.0, u.transacciones.get(0).monto, 0.001);
		assertEquals("Estacionamiento en zona Estación", u.transacciones.get(0).descripcion);
	}

	@Test
	public void unaPatenteVaciaOConFormatoIncorrectoNoSeEnvia() {
		logIn("2215550101", "1234", 1);
		EstacionamientoActivity a = start(EstacionamientoActivity.class);
		EditText matricula = (EditText) a.findViewById(R.id.matricula);
		// An empty plate fails on the screen with a required-field error.
		a.findViewById(R.id.boton_estacionamiento).performClick();
		assertEquals(a.getString(R.string.error_field_required), matricula.getError().toString());

		// Two letters and four digits fail the format check, whose error quotes ABC123 as the
		// pattern; no dialog opens and no session starts.
		matricula.setText("AB1234");
		a.findViewById(R.id.boton_estacionamiento).performClick();
		assertEquals(String.format(a.getString(R.string.estacionamiento_error_patente), "ABC123"),
				matricula.getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(server.usuario("2215550101", 1).estacionamiento);
	}

	@Test
	public void sinSaldoElServidorRechazaElInicioYSeMuestraSuMensaje() {
		logIn("2215550102", "5678", 1);
		EstacionamientoActivity a = start(EstacionamientoActivity.class);
		// This user's low balance is shown in red.
		assertEquals(a.getResources().getColor(R.color.red),
				((TextView) a.findViewById(R.id.text_monto_saldo)).getCurrentTextColor());

		((EditText) a.findViewById(R.id.matricula)).setText("ABC123");
		pulsarYConfirmar(a);
		// The server's refusal text appears both in a dialog and in the status line.
		String mensaje = "Su saldo es insuficiente para estacionar.";
		assertEquals(mensaje, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(mensaje, texto(a, R.id.text_estado));
		assertNull(server.usuario("2215550102", 1).estacionamiento);
	}

	@Test
	public void laConfirmacionAbiertaVuelveUnaSolaVezTrasRotar() {
		logIn("2215550101", "1234", 1);
		ActivityController<EstacionamientoActivity> controller = Robolectric.buildActivity(EstacionamientoActivity.class).setup();
		idle();
		((EditText) controller.get().findViewById(R.id.matricula)).setText("ABC123");
		// The click opens the confirmation, and recreating the screen while it is open must leave
		// exactly one open dialog.
		controller.get().findViewById(R.id.boton_estacionamiento).performClick();
		controller.recreate();
		idle();
		assertEquals(1, abiertos());
	}

	/**
	 * Clicks the shared start/finish button, checks that the dialog title is the confirmation
	 * string, then accepts it.
	 */
	private static void pulsarYConfirmar(EstacionamientoActivity a) {
		a.findViewById(R.id.boton_estacionamiento).performClick();
		AlertDialog confirmacion = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.confirmacion), shadowOf(confirmacion).getTitle().toString());
		confirmacion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String texto(EstacionamientoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
