package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;

/*
 * Tarea asincrona que consulta la version actual de la App desde el WebServiceClient.
 */

public class GetVersionTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{	
		ResponseWS responseWS = null;

		responseWS = new WebServiceClient(context).getVersionApp();
		return responseWS;		
	}
}
