/*
 * Supplies one Gson setup for the app's JSON conversion.
 */
package sem.mobile.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

	/** Retorna Gson estandar */
	public static Gson gson() {
		// Builds a new instance per call that writes null fields and uses dd/MM/yyyy HH:mm for
		// dates.
		return new GsonBuilder().serializeNulls().setDateFormat("dd/MM/yyyy HH:mm")
				.create();
	}
}
