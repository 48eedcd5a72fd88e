/*
 * Builds requests for the parking service and the push-notification service, and turns their JSON
 * replies into ResponseWS objects. Each operation method creates a WebServiceHttpURL for a target
 * address, adds an "op" name plus user, agent and version parameters, and usually adds a language
 * header. It then hands the request to ejecutarMetodo, which checks connectivity, sends a POST,
 * parses the reply with JsonUtils' Gson and retries on connection errors. Per-user parking calls
 * take the municipality's address from the caller. Municipality lists, parameters and the app
 * version use URL_SEM, and notifications use URL_PUSHER.
 */
package sem.mobile.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonParseException;

import java.util.Locale;

import sem.mobile.android.R;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.utils.JsonUtils;
import sem.mobile.android.utils.SEMUtil;

public class WebServiceClient
{
	// SE PUEDE CAMBIAR LA CANTIDAD DE REINTENTOS
	public static final Integer CANT_INTENTOS = 15;
	
	private Context context;
	/**
	 * Both base addresses can be overridden with the sem.url.pusher and sem.url.sem system
	 * properties. They are read once, when the class loads.
	 */
	private static final String URL_PUSHER = System.getProperty("sem.url.pusher", "https://wservices.example/pusher/seam/resource/rest/index/");
	private static final String URL_SEM = System.getProperty("sem.url.sem", "http://203.0.113.10/SEMservices/services/wssph.aspx");
			
	public WebServiceClient(Context context) {
		setContext(context);
	}
	
