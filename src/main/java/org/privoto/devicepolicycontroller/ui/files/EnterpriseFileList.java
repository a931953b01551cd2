/*
 * Wraps a list of EnterpriseFile items, together with the loading and no-data flags kept by
 * EnterpriseItemList, as the one value the file screen observes.
 */
package org.privoto.devicepolicycontroller.ui.files;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemList;

public class EnterpriseFileList extends EnterpriseItemList<EnterpriseFile> {
    /**
     * Reachable only through loading(). Its flag values come from the EnterpriseItemList
     * no-argument constructor.
     */
    private EnterpriseFileList() {
    }

    /**
     * The view model uses this constructor for each new file list from the store service.
     */
    public EnterpriseFileList(List<EnterpriseFile> list) {
        super(list);
    }

    public EnterpriseFileList(List<EnterpriseFile> list, boolean isLoading, boolean noDataAvailable) {
        super(list, isLoading, noDataAvailable);
    }

    public static EnterpriseFileList loading() {
        return new EnterpriseFileList();
    }
}
