/*
 * Shows one label/value row. Each constructor stores the label, the value and an optional color,
 * then calls inicializar, which inflates the detalle layout into this view and copies those fields
 * into its two text views once. The setters only change the fields and do not touch the views that
 * are already filled.
 */
package sem.mobile.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import sem.mobile.android.R;

/**
 * En esta clase se manejará la vista de una linea de detalle
 */
public class DetalleView extends LinearLayout {
	
	private String text;
	private String value;
	/**
	 * Holds a color resource id, not a resolved color value, and defaults to black when no color
	 * is passed.
	 */
	private int color = R.color.black;

	public DetalleView(Context context, AttributeSet attrs, String text, String value) {
		super(context, attrs);
		setText(text);
		setValue(value);
		// Must run after the setters, because inicializar reads the stored fields to fill the
		// views.
		inicializar();
	}
	
	public DetalleView(Context context, String text, String value) {
		super(context);
		setText(text);
		setValue(value);
		inicializar();
	}
	
	public DetalleView(Context context, String text, String value, int color) {
		super(context);
		setText(text);
		setValue(value);
		setColor(color);
		// The color is set before inflation so that the value text picks it up, and the label
		// keeps its layout color.
		inicializar();
	}	
	
	/**
	 * Método que se usa para cargar datos en los elementos visuales que componen esta vista
	 */
	private void inicializar() {
		((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detalle,
				this, true);
		
		TextView textViewText = (TextView) findViewById(R.id.detalle_text);
		textViewText.setText(getText());
		
		TextView textViewValue = (TextView) findViewById(R.id.detalle_value);
		textViewValue.setText(getValue());
		// Turns the stored resource id into an actual color through the resources.
		textViewValue.setTextColor(getResources().getColor(getColor()));
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
}
