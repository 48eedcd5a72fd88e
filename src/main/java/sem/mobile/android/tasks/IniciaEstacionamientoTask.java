/*
 * Starts parking for a plate in a zone by forwarding the map values to WebServiceClient and
 * returning its response; nothing is stored locally.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.Usuario;

/*
 * Tarea asincrona que inicia un estacionamiento de un Usuario desde el WebServiceClient.
 */

public class IniciaEstacionamientoTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{
		Usuario usuario = (Usuario) param.get("usuario");
		String urlSem = (String) param.get("urlSem");
		String patente = (String) param.get("patente");
		// The zone must be stored in the map as a Long, because this cast fails on an Integer
		// value.
		Long zona = (Long) param.get("zona");
		return new WebServiceClient(context).iniciarEstacionamiento(patente, zona, usuario, urlSem);
	}

}
