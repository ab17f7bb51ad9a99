package com.prirolor.core.helpers;

import com.prirolor.core.interfaces.Observer;

import java.util.ArrayList;

/**
 * Keeps a list of observers and calls each one, in subscription order, whenever a subclass
 * publishes a code with a payload.
 */
public class Observable {

    protected ArrayList<Observer> observers = new ArrayList<Observer>();

    /**
     * Metodo per notificare tutti gli observers.
     *
     * @param code    Il codice del messaggio correlato all'oggetto.
     * @param payload L'oggetto da passare agli observers attraverso il metodo di callback.
     */
    protected void notifyObservers(final int code, final Object payload) {
        // Observers run synchronously on the caller's thread.
        for (Observer o : observers) {
            o.notify(code, payload);
        }
    }

    /**
     * Metodo per abbonarsi.
     *
     * @param observer L'oggetto che observa l'observable.
     */
    public void subscribeObserver(Observer observer) {
        // Subscribing the same observer twice is ignored, so each observer is notified at most
        // once per call.
        if (!observers.contains(observer))
            observers.add(observer);
    }

    /**
     * Metodo per disiscriversi.
     *
     * @param observer L'oggetto che era iscritto.
     */
    public void unsubscribeObserver(Observer observer) {
        if (observers.contains(observer))
            observers.remove(observer);
    }

}
