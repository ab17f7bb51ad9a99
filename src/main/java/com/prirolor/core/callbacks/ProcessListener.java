/*
 * Receives a process's output one line at a time, then its exit code.
 */
package com.prirolor.core.callbacks;

public interface ProcessListener {

  public void onOutputLine(final String line);
  public void onExit(final int exitValue);

}
