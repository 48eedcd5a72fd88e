/*
 * Help screen for login problems. The LoginActivity.AYUDA extra selects forgotten-password,
 * username or password help. Each case fills the text view with an HTML string resource formatted
 * from municipality data, with clickable links. The phone variant is used when the municipality's
 * username type is TIPO_TEL, and a web-address variant otherwise.
 */
package sem.mobile.android.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.utils.SEMUtil;

public class OlvidoContraseniaActivity extends ActionBarActivity {

    private SharedPreference preferences;
    private Municipio municipio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olvido_contrasenia);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = new SharedPreference(getApplicationContext());
        setMunicipio(preferences.getMunicipio());
        setTitle(municipio.getNombre());
        // The AYUDA extra is required: if it is missing, equals is called on null and throws. A
        // value that matches none of the three leaves the layout's default text.
        String ayuda = getIntent().getStringExtra(LoginActivity.AYUDA);
        if(ayuda.equals(LoginActivity.AYUDA_OLVIDO_PASS)){
            inicializar();
        }else{
            if(ayuda.equals(LoginActivity.AYUDA_USUARIO)){
                inicializarUsuario();
            }else{
                if(ayuda.equals(LoginActivity.AYUDA_PASS)){
                    inicializarPass();
                }
            }
        }
    }

    private void inicializarUsuario() {
        String detalle;
        // Phone-type usernames get an example username; any other type gets the municipality's web
        // address instead.
        if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL)) {
            detalle = String.format(getString(R.string.usuario_info_cel), getMunicipio().getEjemploUsuario());
        } else {
            detalle = String.format(getString(R.string.usuario_info_texto), getMunicipio().getUrlMunicipio());
        }

        TextView texto = (TextView) findViewById(R.id.texto1);
        // LinkMovementMethod makes the links in the HTML text respond to taps; without it they
        // would render but do nothing.
        texto.setMovementMethod(LinkMovementMethod.getInstance());
        texto.setText(Html.fromHtml(detalle));
    }

    private void inicializarPass() {
        String detalle;
        if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL)) {
            // The keyword and the short number are passed in that order and must match the
            // placeholder order in the string resource.
            detalle = String.format(getString(R.string.contrasenia_info_cel), getMunicipio().getKeywordUsuario(), getMunicipio().getNumeroCorto());
        } else {
            detalle = String.format(getString(R.string.contrasenia_info_texto), getMunicipio().getUrlMunicipio());
        }
        TextView texto = (TextView) findViewById(R.id.texto1);
        texto.setMovementMethod(LinkMovementMethod.getInstance());
        texto.setText(Html.fromHtml(detalle));
    }

    private void inicializar() {
        String detalle;
        if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL)) {
            // Three arguments in order (keyword, short number, help text) fill the phone variant.
            // The other variant needs only the municipality URL.
            detalle = String.format(getString(R.string.olvido_contrasenia_detalle), getMunicipio().getKeywordUsuario(), getMunicipio().getNumeroCorto(), getMunicipio().getAyudaUsuario());
        } else {
            detalle = String.format(getString(R.string.olvido_contrasenia_detalle_sin_sms), getMunicipio().getUrlMunicipio());
        }

        TextView texto = (TextView) findViewById(R.id.texto1);
        texto.setMovementMethod(LinkMovementMethod.getInstance());
        texto.setText(Html.fromHtml(detalle));
    }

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
