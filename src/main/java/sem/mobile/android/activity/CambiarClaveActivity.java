/*
 * Lets the user change their password. The form takes the current password and the new one twice,
 * and it is checked locally. A valid request goes to a retained SEMFragmentTask, which runs
 * Task.CAMBIAR_CLAVE and reports back through the TaskCallbacks methods. onPreExecute swaps the
 * form for a progress view, and onPostExecute passes the result to recibirRespuesta, which opens
 * one dialog chosen by the error code. The last response is kept in a field, saved as JSON when
 * the activity is recreated and replayed in onResume, so its dialog comes back after a pause. For
 * ErrorCode.CLAVE_MODIFICADA, accepting the dialog closes the screen, and opens MainActivity first
 * only when actividad is 1.
 */
package sem.mobile.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.SEMFragmentTask;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;

public class CambiarClaveActivity extends ActionBarActivity implements TaskCallbacks {
	
    /**
     * The fragment is added under this tag, and onCreate looks for the tag again after recreation,
     * so a request already running keeps its fragment.
     */
    private static final String TAG_TASK_FRAGMENT = "cambiar_clave_fragment";
    private SEMFragmentTask mCambiarClaveFragment;

	// UI references.
	private EditText mClaveActualView;
	private EditText mClaveNuevaView;
	private EditText mClaveNuevaVerificarView;
	private View mProgressView;
	private View mFormView;
	/**
	 * The last response received. onResume reads it to rebuild that response's dialog, and
	 * onSaveInstanceState stores it as JSON.
	 */
	private ResponseHttp response;
	/**
	 * The one dialog kept for a response. It is dismissed in onPause and before a new response
	 * replaces it.
	 */
	private Dialog dialog;
	
