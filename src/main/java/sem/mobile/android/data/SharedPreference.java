/*
 * Keeps the user, municipality list, chosen municipality, zones, push registration id,
 * notification flags and menu options in one SecurePreferences collection. Objects are written as
 * Gson JSON strings and read back with defaults when the key is absent. Building an instance
 * compares the stored app version code with the installed one and wipes stored data when they
 * differ, so saved data is discarded after a version change.
 */
package sem.mobile.android.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.model.MenuOption;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.MunicipioSem;
import sem.mobile.android.model.Usuario;
import sem.mobile.android.model.Zona;
import sem.mobile.android.utils.JsonUtils;
import sem.mobile.android.utils.SEMUtil;

public class SharedPreference {
	
	/**
	 * Name of the secure collection; every key constant below lives inside it.
	 */
	private static final String COLECTION = "SEMPreferences";
	private static final String USER = "user";
	private static final String INFO_MUNICIPIO = "infoMunicipio";
	private static final String MUNICIPIOS_SEM = "municipios";
	private static final String ZONAS = "zonas";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String APP_VERSION = "appVersion";
	private static final String NOTIFICACION_CENIT = "notificacion_cenit";
	private static final String NOTIFICACION_CENIT_SIN_LEER = "notificacion_cenit_sin_leer";
	private static final String NOTIFICACION_SEM = "notificacion_sem";
	private static final String MENU_OPTIONS = "menu_options";
	
	private Context context;
	private SecurePreferences preferences;
	
