/*
 * Shows a help screen as an expandable list in which each group is a question title and its single
 * child is the answer text. Both are built once from the municipality stored in shared
 * preferences. The municipality's feature flags decide which groups appear. Each answer is chosen
 * by whether the user name type equals SEMUtil.TIPO_TEL (the SMS case) or not, and for parking
 * start and end also by whether zones are used. The adapter reads municipio through the activity's
 * getter in its constructor, so onCreate must load it before creating the adapter. Expanding a
 * group collapses the one opened before it.
 */
package sem.mobile.android.activity;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.utils.SEMUtil;

/**
 * Activity que muestra la ayuda para el usuario
 *
 */
public class AyudaActivity extends ExpandableListActivity {
    private ExpandableListAdapter mAdapter;
    private SharedPreference preferences;
    private Municipio municipio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ayuda);

        preferences = new SharedPreference(getApplicationContext());
        // This must run before the title and the adapter are set up, because both read municipio.
        setMunicipio(this.preferences.getMunicipio());

        setTitle(municipio.getNombre());

        // All help texts are computed in this constructor, so a later change to the stored
        // municipality shows only after the activity is created again.
        mAdapter = new MyExpandableListAdapter(this);

        setListAdapter(mAdapter);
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

    /**
     * Adaptador para mostrar  las expandable list views
     *
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        private Context myContext;

        /**
         * Display order of the groups; the positions passed in by the list view index into this
         * list.
         */
        private List<String> groups;
        /**
         * Answer lists keyed by group title. Each title added to groups needs an entry here under
         * the same string, or getChildrenCount and getChild find no list for that group. Two
         * groups with identical title text would share one entry.
         */
        private HashMap<String, List<String>> children;
        /**
         * Position of the group expanded last, which onGroupExpanded collapses. It starts at 0, so
         * the first expansion of any other group also calls collapse on group 0.
         */
        private int lastExpandedGroupPosition = 0;

        //expandable list view
        private ExpandableListView list;

        /**
         * Builds every group and answer once, then fetches the activity's expandable list so
         * onGroupExpanded can collapse groups on it.
         */
        public MyExpandableListAdapter(Context context) {
            myContext = context;
            groups = new ArrayList<String>();
            groups.add(getString(R.string.group_requerimientos));
            groups.add(getString(R.string.group_como_registrarse));
            groups.add(getString(R.string.group_usuario));
            groups.add(getString(R.string.group_credito));
            groups.add(getString(R.string.group_dias_operables));
            groups.add(getString(R.string.group_iniciar_estacionamiento));
            groups.add(getString(R.string.group_finalizar_estacionamiento));

            // Each optional group added under a flag here is paired, further down, with a children
            // entry under the same flag.
            if (getMunicipio().getMostrarUltimasTransacciones())
                groups.add(getString(R.string.group_ultimas_transacciones));

            if (getMunicipio().getMostrarPuntosVenta())
                groups.add(getString(R.string.group_puntos_venta));

            if (getMunicipio().getCenit())
                groups.add(getString(R.string.group_notificaciones_recibir));

            if (getMunicipio().getPasameSaldo())
                groups.add(getString(R.string.group_transferir_credio));

            groups.add(getString(R.string.group_modifico_contrasenia));
            groups.add(getString(R.string.group_cerrar_sesion));
            groups.add(getString(R.string.group_notificaciones));

            if (getMunicipio().getAppPuntosPermanentes())
                groups.add(getString(R.string.group_pdi));

            // Children are filled in a different order than groups. Only the key matters, because
            // the displayed order comes from groups.
            children = new HashMap<String, List<String>>();

            List<String> l1 = new ArrayList<String>();
            l1.add(getString(R.string.value_requerimientos));
            children.put(getString(R.string.group_requerimientos), l1);

            //se carga la descripcion de como registrarse
            //dependiendo del protocolo registra un usuario con sms o una web
            List<String> l2 = new ArrayList<String>();
            //protocolo sms
            if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL))
                l2.add(String.format(getString(R.string.value_como_registrarse), getMunicipio().getKeyword(), getMunicipio().getNumeroCorto()));
                //protocolo web
            else {
                // The non-SMS registration text takes only the municipality URL as its argument.
                l2.add(String.format(getString(R.string.value_como_registrarse_sin_sms), getMunicipio().getUrlMunicipio()));
            }
            children.put(getString(R.string.group_como_registrarse), l2);

            //se carga la descripcion de usuario
            //dependiendo del protocolo registra un usuario con sms o una web
            List<String> l3 = new ArrayList<String>();
            //protocolo sms
            if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL))
                l3.add(String.format(getString(R.string.value_usuario), getMunicipio().getAyudaUsuario(), getMunicipio().getEjemploUsuario(), getMunicipio().getKeywordUsuario(), getMunicipio().getNumeroCorto()));
                //protocolo web
            else {
                // This format call has no arguments, so only escape sequences such as %% in the
                // string are resolved.
                l3.add(String.format(getString(R.string.value_usuario_sin_sms)));
            }
            children.put(getString(R.string.group_usuario), l3);

            //se carga la descripcion de credito
            //dependiendo del protocolo registra un usuario con sms o una web
            List<String> l4 = new ArrayList<String>();
            //protocolo sms
            if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL))
                l4.add(String.format(getString(R.string.value_credito), getMunicipio().getSimboloMoneda(), getMunicipio().getRecargaMinima()));
                //protocolo web
            else {
                // Both branches pass the currency symbol and then the minimum top-up to the chosen
                // string.
                l4.add(String.format(getString(R.string.value_credito_sin_sms), getMunicipio().getSimboloMoneda(), getMunicipio().getRecargaMinima()));
            }
            children.put(getString(R.string.group_credito), l4);

            //se carga la descripcion del comando para iniciar un estacionamiento
            List<String> l5 = new ArrayList<String>();
            //protocolo sms
            if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL))
                l5.add(String.format(getString(R.string.value_iniciar_estacionamiento), getMunicipio().getEjemploPatente()));
                //protocolo web
            else {
                //exsite el uso de zonas
                if (getMunicipio().getZonas())
                    l5.add(String.format(getString(R.string.value_iniciar_estacionamiento_sin_sms_con_zona), getMunicipio().getEjemploPatente()));
                    //no existe el uso de zonas
                else
                    l5.add(String.format(getString(R.string.value_iniciar_estacionamiento_sin_sms_sin_zona), getMunicipio().getEjemploPatente()));
            }
            // There are three variants: the SMS text, or for web the with-zone or no-zone text.
            // Each is formatted with the example plate.
            children.put(getString(R.string.group_iniciar_estacionamiento), l5);

            //se carga la descripcion del comando para finalizar un estacionamiento
            List<String> l6 = new ArrayList<String>();
            //protocolo sms
            if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL))
                l6.add(getString(R.string.value_finalizar_estacionamiento));
                //protocolo web
            else {
                //exsite el uso de zonas
                if (getMunicipio().getZonas())
                    l6.add(getString(R.string.value_finalizar_estacionamiento_sin_sms_con_zona));
                    //no existe el uso de zonas
                else
                    l6.add(getString(R.string.value_finalizar_estacionamiento_sin_sms_sin_zona));
            }

            children.put(getString(R.string.group_finalizar_estacionamiento), l6);

            //se carga la descripcion
            List<String> l7 = new ArrayList<String>();
            l7.add(getString(R.string.value_modifico_contrasenia));
            children.put(getString(R.string.group_modifico_contrasenia), l7);

            List<String> l8 = new ArrayList<String>();
            l8.add(getString(R.string.value_cerrar_sesion));
            children.put(getString(R.string.group_cerrar_sesion), l8);

            // The keys put under these flags match the optional titles added to groups, so every
            // displayed group can be resolved.
            if (getMunicipio().getMostrarUltimasTransacciones()) {
                List<String> l9 = new ArrayList<String>();
                l9.add(getString(R.string.value_ultimas_transacciones));
                children.put(getString(R.string.group_ultimas_transacciones), l9);
            }

            if (getMunicipio().getMostrarPuntosVenta()) {
                List<String> l10 = new ArrayList<String>();
                l10.add(getString(R.string.value_puntos_venta));
                children.put(getString(R.string.group_puntos_venta), l10);
            }

            if (getMunicipio().getPasameSaldo()) {
                List<String> l10 = new ArrayList<String>();
                // Only the SMS text is formatted with the example user; the web text is used as
                // is.
                if (getMunicipio().getTipoNombreUsuario().equals(SEMUtil.TIPO_TEL))
                    l10.add(String.format(getString(R.string.value_transferencia_credito), getMunicipio().getEjemploUsuario()));
                else
                    l10.add(getString(R.string.value_transferencia_credito_sin_sms));
                children.put(getString(R.string.group_transferir_credio), l10);
            }

            if (getMunicipio().getCenit()) {
                List<String> l12 = new ArrayList<String>();
                l12.add(getString(R.string.value_notificaciones_recibir));
                children.put(getString(R.string.group_notificaciones_recibir), l12);
            }

            List<String> l11 = new ArrayList<String>();
            // Unlike the other answers, this one is the municipality's own schedule text rather
            // than a string resource.
            l11.add(getMunicipio().getDiasHorariosOperables());
            children.put(getString(R.string.group_dias_operables), l11);

            List<String> l13 = new ArrayList<String>();
            l13.add(getString(R.string.value_notificaciones));
            children.put(getString(R.string.group_notificaciones), l13);

            if (getMunicipio().getAppPuntosPermanentes()) {
                List<String> l14 = new ArrayList<String>();
                l14.add(getString(R.string.value_pdi));
                children.put(getString(R.string.group_pdi), l14);
            }

            //obtengo la exapndable list view
            list = AyudaActivity.this.getExpandableListView();
        }

        /**
         * Looks up the answer list by the group's title, then the child within it. Every list
         * built in the constructor holds exactly one answer.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groups.get(groupPosition)).get(childPosition);
        }

        /**
         * Ids are plain positions. Since hasStableIds returns true, the list view treats them as
         * identities, which matches because groups and children are not changed after
         * construction.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return children.get(groups.get(groupPosition)).size();
        }

        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is passed in; a new one is inflated only when it
            // is absent.
            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.child_row, null);
            }

            TextView tvAyudaValue = (TextView) convertView.findViewById(R.id.ayudaValue);

            tvAyudaValue.setText(children.get(groups.get(groupPosition)).get(childPosition));

            return convertView;
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public int getGroupCount() {
            return groups.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.group_row, null);
            }

            TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            tvGroupName.setText(groups.get(groupPosition));
            return convertView;
        }

        /**
         * Returning true lets every answer row receive clicks.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // Collapses the previously expanded group before the new one opens. For example,
            // expanding group 2 and then group 5 collapses 2 and records 5. Expanding the recorded
            // group again skips the collapse.
            if (groupPosition != lastExpandedGroupPosition) {
                list.collapseGroup(lastExpandedGroupPosition);
            }
            super.onGroupExpanded(groupPosition);
            // Updated after the base call, so the next expansion knows which group to close.
            lastExpandedGroupPosition = groupPosition;
        }
    }
}
