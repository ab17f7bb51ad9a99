/*
 * Runs on the main thread and calls onProgress with the event type and payload on each listener in
 * the store's list, in the order they were added.
 */
package com.prirolor.core.data;

class ClipStoreNotifier implements Runnable {
	final ClipStore store;
	final int       eventType;
	final Object    payload;

	ClipStoreNotifier(ClipStore store, int eventType, Object payload) {
		this.store = store;
		this.eventType = eventType;
		this.payload = payload;
	}

	@Override
	public void run() {
		for (int i = 0; i < this.store.listeners.size(); i++) {
			this.store.listeners.get(i).onProgress(eventType, payload);
		}
	}
}
