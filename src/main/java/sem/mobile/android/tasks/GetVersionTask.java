/*
 * Needs no input, so the map and its contents are ignored; only the Context is used to build the
 * client.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;

/*
 * Tarea asincrona que consulta la version actual de la App desde el WebServiceClient.
 */

public class GetVersionTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{	
		return new WebServiceClient(context).getVersionApp();
	}
}
