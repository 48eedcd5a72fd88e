/*
 * Lets the signed-in user send an amount of balance to another user of the current municipality
 * and shows the resulting balance and status banner. onCreate reads the user and municipality from
 * SharedPreference and attaches an SEMFragmentTask that runs the requests and reports back through
 * the TaskCallbacks methods. On resume a status query fills in the balance, and the form is
 * validated and confirmed in a dialog before the transfer request is started. Every result goes
 * through recibirRespuesta, which updates the shared EstadoPasameSaldo and redraws it with
 * cargarEstado. The last response and the estado are saved as JSON across recreation and replayed
 * in onResume, which also reopens a pending confirmation.
 */
package sem.mobile.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.SEMFragmentTask;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.EstadoPasameSaldo;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;
import sem.mobile.android.utils.SEMUtil;

/**
 * The task fragment calls the TaskCallbacks methods below to report progress and results, so any
 * UI change from a finished request happens in onPostExecute and recibirRespuesta.
 */
public class PasameSaldoActivity extends ActionBarActivity implements TaskCallbacks {
	/**
	 * The fragment is looked up by this tag after recreation, so a changed or duplicated tag would
	 * add a second fragment instead of reusing the running one.
	 */
	private static final String TAG_TASK_FRAGMENT = "pasame_saldo_fragment";
	
	// UI references.
	private EditText mMontoText;
	private EditText mUsuarioText;
	private View mFormView;
	private View mProgressView;
	private TextView mEstado;
	private TextView mSigno;
	private TextView mSaldo;
	private Button mTransferirButton;
	
	/**
	 * Holds the last result so onResume can replay it after recreation; mostrarSaldo clears it so
	 * a status result is not replayed.
	 */
	private ResponseHttp response;
	/**
	 * Displayed state: banner text and colour, balance text and colour, and whether the
	 * confirmation dialog is open; written to the saved bundle as JSON.
	 */
	private EstadoPasameSaldo estado;
	/**
	 * Only the latest dialog is tracked, so each new one replaces the reference and ocultarDialogo
	 * can dismiss just that one.
	 */
	private Dialog dialog;
	
	private SEMFragmentTask mFormFragment;
	
