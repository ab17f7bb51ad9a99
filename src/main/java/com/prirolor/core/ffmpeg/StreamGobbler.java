/*
 * Thread that reads a stream line by line until its end and gives each line to an optional
 * ProcessListener. A read error is logged and ends the thread.
 */
package com.prirolor.core.ffmpeg;

import android.util.Log;

import com.prirolor.core.callbacks.ProcessListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread
{
  static String TAG = "StreamGobbler";

  private InputStream stream;
  private ProcessListener listener;
  String label;

  public StreamGobbler(InputStream stream, String label, ProcessListener listener)
  {
    this.stream = stream;
    this.label = label;
    this.listener = listener;
  }

  public void run()
  {
    try
    {
      BufferedReader br = new BufferedReader(new InputStreamReader(this.stream));
      String line=null;
      // readLine returns null at the end of the stream, which ends the loop.
      while ( (line = br.readLine()) != null)
      {
        // With no listener, lines are still read and then dropped.
        if (listener != null)
          listener.onOutputLine(line);
      }

    }
    catch (IOException ioe)
    {
      Log.e(TAG, "Error reading shell log",ioe);
    }
  }
}
