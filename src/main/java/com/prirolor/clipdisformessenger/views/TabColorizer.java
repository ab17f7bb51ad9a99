package com.prirolor.clipdisformessenger.views;

/**
 * Lets callers choose the indicator colour for each tab position.
 */
public interface TabColorizer
  {

    /**
     * @return return the color of the indicator used when {@code position} is selected.
     */
    int getIndicatorColor(int position);

  }
