/*
 * Gets a Google Cloud Messaging registration ID for SENDER_ID and returns it with an error code in
 * a ResponseGCM. getRegID checks the active network through the Context, then calls register
 * repeatedly while it fails with an IOException.
 */
package sem.mobile.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import sem.mobile.android.R;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.ResponseGCM;

public class GcmHttpClient {
	/**
	 * Sender ID used by every register call. Because it is a mutable static, changing it affects
	 * all instances.
	 */
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final Integer CANT_INTENTOS = 30;
	
	private GoogleCloudMessaging gcm;	
	private Context context;
	
	public GcmHttpClient(Context ctx)
	{
		setContext(ctx);
		setGcm(GoogleCloudMessaging.getInstance(getContext()));
	}
	
	private boolean hayConexion()
	{		
	    ConnectivityManager cm =
	            (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
	 
	    NetworkInfo internet = cm.getActiveNetworkInfo();
	    if (internet != null && internet.isConnectedOrConnecting()) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	public ResponseGCM getRegID()
	{
		ResponseGCM resp = new ResponseGCM();
		String regID = null;
		
		// With no active or connecting network, no registration is tried, and the result carries
		// NO_HAY_INTERNET and a null regId.
		if(hayConexion())
		{
			int intentos = 0;
			do{
				intentos++;
				try 
				{
					regID = gcm.register(SENDER_ID);
					// Setting CONFIGURACION_GCM on success ends the loop, which repeats only while
					// the code is ERROR_CONEXION. After 30 failures the last connection error is
					// returned with a null regID.
					resp.setErrorCode(ErrorCode.CONFIGURACION_GCM);
				}
				catch (IOException e) 
				{
					resp.setErrorCode(ErrorCode.ERROR_CONEXION);
					resp.setMessageError(getContext().getString(R.string.error_conexion));
				}
			}while(resp.getErrorCode().equals(ErrorCode.ERROR_CONEXION) && intentos < CANT_INTENTOS);
		}
		else
			resp.setErrorCode(ErrorCode.NO_HAY_INTERNET);
		
		resp.setRegId(regID);
		return resp;
	}

	public GoogleCloudMessaging getGcm() {
		return gcm;
	}

	public void setGcm(GoogleCloudMessaging gcm) {
		this.gcm = gcm;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
