/*
 * Shows a full-screen notice that an app is blocked, with an optional on-screen digit pad for
 * typing a passcode. showView fills in the app name, stores the package name, clears earlier input
 * and shows or hides the pad. Digit and delete taps edit the passcode field directly. The OK and
 * request buttons pass the typed text and the stored package name to the listener given to
 * setListener. With no listener set, those two taps do nothing.
 */
package org.privoto.devicepolicycontroller.service.appblock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.service.view.FullScreenView;

public class AppBlockedView extends FullScreenView implements View.OnClickListener {

    private EditText mEtPasscode;
    private TextView mTvAppBlockedInfo;
    /**
     * Stays null until setListener is called; every use in onClick checks for null first.
     */
    private AppBlockViewListener mListener;
    private final View btnDelete;
    private final View btnRequestAccess;
    private final View divider;

    private final TextView btn_1;
    private final TextView btn_2;
    private final TextView btn_3;
    private final TextView btn_4;
    private final TextView btn_5;
    private final TextView btn_6;
    private final TextView btn_7;
    private final TextView btn_8;
    private final TextView btn_9;
    private final TextView btn_0;

    /**
     * Set on each showView and handed back with both listener callbacks; null if a button is
     * tapped before showView has run.
     */
    private String packageName;

    @Inject
    public AppBlockedView(Context context) {
        // The superclass inflates this layout, and each getView lookup below depends on an id in
        // it.
        super(context, R.layout.view_app_blocked);
        getView(R.id.btn_ok).setOnClickListener(this);
        getView(R.id.btn_requestUnlock).setOnClickListener(this);
        mEtPasscode = (EditText) getView(R.id.et_passcode);
        mTvAppBlockedInfo = (TextView) getView(R.id.tv_blockedAppInfo);
        btnDelete = getView(R.id.iv_delete);
        btnRequestAccess = getView(R.id.btn_requestUnlock);
        divider = getView(R.id.divider);

        btn_1 = (TextView)getView(R.id.btn_1);
        btn_2 = (TextView)getView(R.id.btn_2);
        btn_3 = (TextView)getView(R.id.btn_3);
        btn_4 = (TextView)getView(R.id.btn_4);
        btn_5 = (TextView)getView(R.id.btn_5);
        btn_6 = (TextView)getView(R.id.btn_6);
        btn_7 = (TextView)getView(R.id.btn_7);
        btn_8 = (TextView)getView(R.id.btn_8);
        btn_9 = (TextView)getView(R.id.btn_9);
        btn_0 = (TextView)getView(R.id.btn_0);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_0.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // A long press empties the whole field; returning true consumes the event, so the
        // short-click delete does not also run.
        getView(R.id.iv_delete).setOnLongClickListener(view1 -> {
            clearText();
            return true;
        });

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, and an id with no case is ignored. The request button is not
        // hidden by setKeyboardVisibility, so it works whether or not the pad is shown.
        switch (v.getId()) {
            case R.id.btn_requestUnlock:
                if (mListener != null) {
                    mListener.onRequestUnblockClick(packageName);
                }
                break;
            case R.id.btn_ok:
                if (mListener != null) {
                    // The current text is sent as is, empty string included; checking it is left
                    // to the listener.
                    mListener.onOkClick(mEtPasscode.getText().toString(), packageName);
                }
                break;
            case R.id.btn_0:
                inputText('0');
                break;
            case R.id.btn_1:
                inputText('1');
                break;
            case R.id.btn_2:
                inputText('2');
                break;
            case R.id.btn_3:
                inputText('3');
                break;
            case R.id.btn_4:
                inputText('4');
                break;
            case R.id.btn_5:
                inputText('5');
                break;
            case R.id.btn_6:
                inputText('6');
                break;
            case R.id.btn_7:
                inputText('7');
                break;
            case R.id.btn_8:
                inputText('8');
                break;
            case R.id.btn_9:
                inputText('9');
                break;
            case R.id.iv_delete:
                deleteChar();
                break;
        }
    }

    /**
     * Clearing first means a passcode typed for an earlier blocked app never carries over. The
     * package name is stored before showing, so later callbacks report this app.
     */
    public void showView(String blockedAppName, boolean shouldShowKeyboard, String packageName) {
        clearText();
        this.packageName = packageName;
        mTvAppBlockedInfo.setText(getContext().getString(R.string.app_blocked_info, blockedAppName));
        setKeyboardVisibility(shouldShowKeyboard);
        super.showView();
    }

    /**
     * Drops the last character, e.g. "123" becomes "12"; an empty field stays empty. The caret is
     * then moved to the end so the next edit acts on the tail.
     */
    private void deleteChar() {
        String currentText = mEtPasscode.getText().toString();
        if (!currentText.isEmpty()) {
            mEtPasscode.setText(currentText.substring(0, currentText.length() - 1));
        }
        mEtPasscode.setSelection(mEtPasscode.getText().length());
    }

    /**
     * The ten digit keys, the passcode field, the delete key and the divider are shown or hidden
     * together. GONE frees their layout space instead of leaving a gap. The info text and the OK
     * and request buttons are left as they are.
     */
    private void setKeyboardVisibility(boolean shouldShowKeyboard) {
        btn_0.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_1.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_2.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_3.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_4.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_5.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_6.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_7.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_8.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btn_9.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        mEtPasscode.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        btnDelete.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
        divider.setVisibility(shouldShowKeyboard? View.VISIBLE: View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void inputText(char digit) {
        mEtPasscode.setText(mEtPasscode.getText().toString() + digit);
        mEtPasscode.setSelection(mEtPasscode.getText().length());
    }

    private void clearText(){
        // Passing null leaves the field empty.
        mEtPasscode.setText(null);
    }

    public void setListener(AppBlockViewListener listener) {
        this.mListener = listener;
    }

    /**
     * onOkClick receives the raw typed passcode, which may be empty, along with the package name
     * set in showView.
     */
    public interface AppBlockViewListener {
        void onOkClick(String s, String packageName);
        void onRequestUnblockClick(String packageName);
    }
}
