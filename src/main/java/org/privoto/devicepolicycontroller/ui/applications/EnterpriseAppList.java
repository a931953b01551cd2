package org.privoto.devicepolicycontroller.ui.applications;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemList;

public class EnterpriseAppList extends EnterpriseItemList<EnterpriseApp> {
    /**
     * Only loading() calls this; lists that arrive from the view model go through the list-taking
     * constructor.
     */
    private EnterpriseAppList() {
    }

    public EnterpriseAppList(List<EnterpriseApp> list) {
        super(list);
    }

    /**
     * The view model emits this before the first app list arrives.
     */
    public static EnterpriseAppList loading() {
        return new EnterpriseAppList();
    }
}
