/*
 * Main screen: a swipeable tab pager whose tabs are the municipality's enabled features, narrowed
 * to the ones the user left selected. The tabs are built in two steps. armarMenu builds the full
 * feature list and saves it with the stored selection states carried over. actualizarDatos then
 * narrows the shared options list to the selected entries, and the pager adapter reads that list
 * lazily for its count, titles and fragments. The activity also routes launches that come from a
 * push notification, starts the screens that the fragments request and handles the action bar
 * menu. It shows a logout confirmation dialog, and the cerrarSesion flag lets that dialog reappear
 * after the activity is recreated.
 */
package sem.mobile.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.fragments.MenuPDIFragment;
import sem.mobile.android.fragments.MenuPrincipalFragment;
import sem.mobile.android.gcm.UnsubscribePusherIntentService;
import sem.mobile.android.model.MenuOption;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.TipoPuntoPermanente;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.utils.JsonUtils;
import sem.mobile.android.utils.SEMUtil;
import sem.mobile.android.utils.SlidingTabLayout;

public class MainActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,
        MenuPrincipalFragment.OnFragmentInteractionListener, MenuPDIFragment.OnFragmentMenuPDIInteractionListener {

    private SharedPreference preference;
    private Municipio municipio;
    private Dialog dialog;
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private Menu menu;

    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private MenuPrincipalFragment pdisFragment;
    /**
     * Cached so that the SEM tab always gets the same fragment instance, however often the adapter
     * asks for it.
     */
    private MenuPrincipalFragment semFragment;
    private MenuPDIFragment menuPDIFragment;

    /**
     * Shared with SectionsPagerAdapter, which reads tab count, titles and fragment choice from it
     * by index. After actualizarDatos it holds only the selected options.
     */
    private ArrayList<MenuOption> options;
    /**
     * True from the moment the logout dialog is opened until the user cancels it. It is saved and
     * restored with the instance state so onResume can show the dialog again.
     */
    private Boolean cerrarSesion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preference = new SharedPreference(this);
        municipio = preference.getMunicipio();
        // Create the adapter that will return a fragment for each of the
        // selected sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // The order matters: armarMenu must save the options before actualizarDatos reads them
        // back. Both must run before setAdapter, because the adapter's count and titles come from
        // options.
        armarMenu();
        actualizarDatos();

        setTitle(municipio.getNombre());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.start_green));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        mSlidingTabLayout.setOnPageChangeListener(this);


        String notificacion = getIntent().getStringExtra(SEMUtil.GCM_NOTIFICACION_KEY);
        if (notificacion != null) {
            // A CENIT notification opens the traffic-state screen only when the municipality has
            // Cenit enabled; otherwise it is ignored.
            if (notificacion.equals(SEMUtil.GCM_NOTIFICACION_CENIT)) {
                if (municipio.getCenit()) {
                    Intent estadoTransito = new Intent(getApplicationContext(), EstadoTransitoActivity.class);
                    startActivity(estadoTransito);
                }
            } else if (notificacion.equals(SEMUtil.GCM_NOTIFICACION_SEM)) {
                Intent estacionamiento = new Intent(getApplicationContext(), EstacionamientoActivity.class);
                startActivity(estacionamiento);
            }
            // Marks the notification as handled by replacing the extra in this activity's intent
            // with the NONE value.
            getIntent().putExtra(SEMUtil.GCM_NOTIFICACION_KEY, SEMUtil.GCM_NOTIFICACION_NONE);
        }
    }

    /**
     * Adds options in a fixed order (SEM, PUNTOS, CASQUI, ARTURA, CLIMA), one for each feature the
     * municipality enables, and this order becomes the tab order.
     */
    private void armarMenu() {

        options = new ArrayList<>();
        if (municipio.getAppSEM()) {
            options.add(new MenuOption(SEMUtil.MENU_OPTION_SEM, getString(R.string.title_section1)));
        }
        if (municipio.getAppPuntosPermanentes()) {
            options.add(new MenuOption(SEMUtil.MENU_OPTION_PUNTOS, getString(R.string.title_section3)));
        }
        if (municipio.getAppCasqui()) {
            options.add(new MenuOption(SEMUtil.MENU_OPTION_CASQUI, getString(R.string.title_section2)));
        }
        if (municipio.getAppArtura()) {
            options.add(new MenuOption(SEMUtil.MENU_OPTION_ARTURA, getString(R.string.title_section4)));
        }
        if (municipio.getAppClima()) {
            options.add(new MenuOption(SEMUtil.MENU_OPTION_CLIMA, getString(R.string.title_section5)));
        }

        // Keep the selection state stored for options that already existed
        List<MenuOption> menuActual = preference.getOpcioesMenu();
        if (menuActual != null) {
            for (MenuOption m : options) {
                int x = menuActual.indexOf(m);
                if (x != -1) {
                    m.setSelected(menuActual.get(x).getSelected());
                }
            }
        }

        preference.guardarOpcionesMenu(options);
    }

    /**
     * Rebuilds options in place rather than replacing it, because the adapter reads this same list
     * object. Only stored entries with selected true are kept, in their stored order.
     */
    public void actualizarDatos() {
        options.clear();
        List<MenuOption> menuActual = preference.getOpcioesMenu();
        for (MenuOption m : menuActual) {
            if (m.getSelected()) {
                options.add(m);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the logout dialog again if it was open before the activity was paused or
        // recreated.
        if (cerrarSesion) {
            dialog = cerrarSesionDialog();
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog when the activity leaves the foreground so it is not left attached
        // to the window. onResume recreates it while cerrarSesion is still true.
        ocultarDialogo();
    }

    private void ocultarDialogo() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            cerrarSesion = savedInstanceState.getBoolean("cerrarSesion");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cerrarSesion", cerrarSesion);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu_principal, menu);
        this.menu = menu;
        return true;
    }

    /**
     * Help and About open their screens and return true. Logout shows the confirmation dialog.
     * Settings opens its screen and finishes this activity. Any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_ayuda) {
            Intent intent = new Intent().setClass(this, AyudaActivity.class);
            startActivity(intent);
        }else{

        if (id == R.id.action_acerca_de) {
            Intent acercaDeIntent = new Intent().setClass(this, AcercaDeActivity.class);
            startActivity(acercaDeIntent);
        } else {
            if (id == R.id.action_cerrar_sesion) {
                dialog = cerrarSesionDialog();
                dialog.show();
                // The flag is set only after the dialog is shown, and it stays true until Cancel
                // is pressed.
                cerrarSesion = true;
            } else {
                if (id == R.id.action_ajustes) {
                    Intent ajustesIntent = new Intent().setClass(this, AjustesActivity.class);
                    startActivity(ajustesIntent);
                    // Finishing means these tabs are not reused; a new MainActivity would rebuild
                    // them in onCreate from the stored options.
                    finish();
                    return true;
                }
            }
            // Reached for the logout item and for unrecognised ids; the superclass decides the
            // return value.
            return super.onOptionsItemSelected(item);
        }
        }
        return true;
    }

    @Override
    public void onFragmentInteraction(Integer id) {

        // The Integer is unboxed for the switch, so a null id throws. Codes not listed here do
        // nothing.
        switch (id) {
            case SEMUtil.MENU_OPTION_ESTACIONAMIENTO:
                Intent estacionamiento = new Intent(getApplicationContext(), EstacionamientoActivity.class);
                startActivity(estacionamiento);
                break;
            case SEMUtil.MENU_OPTION_TRANSACCIONES:
                Intent transacciones = new Intent(getApplicationContext(), TransaccionesActivity.class);
                startActivity(transacciones);
                break;
            case SEMUtil.MENU_OPTION_PTO_VENTAS:
                Intent comercios = new Intent(getApplicationContext(), PuntosDeVentaActivity.class);
                startActivity(comercios);
                break;
            case SEMUtil.MENU_OPTION_ESTADO_TRANSITO:
                Intent estadoTransito = new Intent(getApplicationContext(), EstadoTransitoActivity.class);
                startActivity(estadoTransito);
                break;
            case SEMUtil.MENU_OPTION_TRANSFERIR_SALDO:
                Intent pasameSaldo = new Intent(getApplicationContext(), PasameSaldoActivity.class);
                startActivity(pasameSaldo);
                break;
        }

    }

    /**
     * These page-change callbacks are registered on the tab layout but take no action.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFragmentInteraction(final TipoPuntoPermanente tipoPuntoPermanente) {
        Intent pdi = new Intent(getApplicationContext(), PuntoPermanenteActivity.class);
        // The point type is passed as JSON text under the "tipo" extra, so the receiving screen
        // has to parse it back with a compatible Gson setup.
        pdi.putExtra("tipo", JsonUtils.gson().toJson(tipoPuntoPermanente));
        startActivity(pdi);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The section number stored in the arguments is not read here; every placeholder
            // inflates the same layout.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }
    }

    /**
     * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            Fragment fragment = null;
            switch (options.get(position).getCode()) {
                case SEMUtil.MENU_OPTION_SEM:
                    if (semFragment == null) {
                        Bundle args = new Bundle();
                        args.putInt(MenuPrincipalFragment.TIPO_MENU, 0);
                        semFragment = (MenuPrincipalFragment) Fragment.instantiate(getApplicationContext(), MenuPrincipalFragment.class.getName(), args);
                    }
                    fragment = semFragment;
                    break;
                case SEMUtil.MENU_OPTION_PUNTOS:
                    if (menuPDIFragment == null) {
                        menuPDIFragment = (MenuPDIFragment) Fragment.instantiate(getApplicationContext(), MenuPDIFragment.class.getName());
                    }
                    fragment = menuPDIFragment;
                    break;
                case SEMUtil.MENU_OPTION_CASQUI:
                    fragment = PlaceholderFragment.newInstance(position + 1);
                    break;
                case SEMUtil.MENU_OPTION_ARTURA:
                    fragment = PlaceholderFragment.newInstance(position + 1);
                    break;
                case SEMUtil.MENU_OPTION_CLIMA:
                    fragment = PlaceholderFragment.newInstance(position + 1);
                    break;
            }

            return fragment;

        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return options.get(position).getName();
        }
    }


    /**
     * The dialog is made non-cancelable on both the builder and the created dialog, so back and
     * outside taps do not close it; only the two buttons do.
     */
    public Dialog cerrarSesionDialog() {

        Resources resources = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(resources.getString(R.string.action_cerrar_sesion));
        builder.setMessage(resources.getString(R.string.dialog_cerrar_sesion));
        builder.setCancelable(false);

        builder.setPositiveButton(resources.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Unsubscribing runs before SEMUtil.cerrarSesion because it reads the user and the
                // registration id from preferences.
                unsubscribePusher();
                SEMUtil.cerrarSesion(MainActivity.this);
            }
        });

        builder.setNegativeButton(resources.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag stops onResume from showing the dialog again.
                cerrarSesion = false;
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        return alert;
    }

    /**
     * Starts the unsubscribe service once with the SEM app code. When the municipality has Cenit
     * enabled it starts it a second time with the pusher code. Each request carries the user as
     * JSON and the stored registration id.
     */
    private void unsubscribePusher() {
        Usuario u = preference.getUsuario();
        Intent service = new Intent(this, UnsubscribePusherIntentService.class);
        service.putExtra("appCode", municipio.getSemCode());
        service.putExtra("usuario", JsonUtils.gson().toJson(u));
        service.putExtra("regID", preference.getRegistrationId());
        startService(service);
        if (municipio.getCenit()) {
            Intent service2 = new Intent(this, UnsubscribePusherIntentService.class);
            service2.putExtra("appCode", municipio.getPusherCode());
            service2.putExtra("usuario", JsonUtils.gson().toJson(u));
            service2.putExtra("regID", preference.getRegistrationId());
            startService(service2);
        }
    }

}