	private Usuario usuario;
	private Municipio municipio;
	private SharedPreference preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pasame_saldo);
		// Gives a fresh start a non-null estado; onRestoreInstanceState, which runs later, may
		// replace it with the saved one.
		setEstado(new EstadoPasameSaldo());
		
		mEstado = (TextView) findViewById(R.id.text_estado);
		mUsuarioText = (EditText) findViewById(R.id.usuario);
		mSaldo = (TextView) findViewById(R.id.text_monto_saldo);
		mSigno = (TextView) findViewById(R.id.text_peso);
		mMontoText = (EditText) findViewById(R.id.monto);
		mMontoText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// IME_NULL is the action reported for an Enter key, so the keyboard's done action
				// and Enter both open the same validation and confirmation as the button.
				if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
					confirmarTransferencia();
					return true;
				}
				return false;
			}
		});

		mTransferirButton = (Button) findViewById(R.id.transferir);
		mTransferirButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirmarTransferencia();
			}
		});
		
		preference = new SharedPreference(this);
		usuario = preference.getUsuario();
		municipio = preference.getMunicipio();
		
		// Requires the preference to already hold a municipality; a null one fails here.
		mSigno.setText(municipio.getSimboloMoneda());
		setTitle(municipio.getNombre());
		
		// Must run after the municipality is loaded, since the input type depends on it.
		actualizarTipoTeclado();

		FragmentManager fm = getSupportFragmentManager();
		mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
		// Only a missing fragment is created; an existing one keeps its task and its running
		// state.
		if (mFormFragment == null) {
			mFormFragment = new SEMFragmentTask();
			fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
		}

		mFormView = findViewById(R.id.pasame_saldo);
		mProgressView = findViewById(R.id.login_progress);
	}

	/**
	 * Picks the keyboard and hint from the municipality's user-name type; if the type matches none
	 * of the three constants, the layout's defaults stay.
	 */
	private void actualizarTipoTeclado(){
		if(municipio.getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL)){
			mUsuarioText.setInputType(InputType.TYPE_CLASS_PHONE);
			mUsuarioText.setHint(R.string.prompt_nro_cel);
		}else if(municipio.getTipoNombreUsuario().equals(SEMUtil.TIPO_MAIL)){
			mUsuarioText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mUsuarioText.setHint(R.string.prompt_usuario);
		}else if(municipio.getTipoNombreUsuario().equals(SEMUtil.TIPO_TEXTO)){
			mUsuarioText.setInputType(InputType.TYPE_CLASS_TEXT);
			mUsuarioText.setHint(R.string.prompt_usuario);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			String responseJson = savedInstanceState.getString("response");
			if (responseJson != null) {
				// The response is read back as ResponseWS, which keeps the ResponseWS casts in
				// recibirRespuesta valid when it is replayed.
				response = JsonUtils.gson().fromJson(responseJson, ResponseWS.class);
			}
			String estado =  savedInstanceState.getString("estado");
			if (estado != null){
				this.estado = JsonUtils.gson().fromJson(estado, EstadoPasameSaldo.class);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getResponse() != null) {
			outState.putString("response", JsonUtils.gson().toJson(getResponse()));
		}
		// The estado is written on every save, so the banner, balance and open-confirmation flag
		// survive recreation.
		outState.putString("estado", JsonUtils.gson().toJson(estado));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Matches the spinner to a request that may still be running from before recreation.
		if (mFormFragment.isRunning()) {
			showProgress(true);
		} else {
			showProgress(false);
		}
		if (getResponse() != null) {
			// Replays the result received before recreation so its dialog and banner come back.
			recibirRespuesta(getResponse());
		}
		// Draws the estado after the replay; if the confirmation flag is set, this also reopens
		// the confirmation dialog.
		cargarEstado();
		
		// The status query starts only while the fragment holds no task, so a later resume does
		// not repeat it.
		if (mFormFragment.getmTask() == null){
			consultarEstado();
		}
	}

	/**
	 * Uses the GET_ESTADO_ESTACIONAMIENTO task; its ESTACIONAMIENTO_ACTIVO,
	 * ESTACIONAMIENTO_INACTIVO and FUERA_DE_HORARIO codes all lead to mostrarSaldo.
	 */
	private void consultarEstado() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usuario", usuario);
		params.put("urlSem", municipio.getUrlSem());
		
		mFormFragment.start(Task.GET_ESTADO_ESTACIONAMIENTO, params);
		Log.d(EstacionamientoActivity.class.getCanonicalName(), "start -> " + Task.GET_ESTADO_ESTACIONAMIENTO);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The open dialog is dismissed on pause; onResume rebuilds it from the saved response or
		// estado.
		ocultarDialogo();
	}

	/**
	 * Does no validation of its own: confirmarTransferencia checks the fields first, and
	 * realizarOperacion calls this again with whatever the fields hold then. The amount is sent as
	 * the raw text typed.
	 */
	private void attemptTransferir() {

		// Store values at the time of the transfer attempt.
		String user = mUsuarioText.getText().toString();
		String monto = mMontoText.getText().toString();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usuario", usuario);
		params.put("urlSem", municipio.getUrlSem());
		params.put("monto", monto);
		params.put("userTo", user);
		
		mFormFragment.start(Task.PASAME_SALDO, params);
		Log.d("Transferir", "start -> " + Task.PASAME_SALDO);
	}
	
	/**
	 * A null banner hides the banner view but keeps its space, and a null balance leaves the
	 * previous text. A set confirmation flag reopens the dialog, which is how a pending
	 * confirmation survives rotation.
	 */
	private void cargarEstado(){
		if (getEstado() != null){
			if (getEstado().getCartel() != null){
				this.mEstado.setText(getEstado().getCartel());
				this.mEstado.setBackgroundColor(getResources().getColor(getEstado().getColorCartel()));
				mEstado.setVisibility(TextView.VISIBLE);
			}else{
				mEstado.setVisibility(TextView.INVISIBLE);
			}
			
			if (getEstado().getSaldo() != null){
				this.mSaldo.setText(getEstado().getSaldo());
				this.mSaldo.setTextColor(getResources().getColor(getEstado().getColorSaldo()));
			}
			
			if (getEstado().getConfirmacion()){
				confirmarTransferencia();
			}
		}
	}
	
	/**
	 * Closes any previous dialog first so only one is shown, then keeps the response for replay. A
	 * code not listed in the switch only closes the dialog and hides the spinner.
	 */
	private void recibirRespuesta(ResponseHttp response) {
		ocultarDialogo();

		setResponse(response);
		switch (response.getErrorCode()) {
		case ErrorCode.ERROR_CONEXION:
				dialog = DialogUtils.errorConexionDialog(mFormFragment.getmTask(), this, false);
				dialog.show();
			break;
		case ErrorCode.NO_HAY_INTERNET:
			dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet), this, false);
			dialog.show();
			break;
		case ErrorCode.ESTACIONAMIENTO_ACTIVO:
			mostrarSaldo((ResponseWS)response);
			break;
		case ErrorCode.ESTACIONAMIENTO_INACTIVO:
			mostrarSaldo((ResponseWS)response);
			break;
		case ErrorCode.FUERA_DE_HORARIO:
			mostrarSaldo((ResponseWS)response);
			break;
		case ErrorCode.TRANSFERIR_ERROR_MONTO:
			// Plain transfer errors clear the banner but keep the shown balance, then explain the
			// error in a dialog.
			getEstado().setCartel(null);
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_ERROR_MONTO_MINIMO:
			// The banner turns pink and shows the minimum from the response's extra, formatted
			// with the municipality's currency symbol.
			getEstado().setColorCartel(R.color.pink);
			getEstado().setCartel(String.format(getString(R.string.monto_minimo),
					SEMUtil.doubleToString(((ResponseWS)response).getExtra().getMinimum(), getMunicipio().getSimboloMoneda())));
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_ERROR_MONTO_MAXIMO:
			getEstado().setColorCartel(R.color.pink);
			getEstado().setCartel(String.format(
					getString(R.string.monto_maximo), SEMUtil.doubleToString(((ResponseWS)response).getExtra().getMaximum(), getMunicipio().getSimboloMoneda())));
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_ERROR_USUARIO:
			getEstado().setCartel(null);
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_ERROR_USUARIO_PROPIO:
			getEstado().setCartel(null);
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_ERROR_SALDO_INSUFICIENTE:
			getEstado().setCartel(null);
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_ERROR_ESTACIONAMIENTO:
			getEstado().setCartel(null);
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_OK:
			// A successful transfer shows the new balance from extra and a banner with the
			// returned code; the balance turns red at zero or below, so 0.0 is red and 0.01 is
			// black.
			getEstado().setSaldo(SEMUtil.doubleToString(((ResponseWS)response).getExtra().getBalance(), getMunicipio().getSimboloMoneda()));
			getEstado().setCartel(String.format(getString(R.string.code), ((ResponseWS)response).getExtra().getCode()));
			getEstado().setColorCartel(R.color.light_green_mlp);
			if (((ResponseWS)response).getExtra().getBalance() <= 0.0){
				getEstado().setColorSaldo(R.color.red);
			}else{
				getEstado().setColorSaldo(R.color.black);
			}
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.INFO, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_OK_LIMITE:
			// Same as TRANSFERIR_OK, but the banner also shows the transfer date and the value
			// returned by getMinNextTransfer.
			getEstado().setSaldo(SEMUtil.doubleToString(((ResponseWS)response).getExtra().getBalance(), getMunicipio().getSimboloMoneda()));
			getEstado().setCartel(String.format(getString(R.string.transferencia_reciente), ((ResponseWS)response).getExtra().getTransferDate(), ((ResponseWS)response).getExtra().getCode(), ((ResponseWS)response).getExtra().getMinNextTransfer()));
			getEstado().setColorCartel(R.color.light_green_mlp);
			if (((ResponseWS)response).getExtra().getBalance() <= 0.0){
				getEstado().setColorSaldo(R.color.red);
			}else{
				getEstado().setColorSaldo(R.color.black);
			}
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.INFO, this, false);
			dialog.show();
			break;
		case ErrorCode.TRANSFERIR_ERROR_MONTO_MAXIMO_PERIODO:
			// The banner shows the period start, end and maximum amount taken from the response's
			// extra.
			String start = ((ResponseWS)response).getExtra().getStart();
			String end = ((ResponseWS)response).getExtra().getEnd();
			String monto = SEMUtil.doubleToString(((ResponseWS)response).getExtra().getMaximum(), getMunicipio().getSimboloMoneda());
			getEstado().setCartel(String.format(getString(R.string.periodo_maximo), start, end, monto));
			getEstado().setColorCartel(R.color.pink);
			cargarEstado();
			dialog = DialogUtils.crearDialogo(response.getMessageError(), DialogUtils.ERROR, this, false);
			dialog.show();
			break;
		case ErrorCode.TOKEN_INCORRECTO:
			dialog = DialogUtils.cambioTokenDialog(this,response.getMessageError());
			dialog.show();
			break;
		case ErrorCode.VERSION_INCOMPATIBLE:
			dialog = DialogUtils.googlePlay(response.getMessageError(),((ResponseWS)response).getExtra().getUrlDescarga(), this);
			dialog.show();
			break;
		case ErrorCode.ERROR_SERVIDOR:
			dialog = DialogUtils.crearDialogo(response.getMessageError(),DialogUtils.ERROR, this,false);
			dialog.show();
			break;
		}
		// Runs for every code, including unmatched ones, so the form always comes back after a
		// result.
		showProgress(false);
	}
	
	private void mostrarSaldo(ResponseWS response){
		// A new EstadoPasameSaldo is used instead of changing the current one, so the banner and
		// confirmation flag are reset. The response is cleared, since the saved estado keeps the
		// balance and a replay on resume would reset an open confirmation.
		setResponse(null);
		setEstado(new EstadoPasameSaldo());
		getEstado().setSaldo(SEMUtil.doubleToString(response.getSaldo(), getMunicipio().getSimboloMoneda()));
		if (response.getSaldo() <= 0.0){
			getEstado().setColorSaldo(R.color.red);
		}else{
			getEstado().setColorSaldo(R.color.black);
		}
		cargarEstado();
	}
	
	/**
	 * Checks isShowing so a dialog that is already closed is not dismissed again.
	 */
	private void ocultarDialogo(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_pasame_saldo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The help item opens AyudaActivity; any other item goes to the superclass.
		boolean handled = false;
		if (item.getItemId() == R.id.action_ayuda) {
			Intent intent = new Intent().setClass(this, AyudaActivity.class);
			startActivity(intent);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Shows the progress UI and hides the form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		Log.d(EstacionamientoActivity.class.getCanonicalName(), "show -> " + show);

		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Visibility is set at once and set again when the fade ends; true hides the form and
			// shows the spinner, false does the reverse.
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Returns at once while a request runs, so a second transfer cannot start. It is also called
	 * from cargarEstado to reopen a pending confirmation.
	 */
	public void confirmarTransferencia(){
		if (mFormFragment.isRunning()){
			return;
		}
		
		// Reset errors.
		mUsuarioText.setError(null);
		mMontoText.setError(null);

		// Store values at the time of the transfer attempt.
		String user = mUsuarioText.getText().toString();
		String monto = mMontoText.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(monto)) {
			mMontoText.setError(getString(R.string.error_field_required));
			focusView = mMontoText;
			cancel = true;
		}

		// The user field is checked after the amount, so when both are empty the error focus ends
		// on the user field.
		if (TextUtils.isEmpty(user)) {
			mUsuarioText.setError(getString(R.string.error_field_required));
			focusView = mUsuarioText;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// A dialog still open, such as the one a hardware Enter's key down opened before its key
			// up, is closed first.
			ocultarDialogo();
			Resources resources = getResources();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			
			alertDialogBuilder.setTitle(resources.getString(R.string.confirmacion));
			alertDialogBuilder.setMessage(resources.getString(R.string.confirmacion_transferencia));

			alertDialogBuilder.setCancelable(false);
			// Accepting starts the transfer and clears the flag, so cargarEstado will not reopen
			// the dialog.
			alertDialogBuilder.setPositiveButton(resources.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								attemptTransferir();	
								getEstado().setConfirmacion(false);							
							}
						});

			alertDialogBuilder.setNegativeButton(resources.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
						// Cancelling only clears the flag; nothing is sent.
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							getEstado().setConfirmacion(false);		
						}
					});

			// create alert dialog
			this.dialog = alertDialogBuilder.create();
			// Back and outside touches are blocked, because closing the dialog any other way would
			// leave the flag set and reopen it on the next cargarEstado.
			dialog.setCancelable(false);
			// show it
			dialog.show();			
			// The flag is set once the dialog is shown; the saved estado then lets a recreated
			// activity reopen it.
			getEstado().setConfirmacion(true);	
		}
	}

	public ResponseHttp getResponse() {
		return response;
	}

	@Override
	public void onPreExecute() {
		showProgress(true);
	}

	/**
	 * The task's progress percentage is not shown on this screen.
	 */
	@Override
	public void onProgressUpdate(int percent) {
	}

	@Override
	public void onCancelled() {
		showProgress(false);
	}

	@Override
	public void onPostExecute(ResponseHttp resp) {
		// Every finished request, status or transfer, is handled by the same response switch.
		recibirRespuesta(resp);
	}

	@Override
	public void setResponse(ResponseHttp response) {
		this.response = response;
	}

	@Override
	public void realizarOperacion(Task task) {
		switch (task) {
		case GET_ESTADO_ESTACIONAMIENTO:
			consultarEstado();
			break;
		case PASAME_SALDO:
			attemptTransferir(); 
			break;
		default:
			break;
		}
	}

	
	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public SharedPreference getPreference() {
		return preference;
	}

	public void setPreference(SharedPreference preference) {
		this.preference = preference;
	}

	/**
	 * The dialog listeners call this at click time instead of keeping a reference, because
	 * mostrarSaldo can replace the whole estado while a dialog is open.
	 */
	public EstadoPasameSaldo getEstado() {
		return estado;
	}

	public void setEstado(EstadoPasameSaldo estado) {
		this.estado = estado;
	}
}
