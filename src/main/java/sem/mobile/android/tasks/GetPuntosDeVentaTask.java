package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;

/*
 * Tarea asincrona que consulta los puntos de venta desde el WebServiceClient.
 */

public class GetPuntosDeVentaTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{	
		ResponseWS responseWS = null;
		
		Usuario usuario = (Usuario) param.get("usuario");
		String   urlSem = (String) param.get("urlSem");
		responseWS = new WebServiceClient(context).consultarComercios(usuario, urlSem);

		return responseWS;		
	}
}