	private Usuario usuario;
	private SharedPreference preference;
	private Municipio municipio;
	/**
	 * Sets what accepting the CLAVE_MODIFICADA dialog does: 1 opens MainActivity and then
	 * finishes, and any other value only finishes.
	 */
	private Integer actividad = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cambiar_clave);
		
		// actividad is read only when the intent carries extras. It stays 1 when the intent has no
		// extras or no "activity" key.
		if ( getIntent().getExtras() != null){
			setActividad(getIntent().getIntExtra("activity", 1));
		}
		preference = new SharedPreference(this);
		usuario = preference.getUsuario();
		municipio = preference.getMunicipio();

		mClaveActualView = (EditText) findViewById(R.id.clave_actual);
		mClaveNuevaView = (EditText) findViewById(R.id.clave_nueva);
		mClaveNuevaVerificarView = (EditText) findViewById(R.id.clave_nueva_verificar);
		// The keyboard's Done action, or IME_NULL from an Enter key, on the last field submits the
		// form the same way the button does.
		mClaveNuevaVerificarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    cambiarClave();
                    return true;
                }
				return false;
			}
		});

		Button mRegistrarButton = (Button) findViewById(R.id.cambiar_clave_button);
		mRegistrarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cambiarClave();
			}
		});

		mFormView = findViewById(R.id.cambiar_form);
		mProgressView = findViewById(R.id.login_progress);
		
		// reuse the task fragment if it already exists
        FragmentManager fm = getSupportFragmentManager();
        mCambiarClaveFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mCambiarClaveFragment == null) {
        	mCambiarClaveFragment = new SEMFragmentTask();
            // Adding the fragment under the tag lets the next onCreate find this same instance
            // instead of creating a new one.
            fm.beginTransaction().add(mCambiarClaveFragment, TAG_TASK_FRAGMENT).commit();
        }
        // If the activity is recreated while the request is still running, the progress view shows
        // again in place of the form.
        if(mCambiarClaveFragment.isRunning()) {
        	showProgress(true);
        } else {
        	showProgress(false);
        }
	}
	
	/**
	 * Checks the three fields and starts the request. While the fragment is running it does
	 * nothing, so a second tap or Done cannot start another request. The checks run from the last
	 * field to the first, so focusView ends on the topmost invalid field. Example: with all three
	 * fields empty, all three get "required" errors and focus goes to the current password.
	 */
	private void cambiarClave() {
		if (!mCambiarClaveFragment.isRunning()) {
			// Reset errors.
			mClaveActualView.setError(null);
			mClaveNuevaView.setError(null);
			mClaveNuevaVerificarView.setError(null);

			// Store values at the time of the password change attempt.
			String clave = mClaveActualView.getText().toString();
			String claveNueva = mClaveNuevaView.getText().toString();
			String claveNuevaVerificar = mClaveNuevaVerificarView.getText().toString();
			
			boolean cancel = false;
			View focusView = null;

			// Check that the new password was entered twice and matches.
			if (TextUtils.isEmpty(claveNuevaVerificar)) {
				mClaveNuevaVerificarView.setError(getString(R.string.error_field_required));
				focusView = mClaveNuevaVerificarView;
				cancel = true;
			}else if (!claveNuevaVerificar.equals(claveNueva)) {
				mClaveNuevaVerificarView.setError(getString(R.string.pass_no_coincide));
				focusView = mClaveNuevaVerificarView;
				cancel = true;
			}

			if (TextUtils.isEmpty(claveNueva)) {
				mClaveNuevaView.setError(getString(R.string.error_field_required));
				focusView = mClaveNuevaView;
				cancel = true;
			}
			
			if (TextUtils.isEmpty(clave)) {
				mClaveActualView.setError(getString(R.string.error_field_required));
				focusView = mClaveActualView;
				cancel = true;
			}
			
			if (cancel) {
				// There was an error; don't start the change and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				// The passwords go exactly as typed, without trimming. The user and the service
				// URL come from the values loaded from preferences in onCreate.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("usuario", getUsuario());
				params.put("clave", clave);
				params.put("claveNueva", claveNueva);
				params.put("urlSem", municipio.getUrlSem());
				mCambiarClaveFragment.start(Task.CAMBIAR_CLAVE, params);
			}	
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);	
		if (savedInstanceState != null) {
			String responseJson = savedInstanceState.getString("response");
			if (responseJson != null) {
				// The response is rebuilt as a ResponseWS, the concrete type that the
				// VERSION_INCOMPATIBLE branch casts to.
				setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
			}
			// getInt returns 0 for a missing key, but onSaveInstanceState always writes this key,
			// so a bundle saved here brings back the earlier value.
			actividad = savedInstanceState.getInt("actividad");
		}
	}
	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getResponse() != null) {
			// The bundle holds the response as a Gson JSON string, and onRestoreInstanceState
			// parses it back.
			outState.putString("response", JsonUtils.gson().toJson(getResponse()));
		}
		// putInt unboxes actividad, which starts at 1 and is only replaced by onCreate or a
		// restore.
		outState.putInt("actividad", actividad);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// The stored response is shown again on every resume while the field holds it. This
		// rebuilds a dialog that onPause dismissed.
		if (getResponse() != null) {
			recibirRespuesta(getResponse());
		} 
	}
	
	@Override
    public void onPreExecute() {
        showProgress(true);
    }

    /**
     * Percent updates are not shown on this screen.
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
	public void setResponse(ResponseHttp response){
		this.response = response;
	}

	/**
	 * Only CAMBIAR_CLAVE does anything here. It goes back through cambiarClave, so the form is
	 * checked again with its current contents before a request starts. Any other task is ignored.
	 */
	@Override
	public void realizarOperacion(Task task) {
		switch (task) {
			case CAMBIAR_CLAVE:
				cambiarClave();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Shows the progress UI and hides the form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Visibility is set before the fade and again in onAnimationEnd, so each view ends in
			// the state that matches show.
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mFormView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mProgressView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed when the screen pauses. The stored response lets onResume build
		// it again.
		ocultarDialogo();
	}
	
	private void ocultarDialogo() {
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
	}

	/**
	 * Stores the response, closes any open dialog and opens one chosen by the error code, then
	 * hides the progress view. A code with no case shows no dialog but still brings the form back.
	 * Example: ERROR_CLAVE_ACTUAL_INCORRECTA shows the server's message in an error dialog built
	 * with false, and the form returns so the user can try again.
	 */
	private void recibirRespuesta(ResponseHttp response) {
		ocultarDialogo();
		setResponse(response);
		switch (response.getErrorCode()) {
        case ErrorCode.NO_HAY_INTERNET:
        	dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, true);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_CONEXION:
        	// The connection-error dialog gets the fragment's current task.
        	dialog = DialogUtils.errorConexionDialog(mCambiarClaveFragment.getmTask(), this, true);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_SERVIDOR:
        	dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, true);
        	dialog.show();
        	break;
        case ErrorCode.TOKEN_INCORRECTO:
        	dialog = DialogUtils.cambioTokenDialog(this, response.getMessageError());
        	dialog.show();
        	break;
        case ErrorCode.VERSION_INCOMPATIBLE:
        	// This branch needs the response to be a ResponseWS with an extra, because it reads
        	// the download URL from that extra.
        	dialog = DialogUtils.googlePlay(response.getMessageError(), 
        			((ResponseWS)response).getExtra().getUrlDescarga(), this);
        	dialog.show();
        	break;
        case ErrorCode.CLAVE_MODIFICADA:
        	// Uses this activity's own dialog because accepting it has to finish this screen.
        	dialog = cambioClave(response.getMessageError());
        	dialog.show();
        	break;
        case ErrorCode.ERROR_CLAVE_MODIFICADA:
        	dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_CLAVE_MODIFICADA_1:
        	dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_CLAVE_MODIFICADA_2:
        	dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_CLAVE_MODIFICADA_3:
        	dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_CLAVE_ACTUAL_INCORRECTA:
        	dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
        	dialog.show();
        	break;
        default:
		}
		showProgress(false);
	}

	/**
	 * Builds an information dialog with one button that closes it and finishes the activity, and
	 * that starts MainActivity first when actividad is 1. setCancelable(false) stops Back from
	 * closing it, so the user has to press the button.
	 */
	private Dialog cambioClave(String mensaje){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.informacion));
		builder.setMessage(mensaje);
		builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if (actividad == 1){
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
				}
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		return alert;
	}
	
	public ResponseHttp getResponse() {
		return response;
	}	
	
	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public Integer getActividad() {
		return actividad;
	}

	public void setActividad(Integer actividad) {
		this.actividad = actividad;
	}
	
}
