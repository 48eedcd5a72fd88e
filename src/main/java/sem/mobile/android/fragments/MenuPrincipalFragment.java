/*
 * Builds a menu of MenuOption entries chosen by the Integer argument "menu", shows them in
 * menu_row, and passes a tapped option's code to the host activity. Value 0 gives the SEM menu:
 * the ESTACIONAMIENTO option plus others that depend on the municipio's flags, keeping only
 * selected options. Value 1 gives the single FARMACIAS option, and any other value gives an empty
 * list.
 */
package sem.mobile.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.MenuOption;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.utils.SEMUtil;

public class MenuPrincipalFragment extends ListFragment {
	
	public static String TIPO_MENU = "menu";
	
	private List<MenuOption> opcionesMenu = new ArrayList<MenuOption>();
	
	private SharedPreference preference;
	
	private Municipio municipio;
	
	private OnFragmentInteractionListener mListener;

	public MenuPrincipalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_sem, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold an Integer under TIPO_MENU; a missing value makes the switch
		// below throw when it unboxes null.
		Integer tipoMenu = (Integer) getArguments().get(TIPO_MENU);
		preference = new SharedPreference(getActivity());
		// Loaded before the switch because menuSEM reads its flags through getMunicipio.
		municipio = preference.getMunicipio();
		switch (tipoMenu) {
		case 0:
			menuSEM();
			break;
		case 1:
			menuPDIs();
			break;

		default:
			break;
		}
		
		// ArrayAdapter puts each MenuOption's toString into the nombre_menu TextView of menu_row.
		ArrayAdapter<MenuOption> adapter = new ArrayAdapter<MenuOption>(
				getActivity(), 
				R.layout.menu_row, 
				R.id.nombre_menu, 
				opcionesMenu);
		setListAdapter(adapter);
	}

	public void menuSEM() {
		List<MenuOption> menu = new ArrayList<MenuOption>();
		menu.add(new MenuOption(SEMUtil.MENU_OPTION_ESTACIONAMIENTO, getString(R.string.menu_estacionamiento)));
		// Each flag adds one candidate; a municipio with only getCenit true yields ESTACIONAMIENTO
		// and ESTADO_TRANSITO.
		if(getMunicipio().getMostrarUltimasTransacciones()){
			menu.add(new MenuOption(SEMUtil.MENU_OPTION_TRANSACCIONES, getString(R.string.menu_ultimas_transacciones)));
		}
		if(getMunicipio().getMostrarPuntosVenta()){
			menu.add(new MenuOption(SEMUtil.MENU_OPTION_PTO_VENTAS, getString(R.string.menu_puntos_venta)));
		}
		if(getMunicipio().getCenit()){
			menu.add(new MenuOption(SEMUtil.MENU_OPTION_ESTADO_TRANSITO, getString(R.string.menu_estado_transito)));
		}
		if(getMunicipio().getPasameSaldo()){
			menu.add(new MenuOption(SEMUtil.MENU_OPTION_TRANSFERIR_SALDO, getString(R.string.menu_pasame_saldo)));
		}
		// Only options whose selected flag is set reach the list, so an unselected ESTACIONAMIENTO
		// option is left out too.
		for (MenuOption m : menu) {
			if(m.getSelected()){
				opcionesMenu.add(m);
			}
		}
	}
	
	private void menuPDIs() {
		List<MenuOption> menu = new ArrayList<MenuOption>();
		menu.add(new MenuOption(SEMUtil.MENU_OPTION_FARMACIAS, getString(R.string.menu_farmacias)));
		// No selected filter here, so the FARMACIAS option is listed whenever the value is 1.
		for (MenuOption m : menu) {
			opcionesMenu.add(m);
		}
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

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (null != mListener) {
			// Notify the active callbacks interface (the activity, if the
			// fragment is attached to one) that an item has been selected.
			mListener.onFragmentInteraction(((MenuOption)l.getItemAtPosition(position)).getCode());
		}
	}

	
	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Integer id);
	}

}
