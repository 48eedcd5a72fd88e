/*
 * Puts one bold, equal-width TextView tab per ViewPager page inside a horizontally scrolling
 * LinearLayout, and draws the selected tab's underline from that strip's own onDraw. setViewPager
 * rebuilds the tabs from the adapter and registers InternalViewPagerListener. On each page
 * selection the listener calls seleccionar, which stores mSelected, recolors the tabs, scrolls to
 * the selected one and invalidates the strip so the underline moves. All three pager callbacks are
 * also forwarded to the listener set with setOnPageChangeListener. The tabs are built only in
 * setViewPager, so a later change in the adapter's page count shows only after another call.
 */
package sem.mobile.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Barra de pestañas para un ViewPager: una pestaña por página con el título del adapter, la
 * pestaña seleccionada se marca con una línea inferior del color del indicador, que también es
 * el color del texto.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Both sizes are in dips and are turned into pixels with the screen density, e.g. 16 dips at
	 * density 2.0 gives 32 px.
	 */
	private static final int TAB_PADDING_DIPS = 16;
	private static final int INDICATOR_HEIGHT_DIPS = 3;

	private final LinearLayout mTabStrip;
	private final Paint mIndicatorPaint = new Paint();
	/**
	 * Default used until setSelectedIndicatorColors; with one color, every tab's text and the
	 * underline share it.
	 */
	private int[] mIndicatorColors = {0xFF33B5E5};
	/**
	 * Index of the selected tab, read by the strip's onDraw.
	 */
	private int mSelected;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// Computed once here; e.g. 3 dips at density 1.5 gives 4.5, truncated to 4 px.
		final int indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
		mTabStrip = new LinearLayout(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				View tab = getChildAt(mSelected);
				if (tab != null) {
					// Color chosen by position modulo the number of colors, the same rule
					// seleccionar uses for text; e.g. with two colors, tab 3 gets colors[1].
					mIndicatorPaint.setColor(mIndicatorColors[mSelected % mIndicatorColors.length]);
					// Covers the tab's horizontal extent across the bottom indicatorHeight pixels
					// of the strip.
					canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
				}
			}
		};
		// LinearLayout skips onDraw by default; without this call the underline is never drawn.
		mTabStrip.setWillNotDraw(false);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Colores del indicador (y del texto de las pestañas); si hay varios se alternan por posición.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mIndicatorColors = colors;
		// Re-applies the colors to the existing tabs and redraws the underline right away.
		seleccionar(mSelected);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are cleared first, so calling this again does not duplicate them.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new InternalViewPagerListener());
			crearPestanias();
		}
	}

	private void crearPestanias() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setPadding(padding, padding, padding, padding);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly, and setFillViewport stretches the
			// strip to the view's width.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Marks the pager's current page, which is not always the first.
		seleccionar(mViewPager.getCurrentItem());
	}

	private void seleccionar(int position) {
		mSelected = position;
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			TextView tab = (TextView) mTabStrip.getChildAt(i);
			tab.setSelected(i == position);
			// Every tab gets the color for its position whether selected or not; only setSelected
			// differs.
			tab.setTextColor(mIndicatorColors[i % mIndicatorColors.length]);
		}
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Scrolls so the selected tab's left edge sits at the view's left edge when there is
			// room.
			smoothScrollTo(tab.getLeft(), 0);
		}
		mTabStrip.invalidate();
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			seleccionar(position);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
}
