/*
 * Tests the main menu screen and the screens reached from it: the section tabs, the menu rows, the
 * options menu, push-notification extras, logging out, switching sections and notifications off,
 * and the help texts for the two kinds of city. In city 1 the users are phone numbers, and in city
 * 2 they register on the web; several tests log into both cities to compare them. Helpers reduce
 * each check to strings. tabs gives the pager's page titles, opened gives the short class name of
 * the next started activity, service gives the class of the next started service after matching
 * its appCode, and ayuda and olvido return the help texts.
 */
package sem.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.SemTestBase;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.MenuPDIFragment;
import sem.mobile.android.fragments.MenuPrincipalFragment;
import sem.mobile.android.model.MenuOption;

public class MenuTest extends SemTestBase {

	/**
	 * Starts a new MainActivity on each call, so tabs read from it reflect the menu options stored
	 * at that moment.
	 */
	private MainActivity main() {
		return start(MainActivity.class);
	}

	private List<String> tabs(MainActivity main) {
		PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getPageTitle(i).toString());
		}
		return titles;
	}

	/**
	 * Returns the list of the first attached fragment of the given class, and fails the test if no
	 * such fragment is shown.
	 */
	private ListView list(MainActivity main, Class<?> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return ((ListFragment) f).getListView();
			}
		}
		throw new AssertionError(cls + " not shown");
	}

	private String opened(android.app.Activity activity) {
		Intent next = nextStarted(activity);
		return next == null ? null : next.getComponent().getShortClassName();
	}

	private String clickRow(MainActivity main, int position) {
		ListView rows = list(main, MenuPrincipalFragment.class);
		// The view is null and the id equals the position; the row is handled through the list's
		// item-click listener.
		rows.performItemClick(null, position, position);
		return opened(main);
	}

	@Test
	public void menuRowOpensItsScreen() {
		logIn("2215550101", "1234", 1);
		MainActivity main = main();
		// City 1 has three tabs: page 1 is the points-of-interest fragment and page 2 the
		// placeholder shown for Clima.
		assertEquals("[SEM, Puntos de interés, Clima]", tabs(main).toString());
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		assertTrue(pages.getItem(1) instanceof MenuPDIFragment);
		assertTrue(pages.getItem(2) instanceof MainActivity.PlaceholderFragment);
		// Menu rows 0 to 4 open parking, transactions, points of sale, traffic and credit
		// transfer, in that order.
		assertEquals(".activity.EstacionamientoActivity", clickRow(main, 0));
		assertEquals(".activity.TransaccionesActivity", clickRow(main, 1));
		assertEquals(".activity.PuntosDeVentaActivity", clickRow(main, 2));
		assertEquals(".activity.EstadoTransitoActivity", clickRow(main, 3));
		assertEquals(".activity.PasameSaldoActivity", clickRow(main, 4));
	}

	@Test
	public void optionsMenuOpensItsScreens() {
		logIn("2215550101", "1234", 1);
		MainActivity main = main();
		shadowOf(main).clickMenuItem(R.id.action_ayuda);
		assertEquals(".activity.AyudaActivity", opened(main));
		shadowOf(main).clickMenuItem(R.id.action_acerca_de);
		Intent acercaDe = nextStarted(main);
		TextView texto = (TextView) start(AcercaDeActivity.class, acercaDe).findViewById(R.id.texto1);
		// The about text must contain the app version, and the text itself is the failure message.
		assertTrue(texto.getText().toString(), texto.getText().toString().contains("Versión 1.12"));
		shadowOf(main).clickMenuItem(R.id.action_ajustes);
		Intent ajustes = nextStarted(main);
		// Opening settings finishes the main screen.
		assertTrue(main.isFinishing());
		AjustesActivity settings = start(AjustesActivity.class, ajustes);
		ListView rows = (ListView) settings.findViewById(R.id.LstOpciones);
		// There are three settings rows: change password, notifications and menu configuration.
		assertEquals(3, rows.getCount());
		rows.performItemClick(null, 0, 0);
		assertEquals(".activity.CambiarClaveActivity", opened(settings));
		rows.performItemClick(null, 1, 1);
		assertEquals(".activity.NotificacionesSettingsActivity", opened(settings));
		rows.performItemClick(null, 2, 2);
		assertEquals(".activity.ConfigurarMenuActivity", opened(settings));
		// The home button and back both start MainActivity again.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertEquals(".activity.MainActivity", opened(settings));
		settings.onBackPressed();
		assertEquals(".activity.MainActivity", opened(settings));
	}

	@Test
	public void gcmExtraOpensItsScreen() {
		logIn("2215550101", "1234", 1);
		// The gcm extra picks a screen to open at once: GCM_SEM opens parking and GCM_CENIT opens
		// traffic.
		MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("gcm", "GCM_SEM"));
		assertEquals(".activity.EstacionamientoActivity", opened(main));
		main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("gcm", "GCM_CENIT"));
		assertEquals(".activity.EstadoTransitoActivity", opened(main));
		// In city 2, the traffic notice opens nothing.
		logIn("ana@correo.example", "clave1", 2);
		main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("gcm", "GCM_CENIT"));
		assertNull(nextStarted(main));
	}

	/**
	 * Takes the next started service off the application's queue, checks its appCode and returns
	 * its short class name, so calls must follow the order in which the services started.
	 */
	private String service(String appCode) {
		Intent service = shadowOf((Application) app()).getNextStartedService();
		assertEquals(appCode, service.getStringExtra("appCode"));
		return service.getComponent().getShortClassName();
	}

	/**
	 * Chooses log out from the options menu and presses the given button of the confirmation
	 * dialog.
	 */
	private void logOut(MainActivity main, int button) {
		shadowOf(main).clickMenuItem(R.id.action_cerrar_sesion);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void logOutClearsTheSessionAndLandsOnLogin() {
		logIn("2215550101", "1234", 1);
		// A registration id is stored so the unsubscribe request can be checked for it.
		new SharedPreference(app()).setRegistrationId("reg-1");
		MainActivity main = main();
		logOut(main, DialogInterface.BUTTON_POSITIVE);
		Intent login = nextStarted(main);
		assertEquals(".activity.LoginActivity", login.getComponent().getShortClassName());
		// Login opens in a new task that clears the old one, so back cannot return to the menu.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		SharedPreference session = new SharedPreference(app());
		// The stored user is emptied, and the city comes back with an empty name.
		assertNull(session.getUsuario().getUsuario());
		assertEquals("", session.getMunicipio().getNombre());
		// peek leaves the service queued, so the first service() call below still reads this same
		// intent.
		Intent unsubscribe = shadowOf((Application) app()).peekNextStartedService();
		assertEquals("reg-1", unsubscribe.getStringExtra("regID"));
		assertTrue(unsubscribe.getStringExtra("usuario").contains("2215550101"));
		// City 1 unsubscribes two apps, SEM first and then CENIT.
		assertEquals(".gcm.UnsubscribePusherIntentService", service("SEM-RIO"));
		assertEquals(".gcm.UnsubscribePusherIntentService", service("CENIT-RIO"));
	}

	@Test
	public void logOutCancelledKeepsTheSessionAndAWebCityUnsubscribesSemOnly() {
		logIn("ana@correo.example", "clave1", 2);
		MainActivity main = main();
		// Cancelling starts nothing and keeps the user logged in.
		logOut(main, DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted(main));
		assertNull(shadowOf((Application) app()).getNextStartedService());
		assertEquals("ana@correo.example", new SharedPreference(app()).getUsuario().getUsuario());
		logOut(main, DialogInterface.BUTTON_POSITIVE);
		// City 2 unsubscribes SEM only, and no second service follows.
		assertEquals(".gcm.UnsubscribePusherIntentService", service("SEM-SERRANA"));
		assertNull(shadowOf((Application) app()).getNextStartedService());
		assertEquals(".activity.LoginActivity", opened(main));
	}

	@Test
	public void sectionSwitchedOffIsGoneFromTheTabs() {
		logIn("2215550101", "1234", 1);
		main();
		// The menu configuration lists three sections.
		ConfigurarMenuActivity config = start(ConfigurarMenuActivity.class);
		ListView rows = ((ListFragment) config.getSupportFragmentManager().findFragmentById(R.id.FrgListado)).getListView();
		assertEquals(3, rows.getCount());
		// Switching row 2 off removes the last tab and starts no service.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals("[SEM, Puntos de interés]", tabs(main()).toString());
		assertNull(shadowOf((Application) app()).getNextStartedService());
		// SEM off: its notifications go off too, and the settings no longer offer them
		rows.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		// Only Puntos de interés remains, PusherIntentService starts for both codes with SEM
		// first, and the settings rows drop from 3 to 2.
		assertEquals("[Puntos de interés]", tabs(main()).toString());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("notifications_sem", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("notifications_cenit", true));
		assertEquals(".gcm.PusherIntentService", service("SEM-RIO"));
		assertEquals(".gcm.PusherIntentService", service("CENIT-RIO"));
		assertEquals(2, ((ListView) start(AjustesActivity.class).findViewById(R.id.LstOpciones)).getCount());
	}

	@Test
	public void notificationSwitchStartsPusherWithItsCode() {
		logIn("2215550101", "1234", 1);
		NotificacionesSettingsActivity settings = start(NotificacionesSettingsActivity.class);
		((SwitchPreference) settings.findPreference("notifications_cenit")).setChecked(false);
		// Switching a notification off starts PusherIntentService with that section's code.
		idle();
		assertEquals(".gcm.PusherIntentService", service("CENIT-RIO"));
		((SwitchPreference) settings.findPreference("notifications_sem")).setChecked(false);
		idle();
		assertEquals(".gcm.PusherIntentService", service("SEM-RIO"));
		// The cenit ringtone preference is still present after its switch is turned off.
		assertTrue(settings.findPreference("notifications_cenit_ringtone") != null);
		logIn("ana@correo.example", "clave1", 2);
		settings = start(NotificacionesSettingsActivity.class);
		assertTrue(settings.findPreference("notifications_sem_ringtone") != null);
		// City 2 offers SEM notifications only and has no cenit switch.
		assertNull(settings.findPreference("notifications_cenit"));
		// With the SEM section (first, code 0) off, the screen offers nothing and still opens.
		main();
		SharedPreference preference = new SharedPreference(app());
		List<MenuOption> opciones = preference.getOpcioesMenu();
		opciones.get(0).setSelected(false);
		preference.guardarOpcionesMenu(opciones);
		assertNull(start(NotificacionesSettingsActivity.class).findPreference("notifications_sem"));
	}

	/**
	 * Expands group 1 and then group 3, and expanding 3 must collapse 1. Returns the group count,
	 * followed by one line per group giving its title and first child.
	 */
	private String ayuda() {
		AyudaActivity ayuda = start(AyudaActivity.class);
		ExpandableListView list = ayuda.getExpandableListView();
		list.expandGroup(1);
		list.expandGroup(3);
		assertFalse(list.isGroupExpanded(1));
		ExpandableListAdapter groups = ayuda.getExpandableListAdapter();
		StringBuilder texts = new StringBuilder().append(groups.getGroupCount());
		for (int g = 0; g < groups.getGroupCount(); g++) {
			texts.append('\n').append(groups.getGroup(g)).append(": ").append(groups.getChild(g, 0));
		}
		return texts.toString();
	}

	@Test
	public void helpShowsTheTextsOfTheCityType() {
		logIn("2215550101", "1234", 1);
		String tel = ayuda();
		// City 1 help has 15 groups, including SMS registration and the traffic and
		// points-of-interest sections.
		assertTrue(tel, tel.startsWith("15\n"));
		assertTrue(tel, tel.contains("¿Cómo me registro?: Envíe un SMS con la palabra SEM al número 77362"));
		assertTrue(tel, tel.contains("Su usuario es su número de celular sin 0 ni 15, por ejemplo 2215550101"));
		assertTrue(tel, tel.contains("Días y horarios: Lunes a viernes de 8 a 20 hs"));
		assertTrue(tel, tel.contains("Estado del tránsito: ") && tel.contains("Puntos de interés: "));
		logIn("ana@correo.example", "clave1", 2);
		String web = ayuda();
		// City 2 help has 11 groups: web registration, a price and a sample plate, with no SMS,
		// points of sale or traffic.
		assertTrue(web, web.startsWith("11\n"));
		assertTrue(web, web.contains("¿Cómo me registro?: Ingrese a https://villaserrana.example/estacionamiento"));
		assertTrue(web, web.contains("$ 10") && web.contains("XYZ789"));
		assertFalse(web, web.contains("SMS") || web.contains("Puntos de venta: ") || web.contains("Estado del tránsito: "));
	}

	/**
	 * Starts the forgotten-password screen with the given help key as the ayuda extra and returns
	 * its text.
	 */
	private String olvido(String ayuda) {
		Intent intent = new Intent(app(), OlvidoContraseniaActivity.class).putExtra("ayuda", ayuda);
		return ((TextView) start(OlvidoContraseniaActivity.class, intent).findViewById(R.id.texto1)).getText().toString();
	}

	@Test
	public void loginHelpTextsPerCityType() {
		logIn("2215550101", "1234", 1);
		// For city 1, each key gives phone-number and SMS instructions.
		assertTrue(olvido("ayuda_usuario").contains("celular con el que se registró, por ejemplo 2215550101"));
		assertTrue(olvido("ayuda_pass").contains("SMS con la palabra CLAVE al número 77362"));
		assertTrue(olvido("ayuda_olvido_pass").contains("CLAVE al número 77362. Su usuario es su número de celular"));
		logIn("ana@correo.example", "clave1", 2);
		// For city 2, each key points to the city's registration website.
		assertTrue(olvido("ayuda_usuario").startsWith("Su usuario es el que eligió al registrarse en https://villaserrana"));
		assertTrue(olvido("ayuda_pass").startsWith("La contraseña es la que eligió al registrarse en https://villaserrana"));
		assertTrue(olvido("ayuda_olvido_pass").startsWith("Para recuperar su contraseña ingrese a https://villaserrana"));
	}
}
