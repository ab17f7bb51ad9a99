/*
 * Empty marker shared by border and touch spans, listed together in VideoSpanSet.
 */
package com.prirolor.clipdisformessenger.spans;

public interface VideoSpanMarker {

}
