package sem.mobile.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.SEMFragmentTask;
import sem.mobile.android.gcm.PusherIntentService;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;
import sem.mobile.android.utils.SEMUtil;

/**
 * Activity que muestra el SplashScreen al iniciar la aplicacion.
 * @see ActionBarActivity
 * @see TaskCallbacks
 * 
 */
public class SplashActivity extends ActionBarActivity implements TaskCallbacks {
  
  /**
   * Tag used to find the task fragment again after the activity is recreated.
   */
  private static final String TAG_TASK_FRAGMENT = "splash_fragment";
  
  private SEMFragmentTask mSplashFragment;

  /**
   * Objeto que almacena la informacion del usuario.
   * @see Usuario
   */
  private Usuario usuario;
  
  /**
   * Objeto que almacena la informacion del municipio (Conexion en uso).
   * @see Municipio
   */
  private Municipio municipio;
 
  private View mProgressView;
  
  /**
   * Instancia para acceder a las preferencias.
   * @see SharedPreference
   */
  private SharedPreference preference;
  
  /**
   * Objeto para la manejar las respuestas de peticiones HTTP con informacion 
   * basica de respuesta.
   * @see ResponseHttp
   */
  private ResponseHttp response;
  
  /**
   * Objeto para mostrar un Dialog.
   * @see Dialog
   */
  private Dialog dialog;
  
  /**
   * Llave de la notificacion.
   */
  private String notificacion;

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    
    // Key of the push notification that opened the app, passed on to MainActivity.
    notificacion = getIntent().getStringExtra(SEMUtil.GCM_NOTIFICACION_KEY);
    
    // The default keeps the "gcm" extra sent to MainActivity non-null.
    if(notificacion == null) 
      notificacion = SEMUtil.GCM_NOTIFICACION_NONE;
    
    preference = new SharedPreference(this);

    // Obtenemos al Usuario y al Municipio desde SharedPreferences.
    usuario = preference.getUsuario();
    municipio = preference.getMunicipio();
    
    mProgressView = findViewById(R.id.progress);
    
    FragmentManager fm = getSupportFragmentManager();
    // Reuse the task fragment left from a previous instance so a running task is not started
    // twice. Only add a new fragment when none is registered under the tag.
    mSplashFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
    
