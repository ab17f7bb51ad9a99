/*
 * Serializable category record with public fields: a name, a label, its clip groups (an empty list
 * at first) and a flag.
 */
package com.prirolor.core.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClipCategory implements Serializable {

	public String name, label;
	public List<ClipGroup> clipGroups = new ArrayList<ClipGroup>();
	public boolean flagged = false;

}
