/*
 * Asks the server to switch off push notifications for one app code, using the app code,
 * registration id and JSON-encoded user passed as extras. The request is sent only when all three
 * are present and the user parses to non-null, and its response is not read.
 */
package sem.mobile.android.gcm;

import android.app.IntentService;
import android.content.Intent;

import java.util.HashMap;

import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.ConfigPusherTask;
import sem.mobile.android.utils.JsonUtils;

public class UnsubscribePusherIntentService extends IntentService {

	public UnsubscribePusherIntentService() {
		super("UnsubscribePusherIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String appCode = intent.getStringExtra("appCode");
			String regID = intent.getStringExtra("regID");
			String jsonUser = intent.getStringExtra("usuario");
			Usuario usuario = null;
			if (jsonUser != null)
				usuario = JsonUtils.gson().fromJson(jsonUser, Usuario.class);

			if (appCode != null && usuario != null && regID != null) {

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("app", appCode);
				params.put("regId", regID);
				params.put("usuario", usuario);
				// Always sends activa as false, so this service only unsubscribes.
				params.put("activa", Boolean.FALSE);

				new ConfigPusherTask().execute(params, getApplicationContext());
			}
		}
	}
}