    if (mSplashFragment == null) {
      mSplashFragment = new SEMFragmentTask();
      fm.beginTransaction().add(mSplashFragment, TAG_TASK_FRAGMENT).commit();
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    if (savedInstanceState != null) {
      // Retornamos la ultima respuesta
      String responseJson = savedInstanceState.getString("response");

      if (responseJson != null) {
        // Saved responses are always rebuilt as ResponseWS, so the ResponseWS casts in
        // recibirRespuesta also hold after a restore.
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
    
    // Start the startup chain with GET_VERSION only when the fragment has no task. Clearing the
    // task (error -1) makes the next resume start over, without replaying that error.
    if (mSplashFragment.getmTask() == null) {
      getVersion();
    } else if (getResponse() != null) {
      // Verificamos mediante la respuesta guardada si continuamos ejecutando las actividades.
      // Replay the saved response so its dialog or navigation happens again after recreation.
      recibirRespuesta(getResponse());
    }
  }

  /**
   * Metodo para obtenener la version actual de SEM.
   */
  private void getVersion() {
    mSplashFragment.start(Task.GET_VERSION, null);
    Log.d(SplashActivity.class.getCanonicalName(), "start -> "+Task.GET_VERSION);
  }

  /**
   * Metodo para realizar el Login.
   */
  private void login() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("usuario", usuario);
    // Requires a municipio in the preferences.
    params.put("urlSem", municipio.getUrlSem());
    
    mSplashFragment.start(Task.LOGIN, params);
    Log.d(SplashActivity.class.getCanonicalName(), "start -> "+Task.LOGIN);
  }

  /**
   * Metodo para obtener los parametros en una transaccion Submit.
   */
  private void getParametros() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    // Requires usuario with a non-null municipio id.
    params.put("id", usuario.getIdMunicipio().toString());
    
    mSplashFragment.start(Task.GET_PARAMETROS, params);
    Log.d(SplashActivity.class.getCanonicalName(), "start -> "+Task.GET_PARAMETROS);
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

  /**
   * Metodo para manejar las respuestas.
   * @param response Objeto con la respuesta despues de ejecutar una operacion.
   */
  private void recibirRespuesta(ResponseHttp response) {
    // Kept so onSaveInstanceState can store it. Branches that move on to another request clear it
    // so it is not replayed on resume.
    setResponse(response);

    showProgress(false);

    switch (response.getErrorCode()) {
      case ErrorCode.ERROR_CONEXION:
        dialog = DialogUtils.errorConexionDialog(mSplashFragment.getmTask(), this, true);
        dialog.show();
        break;

      case ErrorCode.NO_HAY_INTERNET:
        // Algun error desconocido
    	mSplashFragment.setmTask(null);
        dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, true);
        dialog.show();
        break;

      case ErrorCode.ERROR_SERVIDOR:
        dialog = DialogUtils.crearDialogo(response.getMessageError(),
            DialogUtils.ERROR, this, true);
        dialog.show();
        break;

      case ErrorCode.VERSION_INCOMPATIBLE:
        // Lanzamos un dialogo para descargar la nueva version.
        dialog =
            DialogUtils.googlePlay(response.getMessageError(),
                ((ResponseWS) response).getExtra().getUrlDescarga(), this);
        dialog.show();
        break;

      case ErrorCode.INICIO_SESION_CORRECTO:
        // Guardar los parametros
    	configPusher();
    	
    	Intent menu = new Intent(getApplicationContext(), MainActivity.class);
        // Forwarded as is, "GCM_NONE" when the app was not opened from a notification.
        menu.putExtra(SEMUtil.GCM_NOTIFICACION_KEY, notificacion);
        startActivity(menu);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        break;

      case ErrorCode.CAMBIAR_CLAVE:
        // Vamos a cambiar la clave
        Intent clave = new Intent(getApplicationContext(), CambiarClaveActivity.class);
        clave.putExtra("activity", 1);
        startActivity(clave);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        break;
        
      case ErrorCode.NUMERO_INCORRECTO:
        usuario.setRecordar(false);
        preference.guardarUsuario(usuario);
        goToLogin();
        break;

      case ErrorCode.CLAVE_INCORRECTA:
        // No tiene token
        usuario.setRecordar(false);
        preference.guardarUsuario(usuario);
        goToLogin();
        break;

      case ErrorCode.GET_PARAMETROS:
        // Reload the municipio from the preferences before logging in again.
        municipio = preference.getMunicipio();
        // Cleared so onResume does not replay this response during the login.
        setResponse(null);
        login();
        break;

      case ErrorCode.GET_VERSION:
        Integer versionActual = SEMUtil.getVersionCode(getApplicationContext());
        
        // Example: installed 5, latest 7, minimum 6 gives a mandatory update. Installed 6 with
        // minimum 6 gives an optional one. Installed 7 or more continues startup.
        if (versionActual < ((ResponseWS) response).getExtra().getUltVersion().intValue()) {
          cambioVersion(((ResponseWS) response).getExtra().getUrlDescarga(),
              versionActual < ((ResponseWS) response).getExtra().getMinVersion().intValue());
        } else {
        	// Cleared so the version response is not handled again on resume.
        	setResponse(null);
        	iniciando();
        }
        
        break;
        
      default:
    	  break;
    }
  }

  /**
   * Metodo para simplificar las operaciones luego de mostrar el Splash
   */
  private void iniciando() {
    // Only a remembered user with a municipio id other than 0 skips the login screen and loads the
    // parametros.
    if (getUsuario().getRecordar() && getUsuario().getIdMunicipio().longValue() != 0) {
      getParametros();
    } else {
      goToLogin();
    }
  }

  /**
   * Metodo para ir al Login
   */
  private void goToLogin() {
    // Vamos al Login
    final Intent mainIntent = new Intent().setClass(this, LoginActivity.class);
    startActivity(mainIntent);
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }
  
