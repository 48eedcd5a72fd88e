/*
 * Common contract of every task: read inputs from a key-value map and return one ResponseHttp.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.model.ResponseHttp;

/*
 * Interfaz que deben implementar las tareas de la App.
 */

public interface FunctionTask {
	public ResponseHttp execute(HashMap param, Context context);
}
