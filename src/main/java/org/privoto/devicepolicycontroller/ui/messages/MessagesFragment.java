package org.privoto.devicepolicycontroller.ui.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.Status;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.ui.base.BaseFragment;
import org.privoto.devicepolicycontroller.ui.util.UIUtil;
import org.privoto.devicepolicycontroller.util.CommonUtil;

/**
 * The messages center: the messages exchanged with the administrator, newest at the bottom, and a
 * box to send a reply.
 */
public class MessagesFragment extends BaseFragment {

    @Inject
    DeviceAdministration admin;

    private MessagesViewModel mViewModel;
    private MessagesAdapter mAdapter;
    private RecyclerView mRvMessages;
    private View mLoader;
    private TextView mLabelNoData;
    private EditText mEtMessage;
    private View mBtnSend;

    public static Fragment newInstance() {
        return new MessagesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injected before onCreateView runs, so admin is set by the time the view is built.
        App.getAppComponent(context).inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        mRvMessages = view.findViewById(R.id.rv_messages);
        mLoader = view.findViewById(R.id.pb_loader);
        mLabelNoData = view.findViewById(R.id.label_noData);
        mEtMessage = view.findViewById(R.id.et_message);
        mBtnSend = view.findViewById(R.id.btn_send);

        mAdapter = new MessagesAdapter();
        // The newest message comes first and is laid out at the bottom, next to the reply box.
        mRvMessages.setLayoutManager(
                new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, true));
        mRvMessages.setAdapter(mAdapter);

        // The view model is tied to the fragment, not to its view. After the view is recreated,
        // the new observers receive the current values again.
        mViewModel = ViewModelProviders.of(this).get(MessagesViewModel.class);
        // Observers are bound to the view's lifecycle so they go away with the view. Bound to the
        // fragment instead, each recreated view would add another set.
        mViewModel.getMessages().observe(getViewLifecycleOwner(), messages -> {
            mAdapter.submitList(messages);
            mLabelNoData.setVisibility(
                    messages == null || messages.isEmpty() ? View.VISIBLE : View.GONE);
        });
        mViewModel.getMessagesStatus().observe(getViewLifecycleOwner(), status -> {
            mLoader.setVisibility(Status.LOADING.equals(status) ? View.VISIBLE : View.GONE);
            if (Status.LOADING_FAILED.equals(status)) {
                UIUtil.showToast(getBaseActivity(), getString(R.string.failed_loading_messages));
            }
        });
        // The send button is disabled while a reply is in flight, so a second tap cannot start a
        // second send.
        mViewModel.getIsLoading().observe(getViewLifecycleOwner(),
                sending -> mBtnSend.setEnabled(!CommonUtil.isTrue(sending)));
        mViewModel.getError().observe(getViewLifecycleOwner(),
                error -> UIUtil.showToast(getBaseActivity(), error));
        // The box is cleared only on success, so the text of a failed reply stays for another try.
        mViewModel.getMessageSent().observe(getViewLifecycleOwner(), sent -> {
            if (CommonUtil.isTrue(sent)) {
                mEtMessage.setText(null);
            }
        });

        // The text is trimmed, and no check for an empty or blank reply happens here.
        mBtnSend.setOnClickListener(
                v -> mViewModel.sendMessage(mEtMessage.getText().toString().trim()));
        return view;
    }
}