	/**
	 * Returns true only when an active network exists and is connected or connecting. It does not
	 * show that the server itself is reachable.
	 */
	private boolean hayConexion()
	{		
	    ConnectivityManager cm =
	            (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
	 
	    NetworkInfo internet = cm.getActiveNetworkInfo();
	    if (internet != null && internet.isConnectedOrConnecting()) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * Any operation that needs connection-error retries goes through here. The Context must be
	 * set, because it is used both for the network check and for the error message.
	 */
	public ResponseWS ejecutarMetodo(WebServiceHttpURL ws)
	{
		ResponseWS resp = new ResponseWS();
		
		try
		{
			if(hayConexion())
			{
				int intentos = 0;
				// Each pass replaces resp with the newly parsed reply, so the caller sees only the
				// last attempt. The loop repeats only when the server reports ERROR_CONEXION. For
				// example, three such replies followed by a success stop after the fourth POST,
				// and fifteen in a row return the fifteenth.
				do{
					intentos++;
					String json_response = ws.execute(WebServiceHttpURL.RequestMethod.POST);
					resp = JsonUtils.gson().fromJson(json_response, ResponseWS.class);
				}while(resp.getErrorCode().equals(ErrorCode.ERROR_CONEXION) && intentos < CANT_INTENTOS);
			}
			else
				resp.setErrorCode(ErrorCode.NO_HAY_INTERNET);
		}
		catch(JsonParseException e)
		{
			// A body Gson cannot parse stops the retries at once and is reported as a connection
			// error with the localized text.
			resp.setErrorCode(ErrorCode.ERROR_CONEXION);
			resp.setMessageError(getContext().getString(R.string.error_conexion));
		}
		return resp;
	}
	
	/**
	 * Works like ejecutarMetodo but sends a single POST with no retry, so an ERROR_CONEXION reply
	 * goes straight to the caller.
	 */
	public ResponseWS ejecutarMetodo2(WebServiceHttpURL ws)
	{
		ResponseWS resp = new ResponseWS();
		
		try
		{
			if(hayConexion())
			{
				String json_response = ws.execute(WebServiceHttpURL.RequestMethod.POST);
				resp = JsonUtils.gson().fromJson(json_response, ResponseWS.class);
			}
			else
				resp.setErrorCode(ErrorCode.NO_HAY_INTERNET);
		}
		catch(JsonParseException e)
		{
			resp.setErrorCode(ErrorCode.ERROR_CONEXION);
			resp.setMessageError(getContext().getString(R.string.error_conexion));
		}
		return resp;
	}
	
	public ResponseWS login(Usuario usuario, String urlSem)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext());
		ws.addParam("op", "login");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("password", usuario.getContrasenia());
		// getIdMunicipio must be non-null, because calling toString on it would throw before any
		// request is sent.
		ws.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("version", SEMUtil.VERSION_WS);
		// Sends the default locale's language code, such as "es", as the Accept-Language header.
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);
	}
	
	public ResponseWS cambiarClave(String claveNueva, String claveActual, Usuario usuario, String urlSem)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext());
		ws.addParam("op", "changePassword");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("lastPassword", claveActual);
		ws.addParam("newPassword", claveNueva);
		ws.addParam("agente", SEMUtil.AGENTE);		
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("token", usuario.getToken());
		ws.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);  
	}
			
	public ResponseWS consultarEstado(Usuario usuario, String urlSem)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext());
		ws.addParam("op", "consultarEstado");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("token", usuario.getToken());
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);
	}
	
	public ResponseWS iniciarEstacionamiento(String patente, Long zona, Usuario usuario, String urlSem)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext());
		ws.addParam("op", "iniciarEstacionamiento");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("token", usuario.getToken());
		ws.addParam("matricula", patente);		
		// zona is optional. A null zone is still added as a parameter with a null value rather
		// than being left out.
		if(zona != null)
			ws.addParam("zona", zona.toString());
		else
			ws.addParam("zona", null);
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);  
	}
	
	public ResponseWS finalizarEstacionamiento(Usuario usuario, String urlSem)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext());
		// The op string is sent verbatim and has to match the server's operation name as written.
		ws.addParam("op", "finalizarEstacionamineto");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("token", usuario.getToken());
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);  
	}
		
	public ResponseWS consultarTransacciones(Usuario usuario, String urlSem)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext());
		ws.addParam("op", "ultimasTransacciones");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("token", usuario.getToken());
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return  ejecutarMetodo(ws);
	}
	
	public ResponseWS consultarComercios(Usuario usuario, String urlSem)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext());
		ws.addParam("op", "comerciosAdheridos");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("token", usuario.getToken());
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return  ejecutarMetodo(ws);
	}
 
	public ResponseWS getParametros(String codigoMunicipio)
	{
		// Unlike the per-user calls, this one always targets URL_SEM, since the municipality's own
		// address is not known yet.
		WebServiceHttpURL ws = new WebServiceHttpURL(URL_SEM, getContext());
		ws.addParam("op", "getParametrosMunicipio");
		ws.addParam("codigoMunicipio", codigoMunicipio);
		ws.addParam("codigoServicio", SEMUtil.CODIGO_SERVICIO);
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		ResponseWS r = ejecutarMetodo(ws);
		// Only a GET_PARAMETROS reply gets the municipality id, parsed from the requested code;
		// for example, "12" becomes 12L. A non-numeric code then throws NumberFormatException.
		if(r.getErrorCode().equals(ErrorCode.GET_PARAMETROS))
			r.getMunicipio().setId(Long.parseLong(codigoMunicipio));
		return   r;
	}
	
	public ResponseWS getMunicipios(){  
		WebServiceHttpURL ws = new WebServiceHttpURL(URL_SEM, getContext());
		ws.addParam("op", "getMunicipios");
		ws.addParam("codigoServicio", SEMUtil.CODIGO_SERVICIO);
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);
	}

	/**
	 * Sends to the pusher's "suscribe" path with the user's password instead of a token. regId is
	 * the device registration ID, and activa, which must be non-null, is sent as "true" or
	 * "false".
	 */
	public ResponseWS guardarConfiguracionNotificacion(Usuario usuario, String regId, Boolean activa, String app)
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(URL_PUSHER+"suscribe", getContext());
		ws.addParam("username", usuario.getUsuario());
		ws.addParam("password", usuario.getContrasenia());
		ws.addParam("app", app);
		ws.addParam("platform", SEMUtil.ANDROID_PLATFORM);
		ws.addParam("deviceId", regId);
		ws.addParam("enabled", activa.toString());
		return ejecutarMetodo(ws);
	}
			
	public ResponseWS consultarNotificaciones(String app) //DEBO CONSULTAR LAS ULTIMAS 10 NOTIFICACIONES
	{
		// Uses the pusher's "lastNotifications" path. Only the app name is sent; no user or
		// language header is included.
		WebServiceHttpURL ws = new WebServiceHttpURL(URL_PUSHER+"lastNotifications", getContext());
		ws.addParam("app", app);
		ws.addParam("quantity", "10");
		return ejecutarMetodo(ws);
	}
	
	public ResponseWS getVersionApp()
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(URL_SEM, getContext()); 
		ws.addParam("op", "getVersion");
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("codigoServicio", SEMUtil.CODIGO_SERVICIO);
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);
	}
	
	/**
	 * Sends no codigoMunicipio, unlike the other per-user parking calls, so the municipality is
	 * identified only by urlSem.
	 */
	public ResponseWS getZonas(Usuario usuario,String urlSem) 
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext()); 
		ws.addParam("op", "zones");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("token", usuario.getToken());		
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		return ejecutarMetodo(ws);
	}

	public ResponseWS creditTransfer(Usuario usuario,String urlSem, String monto, String userTo) 
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext()); 
		ws.addParam("op", "creditTransfer");
		ws.addParam("celular", usuario.getUsuario());
		ws.addParam("token", usuario.getToken());		
		ws.addParam("agente", SEMUtil.AGENTE);
		ws.addParam("version", SEMUtil.VERSION_WS);
		ws.addParam("userTo", userTo);
		ws.addParam("amount", monto);
		ws.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		// Uses ejecutarMetodo2, so each call POSTs a transfer at most once, even when the server
		// reports a connection error.
		return ejecutarMetodo2(ws);
	}
	
	/**
	 * This call and the two after it use VERSION_WS_CENIT and send no user, agent or language
	 * data.
	 */
	public ResponseWS getTurnos(String urlSem, String codigo) 
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext()); 
		ws.addParam("op", "getTurnos");
		ws.addParam("version", SEMUtil.VERSION_WS_CENIT);
		ws.addParam("codigoTipoPuntoPermanente", codigo);
		// The current time is formatted to minute precision with the pattern shown.
		ws.addParam("fechaHora", SEMUtil.dateToString(SEMUtil.hoy(),"yyyy-MM-dd HH:mm"));
		return ejecutarMetodo(ws);
	}
	
	public ResponseWS getPuntosPermanentes(String urlSem, String codigo) 
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext()); 
		ws.addParam("op", "getPuntosPermanentes");
		ws.addParam("version", SEMUtil.VERSION_WS_CENIT);
		ws.addParam("codigoTipoPuntoPermanente", codigo);
		return ejecutarMetodo(ws);
	}
	
	public ResponseWS getTiposPuntoPermanente(String urlSem) 
	{
		WebServiceHttpURL ws = new WebServiceHttpURL(urlSem, getContext()); 
		ws.addParam("op", "getTiposPuntoPermanente");
		ws.addParam("version", SEMUtil.VERSION_WS_CENIT);
		return ejecutarMetodo(ws);
	}

	/**
	 * Returns the Context given at construction; it must be set before any request runs.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
