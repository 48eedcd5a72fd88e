/*
 * Lists notifications for the municipality stored in preferences. onCreate resets the unread
 * counter. onResume starts Task.GET_NOTIFICACIONES through the layout's EstadoTransitoFragment
 * when the fragment holds no task. Results come back through TaskCallbacks to recibirRespuesta,
 * which passes the messages to the fragment on OK_PUSHER and opens an error dialog for the error
 * codes it handles. While a task runs, a progress view takes the place of the fragment's view. The
 * last response is saved as JSON and replayed on resume.
 */
package sem.mobile.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.EstadoTransitoFragment;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;

public class EstadoTransitoActivity extends ActionBarActivity implements TaskCallbacks{
	
	private SharedPreference preference;
	private Municipio municipio;
	private Usuario usuario;
	private EstadoTransitoFragment fragment;
	
	private View mProgressView;
	private View mFormView;
	
	private ResponseHttp response;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estado_transito);
		
		preference = new SharedPreference(this);
		usuario = preference.getUsuario();
		municipio = preference.getMunicipio();
		
		// The stored unread-notification count is reset to 0 each time this screen is created.
		getPreference().setNotificacionCenitSinLeer(0);
		
		setTitle(municipio.getNombre());
		// The fragment is declared in the layout, so it exists after setContentView. Its view is
		// also the one that showProgress hides.
		fragment = (EstadoTransitoFragment)getSupportFragmentManager()
				.findFragmentById(R.id.FrgListado);
		
		mFormView = findViewById(R.id.FrgListado);
		mProgressView = findViewById(R.id.login_progress);
		// If the fragment's task is still running after recreation, the progress view shows again.
		if(fragment.isRunning()) {
        	showProgress(true);
        } else {
        	showProgress(false);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_estado_transito, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		boolean r = false;
		// Only the help item is handled here; every other item goes to the superclass.
		if (id == R.id.action_ayuda) {
			Intent intent = new Intent().setClass(this, AyudaActivity.class);
			startActivity(intent);
			r = true;
		} else {
			r = super.onOptionsItemSelected(item);
		}

		return r;
	}

	/**
	 * Shows the progress UI and hides the form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		Log.d(EstadoTransitoActivity.class.getCanonicalName(),"show -> " + show);
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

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
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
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
	public void setResponse(ResponseHttp response){
		this.response = response;
	}
    
    /**
     * Every task value leads to the same action: the notification fetch starts again.
     */
    @Override
	public void realizarOperacion(Task task) {
		switch (task){
		default:
			getNotificaciones();
			break;	
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		ocultarDialogo();
	}
	
	private void ocultarDialogo() {
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);	
		if (savedInstanceState != null) {
			String responseJson = savedInstanceState.getString("response");
			if (responseJson != null) {
				// The response is rebuilt as a ResponseWS, which the OK_PUSHER branch casts to in
				// order to read the messages.
				setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
			}
		}
	}
	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getResponse() != null) {
			outState.putString("response", JsonUtils.gson().toJson(getResponse()));
		}
	}
	
	/**
	 * The stored response is handled first, then a fetch starts only if the fragment has no task.
	 * Example: a fetch that returned NO_HAY_INTERNET clears the task, so the next resume shows
	 * that dialog again and also starts a new fetch.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		if (getResponse() != null) {
			recibirRespuesta(getResponse());
		} 
		if (fragment.getmTask() == null){
			getNotificaciones();
		}
	}
	
    private void getNotificaciones() {
    	HashMap<String, Object> params = new HashMap<String, Object>();
		// The only request parameter is the municipality's pusher code, sent under "appCode".
		params.put("appCode", municipio.getPusherCode());
		fragment.start(Task.GET_NOTIFICACIONES, params);
		Log.d(EstadoTransitoActivity.class.getCanonicalName(),"start -> " + Task.GET_NOTIFICACIONES);
	}
    
	public ResponseHttp getResponse() {
		return response;
	}	
	
	/**
	 * Closes any open dialog, stores the response and logs its code. The code then picks the
	 * action: a dialog for an error, or passing the messages to the fragment on OK_PUSHER. The
	 * progress view is hidden afterwards in every case, including codes with no case.
	 */
	private void recibirRespuesta(ResponseHttp response) {
		ocultarDialogo();
		setResponse(response);
		Log.d(EstadoTransitoActivity.class.getCanonicalName(),
				"ERROR CODE -> " + response.getErrorCode());
		switch (response.getErrorCode()) {
        case ErrorCode.NO_HAY_INTERNET:
        	// Clearing the task makes onResume start a new fetch the next time the screen resumes.
        	fragment.setmTask(null);
        	dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, false);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_CONEXION:
        	dialog = DialogUtils.errorConexionDialog(fragment.getmTask(), this, false);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_SERVIDOR:
        	dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
        	dialog.show();
        	break;
        case ErrorCode.ERROR_PUSHER:
        	dialog = DialogUtils.crearDialogo(getString(R.string.error_pusher), DialogUtils.ERROR, this, false);
        	dialog.show();
        	break;
        case ErrorCode.OK_PUSHER:
        	// The messages in the response's extra go to the fragment's addAllLast. Success opens
        	// no dialog.
        	fragment.addAllLast(((ResponseWS)response).getExtra().getMessages());
        	break;
        default:
		}
		showProgress(false);
	}
	
	public SharedPreference getPreference() {
		return preference;
	}

	public void setPreference(SharedPreference preference) {
		this.preference = preference;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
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
}
