/*
 * Notification settings screen whose entries depend on stored state. The SEM notification
 * preferences appear only when the SEM menu option is enabled. The Cenit ones appear only when SEM
 * is enabled and the municipality also has Cenit. While the screen is in the foreground it listens
 * for preference changes. Toggling either notification switch resets the matching stored flag to
 * false and starts PusherIntentService with that feature's app code.
 */
package sem.mobile.android.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.gcm.PusherIntentService;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.utils.SEMUtil;

public class NotificacionesSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These keys must match the preference keys in the XML resources loaded in onCreate, or
     * onSharedPreferenceChanged will never match them.
     */
    public static final String KEY_NOTIFICATIONS_CENIT = "notifications_cenit";
    public static final String KEY_NOTIFICATIONS_SEM = "notifications_sem";
    public static final String KEY_NOTIFICATIONS_CENIT_RINGTONE = "notifications_cenit_ringtone";
    public static final String KEY_NOTIFICATIONS_SEM_RINGTONE = "notifications_sem_ringtone";
    private SharedPreference preference;
    private Municipio municipio;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        preference = new SharedPreference(this);
        municipio = preference.getMunicipio();
        Boolean semEnabled = preference.getEstadoMenu(SEMUtil.MENU_OPTION_SEM);
        if (semEnabled) {
            addPreferencesFromResource(R.xml.pref_notification);
        }
        // The Cenit entries depend on SEM being enabled too, so a Cenit municipality whose SEM
        // option is off shows no notification settings at all.
        if (semEnabled && municipio.getCenit()) {
            addPreferencesFromResource(R.xml.pref_notification_cenit);
        }

    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Show the Up button in the action bar.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so changes are handled only
        // while this screen is in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {


        // Only the two on/off keys are handled; ringtone changes and other keys are ignored.
        // Turning a switch on or off has the same effect.
        if (key.equals(KEY_NOTIFICATIONS_CENIT)) {
            preference.setNotificacionCenit(Boolean.FALSE);
            Intent msgIntent = new Intent(this, PusherIntentService.class);
            msgIntent.putExtra("appCode", municipio.getPusherCode());
            startService(msgIntent);

        } else {
            if (key.equals(KEY_NOTIFICATIONS_SEM)) {
                preference.setNotificacionSem(Boolean.FALSE);
                Intent msgIntent = new Intent(this, PusherIntentService.class);
                msgIntent.putExtra("appCode", municipio.getSemCode());
                startService(msgIntent);
            }
        }
    }
}
