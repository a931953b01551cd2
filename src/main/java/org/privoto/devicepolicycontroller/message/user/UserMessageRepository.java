/*
 * Declares the user message operations: a paged live list of messages, sending new text with a
 * live result, a live loading status, and saving an admin message whose date may be null.
 */
package org.privoto.devicepolicycontroller.message.user;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import org.privoto.devicepolicycontroller.data.model.Status;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.data.model.response.MessageResponse;

public interface UserMessageRepository {

    LiveData<PagedList<Message>> getMessages();

    LiveData<MessageResponse> sendNewMessage(String messageText);

    LiveData<Status> getMessagesStatus();

    void saveAdminMessage(String id, String msg, @Nullable String date);

}
