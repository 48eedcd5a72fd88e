/*
 * Drives the credit-transfer and password-change screens under Robolectric against the stub server
 * held by the test base, and checks both what the screens show and what the server stores. Each
 * test logs a user in through the base class, starts a screen, fills its fields through the
 * transferir or cambiar helper and answers the confirmation dialog where one appears. Both helpers
 * end with idle(), and results are read only after that. Screen text is read through texto and the
 * newest dialog's message through mensaje.
 */
package sem.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sem.mobile.android.R;
import sem.mobile.android.SemTestBase;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Usuario;

/** Credit transfer (PasameSaldoActivity) and password change (CambiarClaveActivity). */
public class CuentaTest extends SemTestBase {

	@Test
	public void unaTransferenciaPasaSaldoDeUnUsuarioAOtroHastaElMaximoDiario() {
		// Fixes the stub server's clock, so both transfers below count against the daily maximum
		// on the same day.
		server.ahora = new GregorianCalendar(2024, Calendar.MARCH, 4, 10, 0).getTime();
		logIn("2215550101", "1234", 1);
		PasameSaldoActivity a = start(PasameSaldoActivity.class);
		// The first user starts with 150, shown in the screen's currency format.
		assertEquals("$ 150.00.-", texto(a, R.id.text_monto_saldo));

		transferir(a, "2215550102", "50");
		// 150 - 50 leaves 100 for the sender, and the recipient ends at 50.
		assertEquals("$ 100.00.-", texto(a, R.id.text_monto_saldo));
		assertEquals(100.0, server.usuario("2215550101", 1).saldo, 0);
		assertEquals(50.0, server.usuario("2215550102", 1).saldo, 0);
		// The status line quotes the code of the recipient's newest transaction, which sits at
		// index 0.
		String codigo = server.usuario("2215550102", 1).transacciones.get(0).codigo;
		assertEquals(a.getString(R.string.code, codigo), texto(a, R.id.text_estado));

		// 50 + 80 goes over the city's 120 a day.
		transferir(a, "2215550102", "80");
		// The refusal message ends with the 120 limit, and the recipient stays at 50, so none of
		// the 80 moved.
		assertTrue(texto(a, R.id.text_estado).endsWith("$ 120.00.-"));
		assertEquals(50.0, server.usuario("2215550102", 1).saldo, 0);
	}

	@Test
	public void laConfirmacionSeAbreUnaVezConEnterYVuelveTrasRotar() {
		logIn("2215550101", "1234", 1);
		// Built through a controller rather than start() so that the same activity can be
		// recreated as a rotation.
		ActivityController<PasameSaldoActivity> controller = Robolectric.buildActivity(PasameSaldoActivity.class).setup();
		idle();
		PasameSaldoActivity a = controller.get();
		((EditText) a.findViewById(R.id.usuario)).setText("2215550102");
		EditText monto = (EditText) a.findViewById(R.id.monto);
		monto.setText("50");
		// Enter is sent as a down and an up event, and the pair may open only one confirmation
		// dialog.
		monto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		monto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, abiertos());

