/*
 * Sends a password change for the Usuario in the map and, only when the response code is
 * CLAVE_MODIFICADA, writes the returned token and the new password into that same Usuario object
 * and persists it. Any other code returns the response with nothing changed.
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
 * Tarea asincrona utilizada para cambiar la clave del Usuario.
 */

public class CambiarClaveTask implements FunctionTask
{
	
	public ResponseHttp execute(HashMap param, Context context) 
	{
		Usuario usuario = (Usuario) param.get("usuario");
		String urlSem   = (String) param.get("urlSem");
		String claveNueva = (String) param.get("claveNueva");
		String clave = (String) param.get("clave");
		// The new password is passed before the current one.
		ResponseWS responseWS = new WebServiceClient(context).cambiarClave(claveNueva, clave, usuario, urlSem);
		if(responseWS.getErrorCode().equals(ErrorCode.CLAVE_MODIFICADA))
		{
			// Si se pudo cambiar la clave, actualiza sus datos en la sesion y en Usuario.
			usuario.setToken(responseWS.getToken());
			usuario.setContrasenia(claveNueva);
			// The fields are set before guardarUsuario so that the stored copy carries the new
			// token and password.
			SharedPreference sp = new SharedPreference(context);
			sp.guardarUsuario(usuario);
		}
		return responseWS;
	}

}
