/*
 * Runs the parking screen: the user's plate and optional zone go to the server to start a parking,
 * and an active one can be ended. onCreate wires the views and reads the user and municipality
 * from SharedPreference. onResume starts a query through the SEMFragmentTask, and the result comes
 * back through the TaskCallbacks methods to recibirRespuesta. Every response becomes fields of the
 * EstadoEstacionamiento, and cargarEstado is the one place that copies those fields onto the
 * views. That state and the last response are saved as JSON and restored before onResume, which
 * replays the response and redraws, so a recreated screen shows the same banner, button and
 * dialogs.
 */
package sem.mobile.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.SEMFragmentTask;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.EstadoEstacionamiento;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.model.Zona;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;
import sem.mobile.android.utils.SEMUtil;

public class EstacionamientoActivity extends ActionBarActivity implements TaskCallbacks {
	/**
	 * Tag under which the task fragment is looked up, so a recreated activity finds the fragment
	 * added before instead of adding another.
	 */
	private static final String TAG_TASK_FRAGMENT = "estacionamiento_fragment";

	// UI references.
	private EditText mMatriculaText;
	private Spinner mZona;
	private View mFormView;
	private View mProgressView;
	private TextView mEstado;
	private TextView mSaldo;
	private Button mBoton;

	/**
	 * Last response received; kept so onSaveInstanceState can store it and onResume can replay it.
	 */
	private ResponseHttp response;
	/**
	 * Everything the views show; changed by recibirRespuesta, mostrarEstado and confirmar, and
	 * drawn only by cargarEstado.
	 */
	private EstadoEstacionamiento estado;
	/**
	 * The one dialog currently shown, so recibirRespuesta, confirmar and onPause can dismiss it
	 * before another replaces it.
	 */
	private Dialog dialog;

	private SEMFragmentTask mFormFragment;

