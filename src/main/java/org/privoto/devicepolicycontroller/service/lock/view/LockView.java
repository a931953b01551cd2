/*
 * Full-screen PIN keypad. Digit buttons append to the passcode field, the delete icon removes the
 * last digit or clears everything on a long press, and the unlock button hands the typed text to a
 * listener. Showing the view always starts from an empty field, every click gives a short buzz,
 * and notifyWrongPassword shakes the field.
 */
package org.privoto.devicepolicycontroller.service.lock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.service.view.FullScreenView;

public class LockView extends FullScreenView implements View.OnClickListener {


    private EditText mEtPassword;
    private final Vibrator mVibrator;
    private LockViewListener mListener;

    public LockView(Context context) {
        super(context, R.layout.view_screen_lock);
        // Fetched once, because onClick uses it on every tap.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Long press clears the field and returns true to consume the event, so the short-click
        // delete does not also run.
        getView(R.id.iv_delete).setOnLongClickListener((v)-> {
            clearText();
            return true;
        });

        // All keypad buttons route to onClick below, which maps view ids to actions.
        getView(R.id.btn_unlock).setOnClickListener(this);
        getView(R.id.iv_delete).setOnClickListener(this);
        getView(R.id.btn_1).setOnClickListener(this);
        getView(R.id.btn_2).setOnClickListener(this);
        getView(R.id.btn_3).setOnClickListener(this);
        getView(R.id.btn_4).setOnClickListener(this);
        getView(R.id.btn_5).setOnClickListener(this);
        getView(R.id.btn_6).setOnClickListener(this);
        getView(R.id.btn_7).setOnClickListener(this);
        getView(R.id.btn_8).setOnClickListener(this);
        getView(R.id.btn_9).setOnClickListener(this);
        getView(R.id.btn_0).setOnClickListener(this);

        mEtPassword = (EditText) getView(R.id.et_passcode);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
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
            case R.id.btn_unlock:
                if (mListener != null) {
                    // Passes the text as typed, for example "1234" after four taps; deciding
                    // whether it is right is the listener's job.
                    mListener.onPinEntered(mEtPassword.getText().toString());
                }
                break;
            case R.id.iv_delete:
                deleteChar();
                break;
        }

        // Runs after every branch, including unlock and unhandled ids, giving a 10 ms buzz per
        // tap.
        mVibrator.vibrate(10);
    }

    @Override
    public void showView() {
        // Clearing before showing means a PIN typed during an earlier display is not shown again.
        clearText();
        super.showView();
    }

    public void notifyWrongPassword() {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim);
        mEtPassword.startAnimation(shake);
    }

    public void setListener(LockViewListener keyPadListener) {
        mListener = keyPadListener;
    }

    @SuppressLint("SetTextI18n")
    private void inputText(char c) {
        // Rebuilds the whole string on each tap: "12" plus '3' gives "123".
        mEtPassword.setText(mEtPassword.getText().toString() + c);
    }

    @SuppressLint("SetTextI18n")
    private void deleteChar() {
        String text = mEtPassword.getText().toString(); // 0 ... length-1
        if (!text.isEmpty()) {
            // Drops the last character, so "123" becomes "12"; an empty field is left as it is.
            mEtPassword.setText(text.substring(0, text.toCharArray().length - 1));
        }
    }

    private void clearText() {
        mEtPassword.setText(null);
    }

    public interface LockViewListener {
        void onPinEntered(String pin);

        /**
         * Default no-op, so listeners only need to implement onPinEntered; nothing in this class
         * calls onCancel.
         */
        default void onCancel() {
            // NO-OP
        }
    }

}
