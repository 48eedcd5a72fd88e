/*
 * Saves a Usuario's notification settings by forwarding the registration id, app code and on/off
 * flag from the map to WebServiceClient.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.Usuario;

public class ConfigPusherTask implements FunctionTask
{
	@Override
	public ResponseHttp execute(HashMap param, Context context) 
	{
		Usuario usuario = (Usuario) param.get("usuario");
		String regId   = (String) param.get("regId");
		String app   = (String) param.get("app");
		Boolean activa   = (Boolean) param.get("activa");
		// The flag goes before the app code in this call.
		return new WebServiceClient(context).guardarConfiguracionNotificacion(usuario, regId, activa, app);
	}

}
