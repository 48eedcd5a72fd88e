/*
 * Covers the startup screen and the login screen under Robolectric against the stub server. The
 * splash chooses where to go from the remembered session, the server's version numbers and the
 * network state, and the tests read that choice from the next started intent. The login tests pick
 * a city from the spinner, which makes the screen load that city's parameters. They then submit
 * credentials through ingresar and check either the started MainActivity or the error that is
 * shown.
 */
package sem.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sem.mobile.android.R;
import sem.mobile.android.SemTestBase;
import sem.mobile.android.data.SharedPreference;

/** Start (SplashActivity) and log in (LoginActivity). */
public class InicioTest extends SemTestBase {

	@Test
	public void sinUsuarioRecordadoElInicioLlevaAlLogin() {
		// With no session stored, the splash goes straight to login.
		SplashActivity splash = start(SplashActivity.class);
		assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void unUsuarioRecordadoIngresaAlMenu() {
		logIn("2215550101", "1234", 1);
		SplashActivity splash = start(SplashActivity.class);
		Intent menu = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
		// Without a push notification, the gcm extra carries GCM_NONE.
		assertEquals("GCM_NONE", menu.getStringExtra("gcm"));
	}

	@Test
	public void unaVersionNuevaObligatoriaMuestraElDialogoDeActualizacion() {
		// Setting both the latest and the minimum version to 20 makes the splash show the update
		// dialog.
		server.getVersion().ultVersion = 20;
		server.getVersion().minVersion = 20;
		start(SplashActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.version_nueva), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void sinConexionElInicioAvisaUnaVezYAlVolverEmpiezaDeNuevo() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored later.
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.no_hay_internet), shadowOf(aviso).getMessage().toString());

		shadowOf(cm).setActiveNetworkInfo(red);
		// Once the network is back, a pause and resume start over: the same warning is still the
		// latest dialog, so no second one opened, and the splash moves on to login.
		controller.pause().resume();
		idle();
		assertSame(aviso, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(LoginActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
	}

	@Test
	public void losParametrosQueFallanSePidenDeNuevoAlReintentar() {
		LoginActivity login = start(LoginActivity.class);
		JsonObject parametros = server.municipio(2).parametros;
		// Removing city 2's parameters makes selecting that city fail with a connection error.
		server.municipio(2).parametros = null;
		((Spinner) login.findViewById(R.id.cmb_municipios)).setSelection(1);
		idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.error_conexion), shadowOf(error).getMessage().toString());

		server.municipio(2).parametros = parametros;
		// Here the negative button retries, and with the parameters restored, city 2 is saved as
		// the chosen city.
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, new SharedPreference(app()).getMunicipio().getId().longValue());
	}

	@Test
	public void elLoginCargaLosMunicipiosEIngresaConLasSeccionesDelMunicipio() {
		LoginActivity login = start(LoginActivity.class);
		Spinner municipios = (Spinner) login.findViewById(R.id.cmb_municipios);
		assertEquals(2, municipios.getAdapter().getCount());
		// Index 1 of the spinner is the second city.
		assertEquals("Villa Serrana", municipios.getAdapter().getItem(1).toString());

		ingresar(login, "2215550101", "1234");
		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The menu shows three tabs for this city's sections and uses the city name as its title.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Ciudad del Río", main.getTitle().toString());
	}

	@Test
	public void unaClaveIncorrectaMuestraElMensajeDelServidorYUnaVaciaNoSeEnvia() {
		LoginActivity login = start(LoginActivity.class);
		// An empty password stops on the screen with a field error and opens no dialog.
		ingresar(login, "2215550101", "");
		EditText password = (EditText) login.findViewById(R.id.password);
		assertEquals(login.getString(R.string.error_field_required), password.getError().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ingresar(login, "2215550101", "9999");
		// A wrong password starts nothing and shows the server's message.
		assertNull(nextStarted(login));
		assertEquals("La contraseña es incorrecta.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Fills both fields, presses sign-in, then calls idle() before the caller checks results.
	 */
	private void ingresar(LoginActivity login, String usuario, String clave) {
		((EditText) login.findViewById(R.id.usuario)).setText(usuario);
		((EditText) login.findViewById(R.id.password)).setText(clave);
		login.findViewById(R.id.email_sign_in_button).performClick();
		idle();
	}
}
