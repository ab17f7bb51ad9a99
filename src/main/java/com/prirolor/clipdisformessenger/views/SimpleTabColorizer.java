package com.prirolor.clipdisformessenger.views;

/**
 * The strip's default colorizer: the indicator colours repeat in turn over the tab positions.
 */
class SimpleTabColorizer implements TabColorizer
  {
    private int[] indicatorColors;

    @Override
    public int getIndicatorColor(int position)
      {
        return indicatorColors[position % indicatorColors.length];
      }

    void setIndicatorColors(int... colors)
      {
        indicatorColors = colors;
      }
  }
