package sem.mobile.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import sem.mobile.android.R;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;

/**
 * Clase encargada de crear los dialogos usados en las actividades
 */
public class DialogUtils {

    /**
     * Constante que le indica al metodo que debe mostrar un mensaje de advertencia
     */
    public static final int WARNING = 1;
	
    /**
     * Constante que le indica al metodo que debe mostrar un mensaje de informacion
     */
    public static final int INFO = 2;
	
    /**
     * Constante que le indica al metodo que debe mostrar un mensaje de error
     */
    public static final int ERROR = 3;
	
    /**
     * Método encargado de crear el dialogo de notificación
     * @param mensaje
     * @param tipo
     * @param activity
     * @param finalizar - cierra el activity
     * @return
     */
    public static Dialog crearDialogo(String mensaje, int tipo, final TaskCallbacks activity, final Boolean finalizar) {
		// activity is cast to Activity here and in the listener, so callers must pass a
		// TaskCallbacks that is also an Activity, or a ClassCastException is thrown.
		final AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
		Resources r = ((Activity) activity).getResources();
		
		// There is no default case, so a tipo other than WARNING, INFO or ERROR gives a dialog
		// with no title.
		switch (tipo) {
		case WARNING: builder.setTitle(r.getString(R.string.advertencia)); break;
		case INFO: builder.setTitle(r.getString(R.string.informacion)); break;
		case ERROR: builder.setTitle(r.getString(R.string.error)); break;
		}
		
		builder.setMessage(mensaje);
		builder.setPositiveButton(r.getString(R.string.aceptar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
			            // The pending response is cleared before the activity may be finished.
			            activity.setResponse(null);

			            // finalizar is unboxed here, so passing null throws a NullPointerException
			            // when the button is pressed.
			            if (finalizar) {
							((Activity) activity).finish();
						}
					}
				});

		
		AlertDialog alert = builder.create();
		// The back key and outside touches cannot dismiss the dialog, so the button is the only
		// exit and setResponse(null) always runs.
		alert.setCancelable(false);
		return alert;
	}

    /**
     * Método encargado de crear el dialogo de error de conexion
     * @param task
     * @param activity
     * @param finalizar - cierra el activity
     * @return
     */
	public static Dialog errorConexionDialog (final Task task, final TaskCallbacks activity, final Boolean finalizar) {
		Resources r = ((Activity) activity).getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
		builder.setTitle(r.getString(R.string.error_al_conectarse));
		builder.setMessage(r.getString(R.string.error_conexion));
		builder.setCancelable(false);

		// The positive slot carries the cancel label and gives up the operation; the negative slot
		// retries.
		builder.setPositiveButton(r.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				activity.setResponse(null);
				
				if (finalizar) {
					((Activity) activity).finish();
				}
			}
		});
		
		builder.setNegativeButton(r.getString(R.string.intentar_de_nuevo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				activity.setResponse(null);
				// The retry runs the same Task instance that was passed in.
				activity.realizarOperacion(task);
			}
		});
		
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		return alert;
	}

	/**
	 * Método encargado de crear el dialogo para acceder a la configuración de red y/o salir de la aplicación
	 * @param mensaje
	 * @param activity
	 * @param finalizar
	 * @return
	 */
	public static Dialog noHayConexion(String mensaje, final TaskCallbacks activity, final Boolean finalizar) {
		Resources r = ((Activity) activity).getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
		builder.setTitle(r.getString(R.string.error_al_conectarse));
		builder.setMessage(mensaje);
		builder.setCancelable(false);

		builder.setPositiveButton(r.getString(R.string.configurar_red), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				activity.setResponse(null);
				((Activity) activity).startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	
		builder.setNegativeButton(r.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				activity.setResponse(null);
				
				if (finalizar) {
					((Activity) activity).finish();
				}
			}
		});
		
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		return alert;
	}
	
    /**
     * Método encargado de crear el dialogo de mensaje de actualización de la aplicación
     * @param mensaje
     * @param url
     * @param activity
     * @return
     */
	public static Dialog googlePlay(String mensaje, final String url, final TaskCallbacks activity) {
		Resources r = ((Activity) activity).getResources();
		final AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
		builder.setTitle(r.getString(R.string.advertencia));
		builder.setMessage(mensaje);
		builder.setPositiveButton(r.getString(R.string.actualizar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The update button is the only way out, so the activity is always
						// finished after the url is opened.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						((Activity) activity).startActivity(intent);
						((Activity) activity).finish();
					}
				});
		
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		return alert;
	}
	
	/**
	 * Dialogo que cierra la sesión del usuario
	 * @param activity
	 * @param mensaje
	 * @return
	 */
	public static Dialog cambioTokenDialog(final Activity activity, String mensaje) {
		Resources r = activity.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(r.getString(R.string.advertencia));
		builder.setMessage(mensaje);
		builder.setCancelable(false);
		
		builder.setPositiveButton(r.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// cerrarSesion casts its context to Activity, which this Activity parameter
				// satisfies.
				SEMUtil.cerrarSesion(activity);
			}
		});
		
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		return alert;
		
	}
}
