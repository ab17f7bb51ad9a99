/*
 * Runnable that sends the category-list request from a background thread, with the loader
 * receiving the parsed categories.
 */
package com.prirolor.core.data;

class GalleryInitTask implements Runnable {
	final GalleryLoader loader;
	final GalleryLoader callback;

	GalleryInitTask(GalleryLoader source, GalleryLoader callback) {
		this.loader = source;
		this.callback = callback;
	}

	@Override
	public void run() {
		loader.fetchCategories(callback);
	}
}
