package com.prirolor.core.interfaces;

/**
 * Interfaccia per la shell che ci permette di ascoltare il processo.
 */
public interface ShellCallback {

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
}
