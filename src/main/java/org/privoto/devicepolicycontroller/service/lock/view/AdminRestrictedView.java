/*
 * Full-screen overlay with an OK button and a request-unlock button, each forwarding its click to
 * a listener that is set from outside.
 */
package org.privoto.devicepolicycontroller.service.lock.view;

import android.content.Context;
import android.view.View;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.service.view.FullScreenView;

public class AdminRestrictedView extends FullScreenView implements View.OnClickListener {

    private AdminViewListener mListener;

    @Inject
    public AdminRestrictedView(Context context) {
        super(context, R.layout.view_admin_restricted);
        // Both buttons share this object's onClick, which tells them apart by view id.
        getView(R.id.btn_ok).setOnClickListener(this);
        getView(R.id.btn_requestUnlock).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()) {
          case R.id.btn_ok:
              // Until setListener is called, clicks on either button do nothing.
              if (mListener != null) {
                  mListener.onOkClick();
              }
              break;
           case R.id.btn_requestUnlock:
               if (mListener != null) {
                   mListener.onRequestUnblockClick();
               }
               break;
       }
    }

    /**
     * Replaces any earlier listener; passing null makes the buttons inert.
     */
    public void setListener (AdminViewListener adminViewListener) {
        mListener = adminViewListener;
    }

    public interface AdminViewListener {
        void onOkClick();
        void onRequestUnblockClick();
    }
}
