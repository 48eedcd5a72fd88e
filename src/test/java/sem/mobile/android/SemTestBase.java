/*
 * Base for Robolectric tests that talk to a local SemServer. server() starts the server once and
 * sets sem.url.sem and sem.url.pusher to paths under its base URL. Before each test the server
 * state is reset and AsyncTasks are made to run on the calling thread; after each test that
 * override is undone. The helpers build and show activities, drain the main looper, count open
 * dialogs and log in through the real tasks.
 */
package sem.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;

import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.GetParametrosTask;
import sem.mobile.android.tasks.LoginTask;
import sem.stub.SemServer;

/**
 * Runs each test against the stand-in SEM server on this machine, with a fresh server state and
 * AsyncTasks run in line on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SemTestBase {

	/**
	 * Static, so one server is shared by every test in the JVM.
	 */
	protected static SemServer server;

	/** Starts the stand-in server once and points WebServiceClient's addresses at it. */
	public static SemServer server() throws Exception {
		if (server == null) {
			server = SemServer.start();
			System.setProperty("sem.url.sem", server.getBaseUrl() + "/SEMservices/services/wssph.aspx");
			System.setProperty("sem.url.pusher", server.getBaseUrl() + "/pusher/seam/resource/rest/index/");
		}
		return server;
	}

	@Before
	public void setUpServer() throws Exception {
		server().reset();
		// Runnable::run executes each task synchronously on the calling thread, so its results are
		// ready once the looper is idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void resetExecutor() {
		ShadowPausedAsyncTask.reset();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Drains posted work so that callbacks queued during setup have run before the caller
		// inspects the activity.
		idle();
		return activity;
	}

	/** How many of the dialogs shown so far are still open. */
	protected static int abiertos() {
		int abiertos = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			abiertos += dialog.isShowing() ? 1 : 0;
		}
		return abiertos;
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs a user in through the app's own tasks, leaving the session as LoginActivity does. */
	protected ResponseWS logIn(String celular, String password, long municipio) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// GetParametrosTask receives the city id as a string under "id"; its reply supplies the
		// urlSem that LoginTask needs.
		params.put("id", Long.toString(municipio));
		ResponseWS parametros = (ResponseWS) new GetParametrosTask().execute(params, app());
		Usuario usuario = new Usuario();
		usuario.setUsuario(celular);
		usuario.setContrasenia(password);
		usuario.setIdMunicipio(municipio);
		// The same map is reused, so LoginTask also receives "id".
		params.put("usuario", usuario);
		params.put("urlSem", parametros.getMunicipio().getUrlSem());
		return (ResponseWS) new LoginTask().execute(params, app());
	}
}
