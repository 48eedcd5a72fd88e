/*
 * Shows the municipality's adhered shops in a list fragment that also runs the network task
 * itself. onResume asks for the shops when the fragment has no task. The result comes back through
 * the TaskCallbacks methods to recibirRespuesta, which appends the shops or shows a dialog. The
 * last response is saved as JSON and, after recreation, replayed in onResume before the task
 * check, so the screen reopens with the same dialog. Closing dialogs in onPause keeps them from
 * outliving the window.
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
import sem.mobile.android.fragments.PuntoDeVentaFragment;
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
 * Activity para mostrar los puntos de venta (comercios adheridos) del municipio.
 * @see ActionBarActivity
 * @see TaskCallbacks
 */
public class PuntosDeVentaActivity extends ActionBarActivity implements TaskCallbacks {

  /**
   * The list fragment, which here both shows the shops and starts and tracks the request.
   */
  private PuntoDeVentaFragment fragment;
  private View mFormView;
  private View mProgressView;
  private Dialog dialog;
  /**
   * Last response, kept for saving and for the replay in onResume.
   */
  private ResponseHttp response;
  private SharedPreference preference;
  private Usuario usuario;
  private Municipio municipio;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_puntos_de_venta);

    // cargando informacion desde las preferencias
    preference = new SharedPreference(this);
    usuario = preference.getUsuario();
    municipio = preference.getMunicipio();

    setTitle(municipio.getNombre());
    fragment = (PuntoDeVentaFragment)
        getSupportFragmentManager().findFragmentById(R.id.FrgListado);
    // The form view is the fragment's own container, so showProgress hides the whole list while
    // loading.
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
        // Restored as ResponseWS, the type recibirRespuesta casts to when it replays it; this runs
        // before onResume.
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

    // Progress stays up while the fragment still runs a task, possibly one started before
    // recreation.
    showProgress(fragment.isRunning());

    if (getResponse() != null) {
      // The replay comes before the task check: a replayed NO_HAY_INTERNET clears the task, so the
      // check below starts a fresh query.
      recibirRespuesta(getResponse());
    }

    // Solo se consulta mientras el fragment no tenga un Task.
    if (fragment.getmTask() == null) {
      getPuntosDeVenta();
    }
  }

  /**
   * Metodo para obtener los puntos de venta del municipio.
   */
  private void getPuntosDeVenta() {
    // Sends the user and the municipality's SEM URL; the shops arrive in a COMERCIOS_ADHERIDOS
    // response.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("usuario", usuario);
    params.put("urlSem", municipio.getUrlSem());

    fragment.start(Task.GET_PUNTOS_DE_VENTA, params);

    Log.d("PUNTOS_DE_VENTA", "start -> " + Task.GET_PUNTOS_DE_VENTA);
  }

  @Override
  protected void onPause() {
    super.onPause();
    ocultarDialogo();
  }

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
    // Closes the earlier dialog first and stores the response for saving and replay.
    ocultarDialogo();

    setResponse(response);

    switch (response.getErrorCode()) {
      case ErrorCode.ERROR_CONEXION:
        // The current task is handed to the connection error dialog along with this activity.
        dialog = DialogUtils.errorConexionDialog(fragment.getmTask(), this, false);
        dialog.show();
        break;

      case ErrorCode.NO_HAY_INTERNET:
        // Clearing the task makes the next onResume query again.
        fragment.setmTask(null);
        dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, false);
        dialog.show();
        break;

      case ErrorCode.ERROR_SERVIDOR:
        // Webservices caidos
        dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
        dialog.show();
        break;

      case ErrorCode.VERSION_INCOMPATIBLE:
        // Lanzamos un dialogo para descargar la nueva version.
        dialog = DialogUtils.googlePlay(response.getMessageError(),
            ((ResponseWS) response).getExtra().getUrlDescarga(), this);
        dialog.show();
        break;

      case ErrorCode.TOKEN_INCORRECTO:
        // Token invalido
        dialog = DialogUtils.cambioTokenDialog(this, response.getMessageError());
        dialog.show();
        break;

      case ErrorCode.COMERCIOS_ADHERIDOS:
        // Comercios adheridos
        fragment.addAllLast(((ResponseWS) response).getExtra().getComercios());
        break;

      default:
        break;
    }

    // Every code, handled or not, ends with the list shown and the progress hidden.
    showProgress(false);
  }

  /**
   * Muestra el progreso de la operacion
   * @param show {@code true} mostramos el progreso.
   *        {@code false} ocultamos el progreso y mostramos el listado.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public void showProgress(final boolean show) {
    // From API 13 the views cross-fade over the system's short animation time, with visibility set
    // again at the end of each fade; older versions switch at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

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
    // Any Task reruns the shop query, the only request this screen makes.
    getPuntosDeVenta();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_puntos_de_venta, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean res = true;

    // Only the help item is handled here, opening AyudaActivity; it reports true.
    if (item.getItemId() == R.id.action_ayuda) {
      Intent intent = new Intent().setClass(this, AyudaActivity.class);
      startActivity(intent);
    } else {
      res = super.onOptionsItemSelected(item);
    }

    return res;
  }
}
