/*
 * Fetches notifications for the code found under appCode in the map and returns the
 * WebServiceClient response without storing it.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;

public class GetNotificacionesTask implements FunctionTask
{
	@Override
	public ResponseHttp execute(HashMap param, Context context) 
	{
		String appCode  = (String) param.get("appCode");
		return new WebServiceClient(context).consultarNotificaciones(appCode);
	}
}
