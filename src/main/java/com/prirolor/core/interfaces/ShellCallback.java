package com.prirolor.core.interfaces;

import com.prirolor.core.callbacks.ProcessListener;

/**
 * Interfaccia per la shell che ci permette di ascoltare il processo.
 */
public interface ShellCallback extends ProcessListener {

    /**
     * callback che invia il messaggio ricevuto.
     * @param message il messaggio ricevuto
     */
    void onShellMessageReceived(String message);

    /**
     * Definisce il callback per il completamento del processo.
     * @param exitValue il codice di uscita del processo
     */
    void onProcessComplete(int exitValue);

    /**
     * StreamGobbler reports each output line as a ProcessListener: it goes to onShellMessageReceived.
     */
    default void onOutputLine(String line) {
        onShellMessageReceived(line);
    }

    default void onExit(int exitValue) {
        onProcessComplete(exitValue);
    }
}
