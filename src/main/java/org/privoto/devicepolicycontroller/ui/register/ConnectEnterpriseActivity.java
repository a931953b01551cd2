package org.privoto.devicepolicycontroller.ui.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationUtil;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionFlow;
import org.privoto.devicepolicycontroller.service.administration.provision.ProvisionProcessListener;
import org.privoto.devicepolicycontroller.ui.base.BaseActivity;
import org.privoto.devicepolicycontroller.ui.util.UIUtil;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * This activity is for connecting this device with an enterprise.
 * The enrollment information comes either from a Dynamic link that opens this activity,
 * from connect information saved in storage, or is entered manually by the user.
 *
 * This activity will allow the user to provide the following: Device name, IMEI,
 * phone number, owner name and email, and the enterprise id for manual enrollment.
 */
public class ConnectEnterpriseActivity extends BaseActivity {

    /**
     * Tag for both HyperLog and Log output from this activity.
     */
    private static final String TAG = ConnectEnterpriseActivity.class.getSimpleName();

    /**
     * True if the activity is created as part of the full provisioning flow
     */
    private boolean isDOProvisionFlow;

    /**
     * True if the user should enroll manually from this activity
     */
    private boolean isManuallEnrollFlow;

    /**
     * True is the flow for enrollment is from stored enrollment information
     */
    private boolean isStorageEnrollFlow;

    /**
     * True if the process of enrollment is automatic i.e. no user input is required
     */
    private boolean autoEnroll;

    /**
     *  True if device owner provisioning may be started without connecting to an enterprise
     */
    private boolean canSkipConnectToEnterprise;

    @BindView(R.id.pb_loader) View mLoader;

    @BindView(R.id.sv_content) View mContent;

    @BindView(R.id.view_noConnection)
    View mViewNoConnection;

    @BindView(R.id.et_deviceName) EditText mEtDeviceName;

    @BindView(R.id.et_enterprise_id) EditText mEtEnterpriseId;

    @BindView(R.id.til_deviceNameWrapper) TextInputLayout mEtWrapper_DeviceNameWrapper;

    @BindView(R.id.et_phoneNumber) EditText mEtPhoneNumber;

    @BindView(R.id.til_phoneNumberWrapper) TextInputLayout mEtWrapper_PhoneNumWrapper;

    @BindView(R.id.et_ownerEmail) EditText mEtOwnerEmail;

    @BindView(R.id.et_ownerName) EditText mEtOwnerName;

    @BindView(R.id.ll_buttonsWrapper) LinearLayout ll_buttonsWrapper;

    @BindView(R.id.etWrapper_enterpriseId)
    TextInputLayout etWrapper_enterpriseId;

    @BindView(R.id.tv_enterpriseName) TextView mTvEnterpriseName;

    @BindView(R.id.tv_connectEnterpriseMessage)
    TextView mTvConnectMsg;

    @BindView(R.id.msgTV)
    TextView msgTV;

    @BindView(R.id.btn_setImei)
    View btnSetIMEI;

    @BindView(R.id.btn_cancel)
    Button btn_cancel;

    @BindView(R.id.enterprisenameTV)
    TextView enterprisenameTV;

    @BindView(R.id.autoRL)
    ViewGroup autoRL;

    /**
     * Created in onCreate through ViewModelProviders, so every start branch and observer below can
     * rely on it.
     */
    private ConnectEnterpriseViewModel mViewModel;

    @Inject
    ProvisionFlow provisionFlow;

    @Inject
    SharedPreferences prefs;

    /**
     * Kept so the finish-provisioning callback and onDestroy can dismiss it. Null until the
     * storage flow shows it.
     */
    AlertDialog provisionDialog;

    /**
     * The keys are private, so only the static start helpers below set them. A launch with none of
     * them set takes the dynamic link path.
     */
    private static final String FLAG_DO_PROVISION_FLOW  = "do_provision_flow";
    private static final String FLAG_MANUAL_ENROLL  = "manuall_enroll";
    private static final String FLAG_ENROLL_FROM_STORAGE  = "storage_enroll";

