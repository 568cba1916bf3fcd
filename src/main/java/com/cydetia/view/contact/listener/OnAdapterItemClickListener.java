package com.cydetia.view.contact.listener;

/**
 * Reports a click on an adapter row together with the row's data item.
 *
 * @param <T> the type of the row item
 */
public interface OnAdapterItemClickListener<T> {

	void onAdapterItemClick(T item);
}
