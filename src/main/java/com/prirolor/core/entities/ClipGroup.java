/*
 * Serializable group of videos under a prefix and a key. Equality and hash both come from
 * PhraseUtils.joinPhrases over the whole group, so two groups match when their joined phrases
 * match, whatever their keys or prefixes.
 */
package com.prirolor.core.entities;

import com.prirolor.core.utils.PhraseUtils;

import java.io.Serializable;
import java.util.List;

public class ClipGroup implements Serializable {

  public String prefix = "Clip";
  public String key;
  public List<Video> videos;

  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof ClipGroup) {
      final ClipGroup compare = (ClipGroup) obj;
      // A group without a video list never compares equal, whichever side it is on.
      if (compare.videos == null || videos == null) return false;
      return PhraseUtils.joinPhrases(compare).equals(PhraseUtils.joinPhrases(this));
    }
    return false;
  }

  @Override
  public int hashCode() {
    return PhraseUtils.joinPhrases(this).hashCode();
  }

  public String getUpperPrefix() {
    return prefix.toUpperCase();
  }

  public void setPrefix(final String prefix) {
    this.prefix = prefix;
  }

}
