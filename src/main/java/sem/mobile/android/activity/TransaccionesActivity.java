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
import sem.mobile.android.fragments.TransaccionFragment;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;

/**
 * Activity para mostrar las ultimas transacciones realizadas por el usuario.
 * @see ActionBarActivity 
 * @see TaskCallbacks
 */
public class TransaccionesActivity extends ActionBarActivity implements TaskCallbacks {

  /**
   * Declaracion de las vistas, manejadores, etc.
   */
  private TransaccionFragment fragment;
  private View mFormView;
  private View mProgressView;
  private Dialog dialog;
  private ResponseHttp response;
  private SharedPreference preference;
  private Usuario usuario;
  private Municipio municipio;

  /**
   * @see ActionBarActivity#onCreate(Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transacciones);

    // cargando informacion desde las preferencias
    preference = new SharedPreference(this);
    usuario = preference.getUsuario();
    municipio = preference.getMunicipio();

    // Requires a municipio saved in the preferences.
    setTitle(municipio.getNombre());
    // The list fragment is declared in the layout, so it is found by id rather than added.
    fragment = (TransaccionFragment)
        getSupportFragmentManager().findFragmentById(R.id.FrgListado);
    mFormView = findViewById(R.id.FrgListado);
    mProgressView = findViewById(R.id.login_progress);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    if (savedInstanceState != null) {
      // Retornamos la ultima respuesta
      String responseJson = savedInstanceState.getString("response");

      if (responseJson != null) {
        setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    if (getResponse() != null) {
      // Guardamos la ultima respuesta
      outState.putString("response", JsonUtils.gson().toJson(getResponse()));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Verificamos si hay algun Task ejecutandose
    // para ocultar/mostrar el progressbar
    if (fragment.isRunning()) {
      showProgress(true);
    } else {
      showProgress(false);
    }
    
    // Verificamos mediante la respuesta guardada si continuamos ejecutando las actividades.
    if (getResponse() != null) {
      // Replay the saved response so its dialog is shown again after recreation.
      recibirRespuesta(getResponse());
    }
    
    // Start loading only when the fragment has no task. Error -1 clears the task so the next
    // resume fetches again.
    if (fragment.getmTask() == null) {
      getTransacciones();
    }
  }
  
  /**
   * Metodo para obtener las transacciones realizadas por el usuario.
   */
  private void getTransacciones() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("usuario", usuario);
    params.put("urlSem", municipio.getUrlSem());
    
    fragment.start(Task.GET_TRANSACCIONES, params);
    
    Log.d("TRANSACCIONES", "start -> "+Task.GET_TRANSACCIONES);
  }

  /**
   * @see ActionBarActivity#onPause()
   */
  @Override
  protected void onPause() {
    super.onPause();
    // Dismiss the visible dialog so it does not outlive the activity window.
    ocultarDialogo();
  }

  /**
   * Metodo para ocultar el dialogo visible.
   */
  private void ocultarDialogo() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
  
  /**
   * Metodo para manejar las respuestas.
   * @param response Objeto con la respuesta despues de ejecutar una operacion.
   */
  private void recibirRespuesta(ResponseHttp response) {
    // Only one dialog is shown at a time: the previous one is closed before a new one replaces the
    // field.
    ocultarDialogo();
    
    setResponse(response);
    
    switch (response.getErrorCode()) {
      case ErrorCode.ERROR_CONEXION:
        dialog = DialogUtils.errorConexionDialog(fragment.getmTask(), this, false);
        dialog.show();
        break;

      case ErrorCode.NO_HAY_INTERNET:
    	// Algun error desconocido
    	fragment.setmTask(null);
        dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, false);
        dialog.show();
        break;

      case ErrorCode.ERROR_SERVIDOR:
        // Webservices caidos
        dialog = DialogUtils.crearDialogo(response.getMessageError(),
            DialogUtils.ERROR, this, false);
        dialog.show();
        break;

      case ErrorCode.VERSION_INCOMPATIBLE:
        // Lanzamos un dialogo para descargar la nueva version.
        dialog =
            DialogUtils.googlePlay(response.getMessageError(),
                ((ResponseWS) response).getExtra().getUrlDescarga(), this);
        dialog.show();
        break;

      case ErrorCode.TOKEN_INCORRECTO:
        // Token invalido
        dialog = DialogUtils.cambioTokenDialog(this, response.getMessageError());
        dialog.show();
        break;

      case ErrorCode.CONSULTAR_TRANSACCIONES:
        // Transaccion realizada
        fragment.addAllLast(((ResponseWS) response).getExtra().getTransacciones());
        break;
        
      default:
    	  break;
    }

    // Hidden in every case, including unknown error codes.
    showProgress(false);
  }

  /**
   * Muestra el progreso de la operacion
   * @param show {@code true} mostramos el progreso.
   *        {@code false} ocultamos el progreso y mostramos el listado.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public void showProgress(final boolean show) {
	  Log.d("TRANSACCIONES","show -> "+show);
	  
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

      // The list and the progress bar swap: the list is hidden while progress shows and shown
      // again when it hides.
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
    } else {
      // Older platforms just toggle visibility without animation.
      mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
      mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * @return Objeto con la informacion de la respuesta del HTTP.
   */
  public ResponseHttp getResponse() {
    return response;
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
      // The task is ignored; this activity only runs GET_TRANSACCIONES.
      getTransacciones();
  }

  /**
   * @see ActionBarActivity#onCreateOptionsMenu(Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_transacciones, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean res = true;
    int id = item.getItemId();

    // Only the help item is handled here; others go to the superclass.
    if (id == R.id.action_ayuda) {
      Intent intent = new Intent().setClass(this, AyudaActivity.class);
      startActivity(intent);
    } else { 
      res = super.onOptionsItemSelected(item);
    }

    return res;
  }
}
