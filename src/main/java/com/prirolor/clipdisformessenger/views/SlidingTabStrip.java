/*
 * Lays out tab title views in a row and draws an indicator under them that follows the pager's
 * scroll, plus a bottom border. setScrollPosition stores the selected index and the fraction
 * scrolled, then redraws. onDraw slides the indicator's edges and blends its color between the
 * selected tab and the next one. Colors come from a custom TabColorizer when one is set, otherwise
 * from the default SimpleTabColorizer.
 */
package com.prirolor.clipdisformessenger.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout
  {

    private final int bottomBorderThickness;
    private final Paint borderPaint;

    private final int selectedIndicatorThickness;
    private final Paint indicatorPaint;

    private final SimpleTabColorizer defaultColorizer;
    private TabColorizer customColorizer;
    private final int borderColor;

    private int selectedPosition;
    private float positionOffset;

    SlidingTabStrip(Context context)
      {
        this(context, null);
      }

    SlidingTabStrip(Context context, AttributeSet attrs)
      {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; clearing this flag lets the indicator and border
        // draw.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                        outValue, true);
        final int themeForegroundColor = outValue.data;
        // Foreground color with alpha 0x26, which is 38 of 255, or about 15% opaque.
        borderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(new int[]{0xff33b5e5});

        // Density turns dp into pixels: at density 2.0 the indicator is 6 pixels tall and this
        // border is 0.
        bottomBorderThickness = (int) (0 * density);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);

        selectedIndicatorThickness = (int) (3 * density);
        indicatorPaint = new Paint();
      }

    void setCustomTabColorizer(TabColorizer customTabColorizer)
      {
        customColorizer = customTabColorizer;
        invalidate();
      }

    void setSelectedIndicatorColors(int... colors)
      {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        // Redraws so onDraw picks up the new default colors.
        invalidate();
      }

    /**
     * position is the pager's current tab and positionOffset is the fraction, from 0 to 1,
     * scrolled toward the next tab; TabPageChangeListener supplies both.
     */
    void setScrollPosition(int position, float positionOffset)
      {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
      }

    @Override
    protected void onDraw(Canvas canvas)
      {
        final int height = getHeight();
        final int childCount = getChildCount();
        final TabColorizer tabColorizer = customColorizer != null
                        ? customColorizer
                        : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0)
          {
            // selectedPosition must be a valid child index; TabPageChangeListener checks the range
            // before it calls setScrollPosition.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The last tab has no next tab, so the indicator moves between tabs only when a next
            // tab exists and the offset is positive.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1))
              {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor)
                  {
                    color = blendColors(nextColor, color, positionOffset);
                  }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // The edges move linearly: with left 100, next left 300 and offset 0.25, left
                // becomes 0.25*300 + 0.75*100 = 150.
                left = (int) (positionOffset * nextTitle.getLeft() +
                                (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                                (1.0f - positionOffset) * right);

              }

            indicatorPaint.setColor(color);

            // Covers the bottom selectedIndicatorThickness pixels of the strip.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                            height, indicatorPaint);
          }

        // Border along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, borderPaint);
      }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha)
      {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
      }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio)
      {
        // Example: at ratio 0.25, with red 200 in color1 and 40 in color2, red is 50 + 30 = 80;
        // the int cast truncates, and Color.rgb makes the result fully opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
      }
  }