		// After the rotation the open confirmation must come back exactly once, and the balance
		// shows that nothing has been transferred yet.
		a = controller.recreate().get();
		idle();
		assertEquals(1, abiertos());
		assertEquals(a.getString(R.string.confirmacion_transferencia), mensaje());
		assertEquals("$ 150.00.-", texto(a, R.id.text_monto_saldo));
	}

	@Test
	public void laTransferenciaRechazaCamposVaciosUsuariosDesconocidosYMontosFueraDeLimite() {
		logIn("2215550101", "1234", 1);
		PasameSaldoActivity a = start(PasameSaldoActivity.class);
		// With both fields empty, the click sets a required-field error on the user box and opens
		// no dialog.
		a.findViewById(R.id.transferir).performClick();
		assertEquals(a.getString(R.string.error_field_required),
				((EditText) a.findViewById(R.id.usuario)).getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		transferir(a, "2215559999", "50");
		// An unknown recipient is reported in a dialog that carries the server's message.
		assertEquals("El usuario 2215559999 no está registrado en Ciudad del Río.", mensaje());
		transferir(a, "2215550102", "500");
		// 500 is above the 100 limit and 5 is below the 10 minimum; both are shown in the status
		// line, and the sender keeps all 150.
		assertEquals(a.getString(R.string.monto_maximo, "$ 100.00.-"), texto(a, R.id.text_estado));
		transferir(a, "2215550102", "5");
		assertEquals(a.getString(R.string.monto_minimo, "$ 10.00.-"), texto(a, R.id.text_estado));
		assertEquals(150.0, server.usuario("2215550101", 1).saldo, 0);
	}

	@Test
	public void cambiarLaClaveDesdeElLoginSigueAlMenuYSoloLaNuevaIngresa() {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.usuario)).setText("2215550103");
		((EditText) login.findViewById(R.id.password)).setText("0000");
		// The user logs in with 0000, and the login screen's next started intent is used to open
		// the change-password screen.
		login.findViewById(R.id.email_sign_in_button).performClick();
		idle();
		CambiarClaveActivity a = start(CambiarClaveActivity.class, nextStarted(login));

		cambiar(a, "0000", "4321", "4321");
		assertEquals("Su contraseña fue modificada.", mensaje());
		// Accepting the success dialog leads on to MainActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The saved session holds the new password and the same token the server now has for this
		// user.
		Usuario guardado = new SharedPreference(app()).getUsuario();
		assertEquals("4321", guardado.getContrasenia());
		assertEquals(server.usuario("2215550103", 1).token, guardado.getToken());
		// Afterwards the old password gets error code 20 and the new one gets 15.
		assertEquals(20, logIn("2215550103", "0000", 1).getErrorCode().intValue());
		assertEquals(15, logIn("2215550103", "4321", 1).getErrorCode().intValue());
	}

	@Test
	public void elCambioDeClaveRechazaClavesQueNoCoincidenUnaActualIncorrectaYLetrasEnUnMunicipioTel() {
		logIn("2215550101", "1234", 1);
		CambiarClaveActivity a = start(CambiarClaveActivity.class,
				new Intent(app(), CambiarClaveActivity.class).putExtra("activity", 2));
		// Mismatched new passwords are caught on the screen with an error on the verify field, and
		// no dialog opens.
		cambiar(a, "1234", "4321", "4322");
		assertEquals(a.getString(R.string.pass_no_coincide),
				((EditText) a.findViewById(R.id.clave_nueva_verificar)).getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A wrong current password and a new password with letters are refused in dialogs carrying
		// the server's messages, and the stored password stays 1234.
		cambiar(a, "9999", "4321", "4321");
		assertEquals("La contraseña actual es incorrecta.", mensaje());
		cambiar(a, "1234", "abcd", "abcd");
		assertEquals("La nueva contraseña debe tener solo números.", mensaje());
		assertEquals("1234", server.usuario("2215550101", 1).password);
		// Opened with no extras, the screen still saves its state when it turns.
		Robolectric.buildActivity(CambiarClaveActivity.class).setup().recreate();
	}

	/**
	 * Fills recipient and amount, clicks transfer, then presses the positive button of the latest
	 * dialog, so callers must pass input that reaches the confirmation step.
	 */
	private static void transferir(PasameSaldoActivity a, String usuario, String monto) {
		((EditText) a.findViewById(R.id.usuario)).setText(usuario);
		((EditText) a.findViewById(R.id.monto)).setText(monto);
		a.findViewById(R.id.transferir).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Fills the three password fields and submits without answering any dialog, so callers read
	 * the result through mensaje or a field error.
	 */
	private static void cambiar(CambiarClaveActivity a, String actual, String nueva, String verificar) {
		((EditText) a.findViewById(R.id.clave_actual)).setText(actual);
		((EditText) a.findViewById(R.id.clave_nueva)).setText(nueva);
		((EditText) a.findViewById(R.id.clave_nueva_verificar)).setText(verificar);
		a.findViewById(R.id.cambiar_clave_button).performClick();
		idle();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the message of the most recently shown AlertDialog, which can be one left over from an
	 * earlier step.
	 */
	private static String mensaje() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
