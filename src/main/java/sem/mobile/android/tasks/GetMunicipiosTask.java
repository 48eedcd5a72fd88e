/*
 * Fetches the municipality list, which needs no input, so the parameter map is ignored. When the
 * response code is GET_MUNICIPIOS, the list from the response's extra payload is cached through
 * SharedPreference. The response is returned in either case.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;

/*
 * Tarea asincrona que consulta los municipios desde el WebServiceClient.
 */

public class GetMunicipiosTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{	
		ResponseWS responseWS = new WebServiceClient(context).getMunicipios();
		if(responseWS.getErrorCode().equals(ErrorCode.GET_MUNICIPIOS))
		{
			// Si se obtuvieron los municipios, los guarda en Sesion.
			SharedPreference sp = new SharedPreference(context);
			sp.guardarMunicipios(responseWS.getExtra().getMunicipios());
		}
		return responseWS;
	}
}
