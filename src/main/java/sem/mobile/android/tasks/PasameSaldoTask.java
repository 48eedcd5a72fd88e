/*
 * Transfers an amount from the Usuario to another user by forwarding the map values to
 * creditTransfer and returning its response; the stored user is not updated.
 */
package sem.mobile.android.tasks;

import android.content.Context;

import java.util.HashMap;

import sem.mobile.android.http.WebServiceClient;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.Usuario;

/*
 * Tarea asincrona que transfiere saldo del Usuario a otro usuario desde el WebServiceClient.
 */

public class PasameSaldoTask implements FunctionTask
{
	public ResponseHttp execute(HashMap param, Context context) 
	{
		Usuario usuario = (Usuario) param.get("usuario");
		String urlSem   = (String) param.get("urlSem");
		// The amount arrives as a String and is passed on without parsing or checks.
		String monto   = (String) param.get("monto");
		String userTo   = (String) param.get("userTo");
		return new WebServiceClient(context).creditTransfer(usuario, urlSem, monto, userTo);
	}
}
