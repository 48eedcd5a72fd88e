package sem.mobile.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sem.mobile.android.activity.LoginActivity;
import sem.mobile.android.data.SharedPreference;

/**
 * En esta clase se colocarán los métodos u objetos estáticos de utilidad para el resto de las clases
 */
public class SEMUtil {
	
	/**
	 * Version del web service
	 */
	public static final String VERSION_WS = "1.12";

	/**
	 * Version del web service para CENIT
	 */
	public static final String VERSION_WS_CENIT = "1.0";
	
    /**
     * Codigo que identifica el servicio
     */
    public static final String CODIGO_SERVICIO = "UNLP-ARG";
	
    /**
     * Codigo que identifica la plataforma android
     */
    public static final String ANDROID_PLATFORM = "android";

    /**
     * Nombre del paquete de la aplicación
     */
    public static final String PACKAGE = "sem.mobile.android";
    
    public static final String AGENTE = "8";
    
    /**
     * Indica si el usuario desea recibir notificaciones
     */
    public static final String GCM_NOTIFICACION_KEY = "gcm";
    public static final String GCM_NOTIFICACION_NONE = "GCM_NONE";
    public static final String GCM_NOTIFICACION_SEM = "GCM_SEM";
    public static final String GCM_NOTIFICACION_CENIT = "GCM_CENIT";
    
    /**
     * Menu del inicio de la aplicación
     */
    public static final int MENU_OPTION_ESTACIONAMIENTO = 0;
	public static final int MENU_OPTION_PUNTOS = 1;
	public static final int MENU_OPTION_PTO_VENTAS = 2;
	public static final int MENU_OPTION_ARTURA = 3;
	public static final int MENU_OPTION_CLIMA = 4;
	public static final int MENU_OPTION_FARMACIAS = 5;
	
	/**
	 * Menu de SEM
	 */
	public static final int MENU_OPTION_SEM = 0;
	public static final int MENU_OPTION_TRANSACCIONES = 1;
	public static final int MENU_OPTION_CASQUI = 2;
	public static final int MENU_OPTION_ESTADO_TRANSITO = 3;
	public static final int MENU_OPTION_TRANSFERIR_SALDO = 4;
	
	/**
	 * Constantes usadas por los tipos de datos de una tarjeta de información
	 */
	public static final String TIPO_MAIL = "MAIL";
	public static final String TIPO_TEL = "TEL";
	public static final String TIPO_TEXTO = "TEXTO";

	/**
	 * Método encargado de obtener el nombre de la versión de la aplicación
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			// If the package is not found, the empty string is returned.
			version = context.getPackageManager().getPackageInfo(PACKAGE, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Método encargado de devolver el código de la versión actual de la aplicación
	 * @param context
	 * @return
	 */
	public static Integer getVersionCode(Context context) {
		// Integer.MIN_VALUE is returned when the package lookup fails, and callers such as
		// cerrarSesion pass it on unchanged.
		Integer version = Integer.MIN_VALUE;
		try {
			version = context.getPackageManager().getPackageInfo(PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Método encargado de formatear el valor de un doble en un string
	 * @param importe
	 * @return
	 */
	public static String doubleToString(Double importe, String moneda) {
		// moneda becomes part of the pattern, so characters such as 0, #, % or quotes in it change
		// the format. Rounding is half-even, and the decimal separator follows the default locale:
		// with moneda "$", 12.5 gives "$ 12.50.-" in a locale that uses a point.
		DecimalFormat df = new DecimalFormat(moneda + " 0.00");
		return df.format(importe) + ".-";
	}

	/**
	 * Método encargado de formatear el valor de un date en un string
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dateToString(Date date, String formato) {
		// This uses the default locale and time zone; a null date throws.
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		return sdf.format(date);
	}

	/**
	 * Método encargado retornar si el tamaño y formato de la patente es correcto
	 * @param patente
	 * @return
	 */
	public static Boolean validarFormatoPatente(String patente) {
		// Length is checked on the trimmed value but the pattern runs on the raw string, so
		// surrounding spaces always give false. "ABC123" gives true, and null throws.
		if (patente.trim().length() == 6) {
			return patente.matches("[a-zA-Z]{3}[0-9]{3}");
			
		} else {
			return false;
		}
	}

	/**
	 * Método encargado de retornar el año actual
	 * @return
	 */
	public static String getAnioActual() {
		return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
	}
	
	/**
	 * Método encargado de regresar a la pantalla de login y eliminar la sesión del usuario
	 * @param context
	 */
	public static void cerrarSesion(Context context) {
		// eliminar la sesión del usuario
		SharedPreference sp = new SharedPreference(context);
		int currentVersion = SEMUtil.getVersionCode(context);
		// The stored session is reset, with the current version code passed to reset.
		sp.reset(currentVersion);

		// iniciar la actividad de login
		Intent intent = new Intent(context, LoginActivity.class);
		// The task is cleared, so the back key cannot return to screens that were opened before
		// logout.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// context must be an Activity, because of the cast for the transition that follows.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}
	
	/**
	 * Devuelve el dia actual
	 * @return
	 */
	public static Date hoy() {
		Calendar c = Calendar.getInstance();
		return c.getTime();
	}
	

}
