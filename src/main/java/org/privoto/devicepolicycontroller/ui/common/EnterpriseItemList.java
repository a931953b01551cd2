package org.privoto.devicepolicycontroller.ui.common;

import java.util.List;

/**
 * Maintains the loading state of a list of items. When the loaded list is null or empty,
 * {@link #noDataAvailable} is set to true so that a "No Data Found" message can be shown.
 */
public class EnterpriseItemList<T> {

    public final List<T> list;

    public final boolean isLoading;
    public final boolean noDataAvailable;

    protected EnterpriseItemList() {
        list = null;
        isLoading = true;
        noDataAvailable = false;
    }

    public EnterpriseItemList(List<T> list) {
        this.list = list;
        this.isLoading = false;
        noDataAvailable = (list == null || list.size() == 0);
    }

    public EnterpriseItemList(List<T> list, boolean isLoading, boolean noDataAvailable) {
        this.list = list;
        this.isLoading = isLoading;
        this.noDataAvailable = noDataAvailable;
    }

    public static EnterpriseItemList loading() {
        return new EnterpriseItemList();
    }
}
