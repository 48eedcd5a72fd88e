/*
 * Obtains a registration id through GcmHttpClient rather than WebServiceClient, and the map is
 * ignored. When the code is CONFIGURACION_GCM, the id is saved with setRegistrationId. The
 * ResponseGCM is returned in every case as a ResponseHttp.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.http.GcmHttpClient;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.ResponseGCM;
import sem.mobile.android.model.ResponseHttp;

public class GetRegIdGcmTask implements FunctionTask
{
	@Override
	public ResponseHttp execute(HashMap param, Context context) 
	{
		ResponseGCM responseGCM = new GcmHttpClient(context).getRegID();
		if(responseGCM.getErrorCode().equals(ErrorCode.CONFIGURACION_GCM))
		{
			// Si se obtuvo el regId, lo guarda en Sesion
			SharedPreference sp = new SharedPreference(context);
			sp.setRegistrationId(responseGCM.getRegId());
		}
		
		return responseGCM;
	}
}
