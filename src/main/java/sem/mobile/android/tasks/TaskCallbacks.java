/*
 * Declares the hooks a screen provides around a task run: a start hook, integer progress,
 * cancellation and the final ResponseHttp, plus methods to store a response and start a Task.
 */
package sem.mobile.android.tasks;

import sem.mobile.android.model.ResponseHttp;

/*
 * Interfaz utilizada por las actividades de la App para tareas asincronas.
 * Determina qué métodos deberan implementar.
 */

public interface TaskCallbacks {
	public abstract void onPreExecute();
	public abstract void onCancelled();
	public abstract void onPostExecute(ResponseHttp responseHttp);
	
	public abstract void setResponse(ResponseHttp rh);
	public abstract void realizarOperacion(Task task); 
	public abstract void onProgressUpdate(int progress);
}
