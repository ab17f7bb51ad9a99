package com.prirolor.core.interfaces;

/**
 * Observer.
 */
public interface Observer {

    /**
     * Metodo per la notifica.
     *
     * @param code    Il tipo di operazione da notificare.
     * @param payload L'oggetto passato in pasto all'osservatore.
     */
    void notify(int code, Object payload);
}
