/*
 * Looks up one municipality's parameters by the id string in the map. Only when the response code
 * is GET_PARAMETROS is the municipality object from the response saved through SharedPreference;
 * otherwise nothing is stored.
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
 * Tarea asincrona que consulta los parametros e información de municipalidad desde el WebServiceClient.
 */

public class GetParametrosTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{	
		String id = (String) param.get("id");
		ResponseWS responseWS = new WebServiceClient(context).getParametros(id);
		if(responseWS.getErrorCode().equals(ErrorCode.GET_PARAMETROS))
		{
			// Si se obtuvieron los parametros, los guarda en Sesion.
			SharedPreference sp = new SharedPreference(context);
			// This saves a single entry through guardarMunicipio, not the list that
			// GetMunicipiosTask saves with guardarMunicipios.
			sp.guardarMunicipio(responseWS.getMunicipio());
		}
		return responseWS;
	}
}
