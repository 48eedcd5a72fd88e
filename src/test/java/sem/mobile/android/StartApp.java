/*
 * Walks the app from its launcher activity. follow builds each activity, drains the looper, prints
 * its visible text and any open dialog, and continues with whatever activity it started until one
 * starts nothing. If sem.user is set and the walk ends on LoginActivity, run selects the city
 * index from sem.city, fills the user and password fields, taps the sign-in button, prints the
 * screen and follows any activity that was started.
 */
package sem.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Starts the app as its users do: the manifest's launcher activity, against the stand-in server,
 * printing every screen it reaches. With -Dsem.user, -Dsem.password (and -Dsem.city, the city's
 * position in the spinner) it logs in from the login screen. Run with `mvn -q -Dtest=StartApp test`.
 */
public class StartApp extends SemTestBase {

	@Test
	public void run() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// Only the first match is used; if the manifest declares no launcher, get(0) throws.
		List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(main, 0);
		// server is static and already started by setUpServer before this test body runs.
		System.out.println("Stand-in server: " + server.getBaseUrl());
		Activity activity = follow(main.setClassName(app(), launchers.get(0).activityInfo.name));
		String user = System.getProperty("sem.user");
		if (user != null && activity.getClass().getSimpleName().equals("LoginActivity")) {
			((Spinner) activity.findViewById(R.id.cmb_municipios)).setSelection(Integer.getInteger("sem.city", 0));
			// Lets the spinner's selection callbacks run before the fields are filled.
			idle();
			((EditText) activity.findViewById(R.id.usuario)).setText(user);
			((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("sem.password", ""));
			System.out.println("-- sign in as " + user);
			activity.findViewById(R.id.email_sign_in_button).performClick();
			idle();
			print(activity);
			// Sign-in may start nothing, in which case the login screen printed above is the last
			// output.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				follow(next);
			}
		}
	}

	/** Builds the activity of the intent, prints it, and goes on with each activity it starts. */
	private Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			// The intent must name an explicit component; its class is loaded by name, and
			// asSubclass throws if it is not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			print(activity);
			// Each started intent is taken only once, so the loop ends when an activity starts
			// nothing.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	private void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		printViews(activity.getWindow().getDecorView(), "   ");
		// Only the most recent alert dialog is checked, and only while it is still showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   [dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
	}

	private void printViews(View view, String indent) {
		// Hidden or gone views and all their children are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as EditText and Button are printed here and not descended into.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint, so unfilled form fields still print their label.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list.
				printViews(group.getChildAt(i), indent);
			}
		}
	}
}
