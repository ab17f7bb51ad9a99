package com.prirolor.core.callbacks;

import com.prirolor.core.entities.ClipCategory;
import com.prirolor.core.entities.ClipGroup;

import java.util.List;

/**
 * Receives loaded clip categories or clip groups.
 */
public interface ClipLoadCallback {

  /**
   * @param categories the loaded categories.
   */
  void onCategoriesLoaded(final List<ClipCategory> categories);


  /**
   * @param clipGroups the loaded clip groups.
   * @param categoryKey the category key.
   */
	 void onClipGroupsLoaded(final List<ClipGroup> clipGroups, final String categoryKey);

}
