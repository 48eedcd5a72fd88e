/*
 * Fetches the TipoPuntoPermanente list in the background with Task.GET_TIPOS_PUNTOS_PERMANENTES
 * and the municipio's urlCenit, shows each description, and hands a tapped entry to the host
 * activity. The fragment is its own TaskCallbacks: onPreExecute shows the progress view,
 * onPostExecute adds the results on the OK code and hides it, and onCancelled hides it. Because it
 * is retained, tiposList and mRunning survive activity recreation. onActivityCreated then rebuilds
 * views and adapter, restores the progress state, and fetches only while the list is still empty.
 * onDestroy cancels any running task.
 */
package sem.mobile.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.model.ResponseWS;
import sem.mobile.android.model.TipoPuntoPermanente;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;

public class MenuPDIFragment extends ListFragment implements FragmentTask,
		TaskCallbacks {

	/**
	 * Both views are looked up on the activity, not on this fragment's view, in onActivityCreated;
	 * showProgress needs them set first.
	 */
	private View mProgressView;
	private View mFormView;
	private Municipio municipio;
	private OnFragmentMenuPDIInteractionListener mListener;
	/**
	 * Holds the last result given to setResponse.
	 */
	private ResponseHttp response;
	/**
	 * The adapter's backing list; it is retained with the instance, so its size decides in
	 * onActivityCreated whether to fetch again.
	 */
	private List<TipoPuntoPermanente> tiposList = new ArrayList<TipoPuntoPermanente>();
	private boolean mRunning;
	private SEMAsyncTask mAsyncTask;
	private Task mTask;
	private SharedPreference preference;

	public MenuPDIFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_menu_pdi, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	private void getTiposPuntoPermanente() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Needs municipio, which onActivityCreated loads; realizarOperacion also reaches this
		// method.
		params.put("urlCenit", municipio.getUrlCenit());
		// Ignored while a task runs, so a retry during a fetch does nothing.
		start(Task.GET_TIPOS_PUNTOS_PERMANENTES, params);
		Log.d("PDI", "start -> " + Task.GET_TIPOS_PUNTOS_PERMANENTES);
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		mProgressView = getActivity().findViewById(R.id.login_progress);
		mFormView = getActivity().findViewById(R.id.Listado);
		this.preference = new SharedPreference(getActivity());
		municipio = preference.getMunicipio();
		// A new adapter over the same tiposList, so rows fetched before recreation show at once.
		setListAdapter(new TiposPuntosAdapter(getActivity(),tiposList));
		// Brings back the spinner when a task started under the previous activity is still
		// running.
		if (isRunning()) {
			showProgress(true);
		} else {
			showProgress(false);
		}
		// On first creation the list is empty and a fetch starts; after recreation with 5 types,
		// none does. With an empty list and a task still running, start ignores the call.
		if (tiposList.isEmpty()) {
			getTiposPuntoPermanente();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With setRetainInstance, onDestroy runs when the fragment is really removed, not on a
		// configuration change, so the task survives rotation.
		cancel();
	}

	public void start(Task task, HashMap<String, Object> parametros) {
		if (!mRunning) {
			mTask = task;
			// Create and execute a background task.
			mAsyncTask = new SEMAsyncTask(this, this, getActivity());
			mAsyncTask.executeTask(task, parametros);
			mRunning = true;
		}
	}

	/**
	 * This method can be used to cancel the background task.
	 */
	public void cancel() {
		if (mRunning) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
			mRunning = false;
		}
	}

	public void addAllLast(List<TipoPuntoPermanente> tipos) {
		// Only an empty list is filled, so a second OK result does not duplicate rows;
		// notifyDataSetChanged redraws because the adapter wraps tiposList.
		if(tiposList.isEmpty()) {
			tiposList.addAll(tipos);
			((TiposPuntosAdapter) this.getListAdapter()).notifyDataSetChanged();
		}
	}

	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void setRunning(Boolean running) {
		mRunning = running;
	}

	public Task getmTask() {
		return mTask;
	}

	public void setmTask(Task mTask) {
		this.mTask = mTask;
	}

	@Override
	public void onPreExecute() {
		showProgress(true);
	}

	@Override
	public void onProgressUpdate(int percent) {

	}

	@Override
	public void onCancelled() {
		showProgress(false);
	}

	@Override
	public void onPostExecute(ResponseHttp resp) {
		setResponse(resp);
		// Any other error code leaves the list as it is but still hides the progress view.
		switch (resp.getErrorCode()) {
		case ErrorCode.GET_TIPOS_PUNTOS_PERMANENTES__OK:
			// The cast to ResponseWS is made only for the OK code.
			addAllLast((((ResponseWS) resp).getExtra()).getTiposPuntoPermanente());
			break;
		default:
			break;
		}
		this.showProgress(false);
	}

	@Override
	public void setResponse(ResponseHttp response) {
		this.response = response;
	}

	@Override
	public void realizarOperacion(Task task) {
		getTiposPuntoPermanente();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (null != mListener) {
			// Items are TipoPuntoPermanente because the adapter wraps tiposList.
			mListener.onFragmentInteraction((TipoPuntoPermanente) l
					.getItemAtPosition(position));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentMenuPDIInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentMenuPDIInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Shows the progress UI and hides the list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Visibility is set at once while the alpha animates; the end listener sets the same
			// visibility again once the fade ends.
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mFormView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mProgressView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnFragmentMenuPDIInteractionListener {
		public void onFragmentInteraction(TipoPuntoPermanente tipo);
	}

	public List<TipoPuntoPermanente> getTiposList() {
		return tiposList;
	}

	public void setTiposList(List<TipoPuntoPermanente> tiposList) {
		// Replaces only the reference. The current adapter keeps reading the old list until
		// onActivityCreated builds a new one.
		this.tiposList = tiposList;
	}

	private class TiposPuntosAdapter extends ArrayAdapter<TipoPuntoPermanente> {

		private Context context;
		private Municipio municipio;
		private List<TipoPuntoPermanente> tipos;

		public TiposPuntosAdapter(Context context, List<TipoPuntoPermanente> values) {
			// Rows come from the list given here, which is tiposList when built in
			// onActivityCreated.
			super(context, R.layout.menu_row, values);
			setContext(context);
			setTipos(values);
			setMunicipio(municipio);
		}

		private class ViewHolder {
			private TextView detail = null;
			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getdetail() {
				if (detail == null) {
					detail = (TextView) mRow.findViewById(R.id.nombre_menu);
				}
				return detail;
			}

		}

		public void addAllLast(List<TipoPuntoPermanente> list) {
			if(this.tipos.isEmpty()){
				this.tipos.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			final TipoPuntoPermanente rowData = getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent; the holder is kept in the tag and read back below for
				// new and recycled rows.
				rowView = inflater.inflate(R.layout.menu_row, null);
				viewHolder = new ViewHolder(rowView);
				rowView.setTag(viewHolder);
			}
			// fill data
			viewHolder = (ViewHolder) rowView.getTag();
			TextView detail = viewHolder.getdetail();
			detail.setText(rowData.getDescripcion());

			return rowView;
		}

		public List<TipoPuntoPermanente> getTipos() {
			return tipos;
		}

		public void setTipos(List<TipoPuntoPermanente> tipos) {
			this.tipos = tipos;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public Municipio getMunicipio() {
			return municipio;
		}

		public void setMunicipio(Municipio municipio) {
			this.municipio = municipio;
		}

	}
}
