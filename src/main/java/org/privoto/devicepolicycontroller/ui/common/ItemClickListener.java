/*
 * Callback that receives the item a user clicked in a list.
 */
package org.privoto.devicepolicycontroller.ui.common;

public interface ItemClickListener<T> {
    void onItemClicked(T item);
}
