/*
 * Checks the session kept by SharedPreference. A fresh instance must read back the user, its
 * recordar flag and the city saved at login, and the phone number must not appear readably in the
 * raw "SEMPreferences" file. Once the installed package reports another versionCode, a new
 * instance starts with recordar false and city id 0.
 */
package sem.mobile.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import sem.mobile.android.SemTestBase;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.utils.SEMUtil;

/** The session kept over SecurePreferences. */
public class SharedPreferenceTest extends SemTestBase {

	@Test
	public void laSesionSeConservaEntreInstanciasYUnaVersionNuevaLaBorra() {
		logIn("2215550101", "1234", 1);
		SharedPreference otra = new SharedPreference(app());
		Usuario usuario = otra.getUsuario();
		assertEquals("2215550101", usuario.getUsuario());
		assertTrue(usuario.getRecordar());
		assertEquals("Ciudad del Río", otra.getMunicipio().getNombre());
		// The number must not show up anywhere in the raw stored map, so the values cannot be kept
		// as plain text.
		assertFalse(app().getSharedPreferences("SEMPreferences", 0).getAll().toString().contains("2215550101"));

		// The package info is changed in place, so only the SharedPreference built after this line
		// sees versionCode 13.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(SEMUtil.PACKAGE).versionCode = 13;
		SharedPreference nueva = new SharedPreference(app());
		assertFalse(nueva.getUsuario().getRecordar());
		assertEquals(Long.valueOf(0), nueva.getMunicipio().getId());
	}
}
