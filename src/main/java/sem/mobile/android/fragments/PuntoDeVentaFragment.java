/*
 * Shows the sales points (Comercio) for the municipio stored in preferences, and runs one
 * SEMAsyncTask at a time for the host activity. The fragment is retained when the activity is
 * recreated. onAttach points a running task at the new activity and rebuilds the adapter around
 * the same list. start launches a task only while mRunning is false, and the task itself updates
 * the flag through setRunning when it begins, finishes or is cancelled. Rows enter through
 * addAllLast, which fills the list only while it is empty and sorts it by address.
 */
package sem.mobile.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.data.SharedPreference;
import sem.mobile.android.model.Comercio;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.tasks.Task;
import sem.mobile.android.tasks.TaskCallbacks;

public class PuntoDeVentaFragment extends ListFragment implements FragmentTask{
	
	//Municipio guardado en las preferencias
	private Municipio municipio;
	/**
	 * Kept so that onAttach can redirect its callbacks and cancel can stop it. Only cancel resets
	 * it to null; a task that ends on its own stays referenced.
	 */
	private SEMAsyncTask mAsyncTask;
	/**
	 * True from start until the task finishes or is cancelled; it is what makes start refuse a
	 * second task running at the same time.
	 */
	private boolean mRunning;
    private TaskCallbacks mCallbacks;
    private Task mTask;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Keeps municipio, mAsyncTask and the row list in this instance across activity
	    // recreation, which is what lets onAttach rebind them.
	    setRetainInstance(true);
		
	    SharedPreference preference = new SharedPreference(getActivity());
	    // Read once at creation; setMunicipio can replace it later, and nothing here reads the
	    // preferences again.
	    municipio = preference.getMunicipio();
		
		//ArrayList vacio de comercios
		setListAdapter(new ComerciosAdapter(getActivity(), new ArrayList<Comercio>()));
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked on every attach because start hands mCallbacks to the task, and the task reports
        // only through it.
        if (!(activity instanceof TaskCallbacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }

        mCallbacks = (TaskCallbacks) activity;
        // A running task reports to the new activity, and the rows go on in an adapter of it.
        if (mAsyncTask != null) {
            mAsyncTask.setCallbacks(mCallbacks);
        }
        // On the first attach onCreate has not run yet, so there is no adapter and this is
        // skipped. After a recreation the old adapter still holds the previous activity, which
        // getView casts to Activity to inflate rows.
        if (getListAdapter() != null) {
            setListAdapter(new ComerciosAdapter(activity, ((ComerciosAdapter) getListAdapter()).comercios));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //Iniciar Task
    public void start(Task task, HashMap<String, Object> parametros){
    	// A call while a task runs is ignored, not queued; for example, two quick starts launch
    	// only one task.
    	if(!this.mRunning){
    		mTask = task;
    	    mAsyncTask = new SEMAsyncTask(mCallbacks, this);
    	    mAsyncTask.executeTask(task, parametros);
    	    // The task's onPreExecute also sets this. Either way, start refuses new tasks until
    	    // setRunning(false) arrives from onPostExecute or onCancelled, or until cancel runs.
    	    mRunning = true;
    	}
    }
    
    //Cancelar Task
    public void cancel(){
    	if(mRunning){
    	    // cancel(true) may interrupt doInBackground; the task's onCancelled then informs the
    	    // callbacks and clears mRunning again.
    	    mAsyncTask.cancel(true);
    	    mAsyncTask = null;
    	    mRunning = false;
    	}
    }
    
    @SuppressWarnings("unchecked")
	public void addAllLast(List<Comercio> lista){
    	((ComerciosAdapter) getListAdapter()).addAllLast(lista);
    }
    
	@Override
	public void setRunning(Boolean running){
		this.mRunning = running;
	}
	
	public boolean isRunning(){
		return this.mRunning;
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

	/**
     * Guarda una lista de comercios y lo muestra en pantalla.
     */
    private class ComerciosAdapter extends ArrayAdapter<Comercio>{
      
        private Context context;
        private List<Comercio> comercios;
        
        public ComerciosAdapter(Context context, List<Comercio> comercios){
            super(context, R.layout.list_punto_de_venta, comercios);
            this.setContext(context);
            this.setComercios(comercios);
        }
        
        /**
         * Accepts only the first batch that arrives while the list is empty; later calls are
         * dropped while rows exist. The incoming list is sorted in place before it is copied, so
         * the caller's own list ends up reordered. An empty batch leaves the list empty, ready for
         * a later call.
         */
        public void addAllLast(List<Comercio> lista){
        	if(this.comercios.isEmpty()){
        		Collections.sort(lista, new ComercioComparator());
        		this.comercios.addAll(lista);
        		this.notifyDataSetChanged();
        	}
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Row data
            final Comercio rowData = getItem(position);
            // ViewHolder to improve performance on UI thread.
            ViewHolder holder = null;
            LayoutInflater inflater;
            // A recycled convertView already carries its ViewHolder as tag, so inflation and the
            // holder setup happen only for new rows.
            if (row == null) {
                 // Get the Layout Inflater
                inflater = ((Activity) context).getLayoutInflater();
                // Inflate the layout with our source.
                row = inflater.inflate(R.layout.list_punto_de_venta, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            }
            holder = (ViewHolder) row.getTag();
            // Assign the values for each row.

			TextView comercio = holder.getComercio();
			comercio.setText(rowData.getNombre());
			TextView direccion = holder.getDireccion();
			direccion.setText(rowData.getDireccion());
			//Establecer color de fondo la celda de Listview.
			RelativeLayout detalle = (RelativeLayout) holder.mRow.findViewById(R.id.comercio);
			// Odd positions get gray and even positions white; for example, rows 0, 1 and 2 come
			// out white, gray, white. The else branch matters because a recycled row keeps the
			// color from its previous position.
			if(position%2==1){
				detalle.setBackgroundColor(getResources().getColor(R.color.gray_background));
			} else {
				detalle.setBackgroundColor(getResources().getColor(R.color.white));
			}
            return row;
        }

		//Clase ViewHolder para mejorar el rendimiento en el UI Thread
        private class ViewHolder{
            private View mRow;
            private TextView comercio = null;
            private TextView direccion = null;
            
            public ViewHolder(View row){
                this.mRow = row;
            }
            
            public TextView getComercio() {
            	// Each child view is looked up once per row, on first use, and then cached in the
            	// holder.
            	if(comercio == null){
            		comercio = (TextView) mRow.findViewById(R.id.valueComercio);
            	}
				return comercio;
			}
            
            public TextView getDireccion() {
            	if(direccion == null){
            		direccion = (TextView) mRow.findViewById(R.id.valueDireccion);
            	}
        		return direccion;
			}
        }
		
		public void setComercios(List<Comercio> comercios) {
			this.comercios = comercios;
		}

		@Override
		public Context getContext() {
			return context;
		}
		
		//Establecer contexto.
		public void setContext(Context context) {
			this.context = context;
		}
		

    }
	
	//Ordena la lista de comercios por dirección
	private class ComercioComparator implements Comparator<Comercio>{

		@Override
		public int compare(Comercio p1, Comercio p2) {
			// Ascending by the natural order of the getDireccion values; for example, an address
			// beginning "Alem" sorts before one beginning "Belgrano".
			return p1.getDireccion().compareTo(p2.getDireccion());
		}
		
	}
	
}
