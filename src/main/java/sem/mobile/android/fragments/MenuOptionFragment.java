/*
 * Shows the saved MenuOption entries as checkboxes and saves every change. A tap on the row or on
 * the box flips the option's selected flag and calls guardarDatos, which stores the adapter's list
 * in SharedPreference. When the changed option is the SEM option, the same checked state is also
 * written to the SEM notification preference. It goes to the CENIT preference too when the
 * municipio has getCenit set. PusherIntentService is started once for each code written.
 */
package sem.mobile.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.activity.NotificacionesSettingsActivity;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.gcm.PusherIntentService;
import sem.mobile.android.model.MenuOption;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.utils.SEMUtil;

public class MenuOptionFragment extends ListFragment {

	private OnFragmentInteractionListener mListener;
	private SharedPreference preference;
	private Municipio municipio;
	private List<MenuOption> opcionesMenu;
	
	public MenuOptionFragment() {
    }
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = new SharedPreference(getActivity());
		municipio = preference.getMunicipio();
		opcionesMenu = preference.getOpcioesMenu();
		// The adapter copies the list but holds the same MenuOption objects, so the flags changed
		// through row tags are the ones guardarDatos saves.
		setListAdapter(new MyCustomAdapter(getActivity(),R.layout.menu_option_list, opcionesMenu));
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
	
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	
	public void guardarDatos(Integer opcion,Boolean selected){
		// Saves the whole list, not only the option that changed.
		preference.guardarOpcionesMenu(((MyCustomAdapter) this.getListAdapter()).menuOptions);
		if(opcion.equals(SEMUtil.MENU_OPTION_SEM)){
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// commit writes before returning, so the value is stored before the service below
			// starts.
			sharedPref.edit().putBoolean(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_SEM,selected).commit();
			preference.setNotificacionSem(false);
			Intent msgIntent = new Intent(getActivity(), PusherIntentService.class);
			// appCode carries the municipio's SEM code; municipio comes from onCreate and must be
			// non-null here.
			msgIntent.putExtra("appCode", municipio.getSemCode());
			getActivity().startService(msgIntent);
			// Only a municipio with getCenit gets the second preference write and a second service
			// start with the pusher code; both keys take the same value.
			if(municipio.getCenit()){
				sharedPref.edit().putBoolean(NotificacionesSettingsActivity.KEY_NOTIFICATIONS_CENIT,selected).commit();
				preference.setNotificacionCenit(false);
				msgIntent = new Intent(getActivity(), PusherIntentService.class);
				msgIntent.putExtra("appCode", municipio.getPusherCode());
				getActivity().startService(msgIntent);
			}
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
		// A row tap does not reach the box's own listener, so the box is flipped here and then
		// saved the same way.
		cb.setChecked(!cb.isChecked());
		MenuOption op = (MenuOption) cb.getTag();
		op.setSelected(cb.isChecked());
		guardarDatos(op.getCode(),op.getSelected());
	}

	
	
	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String id);
    }
	
	private class MyCustomAdapter extends ArrayAdapter<MenuOption> {

		/**
		 * A separate list filled from the constructor argument; getView reads from it and
		 * guardarDatos saves it.
		 */
		private List<MenuOption> menuOptions = new ArrayList<MenuOption>();
		private class ViewHolder {
			CheckBox name;
		}

		public MyCustomAdapter(Context context, int textViewResourceId,
				List<MenuOption> options) {
			super(context, textViewResourceId, options);
			this.menuOptions.addAll(options);
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.menu_option_list, null);

				holder = new ViewHolder();
				holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				// Attached only when a row is inflated. It reads the tag at click time, so a
				// recycled row acts on the option it currently shows.
				holder.name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						MenuOption op = (MenuOption) cb.getTag();
						op.setSelected(cb.isChecked());
						guardarDatos(op.getCode(),op.getSelected());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MenuOption op = this.menuOptions.get(position);
			holder.name.setText(op.getName());
			holder.name.setChecked(op.getSelected());
			// Re-tagged on every bind so both click paths see the current option.
			holder.name.setTag(op);

			return convertView;

		}
		
	}
	
}
