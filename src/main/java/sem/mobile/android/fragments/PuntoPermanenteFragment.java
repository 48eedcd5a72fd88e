/*
 * Lists permanent points (PuntoPermanente) from a list the fragment owns, and reports a tapped row
 * to the host activity through OnFragmentPDIInteractionListener. The fragment is retained, and its
 * adapter wraps puntosPermanentesList itself, so filling that list and calling
 * notifyDataSetChanged is enough to show new rows. addAllLast accepts rows only while the list is
 * empty; clearList empties it so the next batch can be taken. On each reattach the adapter is
 * rebuilt around the same list for the new activity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sem.mobile.android.R;
import sem.mobile.android.model.Municipio;
import sem.mobile.android.model.PuntoPermanente;

public class PuntoPermanenteFragment extends ListFragment {
	
	/**
	 * Shared with the adapter: ArrayAdapter keeps this same list as its data, so changes here show
	 * after notifyDataSetChanged.
	 */
	private List<PuntoPermanente> puntosPermanentesList = new ArrayList<PuntoPermanente>();
	private OnFragmentPDIInteractionListener mListener;
	
    public PuntoPermanenteFragment() {
    	
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_puntos_permanentes, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // The list survives activity recreation along with this instance, so rows need not be
	    // fetched again.
	    setRetainInstance(true);
	    
		// The adapter's context has to be an Activity, because getView casts it to get a
		// LayoutInflater.
		setListAdapter(new PuntoPermanenteAdapter(getActivity(), puntosPermanentesList ));
		
	}
	
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    public void addAllLast(List<PuntoPermanente> lista){
    	// Ignored while rows exist, so repeated deliveries don't duplicate entries. An empty batch
    	// keeps the list empty and ready for a later call.
    	if(this.puntosPermanentesList.isEmpty()){
    		this.puntosPermanentesList.addAll(lista);
    		((PuntoPermanenteAdapter) getListAdapter()).notifyDataSetChanged();
    	}
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time, not at the first tap, if the activity lacks the
            // listener interface.
            mListener = (OnFragmentPDIInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // A retained fragment outlives its activity: the rows go on in an adapter of the new one.
        if (getListAdapter() != null) {
            setListAdapter(new PuntoPermanenteAdapter(activity, puntosPermanentesList));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the null check in onListItemClick drops a click that arrives while
        // detached, instead of sending it to the old activity.
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != mListener) {
            // getItemAtPosition returns the PuntoPermanente the adapter shows at that row.
            mListener.onFragmentPDIInteraction((PuntoPermanente) l.getItemAtPosition(position));
        }
    }
	
    public interface OnFragmentPDIInteractionListener {
        public void onFragmentPDIInteraction(PuntoPermanente model);
    }
	
	private class PuntoPermanenteAdapter extends ArrayAdapter<PuntoPermanente> {
		
		private Context context;
		private Municipio municipio;
		private List<PuntoPermanente> puntoPermanente;
		
		public PuntoPermanenteAdapter(Context context, List<PuntoPermanente> puntoPermanente){
			super(context, R.layout.list_pdi, puntoPermanente);
			this.setContext(context);
			this.setPuntoPermanente(puntoPermanente);
			this.setMunicipio(municipio);
		}
		
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Row data
            final PuntoPermanente rowData = getItem(position);
            // ViewHolder to improve performance on UI thread.
            ViewHolder holder = null;
            LayoutInflater inflater;
            // Only a new row is inflated and tagged with its holder; a recycled convertView reuses
            // both.
            if (row == null) {
                 // Get the Layout Inflater
                inflater = ((Activity) context).getLayoutInflater();
                // Inflate the layout with our source.
                row = inflater.inflate(R.layout.list_pdi, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            }
            holder = (ViewHolder) row.getTag();
            // Assign the values for each row.

			TextView descripcion = holder.getDescripcion();
			descripcion.setText(rowData.getDescripcion());
			TextView direccion = holder.getDireccion();
			direccion.setText(rowData.getDireccion());
			//Establecer color de fondo la celda de Listview.
			RelativeLayout detalle = (RelativeLayout) holder.mRow.findViewById(R.id.comercio);
			// Alternates the background: odd positions gray, even ones white. Both branches set a
			// color because recycled rows keep the color they had before.
			if(position%2==1){
				detalle.setBackgroundColor(getResources().getColor(R.color.gray_background));
			} else {
				detalle.setBackgroundColor(getResources().getColor(R.color.white));
			}
            return row;
        }
        
        public List<PuntoPermanente> getPuntoPermanente() {
			return puntoPermanente;
		}

		public void setPuntoPermanente(List<PuntoPermanente> puntoPermanente) {
			this.puntoPermanente = puntoPermanente;
		}
        
        private class ViewHolder{
            private View mRow;
            private TextView descripcion = null;
            private TextView direccion = null;
            public ViewHolder(View row){
                this.mRow = row;
            }
            
            public TextView getDescripcion() {
            	if(descripcion == null){
            		// Looked up on the first call for this row and cached, so later getView calls
            		// skip findViewById.
            		descripcion = (TextView) mRow.findViewById(R.id.valueDescripcion);
            	}
				return descripcion;
			}
            
            public TextView getDireccion() {
            	if(direccion == null){
            		direccion = (TextView) mRow.findViewById(R.id.valueDireccion);
            	}
        		return direccion;
			}
        }

		@Override
		public Context getContext() {
			return context;
		}
		
		//Establecer contexto.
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

	public void clearList() {
		// After this, addAllLast accepts a new batch, since it only fills an empty list.
		this.puntosPermanentesList.clear();
	}

	public List<PuntoPermanente> getPuntosPermanentesList() {
		// Returns the list object the fragment works on, not a copy.
		return puntosPermanentesList;
	}

	/**
	 * The adapter keeps the list given in onCreate or at a later attach. After this call, addAllLast
	 * and clearList act on the new list instead.
	 */
	public void setPuntosPermanentesList(
			List<PuntoPermanente> puntosPermanentesList) {
		this.puntosPermanentesList = puntosPermanentesList;
	}

}
