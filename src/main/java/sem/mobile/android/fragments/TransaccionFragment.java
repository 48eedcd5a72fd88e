/*
 * Shows a list of transactions for the municipality saved in SharedPreference, and runs at most
 * one background task at a time that reports to the hosting Activity. The fragment is retained.
 * After a configuration change, onAttach hands the new Activity to the running SEMAsyncTask and
 * rebuilds the adapter around the same list of rows. start and cancel are guarded by mRunning.
 * Rows arrive through addAllLast, and TransaccionAdapter builds each row from stacked DetalleView
 * lines.
 */
package sem.mobile.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.Operacion;
import sem.mobile.android.model.Transaccion;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.SEMUtil;
import sem.mobile.android.views.DetalleView;

public class TransaccionFragment extends ListFragment implements
		FragmentTask {
	/** Callback interface through which the fragment will report the
	 * task's progress and results back to the Activity.
	 */
	private TaskCallbacks mCallbacks;

	/**
	 * The task created by start(); it is null before the first start and after cancel().
	 */
	private SEMAsyncTask mAsyncTask;
	
	private Municipio municipio;
	

	/**
	 * True from start() until cancel() or setRunning(false); while it is true, further start()
	 * calls are ignored.
	 */
	private boolean mRunning;
	private Task mTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance alive when the Activity is recreated, together with its task,
		// municipality and rows.
		setRetainInstance(true);
		SharedPreference preference = new SharedPreference(getActivity());
		municipio = preference.getMunicipio();
		// Starts with an empty list so that the first addAllLast call has something to fill; the
		// municipality supplies the currency symbol for amounts.
		setListAdapter(new TransaccionAdapter(getActivity(),
				new ArrayList<Transaccion>(), municipio));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof TaskCallbacks)) {
			throw new IllegalStateException(
					"Activity must implement the TaskCallbacks interface.");
		}

		// Hold a reference to the parent Activity so we can report the
		// task's current progress and results. The Android framework
		// will pass us a reference to the newly created Activity after
		// each configuration change. A running task and the rows move to it as well.
		mCallbacks = (TaskCallbacks) activity;
		if (mAsyncTask != null) {
			mAsyncTask.setCallbacks(mCallbacks);
		}
		// On the first attach the adapter is still null, because onCreate runs after onAttach; on
		// later attaches the existing list moves into a new adapter bound to the new Activity's
		// context.
		if (getListAdapter() != null) {
			setListAdapter(new TransaccionAdapter(activity,
					((TransaccionAdapter) getListAdapter()).getTransacciones(), municipio));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because the instance is retained, onDestroy runs only when the fragment is really going
		// away, not on rotation, and the task is cancelled at that point.
		cancel();
	}

	public void start(Task task,
			HashMap<String, Object> parametros) {

		// A second call while a task is running is dropped, together with its parameters.
		if (!mRunning) {
			mTask = task;
			mAsyncTask = new SEMAsyncTask(
					mCallbacks, this);
			mAsyncTask.executeTask(task, parametros);
			mRunning = true;
		}
	}
	

	public void cancel() {
		if (mRunning) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
			mRunning = false;
		}
	}

	public void addAllLast(List<Transaccion> list) {
		((TransaccionAdapter) getListAdapter()).addAllLast(list);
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

	
	private class TransaccionAdapter extends ArrayAdapter<Transaccion> {

		private List<Transaccion> transacciones;
		private Context context;
		private Municipio municipio;

		public TransaccionAdapter(Context context,
				List<Transaccion> transaccion, Municipio municipio) {
			// The same list object backs both ArrayAdapter and the transacciones field, so adding
			// to the field changes what the adapter shows.
			super(context, R.layout.transaccion_row, transaccion);
			setContext(context);
			setTransacciones(transaccion);
			setMunicipio(municipio);
		}

		public void addAllLast(List<Transaccion> list) {
			// Only fills an empty list; once rows are present, later lists are ignored rather than
			// appended.
			if (transacciones.isEmpty()) {
				transacciones.addAll(list);
				notifyDataSetChanged();
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout item = (LinearLayout) inflater.inflate(
					R.layout.transaccion_row, null);

			Resources r = context.getResources();

			DetalleView ov = new DetalleView(getContext(),
					r.getString(R.string.codigo), getTransacciones()
							.get(position).getCodigo());
			item.addView(ov);

			// The plate and description lines are skipped when their text is empty; the code and
			// amount lines are always added.
			if (!getTransacciones().get(position).getMatricula().equals("")) {
				DetalleView ov1 = new DetalleView(getContext(),
						r.getString(R.string.matricula), getTransacciones()
								.get(position).getMatricula());
				item.addView(ov1);
			}

			// Negative amounts, for example -5.0 formatted with the municipality's symbol, are
			// drawn in red; zero and positive amounts use the default color.
			if (getTransacciones().get(position).getMonto() < 0) {
				DetalleView ov2 = new DetalleView(getContext(),
						r.getString(R.string.monto), SEMUtil.doubleToString(
								(getTransacciones().get(position).getMonto()),
								getMunicipio().getSimboloMoneda()),
								R.color.red);// negativo
				item.addView(ov2);
			} else {
				DetalleView ov2 = new DetalleView(getContext(),
						r.getString(R.string.monto), SEMUtil.doubleToString(
								(getTransacciones().get(position).getMonto()),
								getMunicipio().getSimboloMoneda()));
				item.addView(ov2);
			}

			List<Operacion> operaciones = getTransacciones().get(position)
					.getOperaciones();
			
			// Adds one line per operation, showing its type and date-time joined by " - ".
			for (Operacion op : operaciones) {
				DetalleView ovop = new DetalleView(getContext(),
						r.getString(R.string.tipoOperacion), op.getTipoOperacion() + " - "+ op.getFechaHora());
				item.addView(ovop);
			}

			if (!(getTransacciones().get(position).getDescripcion().equals(""))) {
				DetalleView ov3 = new DetalleView(getContext(),
						r.getString(R.string.descripcion), getTransacciones()
								.get(position).getDescripcion());

				item.addView(ov3);
			}

			LinearLayout tran = (LinearLayout) item
					.findViewById(R.id.transaccion);

			// Alternates row backgrounds: position 0 is white, 1 gray, 2 white and 3 gray.
			if (position % 2 == 1) {
				tran.setBackgroundColor(r.getColor(R.color.gray_background));
			} else {
				tran.setBackgroundColor(r.getColor(R.color.white));
			}

			return item;
		}

		public List<Transaccion> getTransacciones() {
			return transacciones;
		}

		public void setTransacciones(List<Transaccion> transacciones) {
			this.transacciones = transacciones;
		}

		@Override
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
