// Stand-in for Google Play services' GCM client (com.google.android.gms.gcm.GoogleCloudMessaging),
// not the real library: no registry serves it. Only the members the app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/**
	 * A new registration id for this sender and app on each call. Declares IOException as the
	 * real call does when the service can't be reached (GcmHttpClient retries on it).
	 */
	public String register(String senderId) throws IOException {
		// Builds the id locally and never throws; the real call registers over the network.
		return senderId + ":" + context.getPackageName() + ":" + UUID.randomUUID();
	}

	/**
	 * The intent's "message_type" extra; a plain message carries none.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