	private Usuario usuario;
	private Municipio municipio;
	private SharedPreference preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estacionamiento);
		// Until the state arrives the plate and the button stay disabled.
		setEstado(new EstadoEstacionamiento());
		// The button starts in start mode; confirmar tells a start from an end by this text
		// resource id.
		getEstado().setTextoBoton(R.string.estacionamiento_iniciar);
		getEstado().setBotonHabilitado(false);
		getEstado().setMatriculaHabilitada(false);

		mEstado = (TextView) findViewById(R.id.text_estado);
		mSaldo = (TextView) findViewById(R.id.text_monto_saldo);
		mMatriculaText = (EditText) findViewById(R.id.matricula);
		mZona = (Spinner) findViewById(R.id.zona);
		mZona.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The zone id is copied into estado on each selection; attemptIniciar sends that
				// id, and it is saved with the rest of estado.
				getEstado().setZona(((Zona) parent.getItemAtPosition(position)).getId());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mBoton = (Button) findViewById(R.id.boton_estacionamiento);
		mBoton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirmar();
			}
		});

		preference = new SharedPreference(this);
		// The user and municipality come from SharedPreference and are used by every request;
		// municipio must be present, since setTitle and getZonas are called on it right away.
		usuario = preference.getUsuario();
		municipio = preference.getMunicipio();

		setTitle(municipio.getNombre());
		// Only municipalities with zones show the spinner; its adapter is filled from the zones
		// stored in preferences, and recibirRespuesta refills it after a GET_ZONA response.
		if (municipio.getZonas()) {
			mZona.setVisibility(View.VISIBLE);
			cargarZonas();
		}

		FragmentManager fm = getSupportFragmentManager();
		// Reuses the fragment attached under the tag, so after recreation the same fragment and
		// its task are found instead of a second one being added.
		mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
		if (mFormFragment == null) {
			mFormFragment = new SEMFragmentTask();
			fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
		}

		// showProgress swaps the form and the progress view, and onResume calls it, so both must
		// be found here.
		mFormView = findViewById(R.id.estacionamiento);
		mProgressView = findViewById(R.id.login_progress);
	}

	/**
	 * Fills the spinner with the zones GetZonasTask stored; its selection sets the estado's zona.
	 */
	private void cargarZonas() {
		ArrayAdapter<Zona> adaptador = new ArrayAdapter<Zona>(this,
				android.R.layout.simple_spinner_item, preference.getZonas());
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mZona.setAdapter(adaptador);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate and before onResume, so the restored estado replaces the
		// default built in onCreate and is what onResume draws.
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			String responseJson = savedInstanceState.getString("response");
			if (responseJson != null) {
				// The response is restored as ResponseWS, the type the casts in recibirRespuesta
				// expect when it is replayed.
				response = JsonUtils.gson().fromJson(responseJson, ResponseWS.class);
			}
			String estado = savedInstanceState.getString("estado");
			if (estado != null) {
				this.estado = JsonUtils.gson().fromJson(estado, EstadoEstacionamiento.class);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getResponse() != null) {
			outState.putString("response", JsonUtils.gson().toJson(getResponse()));
		}
		// estado is always written; onCreate has set it, so it is never null here.
		outState.putString("estado", JsonUtils.gson().toJson(estado));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress view follows whether the fragment still runs a task, which may have been
		// started before recreation.
		if (mFormFragment.isRunning()) {
			showProgress(true);
		} else {
			showProgress(false);
		}
		if (getResponse() != null) {
			// Replaying the last response rebuilds the dialog that onPause dismissed; a replayed
			// GET_ZONA response also starts the state query again.
			recibirRespuesta(getResponse());
		}
		// Drawn after the replay so the screen reflects estado even when no response is stored, as
		// on a first start.
		cargarEstado();

		// The fragment runs one task at a time, so with zones the state is queried once they
		// arrive (code 40).
		if (mFormFragment.getmTask() == null) {
			if (municipio.getZonas()) {
				consultarZonas();
			} else {
				consultarEstado();
			}
		}
	}

	private void consultarEstado() {
		// Both queries send only the user and the municipality's SEM URL; the result arrives in
		// onPostExecute.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usuario", usuario);
		params.put("urlSem", municipio.getUrlSem());

		mFormFragment.start(Task.GET_ESTADO_ESTACIONAMIENTO, params);
		Log.d(EstacionamientoActivity.class.getCanonicalName(), "start -> " + Task.GET_ESTADO_ESTACIONAMIENTO);
	}

	private void consultarZonas() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usuario", usuario);
		params.put("urlSem", municipio.getUrlSem());

		mFormFragment.start(Task.GET_ZONAS, params);
		Log.d(EstacionamientoActivity.class.getCanonicalName(), "start -> " + Task.GET_ZONAS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dialogs belong to this activity's window, so they are closed here; onResume shows them
		// again by replaying the response or through cargarEstado.
		ocultarDialogo();
	}

	private void attemptIniciar() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usuario", usuario);
		params.put("urlSem", municipio.getUrlSem());
		// The plate is read from the field when the request is confirmed, not from estado; the
		// zone is whatever estado holds, which without zones is the value of a fresh or restored
		// EstadoEstacionamiento.
		params.put("patente", mMatriculaText.getText().toString());
		params.put("zona", getEstado().getZona());

		mFormFragment.start(Task.INICIAR_ESTACIONAMIENTO, params);
		Log.d(EstacionamientoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_ESTACIONAMIENTO);
	}

	private void attemptFinalizar() {
		// Ending sends neither plate nor zone, only the user and the SEM URL.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usuario", usuario);
		params.put("urlSem", municipio.getUrlSem());

		mFormFragment.start(Task.FIN_ESTACIONAMIENTO, params);
		Log.d(EstacionamientoActivity.class.getCanonicalName(), "start -> " + Task.FIN_ESTACIONAMIENTO);
	}

	private void cargarEstado() {
		if (getEstado() != null) {
			if (getEstado().getCartel() != null) {
				this.mEstado.setText(getEstado().getCartel());
				// estado holds color resource ids, which are resolved against the resources each
				// time it is drawn.
				this.mEstado.setBackgroundColor(getResources().getColor(getEstado().getColorCartel()));
				mEstado.setVisibility(TextView.VISIBLE);
			} else {
				mEstado.setVisibility(TextView.INVISIBLE);
			}

			// Before the first response saldo is null, and the balance text is left as the layout
			// has it.
			if (getEstado().getSaldo() != null) {
				this.mSaldo.setText(getEstado().getSaldo());
				this.mSaldo.setTextColor(getResources().getColor(getEstado().getColorSaldo()));
			}

			// The plate is written only while a parking is active; otherwise the field keeps
			// what the user typed.
			if (getEstado().getMatricula() != null) {
				mMatriculaText.setText(getEstado().getMatricula());
			}
			// The enabled flags come from mostrarEstado: after any state response the button is
			// enabled, and the plate is editable only while no parking is active.
			mMatriculaText.setEnabled(getEstado().getMatriculaHabilitada());
			mBoton.setText(getEstado().getTextoBoton());
			mBoton.setEnabled(getEstado().getBotonHabilitado());

			// True only while a confirmation dialog is open; onPause dismisses it, so this
			// reopens it after recreation.
			if (getEstado().getCartelConfirmacion()) {
				confirmar();
			}
		}
	}

	private void recibirRespuesta(ResponseHttp response) {
		// Closes any earlier dialog first, so the dialog field only ever points at the one this
		// response opens.
		ocultarDialogo();

		// Stored before handling so onSaveInstanceState can keep it and onResume can replay it.
		setResponse(response);
		switch (response.getErrorCode()) {
		case ErrorCode.ERROR_CONEXION:
			// The current task is handed to the connection error dialog along with this activity.
			dialog = DialogUtils.errorConexionDialog(mFormFragment.getmTask(), this, false);
			dialog.show();
			break;
		case ErrorCode.NO_HAY_INTERNET:
			dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, false);
			dialog.show();
			break;
		case ErrorCode.GET_ZONA:
			cargarZonas();
			// The progress view stays up for the state query.
			consultarEstado();
			return;
		// Both active codes draw the same active state, with the plate taken from the response's
		// extra.
		case ErrorCode.ESTACIONAMIENTO_ACTIVO:
		case ErrorCode.ESTACIONAMIENTO_ACTIVO_PUNTUAL:
			mostrarEstado((ResponseWS) response, true);
			break;
		case ErrorCode.ESTACIONAMIENTO_INACTIVO:
			mostrarEstado((ResponseWS) response, false);
			break;
		// A successful start or end redraws the state and then shows the server's message as an
		// information dialog.
		case ErrorCode.ESTACIONAMIENTO_INICIADO_CORRECTAMENTE:
			mostrarEstado((ResponseWS) response, true);
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.INFO, this, false);
			dialog.show();
			break;
		case ErrorCode.ESTACIONAMIENTO_FINALIZADO:
			mostrarEstado((ResponseWS) response, false);
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.INFO, this, false);
			dialog.show();
			break;
		// These refusals only turn the banner into the server message in pink and show it as an
		// error; balance, plate and button keep their previous state.
		case ErrorCode.CELULAR_NO_REGISTRADO:
		case ErrorCode.MATRICULA_INICIADA_PREVIAMENTE:
		case ErrorCode.SALDO_INSUFICIENTE:
		case ErrorCode.ESTACIONAMIENTO_ANTICIPADO_CANCELADO:
		case ErrorCode.FUERA_DE_HORARIO:
		case ErrorCode.MATRICULA_INCORRECTA:
			getEstado().setCartel(response.getMessageError());
			getEstado().setColorCartel(R.color.pink);
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TOKEN_INCORRECTO:
			dialog = DialogUtils.cambioTokenDialog(this, response.getMessageError());
			dialog.show();
			break;
		case ErrorCode.VERSION_INCOMPATIBLE:
			// Only this branch reads the download URL from the response's extra.
			dialog = DialogUtils.googlePlay(response.getMessageError(), ((ResponseWS) response).getExtra().getUrlDescarga(), this);
			dialog.show();
			break;
		case ErrorCode.ERROR_SERVIDOR:
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		}
		// Any other code, including one with no case, just hides the progress view.
		showProgress(false);
	}

	/**
	 * Balance, plate and button for an active or inactive parking. The zona and the confirmation
	 * flag are kept.
	 */
	private void mostrarEstado(ResponseWS response, boolean activo) {
		getEstado().setSaldo(SEMUtil.doubleToString(response.getSaldo(), getMunicipio().getSimboloMoneda()));
		// Example: a balance of 0.0 or -3.0 is shown in red and 12.5 in black; the text itself is
		// formatted by SEMUtil with the municipality's currency symbol.
		if (response.getSaldo() <= 0.0) {
			getEstado().setColorSaldo(R.color.red);
		} else {
			getEstado().setColorSaldo(R.color.black);
		}
		getEstado().setBotonHabilitado(true);
		// The plate field is locked while a parking is active, and the button always becomes
		// usable once a state is known.
		getEstado().setMatriculaHabilitada(!activo);
		if (activo) {
			// The active plate is taken from the response and also fills the green banner text.
			getEstado().setMatricula(response.getExtra().getMatricula());
			getEstado().setTextoBoton(R.string.estacionamiento_finalizar);
			getEstado().setCartel(String.format(getString(R.string.estacionamiento_activo), getEstado().getMatricula()));
			getEstado().setColorCartel(R.color.light_green_mlp);
		} else {
			// With no parking the stored plate and banner are cleared, so cargarEstado hides the
			// banner.
			getEstado().setMatricula(null);
			getEstado().setTextoBoton(R.string.estacionamiento_iniciar);
			getEstado().setCartel(null);
		}
		cargarEstado();
	}

	private void ocultarDialogo() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_estacionamiento, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the help item is handled here; it opens AyudaActivity and reports true.
		if (item.getItemId() == R.id.action_ayuda) {
			Intent intent = new Intent().setClass(this, AyudaActivity.class);
			startActivity(intent);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Shows the progress UI and hides the form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		Log.d(EstacionamientoActivity.class.getCanonicalName(), "show -> " + show);

		// From API 13 the form and the progress view cross-fade over the system's short animation
		// time; older versions just switch visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Visibility is set again when each fade ends, so the view is left in
							// the state this call asked for.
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
		} else {
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Asks to confirm the start (plate required and in the right format) or, while a parking is
	 * active, its end.
	 */
	public void confirmar() {
		// Taps are ignored while a task runs, so a second request cannot start over the first.
		if (mFormFragment.isRunning()) {
			return;
		}

		// Whether this confirms an end or a start depends only on the button's text resource id,
		// which mostrarEstado sets.
		final boolean finalizar = getEstado().getTextoBoton() == R.string.estacionamiento_finalizar;
		String matricula = mMatriculaText.getText().toString();
		Resources resources = getResources();
		String mensaje;
		if (finalizar) {
			mensaje = resources.getString(R.string.estacionamiento_confirmar_fin);
		} else {
			// The previous error is cleared first; an empty plate, or one that
			// SEMUtil.validarFormatoPatente rejects, sets a new error, focuses the field and shows
			// no dialog.
			mMatriculaText.setError(null);
			if (TextUtils.isEmpty(matricula)) {
				mMatriculaText.setError(getString(R.string.error_field_required));
				mMatriculaText.requestFocus();
				return;
			}
			if (!SEMUtil.validarFormatoPatente(matricula)) {
				// The format error includes the municipality's example plate.
				mMatriculaText.setError(String.format(getString(R.string.estacionamiento_error_patente), municipio.getEjemploPatente()));
				mMatriculaText.requestFocus();
				return;
			}
			mensaje = String.format(resources.getString(R.string.estacionamiento_confirmar_inicio), matricula);
		}

		// A replayed response and onResume both reopen it after recreation: the first one is closed.
		ocultarDialogo();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(resources.getString(R.string.confirmacion));
		alertDialogBuilder.setMessage(mensaje);
		// Not cancelable, so only the two buttons close it, and both clear the confirmation flag.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(resources.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// The flag is cleared before the request starts, so a later cargarEstado does not
				// ask again.
				getEstado().setCartelConfirmacion(false);
				if (finalizar) {
					attemptFinalizar();
				} else {
					attemptIniciar();
				}
			}
		});
		alertDialogBuilder.setNegativeButton(resources.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				getEstado().setCartelConfirmacion(false);
			}
		});

		this.dialog = alertDialogBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
		// Set after showing, so estado records an open dialog; a state saved at this point makes
		// cargarEstado reopen it.
		getEstado().setCartelConfirmacion(true);
	}

	public ResponseHttp getResponse() {
		return response;
	}

	/**
	 * The TaskCallbacks methods follow the task's life: a start shows progress, a cancel hides it,
	 * and the result goes to recibirRespuesta.
	 */
	@Override
	public void onPreExecute() {
		showProgress(true);
	}

	/**
	 * Progress percentages are ignored; only the progress view is shown.
	 */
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

	/**
	 * Maps a Task back to the method that starts it, so a TaskCallbacks caller can rerun an
	 * operation; any other Task does nothing.
	 */
	@Override
	public void realizarOperacion(Task task) {
		switch (task) {
		case GET_ZONAS:
			consultarZonas();
			break;
		case GET_ESTADO_ESTACIONAMIENTO:
			consultarEstado();
			break;
		case INICIAR_ESTACIONAMIENTO:
			attemptIniciar();
			break;
		case FIN_ESTACIONAMIENTO:
			attemptFinalizar();
			break;
		default:
			break;
		}
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public EstadoEstacionamiento getEstado() {
		return estado;
	}

	public void setEstado(EstadoEstacionamiento estado) {
		this.estado = estado;
	}
}
