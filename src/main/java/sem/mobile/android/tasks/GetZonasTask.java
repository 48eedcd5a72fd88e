/*
 * Requests the zones for the Usuario at urlSem. When the response code is GET_ZONA, the zone list
 * from the response's extra payload is cached through SharedPreference. The response is returned
 * whatever its code, so callers must check the code themselves.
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
 * Tarea asincrona que consulta las zonas disponibles para estacionar desde el WebServiceClient.
 */

public class GetZonasTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{
		Usuario usuario = (Usuario) param.get("usuario");
		String   urlSem = (String) param.get("urlSem");
		ResponseWS responseWS = new WebServiceClient(context).getZonas(usuario, urlSem);
		if(responseWS.getErrorCode().equals(ErrorCode.GET_ZONA))
		{
			// Si se pudo obtener las zonas, las guarda en Sesion.
			SharedPreference sp = new SharedPreference(context);
			// On any other code, the zones cached earlier are left as they were.
			sp.guardarZonas(responseWS.getExtra().getZones());
		}
		return responseWS;
	}
}
