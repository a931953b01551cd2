/*
 * Keeps a local table of user and admin messages in step with the EMM server and adds messages to
 * it. getMessages starts a network refresh and returns a paged view of the table at once, so
 * observers see stored rows first and the server's list once the refresh has rewritten the table.
 * The refresh reports its outcome through mStatusSource, which getMessagesStatus also returns. A
 * sent message is stored locally as a user reply only after the server accepts it, and every
 * database write runs on the executor.
 */
package org.privoto.devicepolicycontroller.message.user;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.MessageDao;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.Status;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.data.model.payload.GetListPayload;
import org.privoto.devicepolicycontroller.data.model.response.MessageListResponse;
import org.privoto.devicepolicycontroller.data.model.response.MessageResponse;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserMessageRepositoryImpl implements UserMessageRepository {

    private static final String TAG = UserMessageRepositoryImpl.class.getSimpleName();
    /**
     * Preference key for the time the message list was last fetched successfully; the value is
     * written in GetListPayload.LAST_MODIFIED_FORMAT and sent with the next list request.
     */
    private static final String KEY_LAST_MODIFIED = "msg_list_lm";

    /**
     * One status object per repository, written by the refresh callback and returned by
     * getMessagesStatus, so all observers share the latest refresh outcome.
     */
    private final MutableLiveData<Status> mStatusSource = new MutableLiveData<>();

    private final MessageDao messageDao;
    private final EmmAPI emmAPI;
    private final ExecutorService executorService;
    private final MessageResourceProvider resourceProvider;
    private final SharedPreferences prefs;
    private final UserManager userManager;

    @Inject
    public UserMessageRepositoryImpl(DPCDatabase database,
                                     SharedPreferences prefs,
                                     UserManager manager,
                                     EmmAPI emmAPI,
                                     MessageResourceProvider resourceProvider,
                                     ExecutorService service) {
        this.messageDao = database.messageDao();
        this.emmAPI = emmAPI;
        this.executorService = service;
        this.resourceProvider = resourceProvider;
        this.prefs = prefs;
        this.userManager = manager;
    }

    @Override
    public void saveAdminMessage(String id, String msg, @Nullable String date) {
        // Admin messages keep the caller's id and date and are typed SERVER_MSG; the insert is
        // queued, so the row may not exist yet when this returns.
        Message message = new Message(id, msg, date, Message.SERVER_MSG);
        executorService.runTask(() -> messageDao.insert(message));
    }

    @Override
    public LiveData<MessageResponse> sendNewMessage(String msg) {
        // Each call gets its own LiveData that receives exactly one result, either right away for
        // empty input or later from the network callback.
        MutableLiveData<MessageResponse> networkResultValue = new MutableLiveData<>();

        // No trimming happens, so text made only of spaces passes this check and is sent.
        if (msg == null || msg.isEmpty()) {
            networkResultValue.setValue(MessageResponse.messageRequestFailed(
                            resourceProvider.getMessage(R.string.empty_message)));
            return networkResultValue;
        }

        Callback<String> callback = buildMessageRequestCallback(msg, networkResultValue);
        Map<String, String> msgPayload = buildMessageRequestPayload(msg);
        emmAPI.newMessage(msgPayload).enqueue(callback);

        return networkResultValue;
    }

    /* package */ Callback<String> buildMessageRequestCallback(
            String msg,
            MutableLiveData<MessageResponse> networkResultValue) {
        return new NetworkCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Success needs both a 2xx status and a non-null body; the message is then queued
                // for local storage as USER_REPLY_MSG before the success result is set.
                if (response.isSuccessful() && response.body() != null) {
                    addMessage(msg, Message.USER_REPLY_MSG);
                    networkResultValue.setValue(MessageResponse.messageRequestSucceeded());
                } else {
                    try {
                        // Tries to turn the error body into a JSONObject for a detailed failure;
                        // any exception while extracting or parsing it falls back to the generic
                        // localized text below.
                        String errorJSON = parseErrorJSONString(response);
                        networkResultValue.setValue(
                                MessageResponse.messageRequestFailed(new JSONObject(errorJSON)));
                    } catch (Exception e) {
                        networkResultValue.setValue(
                                MessageResponse.messageRequestFailed(
                                        resourceProvider.getMessage(
                                                R.string.failed_sending_new_msg)));
                    }

                    HyperLog.e(TAG, "Failed sending new message. " + super.toStringWithError(response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // onFailure covers cases where no usable HTTP response was obtained, so the user
                // sees the connection error text rather than a server rejection.
                networkResultValue.setValue(
                        MessageResponse.messageRequestFailed(
                                resourceProvider.getMessage(R.string.connection_error)));

                HyperLog.e(TAG, "Failed sending new message: " + t.getMessage(), t);
            }
        };
    }

    /* package */ Map<String, String> buildMessageRequestPayload(String msg) {
        Map<String, String> msgPayload = new HashMap<>(2);
        msgPayload.put("emm_id", userManager.getEmmID());
        msgPayload.put("message", msg);

        return msgPayload;
    }

    /* package */ void addMessage(String msg, int messageType) {
        Message message = new Message(null, msg, null, messageType);
        executorService.runTask(() -> messageDao.insert(message));
    }

    @Override
    public LiveData<PagedList<Message>> getMessages() {
        // A refresh is requested on every call, so each new paged list causes one network request;
        // fetched messages reach the list only through the database.
        refreshMessages();
        return new LivePagedListBuilder<>(messageDao.getUserMessagesByDate(), 20).build();
    }

    @Override
    public LiveData<Status> getMessagesStatus() {
        // Resets to LOADING on every call; if the refresh result was already delivered, it is
        // overwritten and LOADING stays until the next refresh, so call this before or with
        // getMessages.
        mStatusSource.setValue(Status.LOADING);
        return mStatusSource;
    }

    private void refreshMessages() {
        GetListPayload payload = buildGetMessagesPayload();
        Callback<MessageListResponse> callback = buildGetMessagesCallback();
        emmAPI.getMessages(payload).enqueue(callback);
    }

    private GetListPayload buildGetMessagesPayload() {
        String lastModified = prefs.getString(KEY_LAST_MODIFIED, null);
        return new GetListPayload(userManager.getEmmID(), lastModified);
    }

    private Callback<MessageListResponse> buildGetMessagesCallback() {
        return new NetworkCallback<MessageListResponse>() {
            @Override
            public void onResponse(Call<MessageListResponse> call,
                                   Response<MessageListResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The stored time comes from the device clock at response time, and it is
                    // saved even when the list comes back empty.
                    prefs.edit().putString(
                            KEY_LAST_MODIFIED,
                            GetListPayload.LAST_MODIFIED_FORMAT.format(new Date())).apply();

                    // An empty list leaves stored messages as they are. A non-empty list clears
                    // through deleteAll and then inserts the new rows, on the executor like the
                    // other writes.
                    List<MessageResponse> messages = response.body().getMessages();
                    if (messages.size() > 0) {
                        // deleteAll and the insert run in order in one task, so fetched rows take
                        // the place of what deleteAll removed; the mapping also runs on the
                        // executor thread.
                        executorService.runTask(() -> {
                            messageDao.deleteAll();
                            messageDao.insertMessages(mapMessageListFromAPI(messages));
                        });
                    }

                    // COMPLETED is posted without waiting for the executor task, so observers can
                    // see it before the new rows are written.
                    mStatusSource.postValue(Status.LOADING_COMPLETED);
                } else {
                    // A non-2xx status or an empty body counts as a failed load; the stored
                    // timestamp and rows stay unchanged.
                    mStatusSource.postValue(Status.LOADING_FAILED);
                }
            }

            @Override
            public void onFailure(Call<MessageListResponse> call, Throwable t) {
                mStatusSource.postValue(Status.LOADING_FAILED);
            }
        };
    }

    /**
     * Builds rows with the three-argument Message constructor: text, type and parsed date. An
     * entry whose date throws ParseException is skipped, so three entries with one bad date yield
     * two rows.
     */
    private List<Message> mapMessageListFromAPI(List<MessageResponse> messages) {
        List<Message> userMessages = new ArrayList<>(messages.size());

        for (MessageResponse msg : messages) {
            try {
                userMessages.add(
                        new Message(
                                msg.getText(),
                                MessageResponse.MessageDirection.ADMIN_MESSAGE.equals(msg.getDir()) ?
                                        Message.SERVER_MSG :
                                        Message.USER_REPLY_MSG,
                                MessageResponse.DATE_FORMAT.parse(msg.getDate())
                        )
                );
            } catch (ParseException ignored) {}
        }

        return userMessages;
    }

}