    /**
     * Matched in onRequestPermissionsResult to resume enrollment after the phone state permission
     * dialog.
     */
    private static final int REQ_PHONE_STATE_CODE = 1010;
    /**
     * Null until the user confirms the IMEI dialog. After that, any non-null value, including an
     * empty entry, overrides the telephony IMEI in getIMEI.
     */
    private String manuallIMEI;

    @SuppressLint("ApplySharedPref")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_enterprise);
        // Views are bound and fields injected before anything else, because the start branches and
        // observers write to bound views and the storage branch reads prefs.
        setUnBinder(ButterKnife.bind(this));
        App.getAppComponent(this).inject(this);

        mViewModel = ViewModelProviders.of(this).get(ConnectEnterpriseViewModel.class);

        // Every flag defaults to false. The DO and manual flags are checked first, so the storage
        // flag is ignored when either of them is also set.
        isDOProvisionFlow = getIntent().getBooleanExtra(FLAG_DO_PROVISION_FLOW, false);
        isManuallEnrollFlow = getIntent().getBooleanExtra(FLAG_MANUAL_ENROLL,false);
        isStorageEnrollFlow = getIntent().getBooleanExtra(FLAG_ENROLL_FROM_STORAGE,false);
        // These flows need no link resolved, so the loader is hidden and the enterprise id field
        // is shown. validateFields requires that field in these flows.
        if(isDOProvisionFlow || isManuallEnrollFlow){
            mTvEnterpriseName.setText(getString(R.string.app_name));
            mLoader.setVisibility(View.GONE);
            etWrapper_enterpriseId.setVisibility(View.VISIBLE);
            mViewModel.startEnrollProcess();
        }else{
            if(isStorageEnrollFlow){
                startStorageLinkProccess();
            }else{
                // On activity start for the first time, retrieve the link and start the enroll process.
                startDeepLinkProccess(getIntent());
            }

        }


        // Observers are registered after the start calls. LiveData hands its latest value to an
        // observer once it becomes active, so values set during start are still delivered.
        mViewModel.getError().observe(this, errorMessage ->
                UIUtil.showDialog(this,getString(R.string.enroll_error_title),errorMessage));

        mViewModel.getMessage().observe(this, message -> onMessage(message));

        mViewModel.getConnectMessage().observe(this, mTvConnectMsg::setText);

        // The same connect message feeds both the form layout and the auto-enroll layout.
        mViewModel.getConnectMessage().observe(this, msgTV::setText);

        mViewModel.getDeviceName().observe(this, mEtDeviceName::setText);

        mViewModel.getOwnerEmail().observe(this, mEtOwnerEmail::setText);

        mViewModel.getOwnerName().observe(this, mEtOwnerName::setText);

        mViewModel.getPhoneNumber().observe(this, mEtPhoneNumber::setText);

        // autoEnroll is never reset to false here. showIsLoading reads it to keep the form hidden
        // after loading ends.
        mViewModel.isAutoEnrollProcess().observe(this, auto -> {
            if(CommonUtil.isTrue(auto)) {
                autoEnroll = true;
                ll_buttonsWrapper.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
                autoRL.setVisibility(View.VISIBLE);
            }else{
                autoRL.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
                ll_buttonsWrapper.setVisibility(View.VISIBLE);
            }

        });
        mViewModel.getTitle().observe(this, title -> {
            mTvEnterpriseName.setText(title);
            enterprisenameTV.setText(title);
        });
        mViewModel.getIsLoading().observe(this, isLoading ->  showIsLoading(CommonUtil.isTrue(isLoading)));
        // Success moves on to provisioning or finishing. Failure only unlocks the long-press skip,
        // and only in the DO flow.
        mViewModel.onConnectedToEnterprise().observe(this, isConnected -> {
            if(CommonUtil.isTrue(isConnected)){
                handleProvisionAfterEnroll();
                mLoader.setVisibility(View.GONE);
            }else{
                // Enroll failed or no enroll at all
                canSkipConnectToEnterprise = isDOProvisionFlow;
            }
        });
        mViewModel.getIsIMEIRequired().observe(this, isIMEIRequired -> {
            if(CommonUtil.isTrue(isIMEIRequired)){
                checkForIMEI();
            }
        });

        // A null value leaves the no-connection banner as it is.
        mViewModel.getNetworkConnected().observe(this, isNetworkOn -> {
            if(isNetworkOn != null){
                if(isNetworkOn){
                    mViewNoConnection.setVisibility(View.GONE);
                }else{
                    mViewNoConnection.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Controls the content and loader visibility
     * @param show true to show the loader
     */
    private void showIsLoading(boolean show) {
        if(show){
            mContent.setVisibility(View.GONE);
            mLoader.setVisibility(View.VISIBLE);
        }else{
            // During auto enroll, autoRL is shown in place of the form, so only the loader is
            // hidden.
            if(!autoEnroll){
                mContent.setVisibility(View.VISIBLE);
            }

            mLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Enroll finished with success, depending on what case should DO provision begin, it will be done from here
     */
    @SuppressLint("ApplySharedPref")
    private void handleProvisionAfterEnroll() {
        // DO flow: provisionFlow takes over and the activity is not finished here. Storage flow:
        // the stored-info flag is cleared with a synchronous commit, then the activity finishes,
        // waiting first for provisioning if it is not complete. Any other flow finishes at once.
        if(isDOProvisionFlow){
            provisionFlow.startDOProvisionProcess(this);
        }else if(isStorageEnrollFlow){
            // Remove connect info
            prefs.edit().putBoolean("is_connect_info_available", false).commit();

            // Check if applications main provisioning flow has been done, if not finish it
            if(!ProvisionFlow.isProvisionFlowCompleted(this)){
                // The dialog is not cancelable. Only Minimise or the provisioning callback closes
                // it.
                provisionDialog = new AlertDialog.Builder(this)
                        .setTitle("Final steps")
                        .setMessage("Finishing provision process..")
                        .setPositiveButton("Minimise", (dialog, which) -> {
                            dialog.dismiss();
                            gotoSetupActivity();
                        })
                        .setCancelable(false)
                        .show();

                // Success and failure end the same way: the dialog is closed and the activity
                // finishes.
                provisionFlow.finishProvisioningProcess(new ProvisionProcessListener() {
                    @Override
                    public void onProvisionCompleted() {
                        provisionComplete();
                    }

                    @Override
                    public void onProvisionFailure(String errorMessage) {
                        provisionComplete();
                    }

                    private void provisionComplete(){
                        // The dialog and finish calls are posted to the UI thread because the
                        // listener may run on another thread.
                        runOnUiThread(() -> {
                            // If the user already pressed Minimise, the dialog is no longer
                            // showing, so nothing more happens here.
                            if(provisionDialog != null && provisionDialog.isShowing()){
                                provisionDialog.dismiss();
                                gotoSetupActivity();
                            }
                        });
                    }
                });
            }else{
                gotoSetupActivity();
            }
        }else{
            gotoSetupActivity();
        }
    }

    /**
     * Enrolls from the URL saved under "connect_ent_url".
     */
    private void startStorageLinkProccess(){
        String url = prefs.getString("connect_ent_url", null);
        mViewModel.startEnrollFromLinkProcess(Uri.parse(url));
    }

    /**
     * Retrieves the dynamic link from the intent and starts the enroll process from it
     */
    private void startDeepLinkProccess(Intent intent){
        // The form stays hidden while the link is being resolved.
        showIsLoading(true);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    // Null data means the intent carried no dynamic link.
                    if (pendingDynamicLinkData != null) {
                        mViewModel.startEnrollFromLinkProcess(pendingDynamicLinkData.getLink());
                    }else{
                        String errorMessage = "Dynamic link failure: No link data.";
                        HyperLog.e(TAG, errorMessage);
                        UIUtil.showDialog(this,"Dynamic link error",getString(R.string.link_not_valid_));
                    }
                })
                .addOnFailureListener(this, e -> {
                    String errorMessage = "Dynamic link failure: " + e.getMessage();
                    HyperLog.e(TAG, errorMessage,e);
                    UIUtil.showDialog(this,"Dynamic link error",getString(R.string.link_not_valid_));
                });
    }




    /**
     * First check the permission, if granted get the IMEI and continue enrollment,
     * or ask for it if it is not available.
     * Else request permission and continue enrollment from permission
     * response
     */
    private void checkForIMEI() {
        // An empty or missing IMEI asks the user to type one. A present IMEI continues enrollment
        // directly.
        if(isIMEIPermissionAvailable()){
            if(CommonUtil.isEmpty(getIMEI())){
                showInputIMEIDialog();
            }else{
                startEnroll(getIMEI());
            }
        }else{
            requestIMEIPersmission();
        }
    }

    /**
     * Helper to check if current device permission is
     * granted for reading phone state i.e. getting IMEI
     * @return true if Read phone info permission is granted.
     */
    private boolean isIMEIPermissionAvailable(){
        return DeviceAdministrationUtil.isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * @return the manually entered IMEI if set, else the IMEI from the telephony service, which may be null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getIMEI(){
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The device id may be null, so callers check it with isEmpty.
            imei = telephonyManager.getDeviceId();
        }

        if(manuallIMEI != null){
            // Update and override IMEI if manuall IMEI exist
            imei = manuallIMEI;
        }

        return imei;
    }

    private void showInputIMEIDialog(){
        // Makes the set-IMEI button visible so the user can reopen this dialog later.
        btnSetIMEI.setVisibility(View.VISIBLE);
        // Create input dialog with the manually entered IMEI as default value
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Missing IMEI");

        View viewInflated = LayoutInflater.from(this).inflate(R.layout.dialog_input_with_message, null);
        // Set up the input
        EditText inputET = viewInflated.findViewById(R.id.et_input);
        inputET.setText(manuallIMEI);
        TextView messageTv = viewInflated.findViewById(R.id.tv_msg);
        messageTv.setText(R.string.enter_imei_message);
        builder.setView(viewInflated);

        // Set dialog buttons and their functionality
        builder.setPositiveButton("OK", (dialog, which) -> {
            // Stored before enrolling so getIMEI and a reopened dialog reuse the entered value.
            // Cancel leaves enrollment not started.
            manuallIMEI = inputET.getText().toString();
            startEnroll(manuallIMEI);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.create().show();
    }

    /**
     * Will fire request for permission to read phone info for fetching
     * the IMEI number
     */
    private void requestIMEIPersmission(){
        new AlertDialog.Builder(this)
                .setTitle("Additional action")
                .setMessage("An IMEI number is required in order to enroll and verify the device. Please allow read phone info permission in order to retrieve the IMEI number.")
                .setPositiveButton("ALLOW", (dialog, which) -> {
                    dialog.dismiss();
                    DeviceAdministrationUtil.requestPermission(this,
                            new String[] { Manifest.permission.READ_PHONE_STATE },
                            REQ_PHONE_STATE_CODE);
                })
                .show();
    }

    /**
     * Invalid fields stop enrollment here. The IMEI is passed to the view model before
     * onEnrollClicked so it is available when enrollment runs.
     */
    private void startEnroll(String imei) {
        if(validateFields()){
            mViewModel.passIMEINumber(imei);
            mViewModel.onEnrollClicked(
                    mEtDeviceName.getText().toString(),
                    mEtPhoneNumber.getText().toString(),
                    mEtOwnerEmail.getText().toString(),
                    mEtOwnerName.getText().toString(),
                    mEtEnterpriseId.getText().toString());
        }
    }

    /**
     * The labels are reversed relative to their roles: positive "Cancel" stays on the screen,
     * negative "OK" exits.
     */
    @OnClick(R.id.btn_cancel) public void onCancelClicked() {
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Exit the enrollment process?")
                .setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    gotoSetupActivity();
                })
                .show();
    }

    @OnClick(R.id.btn_connectEnterprise) public void onEnrollClicked() {
        // The enroll button passes a null IMEI.
        startEnroll(null);
    }

    /**
     * Lets the user start device owner provisioning without connecting to an enterprise, when allowed.
     */
    @OnLongClick(R.id.btn_connectEnterprise) public boolean onEnrollLongClicked() {
        // This flag is only set after a failed or absent enroll in the DO flow. Returning false
        // leaves the long click unconsumed.
        if(canSkipConnectToEnterprise){
            new AlertDialog.Builder(this)
                    .setTitle("Provisiong")
                    .setMessage("Continue with device admin provisioning?")
                    .setPositiveButton("OK", (dialog, which) -> provisionFlow.startDOProvisionProcess(this))
                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .show();

            return true;
        }else{
            return false;
        }
    }

    @OnClick(R.id.btn_setImei)
    public void showSetIMEIDialog(){
        showInputIMEIDialog();
    }


    /**
     * @return True if the current input fields are considered valid.
     */
    private boolean validateFields(){
        // Old errors are cleared first. Checks run in order (name, phone, then enterprise id), and
        // only the first failing field is marked.
        mEtWrapper_DeviceNameWrapper.setError("");
        mEtWrapper_PhoneNumWrapper.setError("");
        etWrapper_enterpriseId.setError("");
        if(mEtDeviceName.getText().toString().isEmpty()){
            mEtWrapper_DeviceNameWrapper.setError(getString(R.string.error_required_field));
            return false;
        }

        if(mEtPhoneNumber.getText().toString().isEmpty()){
            mEtWrapper_PhoneNumWrapper.setError(getString(R.string.error_required_field));
            return false;
        }

        if((isDOProvisionFlow || isManuallEnrollFlow) && mEtEnterpriseId.getText().toString().isEmpty()){
            etWrapper_enterpriseId.setError(getString(R.string.error_required_field));
            return false;
        }

        return true;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent intent) {
        // Result of the provisioning request
        if (requestCode == ProvisionFlow.REQUEST_CODE_PROVISION_ACTION) {
            provisionFlow.onProvisionIntentResult(this, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial is only logged, and enrollment stays stopped until the user triggers it again.
        if (requestCode == REQ_PHONE_STATE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkForIMEI();
            } else {
                Log.w(TAG, "User denied PHONE STATE permission!");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override protected void onDestroy() {
        // Dismissed so the dialog window does not outlive the activity.
        if(provisionDialog != null && provisionDialog.isShowing()){
            provisionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * super is not called, so back never does the default action. In the DO flow it does nothing
     * at all.
     */
    @Override public void onBackPressed() {
        // Don't allow user to go back in the DO provision flow
        if(!isDOProvisionFlow){
            gotoSetupActivity();
        }
    }

    final void gotoSetupActivity(){
        // Several paths lead here (cancel, dialogs, callbacks), so this guard avoids calling
        // finish twice.
        if(!isFinishing()){
            finish();
        }
    }

    /**
     * Helper method to start the activity for full provisioning
     * @param context
     */
    public static void startActivityWithProvisionFlow(Context context){
        Intent intent = new Intent(context, ConnectEnterpriseActivity.class);
        intent.putExtra(FLAG_DO_PROVISION_FLOW, true);
        context.startActivity(intent);
    }

    /**
     * With no flag set, the activity resolves a dynamic link from this intent.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, ConnectEnterpriseActivity.class);
        context.startActivity(intent);
    }


    public static void startActivityManualEnroll(Context context){
        Intent intent = new Intent(context, ConnectEnterpriseActivity.class);
        intent.putExtra(ConnectEnterpriseActivity.FLAG_MANUAL_ENROLL, true);
        context.startActivity(intent);

    }


    public static void startActivityEnrollFromStorage(Context context){
        Intent intent = new Intent(context, ConnectEnterpriseActivity.class);
        intent.putExtra(ConnectEnterpriseActivity.FLAG_ENROLL_FROM_STORAGE, true);
        context.startActivity(intent);
    }
}
