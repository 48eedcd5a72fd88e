/*
 * Shows the menu configuration layout and implements MenuOptionFragment's listener interface, but
 * ignores every interaction the listener receives.
 */
package sem.mobile.android.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import sem.mobile.android.R;
import sem.mobile.android.fragments.MenuOptionFragment;

public class ConfigurarMenuActivity extends ActionBarActivity implements MenuOptionFragment.OnFragmentInteractionListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configurar_menu);

	}

	@Override
	public void onFragmentInteraction(String id) {

	}
}
