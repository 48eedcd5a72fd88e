/*
 * Inflates the footer layout and fills in the footer string template. {0} becomes a year suffix
 * and {1} becomes the app version name. The result is rendered as HTML in a text view whose links
 * respond to taps.
 */
package sem.mobile.android.views;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import sem.mobile.android.R;
import sem.mobile.android.utils.SEMUtil;

/**
 * En esta clase se configurará la vista del footer
 */
public class FooterView extends LinearLayout {

	public FooterView(Context context) {
		super(context);
		inicializar();
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inicializar();
	}
	
	/**
	 * Inicializa los atributos de los componentes visuales que forman esta vista
	 */
	private void inicializar() {
		((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer, this, true);
		String footer = getContext().getResources().getString(R.string.footer);
		
		// In 2012 the {0} placeholder is removed. In any other year, such as 2015, it becomes
		// "-2015", which gives a year range next to whatever the template holds.
		if (SEMUtil.getAnioActual().equals("2012")) {
			footer = footer.replace("{0}", "");
			
		} else {
			footer = footer.replace("{0}", "-" + SEMUtil.getAnioActual());
		}
		
		// Comes back empty if the package lookup fails, so {1} is then replaced with nothing.
		String version = SEMUtil.getVersionName(this.getContext());
		footer = footer.replace("{1}", version);
		TextView t = (TextView) findViewById(R.id.idFooter);
		// Without this movement method, links in the HTML would show but not respond to taps.
		t.setMovementMethod(LinkMovementMethod.getInstance());
		t.setText(Html.fromHtml(footer));

	}

}
