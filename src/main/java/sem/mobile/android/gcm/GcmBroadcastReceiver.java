/*
 * Redirects each received intent to GCMIntentService in this package by setting its component
 * explicitly, then starts that service under WakefulBroadcastReceiver's wake lock.
 */
package sem.mobile.android.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Recibe los mensajes de GCM y los entrega a GCMIntentService manteniendo el wake lock hasta que
 * el servicio llama a completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		// Reports success to the sender when the broadcast is ordered.
		setResultCode(Activity.RESULT_OK);
	}
}
