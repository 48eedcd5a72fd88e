package sem.mobile.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.SEMFragmentTask;
import sem.mobile.android.gcm.PusherIntentService;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.MunicipioSem;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.DialogUtils;
import sem.mobile.android.utils.JsonUtils;
import sem.mobile.android.utils.SEMUtil;

/**
 * Activity que representa la vista del Login
 *
 */
public class LoginActivity extends ActionBarActivity
        implements TaskCallbacks {

	public static final String AYUDA = "ayuda";
	public static final String AYUDA_OLVIDO_PASS = "ayuda_olvido_pass";
	public static final String AYUDA_USUARIO = "ayuda_usuario";
	public static final String AYUDA_PASS = "ayuda_pass";
	private static final String TAG_TASK_FRAGMENT = "login_fragment";

    private SEMFragmentTask mLoginFragment;
    private EditText mUsuarioView;
    private ResponseHttp response;
    private EditText mPasswordView;
    private CheckBox mCheckBox;
    private View mProgressView;
    private View mLoginFormView;
    private Dialog dialog;
    private Municipio municipio;
    private SharedPreference preference;
    private Boolean isChecked = false;
    private Spinner cmbMunicipios;
    private Button mSignInButton;
    private Usuario usuario;
    private int municipioSelection = 0;
    private Long ultMunicipio = 0l;

    /**
     * Crea la vista cargando los datos de la preferencias compartidas del telefono.
     * Crea el fragmento para las tareas asincronicas.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        preference = new SharedPreference(this);

        //Inicializar
        mUsuarioView  = (EditText) findViewById(R.id.usuario);
        mPasswordView = (EditText) findViewById(R.id.password);

        //Listener para loguearse en el Boton Hecho del Teclado
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is also accepted so that Enter on a hardware keyboard submits the form,
                // not just the soft keyboard's Done key.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        //CheckBox para mostrar el Password
        mCheckBox = (CheckBox) findViewById(R.id.CheckPass);

        //Inicializa y setea listener para el Spinner
        cmbMunicipios  = (Spinner)findViewById(R.id.cmb_municipios);
        cmbMunicipios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                municipioSelection = position;
                getParametros();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Listener para loguearse en el Boton de Log In
        mSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        //Progresos
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        //Genera o recupera el fragmento de tareas
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is looked up by tag so that a running task survives recreation and is not
        // started twice.
        mLoginFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being retained.
        if (mLoginFragment == null) {
            mLoginFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mLoginFragment, TAG_TASK_FRAGMENT).commit();
        }

        //Inicializamos el objeto Usuario y Municipio con los datos cargados en el shared preference
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        //Si la tarea se esta ejecutando mostramos el loading y ocultamos el form
        if (mLoginFragment.isRunning()) {
            showProgress(true);
        } else {
            showProgress(false);
        }

    }

    /**
     * Recupera los valores guardados en el savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String responseJson = savedInstanceState.getString("response");
            if(responseJson != null) {
                setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
            }
            isChecked = savedInstanceState.getBoolean("isChecked");
            municipioSelection = savedInstanceState.getInt("municipioSelection");
            ultMunicipio = savedInstanceState.getLong("ultMunicipio");
        }
    }

    /**
     * Guarda en el savedInstanceState para recuperar luego
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(getResponse() != null) {
            // The response is kept as Gson JSON so that a result that arrived before a rotation
            // can be handled again after it.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        outState.putBoolean("isChecked", isChecked);
        outState.putInt("municipioSelection", municipioSelection);
        // ultMunicipio is saved so that getParametros does not start a new request just because
        // the spinner fires its selection callback after recreation.
        outState.putLong("ultMunicipio", ultMunicipio);
    }

    /**
     * Se actualiza la vista y se cargan los municipios
     */
    @Override
    protected void onResume() {
        super.onResume();

        //En caso de recibir nueva respuesta de una solicitud anterior
        if(getResponse() != null){
            recibirRespuesta(getResponse());
        }

        //Actualiza el checkBox de mostrar el password
        mCheckBox.setChecked(isChecked);
        mostrarPassword();

        //Si la tarea esta en ejecucion no cargamos los municipios (ya vienen cargados)
        if(mLoginFragment.getmTask() == null) {
            getMunicipios();
        } else {
            cargarMunicipios();
            // cargarMunicipios selects the user's stored municipio. This restores the position the
            // user had chosen before recreation instead.
            cmbMunicipios.setSelection(municipioSelection);
            actualizarTipoTeclado();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it does not outlive the window. If the response is
        // still stored, onResume shows it again.
        ocultarDialogo();
    }

    /**
     * Se oculta el dialogo
     */
    private void ocultarDialogo() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Ejecuta el AsyncTask de obtener los municipios
     */
    private void getMunicipios() {
        mLoginFragment.start(Task.GET_MUNICIPIOS, null);
        Log.d("LOGIN", "start -> " + Task.GET_MUNICIPIOS);
    }

    /**
     * Ejecuta el AsyncTas de obtener los parametros
     */
    private void getParametros() {
        MunicipioSem municipioSem = (MunicipioSem)cmbMunicipios.getItemAtPosition(
                cmbMunicipios.getSelectedItemPosition());
        // Only a change of municipio starts GET_PARAMETROS, so repeated selection callbacks for
        // the same id send one request. Because ultMunicipio starts at 0, an item whose id is 0
        // never triggers the request on a fresh screen.
        if(!ultMunicipio.equals(municipioSem.getId())) {
            ultMunicipio = municipioSem.getId();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", ultMunicipio.toString());
            mLoginFragment.start(Task.GET_PARAMETROS, params);
            Log.d("LOGIN", "start -> " + Task.GET_PARAMETROS);
        }
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing fields, no municipio), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        // Ignored while a task runs, so repeated taps or Done presses cannot start a second
        // request.
        if(!mLoginFragment.isRunning()) {
            // Reseteamos errores.
            mUsuarioView.setError(null);
            mPasswordView.setError(null);

            // Guardar valores en String.
            String user = mUsuarioView.getText().toString();
            String password = mPasswordView.getText().toString();

            boolean cancel = false;
            View focusView = null;

            // Chequea por un valor válido en password
            if (TextUtils.isEmpty(password)) {
                mPasswordView.setError(getString(R.string.error_field_required));
                focusView = mPasswordView;
                cancel = true;
            }

            // Chequea por un valor válido en usuario
            if (TextUtils.isEmpty(user)) {
                mUsuarioView.setError(getString(R.string.error_field_required));
                focusView = mUsuarioView;
                cancel = true;
            }

            // Chequea por un valor válido en municipio
            if (municipio.getId().equals(0l)) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_municipio_required), Toast.LENGTH_SHORT).show();
                focusView = mUsuarioView;
                cancel = true;
            }

            if (cancel) {
                // Se espera a que se corrija el error, el foco vuelve al
                // campo con error.
                focusView.requestFocus();
            } else {
                // Changes the Usuario held by this activity before sending it. A failed login
                // leaves these values set on it.
                usuario.setContrasenia(password);
                usuario.setUsuario(user);
                usuario.setIdMunicipio(municipio.getId());
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("usuario", usuario);
                params.put("urlSem", municipio.getUrlSem());
                mLoginFragment.start(Task.LOGIN, params);
                Log.d("LOGIN", "start -> " + Task.LOGIN);
            }
        }
    }

    /**
     * Procesa la respuesta recibida del AsyncTask
     *
     * @param response
     */
    private void recibirRespuesta(ResponseHttp response) {
        // Dismissing first keeps at most one dialog referenced in dialog. Otherwise a new dialog
        // would replace the field and leave the old one showing.
        ocultarDialogo();
        // The response is stored so that onResume can run it again after the activity is paused or
        // recreated. Cases that must not repeat clear it with setResponse(null).
        setResponse(response);
        switch(response.getErrorCode()) {
            case ErrorCode.ERROR_SERVIDOR:
                dialog = DialogUtils.crearDialogo(response.getMessageError(),
                        DialogUtils.ERROR, this, true);
                dialog.show();
                break;
            case ErrorCode.NUMERO_INCORRECTO:
                dialog = DialogUtils.crearDialogo(response.getMessageError(),
                        DialogUtils.ERROR, this, false);
                dialog.show();
                break;
            // Hay que cambiar la clave
            case ErrorCode.CAMBIAR_CLAVE:
                Intent clave = new Intent(getApplicationContext(), CambiarClaveActivity.class);
                clave.putExtra("activity", 1);
                startActivity(clave);
                // finish() follows startActivity, so Back from the next screen does not return to
                // the login form. The fade transition must be set after both calls.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            // Sin conexion a internet
            case ErrorCode.NO_HAY_INTERNET:
                // Clearing the task makes the next onResume fetch the municipios again, not just
                // reload them from preferences, and clearing ultMunicipio their parametros too.
                mLoginFragment.setmTask(null);
                ultMunicipio = 0l;
                dialog = DialogUtils.noHayConexion(getString(R.string.no_hay_internet),
                        this, true);
                dialog.show();
                break;
            // Error de conexion al servidor
            case ErrorCode.ERROR_CONEXION:
                dialog = DialogUtils.errorConexionDialog(mLoginFragment.getmTask(), this, true);
                dialog.show();
                break;
            // Login correcto
            case ErrorCode.INICIO_SESION_CORRECTO:

                // Iniciar el Intent Service de Pusher
                configPusher();

                // Vamos al Menu
                Intent menu = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(menu);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case ErrorCode.CLAVE_INCORRECTA:
                dialog = DialogUtils.crearDialogo(response.getMessageError(),
                        DialogUtils.ERROR, this, false);
                dialog.show();
                break;
            // Se ofrece descargar la aplicación de GooglePlay
            case ErrorCode.VERSION_INCOMPATIBLE:
                dialog = DialogUtils.googlePlay(response.getMessageError(),
                        ((ResponseWS)response).getExtra().getUrlDescarga(), this);
                dialog.show();
                break;
            case ErrorCode.GET_PARAMETROS:
                municipio = preference.getMunicipio();
                actualizarTipoTeclado();
                // Cleared so that onResume does not apply these parameters again.
                setResponse(null);
                break;
            case ErrorCode.GET_MUNICIPIOS:
                cargarMunicipios();
                setResponse(null);
                break;
        }
        // Runs for every code, including unlisted ones, so the form is always shown again after a
        // response.
        showProgress(false);
    }

    /**
     * Se cargan las notificacione, se inicia el servicio para obtener los mensajes para
     * la SEM y la CENIT.
     */
    private void configPusher() {
        // The CENIT channel is started only for municipios that have it. The SEM channel below is
        // started for every municipio. Each service start is skipped when its notification
        // preference is already set.
        if(municipio.getCenit()) {
            Boolean activadaCenit = preference.getNotificacionCenit();
            if (!activadaCenit) {
                Intent msgIntent = new Intent(this, PusherIntentService.class);
                msgIntent.putExtra("appCode", municipio.getPusherCode());
                startService(msgIntent);
            }
        }

        Boolean activadaSem = preference.getNotificacionSem();
        if (!activadaSem) {
            Intent msgIntent = new Intent(this, PusherIntentService.class);
            msgIntent.putExtra("appCode", municipio.getSemCode());
            startService(msgIntent);
        }
    }

    /**
     * Carga los municipios en el Spinner.
     * Si el idMunicipio guardado en las preferencias esta en el Spinner lo selecciona,
     * de lo contrario se selecciona el primer municipio de la lista.
     */
    private void cargarMunicipios() {
        ArrayAdapter<MunicipioSem> adaptador = new ArrayAdapter<MunicipioSem>(this,
                android.R.layout.simple_spinner_item, preference.getMunicipios());
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbMunicipios.setAdapter(adaptador);
        int pos = 0;
        // There is no break, so if several items share the id, the last match is selected. If
        // nothing matches, or the list is empty, pos stays 0. setSelection fires onItemSelected,
        // which leads to getParametros.
        for(int i = 0; i < cmbMunicipios.getAdapter().getCount(); i++) {
            if(((MunicipioSem)cmbMunicipios.getAdapter().getItem(i)).getId().
                    equals(getUsuario().getIdMunicipio())) {
                pos = i;
            }
        }
        cmbMunicipios.setSelection(pos);
    }

    /**
     * Actualiza el tipo de Input en el EditText de Usuario segun el tipo de usuario
     */
    private void actualizarTipoTeclado() {
        //tipo usuario: TEL - MAIL - TEXTO
        if(municipio.getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL)) {
            mUsuarioView.setInputType(InputType.TYPE_CLASS_PHONE);
            mUsuarioView.setHint(R.string.prompt_nro_cel);
        } else if(municipio.getTipoNombreUsuario().equals(SEMUtil.TIPO_MAIL)) {
            mUsuarioView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mUsuarioView.setHint(R.string.prompt_usuario);
        } else if(municipio.getTipoNombreUsuario().equals(SEMUtil.TIPO_TEXTO)) {
            mUsuarioView.setInputType(InputType.TYPE_CLASS_TEXT);
            mUsuarioView.setHint(R.string.prompt_usuario);
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Log.d("LOGIN", "show -> " + show);
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before the fade so the view can animate in. onAnimationEnd sets it
            // again so the final state holds even if the animation is cut short or replaced.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            // The form fades the opposite way from the progress view, so only one of them stays
            // visible.
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            Log.d("LOGIN", "show -> " + show);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Llama a la Activity de ayuda para Usuario
     *
     * @param view
     */
    public void verAyudaUsuario(View view) {
        Intent intent = new Intent(getApplicationContext(), OlvidoContraseniaActivity.class);
        intent.putExtra(LoginActivity.AYUDA, LoginActivity.AYUDA_USUARIO);
        startActivity(intent);
    }

    /**
     * Llama a la Activity de ayuda para Contraseña
     *
     * @param view
     */
    public void verAyudaPass(View view) {
        Intent intent = new Intent(getApplicationContext(), OlvidoContraseniaActivity.class);
        intent.putExtra(LoginActivity.AYUDA, LoginActivity.AYUDA_PASS);
        startActivity(intent);
    }

    /**
     * Llama a la Activity de recuperar Contraseña
     * @param view
     */
    public void verOlvidoContrasenia(View view) {
        Intent intent = new Intent(getApplicationContext(), OlvidoContraseniaActivity.class);
        intent.putExtra(LoginActivity.AYUDA, LoginActivity.AYUDA_OLVIDO_PASS);
        startActivity(intent);
    }

    /**
     * Muestra/Oculta la contraseña según lo indicado en el CheckBox
     *
     * @param view
     */
    public void mostrarPass(View view) {
        // The checkbox state is copied into isChecked so that it survives recreation. onResume
        // pushes it back into the checkbox.
        isChecked = mCheckBox.isChecked();
        mostrarPassword();
    }

    /**
     * Muestra/Oculta la contraseña según lo indicado en el CheckBox
     */
    private void mostrarPassword() {
        // Revisa el estado
        if (isChecked) {
            // HideReturnsTransformationMethod shows the password as plain text.
            // PasswordTransformationMethod masks it.
            mPasswordView.setTransformationMethod(new HideReturnsTransformationMethod());
        } else {
            mPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        }
    }

	public ResponseHttp getResponse() {
		return response;
	}

    /**
     * Pre-ejecuta en el UI la tarea asincrona. Muestra el loading y oculta el form.
     */
    @Override
    public void onPreExecute() {
        showProgress(true);
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onCancelled() {
        // Only hides the progress view. Any stored response is left as it is.
        showProgress(false);
    }

    /**
     * Post-ejecuta en el UI la tarea asincrona. Oculta el loading y muestra el form.
     *
     * @param resp
     */
    @Override
    public void onPostExecute(ResponseHttp resp) {
        recibirRespuesta(resp);
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    /**
     * Ejecuta la operacion segun la tarea pasada por parametro
     *
     * @param task
     */
    @Override
    public void realizarOperacion(Task task) {
        // Runs the operation again for the given task, for example from a retry dialog that holds
        // the task.
        switch (task) {
            case LOGIN:
                attemptLogin();
                break;
            case GET_PARAMETROS:
                // The failed request already set ultMunicipio, which would hold the retry back.
                ultMunicipio = 0l;
                getParametros();
                break;
            case GET_MUNICIPIOS:
                getMunicipios();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Infla el menú; esto añade elementos a la barra de acción si esta está presente.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maneja los clicks sobre los item de la ActionBar
        boolean result = true;
        int id = item.getItemId();
        if(id == R.id.action_ayuda) {
            Intent intent = new Intent().setClass(this, AyudaActivity.class);
            startActivity(intent);
        }else if(id == R.id.action_acerca_de) {
            Intent acercaDeIntent = new Intent().setClass(this, AcercaDeActivity.class);
            startActivity(acercaDeIntent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }
}
