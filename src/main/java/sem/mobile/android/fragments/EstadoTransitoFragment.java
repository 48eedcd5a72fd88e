/*
 * Lists Notificacion rows, each showing its message, its date as "dd/MM/yyyy HH:mm" and a striped
 * background. It starts at most one SEMAsyncTask at a time, and that task reports to the host
 * activity through TaskCallbacks. The instance is retained, so onAttach gives a new activity both
 * the running task and the same row list. Rows arrive through addAllLast, which fills the list
 * only while it is empty. mRunning gates start and cancel, and setRunning from FragmentTask lets
 * other code change it.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.Notificacion;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;
import sem.mobile.android.utils.SEMUtil;

public class EstadoTransitoFragment extends ListFragment implements
		FragmentTask {
	
	/**
	 * Set by start and cleared by cancel or setRunning(false); while it is true, start ignores new
	 * tasks.
	 */
	private boolean mRunning;
	private TaskCallbacks mCallbacks;
	private SEMAsyncTask mAsyncTask;
	private Task mTask;
	/**
	 * Read from SharedPreference in onCreate; the code here only exposes it through the getter and
	 * setter.
	 */
	private Municipio municipio;
	
    public EstadoTransitoFragment() {
       
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its task and rows, when the activity is recreated, which is
        // why onAttach rewires both.
        setRetainInstance(true);
        SharedPreference preference = new SharedPreference(getActivity());
		municipio = preference.getMunicipio();
       
        // Starts with an empty, growable list: ArrayAdapter reads its items from the list it is
        // given, so adding to that list fills the screen.
        setListAdapter(new NotificacionesAdapter(getActivity(),new ArrayList<Notificacion>()));
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof TaskCallbacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }

        // Hold a reference to the parent Activity so we can report the task's current progress and results.
        mCallbacks = (TaskCallbacks) activity;
        // A retained fragment outlives its activity: a running task reports to the new one, and the
        // rows go on in an adapter of the new one.
        if (mAsyncTask != null) {
            mAsyncTask.setCallbacks(mCallbacks);
        }
        if (getListAdapter() != null) {
            setListAdapter(new NotificacionesAdapter(activity,
                    ((NotificacionesAdapter) getListAdapter()).getNotificaciones()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    public void start(Task task, HashMap<String, Object> parametros) {
    	// A second call while a task runs is dropped, not queued, and mTask keeps the earlier
    	// task.
    	if (!mRunning) {
    		mTask = task;
    		// Create and execute a background task.
            mAsyncTask = new SEMAsyncTask(mCallbacks, this);
            mAsyncTask.executeTask(task, parametros);
            mRunning = true;
        }
    }

    /**
     * This method can be used to cancel the background task.
     */
    public void cancel() {
        // Does nothing when idle; while running, mAsyncTask is non-null.
        if (mRunning) {
            mAsyncTask.cancel(true);
            // Dropping the reference keeps onAttach from rewiring callbacks into a cancelled task.
            mAsyncTask = null;
            mRunning = false;
        }
    }

	/**
	 * notificaciones is the same list that ArrayAdapter reads, so getNotificaciones returns the
	 * live rows that onAttach reuses.
	 */
	public class NotificacionesAdapter extends ArrayAdapter<Notificacion> {
		
		private Context context;
		private List<Notificacion> notificaciones;
		
		public NotificacionesAdapter(Context context, List<Notificacion> values) {
			super(context, R.layout.estado_transito_row, values);
			setContext(context);
			setNotificaciones(values);
		}

		/**
		 * Caches each TextView after its first lookup, so a recycled row skips findViewById; the
		 * LinearLayout is looked up on every call.
		 */
		private class ViewHolder {
			private TextView detail = null;
			private TextView date = null;
			private View mRow;
			
			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getdetail() {
				if(detail == null) {
					detail = (TextView) mRow.findViewById(R.id.detalle_value);
				}
				return detail;
			}

			public TextView getDate() {
				if(date == null) {
					date = (TextView) mRow.findViewById(R.id.fecha);
				}
				return date;
			}
			
			public LinearLayout getLinearLayout() {
				return (LinearLayout)mRow.findViewById(R.id.evento);
			}
		}
		
		public void addAllLast(List<Notificacion> notificaciones) {
			// Appends only into an empty list: with 3 rows shown a new batch of 5 is dropped,
			// while with 0 rows all 5 are added.
			if(this.notificaciones.isEmpty()){
				this.notificaciones.addAll(notificaciones);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			final Notificacion rowData = getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent; the holder is stored in the row's tag, and the line
				// below reads it back for new and recycled rows alike.
				rowView = inflater.inflate(R.layout.estado_transito_row, null);
				viewHolder = new ViewHolder(rowView);
				rowView.setTag(viewHolder);
			}
			//fill data
			viewHolder = (ViewHolder) rowView.getTag();
			TextView detail = viewHolder.getdetail();
			TextView date = viewHolder.getDate();
			detail.setText(rowData.getMessage());
			date.setText(SEMUtil.dateToString(rowData.getDate(),"dd/MM/yyyy HH:mm"));
			
			LinearLayout tran = viewHolder.getLinearLayout();
			// Resources come from the context given at construction, which is the activity passed
			// in onCreate or onAttach.
			Resources r = context.getResources();
            // Stripes by position: 0 white, 1 gray, 2 white, 3 gray. Both branches set a color
            // because a recycled row keeps its old one.
            if (position % 2 == 1) {
            	tran.setBackgroundColor(r.getColor(R.color.gray_background));
			} else {
				tran.setBackgroundColor(r.getColor(R.color.white));
			}
			
			return rowView;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public List<Notificacion> getNotificaciones() {
			return notificaciones;
		}

		public void setNotificaciones(List<Notificacion> notificaciones) {
			this.notificaciones = notificaciones;
		}
		
	}

	/**
	 * Assumes the list adapter is still a NotificacionesAdapter, as set in onCreate and onAttach.
	 */
	public void addAllLast(List<Notificacion> notificaciones) {
		((NotificacionesAdapter) getListAdapter()).addAllLast(notificaciones);
	}
	
	/**
	 * Part of FragmentTask; passing false lets the next start run even though mAsyncTask is still
	 * set.
	 */
	@Override
	public void setRunning(Boolean running) {
		mRunning = running;
	}

	public boolean isRunning(){
		return mRunning;
	}
	
	public Task getmTask() {
		return mTask;
	}

	public void setmTask(Task mTask) {
		this.mTask = mTask;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}
}
