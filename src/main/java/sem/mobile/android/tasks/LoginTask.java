/*
 * Logs the Usuario in at urlSem and keeps the stored user in step with the result. A successful
 * login, or one that demands a password change, saves the new token and turns recordar on. A wrong
 * number or wrong password turns recordar off and saves the user. Any other code changes nothing.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;

/*
 * Tarea asincrona que inicia sesion del usuario desde el WebServiceClient.
 */

public class LoginTask implements FunctionTask
{
	
	public ResponseHttp execute(HashMap param, Context context) 
	{
		Usuario usuario = (Usuario) param.get("usuario");
		String urlSem = (String) param.get("urlSem");
		ResponseWS responseWS = new WebServiceClient(context).login(usuario, urlSem);
		// CAMBIAR_CLAVE is handled like a success, so the token returned with it is stored too.
		if(responseWS.getErrorCode().equals(ErrorCode.INICIO_SESION_CORRECTO) || responseWS.getErrorCode().equals(ErrorCode.CAMBIAR_CLAVE))
		{
			// Si se pudo iniciar sesion, actualiza sus datos en la sesion y en Usuario.
			usuario.setToken(responseWS.getToken());
			usuario.setRecordar(Boolean.TRUE);
			SharedPreference sp = new SharedPreference(context);
			sp.guardarUsuario(usuario);
		}
		if(responseWS.getErrorCode().equals(ErrorCode.NUMERO_INCORRECTO) || responseWS.getErrorCode().equals(ErrorCode.CLAVE_INCORRECTA))
		{
			// Si no se pudo iniciar sesion, quita el recordar del usuario.
			usuario.setRecordar(Boolean.FALSE);
			SharedPreference sp = new SharedPreference(context);
			sp.guardarUsuario(usuario);
		}
		return responseWS;				
	}
}
