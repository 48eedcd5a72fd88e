/*
 * Turns incoming cloud messages into system notifications for the municipality stored in
 * SharedPreference. onHandleIntent keeps only messages of type "gcm". sendNotification then
 * proceeds only when usuario.getRecordar() is true, and matches the message's "app" extra against
 * the municipality's SEM code or pusher code. The matching method reads its on/off switch and
 * ringtone from the default preferences, builds a notification that opens SplashActivity with an
 * extra naming the source, and posts it. sendNotification stores the municipality in a field
 * before either builder reads its name or id, so both builders must only be reached through it.
 */
package sem.mobile.android.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import sem.mobile.android.R;
import sem.mobile.android.activity.NotificacionesSettingsActivity;
import sem.mobile.android.activity.SplashActivity;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.utils.SEMUtil;

public class GCMIntentService extends IntentService {
    /**
     * Set in sendNotification and read by both notification builders, for the title and, for
     * pusher messages, the notification id.
     */
    private Municipio municipio;
    private SharedPreference preferences;
    
    public GCMIntentService() {
    	super("GCMIntentService");
	}
    
    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        

        // Other message types are dropped without a notification, but the wake lock is still
        // released below.
        if ("gcm".equals(messageType)) {
        	sendNotification(intent);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    private void sendNotification(Intent intent) {
        String msg = intent.getExtras().getString("msg");
        String app = intent.getExtras().getString("app");
        String collapseKey = intent.getExtras().getString("collapse_key");
        setPreferences(new SharedPreference(this));
        Usuario usuario = getPreferences().getUsuario();
        //notificacion
        if(usuario.getRecordar()){
        	municipio = getPreferences().getMunicipio();
        	// The SEM code is checked first, so if both codes equal app, only the SEM notification
        	// is shown; nothing is shown when the municipality is null or neither code matches.
        	if((municipio != null) && municipio.getSemCode().equals(app)){
        		notificacionSem( msg, collapseKey);
        	}else if(municipio != null && municipio.getPusherCode().equals(app)){
        		notificacionCenit(msg);
        	}
        }
	}
    
    
    private void notificacionCenit(String msg) {
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The switch defaults to on when it was never saved; without a saved ringtone no sound is
        // set on the notification.
        Boolean notificacionCenit = sharedPref.getBoolean(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_CENIT, Boolean.TRUE);
        String notificationCenitRingtone = sharedPref.getString(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_CENIT_RINGTONE, null);
        Integer sinLeer = getPreferences().getNotificacionCenitSinLerr();
        if(notificacionCenit){
        	NotificationCompat.Builder mBuilder =
        	        new NotificationCompat.Builder(this)
        	        .setSmallIcon(R.drawable.ic_notification)
        	        .setContentTitle(municipio.getNombre())
        	        .setContentText(msg)
        	        .setStyle(new NotificationCompat.BigTextStyle()
        	        .bigText(msg)
        	        .setSummaryText(getString(R.string.menu_estado_transito)));
        	// Mostrar un texto cuando la notificacion aparezca
        	mBuilder.setTicker(msg);
        	mBuilder.setAutoCancel(Boolean.TRUE);
        	// The badge shows the unread count stored before this message, and the count is
        	// incremented only after notify: a stored 2 shows 2 and then becomes 3.
        	mBuilder.setNumber(sinLeer);
        	
        	if(notificationCenitRingtone != null)
        		mBuilder.setSound(Uri.parse(notificationCenitRingtone));
        	// Creates an Intent for the Activity
        	Intent resultIntent = new Intent(this, SplashActivity.class);
        	resultIntent.putExtra(SEMUtil.GCM_NOTIFICACION_KEY, SEMUtil.GCM_NOTIFICACION_CENIT);
        	// Creates the PendingIntent
        	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        	stackBuilder.addNextIntent(resultIntent);
        	// Request code 1 keeps it apart from the SEM notification's PendingIntent (request code 0),
        	// since extras do not count toward its identity.
        	PendingIntent resultPendingIntent =
        	        stackBuilder.getPendingIntent(
        	            1,
        	            PendingIntent.FLAG_UPDATE_CURRENT
        	        );
        	mBuilder.setContentIntent(resultPendingIntent);
        	
        	
        	NotificationManager mNotificationManager =
        	    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	
        	// notificationID allows you to update the notification later on.
        	mNotificationManager.notify(municipio.getId().intValue(), mBuilder.build());
        	//actualizar pushers sin leer
        	getPreferences().setNotificacionCenitSinLeer(sinLeer + 1);
        }
	}
    
    
    private void notificacionSem( String msg, String collapseKey) {
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean notificacionSem = sharedPref.getBoolean(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_SEM, Boolean.TRUE);
        String notificationSemRingtone = sharedPref.getString(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_SEM_RINGTONE, null);
        
        if(notificacionSem){
        	NotificationCompat.Builder mBuilder =
        	        new NotificationCompat.Builder(this)
        	        .setSmallIcon(R.drawable.ic_notification)
        	        .setContentTitle(municipio.getNombre())
        	        .setContentText(msg)
        	        .setStyle(new NotificationCompat.BigTextStyle()
        	        .bigText(msg).setSummaryText(getString(R.string.menu_estacionamiento)));
        	// Mostrar un texto cuando la notificacion aparezca
        	mBuilder.setTicker(msg);
        	mBuilder.setAutoCancel(Boolean.TRUE);
        	if(notificationSemRingtone != null)
        		mBuilder.setSound(Uri.parse(notificationSemRingtone));
        	// Creates an Intent for the Activity
        	Intent resultIntent = new Intent(this, SplashActivity.class);
        	resultIntent.putExtra(SEMUtil.GCM_NOTIFICACION_KEY, SEMUtil.GCM_NOTIFICACION_SEM);
        	// Creates the PendingIntent
        	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        	stackBuilder.addNextIntent(resultIntent);
        	PendingIntent resultPendingIntent =
        	        stackBuilder.getPendingIntent(
        	            0,
        	            PendingIntent.FLAG_UPDATE_CURRENT
        	        );
        	mBuilder.setContentIntent(resultPendingIntent);
        	//id
        	int idNoti = 0;
        	// The collapse key picks the notification id, so SEM messages with the same key
        	// replace each other and messages without a key share id 0; a key that is not a
        	// decimal integer makes parseInt throw NumberFormatException.
        	if (collapseKey != null)
        		idNoti = Integer.parseInt(collapseKey);
        	
        	NotificationManager mNotificationManager =
        	    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	// notificationID allows you to update the notification later on.
        	mNotificationManager.notify(idNoti, mBuilder.build());
        }
	}

	/**
	 * preferences is recreated for every message in sendNotification, so it is null until the
	 * first message is handled.
	 */
	public SharedPreference getPreferences() {
		return preferences;
	}
	public void setPreferences(SharedPreference preferences) {
		this.preferences = preferences;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	

}
