package com.prirolor.core.callbacks;

import com.prirolor.core.entities.ClipGroup;

import java.util.List;

/**
 * Receives a loaded list of clip groups, or null when loading failed.
 */
public interface ClipGroupsCallback {

  void onClipGroups(final List<ClipGroup> groups);

}
