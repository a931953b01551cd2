package org.privoto.devicepolicycontroller.ui.messages;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.Status;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.data.model.response.MessageResponse;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepository;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;

/**
 * The messages exchanged with the administrator, the state of their refresh from the server, and
 * the sending of a reply.
 */
public class MessagesViewModel extends BaseViewModel {

    @Inject
    UserMessageRepository mRepo;

    private final LiveData<PagedList<Message>> mMessages;
    private final LiveData<Status> mMessagesStatus;
    private final MediatorLiveData<Boolean> mMessageSent = new MediatorLiveData<>();

    public MessagesViewModel(@NonNull Application application) {
        super(application);
        // Injection has to run before the two reads of mRepo below. If it moves after them, mRepo
        // is still null and the constructor throws NullPointerException.
        App.getAppComponent(application).inject(this);

        // Loading the messages starts a refresh from the server; its outcome arrives as status.
        mMessages = mRepo.getMessages();
        mMessagesStatus = mRepo.getMessagesStatus();
    }

    /**
     * Sends a reply. Success shows as true on getMessageSent (the reply is stored and listed);
     * a failure shows as an error message.
     */
    void sendMessage(String text) {
        // setValue must run on the main thread, so sendMessage must too.
        mIsLoading.setValue(true);
        LiveData<MessageResponse> result = mRepo.sendNewMessage(text);
        // A MediatorLiveData forwards from its sources only while it has an active observer.
        // Without an observer on getMessageSent this callback never runs, and isLoading stays
        // true.
        mMessageSent.addSource(result, response -> {
            // The source is dropped on its first result, so each send reports once. Repeated sends
            // add and remove one source each rather than piling up.
            mMessageSent.removeSource(result);
            mIsLoading.setValue(false);
            if (response.isSuccess()) {
                mMessageSent.setValue(true);
            } else {
                // On failure mMessageSent keeps its previous value and only the error changes.
                mError.setValue(response.getErrorMessage());
            }
        });
    }

    LiveData<PagedList<Message>> getMessages() {
        return mMessages;
    }

    LiveData<Status> getMessagesStatus() {
        return mMessagesStatus;
    }

    /**
     * Must be observed for sendMessage to report its outcome.
     */
    LiveData<Boolean> getMessageSent() {
        return mMessageSent;
    }
}
