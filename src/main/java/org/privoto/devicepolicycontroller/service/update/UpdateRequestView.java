package org.privoto.devicepolicycontroller.service.update;

import android.content.Context;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.service.view.FullScreenView;
import org.privoto.devicepolicycontroller.util.AppStoreViewIntent;

/**
 * Full-screen request to update this app. "Update" opens the app's store page, "Later" only
 * closes the request.
 */
public class UpdateRequestView extends FullScreenView {

    @Inject
    public UpdateRequestView(Context context) {
        super(context, R.layout.view_update_request);
        // The request hides once the store intent is started and stays hidden until showView is
        // called again.
        getView(R.id.btn_update).setOnClickListener(v -> {
            getContext().startActivity(AppStoreViewIntent.generateAppStoreIntent(getContext()));
            hideView();
        });
        getView(R.id.btn_later).setOnClickListener(v -> hideView());
    }
}