	public SharedPreference(Context contex){
		this.setContext(contex);
		// The mode comes from a string resource and is passed unchanged to SecurePreferences.
		String prefMode = context.getResources().getString(R.string.pref_mode);
		preferences = new SecurePreferences(contex, COLECTION, prefMode, true);
		// With no stored version the default Integer.MIN_VALUE differs from any installed version
		// code, so a first launch also runs reset.
		int registeredVersion = preferences.getInt(APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = SEMUtil.getVersionCode(this.getContext());
		if (registeredVersion != currentVersion) {
			reset(currentVersion);
		}
	}
	
	/**
	 * Clearing must come before writing the version, or the new version would be wiped and every
	 * later construction would reset again; the default shared preferences are cleared too, so the
	 * reset reaches outside this collection.
	 */
	public void reset(int currentVersion) {
		preferences.clear();
		preferences.putInt(APP_VERSION, currentVersion);
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().clear().commit();
	}
	
	public void guardarUsuario(Usuario data){			
		preferences.putString(USER, data.toJson());
	}

	/**
	 * With no saved user an empty Usuario is returned instead of null.
	 */
	public Usuario getUsuario(){
		String json = preferences.getString(USER, null);
		Usuario u;
		if (json != null) {
			u = JsonUtils.gson().fromJson(json, Usuario.class);
		} else {
			u = new Usuario();
		}
		return u;
	}
	
	public void guardarMunicipios(List<MunicipioSem> municipios){
		preferences.putString(MUNICIPIOS_SEM, JsonUtils.gson().toJson(municipios));
	}
	
	/**
	 * Gson needs the TypeToken to rebuild List<MunicipioSem> elements rather than generic maps;
	 * absent data yields an empty list.
	 */
	public List<MunicipioSem> getMunicipios(){
		String json = preferences.getString(MUNICIPIOS_SEM, null);
		List<MunicipioSem> list = new ArrayList<MunicipioSem>();
		if (json != null) {
			final Type listType = new TypeToken<List<MunicipioSem>>() {}.getType();
			list = JsonUtils.gson().fromJson(json, listType);
		}
		return list;
	}
	
	public void guardarMunicipio(Municipio data){
		preferences.putString(INFO_MUNICIPIO, JsonUtils.gson().toJson(data));
	}
	
	/**
	 * Falls back to a fresh Municipio when nothing was saved.
	 */
	public Municipio getMunicipio(){
		String json = preferences.getString(INFO_MUNICIPIO, null);
		Municipio m = new Municipio();
		if (json != null) {
			m = JsonUtils.gson().fromJson(json, Municipio.class);
		}
		return m;
	}
	
	public void guardarZonas(List<Zona> zonas){
		preferences.putString(ZONAS, JsonUtils.gson().toJson(zonas));
	}
	
	public List<Zona> getZonas(){
		String json = preferences.getString(ZONAS, null);
		List<Zona> zonas;
		if (json != null) {
			final Type listType = new TypeToken<List<Zona>>() {}.getType();
			zonas = JsonUtils.gson().fromJson(json, listType);
		} else {
			zonas = new ArrayList<Zona>();
		}
		return zonas;
	}
	
	public void setRegistrationId(String regId) {
		preferences.putString(REGISTRATION_ID, regId);
	}
	
	/**
	 * Returns "" when no id is stored or when the stored version differs from the installed one,
	 * so a caller can treat "" as needing a new registration.
	 */
	public String getRegistrationId() {
		String registrationId = preferences.getString(REGISTRATION_ID, "");
		if (registrationId.length() == 0) {
			return "";
		} else {
			int registeredVersion = preferences.getInt(APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = SEMUtil.getVersionCode(this.getContext());
			if (registeredVersion != currentVersion) {
				//si cambió la versión se debe registrar un id nuevo
				return "";
			}
		}
		return registrationId;
	}
	
	public void setNotificacionCenit(Boolean noti) {
		preferences.putBoolean(NOTIFICACION_CENIT, noti);
	}
	
	/**
	 * Defaults to false when never set.
	 */
	public Boolean getNotificacionCenit() {
		return preferences.getBoolean(NOTIFICACION_CENIT, false);
	}
	
	public void setNotificacionSem(Boolean noti) {
		preferences.putBoolean(NOTIFICACION_SEM, noti);
	}

	public Boolean getNotificacionSem() {
		return preferences.getBoolean(NOTIFICACION_SEM, false);
	}
	
	public void setNotificacionCenitSinLeer(Integer cant) {
		preferences.putInt(NOTIFICACION_CENIT_SIN_LEER, cant);
	}
	
	/**
	 * Unread count; defaults to 0.
	 */
	public Integer getNotificacionCenitSinLerr() {
		return preferences.getInt(NOTIFICACION_CENIT_SIN_LEER, 0);
	}
	
	public void guardarOpcionesMenu(List<MenuOption> options){
		preferences.putString(MENU_OPTIONS, JsonUtils.gson().toJson(options));
	}
	
	/**
	 * Unlike the other list getters this returns null when nothing was saved, and getEstadoMenu
	 * relies on that difference.
	 */
	public List<MenuOption> getOpcioesMenu(){
		String json = preferences.getString(MENU_OPTIONS, null);
		List<MenuOption> options = null;
		if (json != null) {
			final Type listType = new TypeToken<List<MenuOption>>() {}.getType();
			options = JsonUtils.gson().fromJson(json, listType);
		}
		return options;
	}
	
	/**
	 * With no saved options every menu counts as enabled (true); once options exist, an unknown
	 * code gives false. Example: saved [{code 3, selected false}] gives false for 3 and for 5,
	 * while nothing saved gives true for both.
	 */
	public Boolean getEstadoMenu (Integer menu){
		List<MenuOption> menuOptions = this.getOpcioesMenu();
		if (menuOptions != null) {
			for (MenuOption menuOption: menuOptions) {
				if (menuOption.getCode().equals(menu)) {
					return menuOption.getSelected();
				}
			}
			return false;
		} else {
			return true;
		}
	}
	
	public Context getContext() {
		return context;
	}

	/**
	 * The context supplies resources and the version code, and reset uses it for the default
	 * shared preferences.
	 */
	public void setContext(Context context) {
		this.context = context;
	}	
}
