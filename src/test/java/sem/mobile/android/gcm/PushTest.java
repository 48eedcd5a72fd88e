/*
 * Robolectric tests of push notifications. The splash subscribes both channels on the fake server;
 * a GCM RECEIVE broadcast becomes a notification; the channel switch or a user not remembered
 * suppresses it; and logging out marks the device unsubscribed. correrServicios runs, one by one
 * and synchronously, every service the app started, so work handed to IntentServices finishes
 * inside the test. suscribir and recibir build on it: one logs in and runs the splash, the other
 * delivers a broadcast and returns every notification posted so far.
 */
package sem.mobile.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import sem.mobile.android.R;
import sem.mobile.android.SemTestBase;
import sem.mobile.android.activity.MainActivity;
import sem.mobile.android.activity.SplashActivity;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Usuario;

public class PushTest extends SemTestBase {

	/** Runs the services the app started, in order, as the system would. */
	private void correrServicios() {
		Application app = (Application) app();
		Intent i;
		// The queue is polled again after each run, so services started by a service that just ran
		// are drained as well.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends IntentService> cls;
			try {
				// asSubclass throws ClassCastException if the started component is not an
				// IntentService.
				cls = Class.forName(i.getComponent().getClassName()).asSubclass(IntentService.class);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			// handleIntent runs the service's work on the test thread, so it is finished when the
			// loop goes on.
			Robolectric.buildIntentService(cls, i).handleIntent();
		}
	}

	/** A remembered user starts the app: the splash logs in and subscribes both channels. */
	private Map<String, Boolean> suscribir() {
		logIn("2215550101", "1234", 1);
		start(SplashActivity.class);
		correrServicios();
		// The returned map is read again after logout, where it must show FALSE, so it reflects
		// later server changes.
		return server.usuario("2215550101", 1).suscripciones.get("SEM-RIO");
	}

	private List<Notification> recibir(String app, String msg) {
		// Setting the package keeps the broadcast to this app's receivers; "app" picks the channel
		// and "msg" is the text.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
				.putExtra("app", app).putExtra("msg", msg);
		app().sendOrderedBroadcast(gcm, null);
		idle();
		correrServicios();
		// Notifications add up: after two broadcasts this holds two, as the next test relies on.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void suscribeAlIniciarSesion() {
		Map<String, Boolean> sem = suscribir();
		SharedPreference pref = new SharedPreference(app());
		String regId = pref.getRegistrationId();
		assertEquals(Boolean.TRUE, sem.get(regId));
		assertEquals(Boolean.TRUE, server.usuario("2215550101", 1).suscripciones.get("CENIT-RIO").get(regId));
		assertTrue(pref.getNotificacionSem());
		assertTrue(pref.getNotificacionCenit());
	}

	@Test
	public void mensajeSemPublicaNotificacionQueAbreSplash() {
		logIn("2215550101", "1234", 1);
		// The ringtone is set before the message arrives, so the notification must take its sound
		// from this preference.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("notifications_sem_ringtone", "content://media/internal/audio/media/7").commit();
		List<Notification> n = recibir("SEM-RIO", "Su estacionamiento vence en 10 minutos");
		assertEquals(1, n.size());
		assertEquals("Ciudad del Río", n.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Su estacionamiento vence en 10 minutos", n.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Uri.parse("content://media/internal/audio/media/7"), n.get(0).sound);
		Intent tap = shadowOf(n.get(0).contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("GCM_SEM", tap.getStringExtra("gcm"));
	}

	@Test
	public void cadaNotificacionAbreSuPropiaPantalla() {
		logIn("2215550101", "1234", 1);
		recibir("SEM-RIO", "Su estacionamiento vence");
		List<Notification> n = recibir("CENIT-RIO", "Corte en calle 7");
		assertEquals(2, n.size());
		for (Notification x : n) {
			String gcm = shadowOf(x.contentIntent).getSavedIntent().getStringExtra("gcm");
			String resumen = x.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString();
			// The summary text tells the channels apart: the SEM one carries the
			// menu_estacionamiento string, and each must reopen the splash with its own "gcm"
			// value.
			assertEquals(resumen.equals(app().getString(R.string.menu_estacionamiento)) ? "GCM_SEM" : "GCM_CENIT", gcm);
		}
	}

	@Test
	public void sinNotificacionConCanalApagadoOUsuarioNoRecordado() {
		logIn("2215550101", "1234", 1);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("notifications_cenit", false).commit();
		assertEquals(0, recibir("CENIT-RIO", "Corte en calle 7").size());
		SharedPreference pref = new SharedPreference(app());
		Usuario u = pref.getUsuario();
		// With the channel switched on again but recordar saved as false, a SEM message must also
		// post nothing.
		u.setRecordar(false);
		pref.guardarUsuario(u);
		assertEquals(0, recibir("SEM-RIO", "Su estacionamiento vence").size());
	}

	@Test
	public void cerrarSesionDesactivaElDispositivo() {
		Map<String, Boolean> sem = suscribir();
		String regId = new SharedPreference(app()).getRegistrationId();
		MainActivity main = start(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_cerrar_sesion);
		// Confirming the logout dialog is what triggers the unsubscribe; the services it starts
		// run below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		correrServicios();
		// The device stays in the map with FALSE rather than being removed.
		assertEquals(Boolean.FALSE, sem.get(regId));
		assertEquals(Boolean.FALSE, server.usuario("2215550101", 1).suscripciones.get("CENIT-RIO").get(regId));
	}
}
