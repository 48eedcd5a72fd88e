package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;

public class GetNotificacionesTask implements FunctionTask
{
	@Override
	public ResponseHttp execute(HashMap param, Context context) 
	{
		ResponseWS responseWS = null;
		
		String appCode  = (String) param.get("appCode");
		responseWS = new WebServiceClient(context).consultarNotificaciones(appCode);
		
		return responseWS;
	}
}
