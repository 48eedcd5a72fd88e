/*
 * Shows the settings menu as a list whose rows are rebuilt from the stored menu state each time
 * the screen resumes, and opens a different screen for each row. The datos list is shared: the
 * adapter displays it, actualizarItems refills it, and the click listener reads it by position, so
 * a tap always refers to the row shown. Each Item carries a fixed code that the click handler
 * switches on. This keeps the target screen right when an optional row is hidden and the positions
 * move. Both back and up navigation start MainActivity explicitly.
 */
package sem.mobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.utils.SEMUtil;

/**
 * Activity que muestra los ajustes del usuario
 *
 */
public class AjustesActivity extends ActionBarActivity {
    /**
     * Created in onCreate, before onResume runs, because actualizarItems reads the menu state from
     * it.
     */
    private SharedPreference preference;

    /**
     * Lista de items
     */
    private ListView lstOpciones;

    /**
     * Lista de datos
     */
    private ArrayList<Item> datos = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preference = new SharedPreference(this);

        // Instanciamos
        CustomAdapter adaptador = new CustomAdapter(this, datos);

        // Obtenemos el ListView y le asignamos el adaptador
        lstOpciones = (ListView) findViewById(R.id.LstOpciones);
        // The adapter wraps the datos list itself, so it starts empty here and is filled only by
        // actualizarItems in onResume.
        lstOpciones.setAdapter(adaptador);

        lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the current contents of datos, so the item is looked up here
                // rather than assuming a fixed row order.
                Item item = datos.get(position);
                Intent mIntent;

                // The codes are the ones assigned in actualizarItems. With notifications hidden
                // the list is [code 0, code 2], so a tap on position 1 yields code 2 and opens the
                // menu configuration.
                switch (item.code) {
                    case 0:
                        //Cambiar Clave
                        mIntent = new Intent().setClass(AjustesActivity.this, CambiarClaveActivity.class);
                        mIntent.putExtra("activity", 2);
                        startActivity(mIntent);
                        break;

                    case 1:
                        //Preferencias de Notificaciones
                        mIntent = new Intent().setClass(AjustesActivity.this, NotificacionesSettingsActivity.class);
                        startActivity(mIntent);
                        break;

                    case 2:
                        //Configurar los ítems del menú
                        mIntent = new Intent().setClass(AjustesActivity.this, ConfigurarMenuActivity.class);
                        startActivity(mIntent);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // MainActivity is started before delegating, so going up launches the main screen in
        // addition to the default up handling, whose result is returned.
        Intent mIntent = new Intent().setClass(this, MainActivity.class);
        startActivity(mIntent);

        return super.onSupportNavigateUp();
    }

    /**
     * Llama cuando se presiona el botón back del dispositivo.
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then MainActivity is started, so leaving
        // settings with back opens the main screen.
        super.onBackPressed();

        Intent mIntent = new Intent().setClass(this, MainActivity.class);
        startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here, and not only in onCreate, makes the rows match the menu state stored at
        // the moment the screen returns to the front.
        this.actualizarItems();
    }

    /**
     * Metodo que loadea la lista que muestra
     */
    public void actualizarItems() {
        // The notifications row is shown only when the SEM menu option is stored as enabled.
        Boolean semEnabled = preference.getEstadoMenu(SEMUtil.MENU_OPTION_SEM);
        // Clearing first keeps repeated resumes from appending duplicate rows.
        this.datos.clear();

        this.datos.add(new Item(0, R.drawable.ic_action_clave, getString(R.string.action_password)));

        if (semEnabled) {
            this.datos.add(new Item(1, R.drawable.ic_av_volume_up, getString(R.string.option_notificaciones_ajustes)));
        }

        // Codes 0, 1 and 2 must match the cases handled in the click listener.
        this.datos.add(new Item(2, R.drawable.ic_config_menu, getString(R.string.option_menu_config_ajustes)));

        //Actualizo la lista
        ((CustomAdapter) this.lstOpciones.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Item de la lista
     *
     */
    public class Item {
        private int image;
        private String title;

        /**
         * A stable identifier used by the click handler, independent of the row's position in the
         * list.
         */
        private int code;

        public Item(int code, int image, String title) {
            this.image = image;
            this.title = title;
            this.code = code;
        }

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Adaptador que hereda de android.widget.ArrayAdapter
     *
     */
    public class CustomAdapter extends ArrayAdapter<Item> {
        /**
         * Kept so getView can obtain the layout inflater.
         */
        private Context context;

        public CustomAdapter(Context context, List<Item> datos) {
            // The same list reference is handed to ArrayAdapter, so getItem and the row count
            // follow changes to datos once notifyDataSetChanged is called.
            super(context, R.layout.listitem_ajuste, datos);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // En primer lugar "inflamos" una nueva vista, que será la que se
            // mostrará en la celda del ListView.
            // Para ello primero creamos el inflater, y después inflamos la vista.
            Item rowData = getItem(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call and convertView is not reused, so each row
            // always receives fresh text and a fresh icon.
            View rowView = inflater.inflate(R.layout.listitem_ajuste, null);

            // A partir de la vista, recogeremos los controles que tengamos en
            // ella, para poder manipularlos.
            TextView text = (TextView) rowView.findViewById(R.id.tvTitle);

            // Finalmente rellenamos los datos en los Views.
            text.setText(rowData.getTitle());

            ImageView imageView = (ImageView) rowView.findViewById(R.id.ivItem);
            // Image holds a drawable resource id, as set in actualizarItems.
            imageView.setImageResource(rowData.getImage());

            return rowView;
        }
    }
}
