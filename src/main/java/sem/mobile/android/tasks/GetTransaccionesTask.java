/*
 * Passes the Usuario and urlSem from the map to consultarTransacciones and returns the result
 * unchanged. Nothing is kept in SharedPreference and the Usuario is not modified.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.Usuario;

/*
 * Tarea asincrona que consulta las transacciones del Usuario desde el WebServiceClient.
 */

public class GetTransaccionesTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{
		Usuario usuario = (Usuario) param.get("usuario");
		String urlSem   = (String) param.get("urlSem");
		return new WebServiceClient(context).consultarTransacciones(usuario, urlSem);
	}
}
