/*
 * Records with the server whether push notifications for one app code are switched on.
 * onHandleIntent maps the "appCode" extra to the matching SEM or pusher switch in the default
 * preferences, and starts GetRegIdGcmTask when no registration id is stored. guardarConfiguracion
 * then sends the app, id, user and switch through ConfigPusherTask and saves whether the server
 * answered OK_PUSHER.
 */
package sem.mobile.android.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import sem.mobile.android.activity.NotificacionesSettingsActivity;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.tasks.ConfigPusherTask;
import sem.mobile.android.tasks.GetRegIdGcmTask;

public class PusherIntentService extends IntentService {
    private Municipio municipio;
    private SharedPreference preference;
	
	public PusherIntentService() {
		super("PusherIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String appCode = intent.getStringExtra("appCode");
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		preference = new SharedPreference(getApplicationContext());
		municipio = preference.getMunicipio();
		// Stays true when appCode matches neither municipality code.
		Boolean activada = Boolean.TRUE;
		if(appCode != null){
			if(appCode.equals(municipio.getSemCode())){
				activada = sharedPref.getBoolean(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_SEM, Boolean.TRUE);
				
        	}else if(appCode.equals(municipio.getPusherCode())){
        		activada = sharedPref.getBoolean(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_CENIT, Boolean.TRUE);
        	}
			String regID = preference.getRegistrationId();
	        // guardarConfiguracion reads the id again instead of reusing regID, so it proceeds if
	        // an id is stored by then and does nothing otherwise.
	        if (regID.length() == 0) {
	        	new GetRegIdGcmTask().execute(null, getApplicationContext());
	        }
	        guardarConfiguracion(appCode, activada);
		}
		
	}
	
	private void guardarConfiguracion(String app, Boolean activada) {
		String regID = preference.getRegistrationId();
        if (regID.length() != 0) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("app", app);
	        params.put("regId", regID);
	        params.put("usuario", preference.getUsuario());
	        params.put("activa", activada);
	        
	        ResponseHttp responseHttp = new ConfigPusherTask().execute(params, getApplicationContext());
			// The stored flag is the outcome of the call, not the requested switch: OK_PUSHER
			// stores true even when activada was false, and any other code stores false.
			if (responseHttp.getErrorCode().equals(ErrorCode.OK_PUSHER)) {
				if(municipio.getSemCode().equals(app)){
	        		preference.setNotificacionSem(Boolean.TRUE);
	        	}else if(municipio.getPusherCode().equals(app)){
	        		preference.setNotificacionCenit(Boolean.TRUE);
	        	}
			}else{
				if(municipio.getSemCode().equals(app)){
	        		preference.setNotificacionSem(Boolean.FALSE);
	        	}else if(municipio.getPusherCode().equals(app)){
	        		preference.setNotificacionCenit(Boolean.FALSE);
	        	}
			}
        }
	}
}
