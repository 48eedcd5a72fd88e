/*
 * Requests turnos for the given codigo from the server at urlCenit and returns the response
 * unchanged, reading the same keys as GetPuntoPermanenteTask.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;

public class GetTurnosTask implements FunctionTask
{
	@Override
	public ResponseHttp execute(HashMap param, Context context) 
	{
		String urlCenit   = (String) param.get("urlCenit");
		String codigo   = (String) param.get("codigo");
		return new WebServiceClient(context).getTurnos(urlCenit, codigo);
	}
}
