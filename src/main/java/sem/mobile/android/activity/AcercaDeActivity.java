/*
 * Shows the about screen, filling its text view with a localized string whose placeholders are
 * replaced by the app version and the current year.
 */
package sem.mobile.android.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import sem.mobile.android.R;
import sem.mobile.android.utils.SEMUtil;

/**
 * Activity que muestra informacion sobre la app.
 *
 */
public class AcercaDeActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        inicializar();
    }

    /**
     * Se inicializa los componentes de la vista
     */
    private void inicializar() {
        String acerca_de_1 = getString(R.string.acerca_de_1);
        String version = SEMUtil.getVersionName(getApplicationContext());
        // This is plain text replacement, not a format call: each {0} becomes the version and each
        // {1} the year, and a string without these markers passes through unchanged.
        acerca_de_1 = acerca_de_1.replace("{0}", version);
        acerca_de_1 = acerca_de_1.replace("{1}", SEMUtil.getAnioActual());

        TextView texto = (TextView) this.findViewById(R.id.texto1);
        texto.setText(acerca_de_1);
    }
}