  /**
   * Metodo para inicializar el <code>PusherIntentService</code> con el 
   * codigo de la aplicacion para recibir mensajes del servidor por medio
   * de la nube.
   * @see PusherIntentService
   */
  private void configPusher() {
	Intent msgIntent;
    
	// The Cenit service is only started when the municipio uses Cenit and that notification is not
	// yet active.
	if(municipio.getCenit()){
		Boolean activadaCenit = preference.getNotificacionCenit(); 
		
		if(!activadaCenit){
			msgIntent = new Intent(this, PusherIntentService.class);
			
			msgIntent.putExtra("appCode", municipio.getPusherCode());
	    	
			startService(msgIntent);
		}
	}
	
	// The SEM service is started on every login until its notification is marked active.
	Boolean activadaSem = preference.getNotificacionSem();
	
	if(!activadaSem){
		// Separate intent per service, each carrying its own appCode.
		msgIntent = new Intent(this, PusherIntentService.class);
    	
		msgIntent.putExtra("appCode", municipio.getSemCode());
    	
		startService(msgIntent);
	}
  }

  @Override
  public void setResponse(ResponseHttp response) {
    this.response = response;
  }

  @Override
  public void realizarOperacion(Task task) {
    // Maps a task back to the method that starts it. Unknown tasks are ignored.
    switch (task) {
      case GET_PARAMETROS:
        getParametros();
        break;
        
      case LOGIN:
        login();
        break;

      case GET_VERSION:
        getVersion();
        break;
        
      default:
    	  break;
    }
  }

  /**
   * Muestra el progreso de la sincronizacion de informacion
   * 
   * @param show {@code true} mostramos el progreso.
   *        {@code false} ocultamos el progreso.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public void showProgress(final boolean show) {
    Log.d(SplashActivity.class.getCanonicalName(),"show -> "+show);
	  
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

      // Visibility is set before and after the fade so the view ends up GONE once it has faded
      // out.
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
      mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * @return  Objeto con la respuesta.
   */
  public ResponseHttp getResponse() {
    return response;
  }

  /**
   * @return  Objeto con la informacion del usuario
   */
  public Usuario getUsuario() {
    return usuario;
  }

  /**
   * @param usuario Objeto con la informacion del usuario
   */
  public void setUsuario(Usuario usuario) {
    this.usuario = usuario;
  }

  /**
   * @return Objeto con la informacion del municipio
   */
  public Municipio getMunicipio() {
    return municipio;
  }

  /**
   * @param municipio  Objeto con la informacion del municipio
   */
  public void setMunicipio(Municipio municipio) {
    this.municipio = municipio;
  }

  /**
   * @return  Instancia para acceder a las preferencias
   */ 
  public SharedPreference getPreference() {
    return preference;
  }

  /**
   * @param preference Instancia para acceder a las preferencias
   */
  public void setPreference(SharedPreference preference) {
    this.preference = preference;
  }

  /**
   * @return  Objeto usado para los dialogos
   */
  public Dialog getDialog() {
    return dialog;
  }

  /**
   * @param dialog Objeto usado para los dialogos
   */
  public void setDialog(Dialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Metodo para mostrar un dialogo cuando hay una nueva version de SEM.
   * @param url  Direccion a la version nueva de SEM.
   * @param obligatorio {@code true} La actualizacion es obligatoria.
   *        {@code false} La actualizacion no es obligatoria.
   */
  public void cambioVersion(final String url, final boolean obligatorio) {
    final Resources r = getResources();
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(r.getString(R.string.advertencia));
    builder.setMessage(r.getString(R.string.version_nueva));

    builder.setPositiveButton(r.getString(R.string.actualizar_ahora), 
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // The splash closes so the startup chain does not continue while the update is open.
            finish();
          }
        });

    // Only an optional update offers "later". A mandatory one only offers the update button.
    if (!obligatorio) {
      builder.setNegativeButton(r.getString(R.string.actualizar_mas_tarde),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
              // Cleared so the version response is not replayed, then startup continues as if no
              // update existed.
              setResponse(null);
              iniciando();
            }
          });
    }

    AlertDialog alert = builder.create();
    setDialog(alert);
    alert.setCancelable(false);
    alert.show();
  }
  
  /**
   * Metodo usado para desabilitar el menu en el SplashScreen.
   * (non-Javadoc)
   * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consume the menu key so no menu opens on the splash.
    if (KeyEvent.KEYCODE_MENU == keyCode) {
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * @return Regresa la notificacion: No notificacion, GCM Cenit.
   */
  public String getNotificacion() {
	return notificacion;
  }

  /**
   * @param notificacion El nombre de la notificacion.
   */
  public void setNotificacion(String notificacion) {
	this.notificacion = notificacion;
  }
  
}
