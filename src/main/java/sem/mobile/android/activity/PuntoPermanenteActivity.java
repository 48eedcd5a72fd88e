/*
 * Fills two list fragments for one point type with data fetched through a SEMFragmentTask, and
 * sends a chosen point to MapActivity. The requests are chained: recibirRespuesta appends the
 * points and only then asks for the duty points, so a failed first request leaves the second
 * unasked. No response or list is saved with the instance state. A recreated activity shows what
 * its fragments already hold and queries again only when the task fragment has no task.
 */
package sem.mobile.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.PuntoPermanenteFragment;
import sem.mobile.android.fragments.PuntoPermanenteTurnoFragment;
import sem.mobile.android.fragments.SEMFragmentTask;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.PuntoPermanente;
import sem.mobile.android.model.PuntoPermanenteTurno;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.TipoPuntoPermanente;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;

/**
 * Puntos de interés del tipo recibido en el extra "tipo" (JSON): los de turno y todos, uno debajo
 * del otro. Primero pide los puntos y, si los hay, los de turno; elegir uno lo muestra en el mapa.
 */
public class PuntoPermanenteActivity extends ActionBarActivity implements TaskCallbacks,
		PuntoPermanenteFragment.OnFragmentPDIInteractionListener,
		PuntoPermanenteTurnoFragment.OnFragmentPDITurnoInteractionListener {

	/**
	 * Tag used to find the task fragment added before, so recreation reuses it.
	 */
	private static final String TAG_TASK_FRAGMENT = "punto_permanente_fragment";

	private SEMFragmentTask mTaskFragment;
	private PuntoPermanenteFragment puntosFragment;
	private PuntoPermanenteTurnoFragment turnosFragment;
	private View mFormView;
	private View mProgressView;
	private Dialog dialog;
	private ResponseHttp response;
	private Municipio municipio;
	private TipoPuntoPermanente tipo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punto_permanente);

		municipio = new SharedPreference(this).getMunicipio();
		// The type comes as JSON in the "tipo" extra and must be present, since its description
		// becomes the title and its code goes into every request.
		tipo = JsonUtils.gson().fromJson(getIntent().getStringExtra("tipo"), TipoPuntoPermanente.class);
		setTitle(tipo.getDescripcion());

		FragmentManager fm = getSupportFragmentManager();
		// The two list fragments come from the layout by id; only the task fragment is created in
		// code.
		puntosFragment = (PuntoPermanenteFragment) fm.findFragmentById(R.id.FrgPuntos);
		turnosFragment = (PuntoPermanenteTurnoFragment) fm.findFragmentById(R.id.FrgTurnos);
		mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
		if (mTaskFragment == null) {
			mTaskFragment = new SEMFragmentTask();
			fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
		}

		mFormView = findViewById(R.id.Listado);
		mProgressView = findViewById(R.id.login_progress);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress view stays up exactly while the fragment runs a task.
		showProgress(mTaskFragment.isRunning());
		// Solo la primera vez (o tras un -1): los fragmentos retenidos conservan lo ya cargado.
		if (mTaskFragment.getmTask() == null) {
			getPuntosPermanentes();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ocultarDialogo();
	}

	private void getPuntosPermanentes() {
		mTaskFragment.start(Task.GET_PUNTOS_PERMANENTES, parametros());
		Log.d("PDI", "start -> " + Task.GET_PUNTOS_PERMANENTES);
	}

	private void getTurnos() {
		mTaskFragment.start(Task.GET_TURNO, parametros());
		Log.d("PDI", "start -> " + Task.GET_TURNO);
	}

	private HashMap<String, Object> parametros() {
		// Both requests send the municipality's CENIT URL and the type's code; only the Task
		// differs.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("urlCenit", municipio.getUrlCenit());
		params.put("codigo", tipo.getCodigo());
		return params;
	}

	private void ocultarDialogo() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void recibirRespuesta(ResponseHttp response) {
		ocultarDialogo();
		setResponse(response);

		switch (response.getErrorCode()) {
		case ErrorCode.ERROR_CONEXION:
			// The current task goes to the connection error dialog along with this activity.
			dialog = DialogUtils.errorConexionDialog(mTaskFragment.getmTask(), this, false);
			dialog.show();
			break;
		case ErrorCode.NO_HAY_INTERNET:
			// Sin tarea, el próximo onResume vuelve a consultar.
			mTaskFragment.setmTask(null);
			dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, false);
			dialog.show();
			break;
		case ErrorCode.ERROR_SERVIDOR:
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.GET_PUNTOS_PERMANENTES__OK:
			// Points are appended to their list, then the duty points are requested with the same
			// parameters.
			puntosFragment.addAllLast(((ResponseWS) response).getExtra().getPuntosPermanentes());
			getTurnos();
			break;
		case ErrorCode.GET_TURNO_OK:
			// Duty points go to the second list; this ends the chain.
			turnosFragment.addAllLast(((ResponseWS) response).getExtra().getTurnos());
			break;
		case ErrorCode.GET_PUNTOS_PERMANENTES__NOT_OK:
		// A not-OK answer to either request shows the server message as information; after a
		// failed points request the duty points are never asked for.
		case ErrorCode.GET_TURNO_NOT_OK:
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.INFO, this, false);
			dialog.show();
			break;
		default:
			break;
		}
		// Sigue visible si la respuesta inició otra consulta (69 pide los turnos).
		showProgress(mTaskFragment.isRunning());
	}

	/**
	 * Abre el mapa con un marcador en el punto elegido.
	 */
	private void mostrarEnMapa(String nombre, Double latitud, Double longitud) {
		// One marker at the point's coordinates, titled with its name; latitude and longitude must
		// not be null, since LatLng takes primitive values.
		ArrayList<MarkerOptions> pdis = new ArrayList<MarkerOptions>();
		pdis.add(new MarkerOptions().position(new LatLng(latitud, longitud)).title(nombre));
		Intent intent = new Intent(this, MapActivity.class);
		// MapActivity receives the name and the markers, as a parcelable list, under "name" and
		// "pdis".
		intent.putExtra("name", nombre);
		intent.putParcelableArrayListExtra("pdis", pdis);
		startActivity(intent);
	}

	@Override
	public void onFragmentPDIInteraction(PuntoPermanente model) {
		// Both list callbacks open the map the same way, with the chosen item's description and
		// coordinates.
		mostrarEnMapa(model.getDescripcion(), model.getLatitud(), model.getLongitud());
	}

	@Override
	public void onFragmentPDITurnoInteraction(PuntoPermanenteTurno model) {
		mostrarEnMapa(model.getDescripcion(), model.getLatitud(), model.getLongitud());
	}

	/**
	 * Muestra el progreso y oculta los listados, o al revés.
	 */
	public void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		// Visibility is set before and after each fade over the system's short animation time, so
		// each view ends in the state show asks for.
		mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		mFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
					}
				});

		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
					}
				});
	}

	@Override
	public void onPreExecute() {
		showProgress(true);
	}

	@Override
	public void onProgressUpdate(int percent) {
	}

	@Override
	public void onCancelled() {
		showProgress(false);
	}

	@Override
	public void onPostExecute(ResponseHttp resp) {
		recibirRespuesta(resp);
	}

	@Override
	public void setResponse(ResponseHttp response) {
		this.response = response;
	}

	@Override
	public void realizarOperacion(Task task) {
		switch (task) {
		case GET_PUNTOS_PERMANENTES:
			getPuntosPermanentes();
			break;
		case GET_TURNO:
			getTurnos();
			break;
		default:
			break;
		}
	}
}
