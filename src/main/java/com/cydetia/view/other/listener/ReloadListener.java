package com.cydetia.view.other.listener;

/**
 * Called when the user asks a hint view to load its data again (for example after a network
 * error).
 */
public interface ReloadListener {

	void reloadData();
}
