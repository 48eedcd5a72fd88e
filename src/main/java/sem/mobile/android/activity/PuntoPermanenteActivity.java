package sem.mobile.android.activity;

import android.support.v7.app.ActionBarActivity;

public class PuntoPermanenteActivity extends ActionBarActivity {

}
