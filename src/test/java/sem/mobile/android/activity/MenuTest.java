package sem.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.SemTestBase;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.MenuPrincipalFragment;
import sem.mobile.android.gcm.PusherIntentService;
import sem.mobile.android.gcm.UnsubscribePusherIntentService;

public class MenuTest extends SemTestBase {

	private MainActivity main() {
		return start(MainActivity.class);
	}

	private List<String> tabs(MainActivity main) {
		PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getPageTitle(i).toString());
		}
		return titles;
	}

	private ListView list(MainActivity main, Class<?> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return ((ListFragment) f).getListView();
			}
		}
		throw new AssertionError(cls + " not shown");
	}

	private String opened(android.app.Activity activity) {
		Intent next = nextStarted(activity);
		return next == null ? null : next.getComponent().getShortClassName();
	}

	private String clickRow(MainActivity main, int position) {
		ListView rows = list(main, MenuPrincipalFragment.class);
		rows.performItemClick(null, position, position);
		return opened(main);
	}

	@Test
	public void menuRowOpensItsScreen() {
		logIn("2215550101", "1234", 1);
		MainActivity main = main();
		assertEquals("[SEM, Puntos de interés, Clima]", tabs(main).toString());
		assertEquals(".activity.EstacionamientoActivity", clickRow(main, 0));
		assertEquals(".activity.TransaccionesActivity", clickRow(main, 1));
		assertEquals(".activity.PuntosDeVentaActivity", clickRow(main, 2));
		assertEquals(".activity.EstadoTransitoActivity", clickRow(main, 3));
		assertEquals(".activity.PasameSaldoActivity", clickRow(main, 4));
	}
}
