/*
 * Lists permanent points with time slots (PuntoPermanenteTurno) from a list the fragment owns. A
 * tapped row goes to the host activity through OnFragmentPDITurnoInteractionListener. The adapter
 * wraps puntosPermanentesList directly, so addAllLast only adds to that list and calls
 * notifyDataSetChanged to show the rows. Batches are taken only while the list is empty, and
 * clearList makes room for the next one. The fragment is retained, and onAttach rebuilds the
 * adapter around the same list for each new activity.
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
import sem.mobile.android.model.PuntoPermanenteTurno;

public class PuntoPermanenteTurnoFragment extends ListFragment {
	
	/**
	 * ArrayAdapter keeps this same list as its data, so what is added here is what the list view
	 * shows after a notify.
	 */
	private List<PuntoPermanenteTurno> puntosPermanentesList = new ArrayList<PuntoPermanenteTurno>();
	private OnFragmentPDITurnoInteractionListener mListener;
	
    public PuntoPermanenteTurnoFragment() {
    	
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the layout of the permanent-points screen; attachToRoot is false so the fragment
		// manager does the adding.
		return inflater.inflate(R.layout.fragment_puntos_permanentes, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Retaining the instance keeps the list and its rows when the activity is recreated.
	    setRetainInstance(true);
	    
		// getActivity() serves as the adapter context, which getView later casts to Activity for
		// inflation.
		setListAdapter(new PuntoPermanenteTurnoAdapter(getActivity(), puntosPermanentesList));
		
	}
	
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    public void addAllLast(List<PuntoPermanenteTurno> lista){
    	// Only the first batch that arrives while the list is empty is taken; for example, a
    	// second delivery of five rows on top of three is dropped. An empty batch leaves room for
    	// a later one.
    	if(this.puntosPermanentesList.isEmpty()){
    		this.puntosPermanentesList.addAll(lista);
    		((PuntoPermanenteTurnoAdapter) getListAdapter()).notifyDataSetChanged();
    	}
    }
    
	public void clearList() {
		// Empties the shared list so that the next addAllLast is accepted.
		this.puntosPermanentesList.clear();
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing here makes a missing interface show up at attach rather than at the first
            // tap.
            mListener = (OnFragmentPDITurnoInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentPDITurnoInteractionListener");
        }
        // A retained fragment outlives its activity: the rows go on in an adapter of the new one.
        if (getListAdapter() != null) {
            // Skipped on the first attach, which comes before onCreate creates the adapter. Later
            // attaches replace the adapter so getView inflates with the current activity.
            setListAdapter(new PuntoPermanenteTurnoAdapter(activity, puntosPermanentesList));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onListItemClick drops taps while the fragment has no
        // activity.
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != mListener) {
            // The row's PuntoPermanenteTurno is taken from the ListView's adapter at the tapped
            // position.
            mListener.onFragmentPDITurnoInteraction((PuntoPermanenteTurno) l.getItemAtPosition(position));
        }
    }
	
    public interface OnFragmentPDITurnoInteractionListener {
        public void onFragmentPDITurnoInteraction(PuntoPermanenteTurno model);
    }
	
	private class PuntoPermanenteTurnoAdapter extends ArrayAdapter<PuntoPermanenteTurno> {
		
		private Context context;
		private Municipio municipio;
		private List<PuntoPermanenteTurno> puntoPermanenteTurnos;
		
		public PuntoPermanenteTurnoAdapter(Context context, List<PuntoPermanenteTurno> puntoPermanenteTurnos){
			super(context, R.layout.list_pdi_turnos, puntoPermanenteTurnos );
			this.setContext(context);
			this.setPuntoPermanenteTurnos(puntoPermanenteTurnos);
			this.setMunicipio(municipio);
		}
		
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Row data
            final PuntoPermanenteTurno rowData = getItem(position);
            // ViewHolder to improve performance on UI thread.
            ViewHolder holder = null;
            LayoutInflater inflater;
            // A new row is inflated once and tagged with its ViewHolder; a recycled convertView
            // comes with both already.
            if (row == null) {
                 // Get the Layout Inflater
                inflater = ((Activity) context).getLayoutInflater();
                // Inflate the layout with our source.
                row = inflater.inflate(R.layout.list_pdi_turnos, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            }
            holder = (ViewHolder) row.getTag();
            // Assign the values for each row.

			TextView descripcion = holder.getDescripcion();
			descripcion.setText(rowData.getDescripcion());
			TextView direccion = holder.getDireccion();
			direccion.setText(rowData.getDireccion());
			TextView inicio = holder.getInicio();
			// The start and end values are shown as the model returns them; no formatting happens
			// here.
			inicio.setText(rowData.getFechaHoraInicio());
			TextView fin = holder.getFin();
			fin.setText(rowData.getFechaHoraFin());
			//Establecer color de fondo la celda de Listview.
			RelativeLayout detalle = (RelativeLayout) holder.mRow.findViewById(R.id.comercio);
			// Odd rows gray, even rows white, e.g. positions 0 to 3 give white, gray, white, gray.
			// The else branch resets the color of recycled rows.
			if(position%2==1){
				detalle.setBackgroundColor(getResources().getColor(R.color.gray_background));
			} else {
				detalle.setBackgroundColor(getResources().getColor(R.color.white));
			}
            return row;
        }
        
        public List<PuntoPermanenteTurno> getPuntoPermanenteTurnos() {
			return puntoPermanenteTurnos;
		}

		public void setPuntoPermanenteTurnos(
				List<PuntoPermanenteTurno> puntoPermanenteTurnos) {
			this.puntoPermanenteTurnos = puntoPermanenteTurnos;
		}

		private class ViewHolder{
            private View mRow;
            private TextView descripcion = null;
            private TextView direccion = null;
            private TextView inicio = null;
            private TextView fin = null;

            public ViewHolder(View row){
                this.mRow = row;
            }
            
            public TextView getDescripcion() {
            	// Each getter finds its view on first use per row and keeps it, so scrolling
            	// doesn't repeat the lookup.
            	if(descripcion == null){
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
            
            public TextView getInicio() {
            	if(inicio == null){
            		inicio = (TextView) mRow.findViewById(R.id.valueInicio);
            	}
        		return inicio;
			}
            
            public TextView getFin() {
            	if(fin == null){
            		fin = (TextView) mRow.findViewById(R.id.valueFin);
            	}
        		return fin;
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

	public List<PuntoPermanenteTurno> getPuntosPermanentesList() {
		// Returns the list object the fragment uses, not a copy.
		return puntosPermanentesList;
	}

	/**
	 * The adapter keeps the list given in onCreate or at a later attach. After this call, addAllLast
	 * and clearList work on the new list.
	 */
	public void setPuntosPermanentesList(
			List<PuntoPermanenteTurno> puntosPermanentesList) {
		this.puntosPermanentesList = puntosPermanentesList;
	}

}
