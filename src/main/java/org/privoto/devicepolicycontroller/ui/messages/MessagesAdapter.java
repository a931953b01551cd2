package org.privoto.devicepolicycontroller.ui.messages;

import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.message.Message;

/**
 * One row per message with its date: administrator messages at the start, the user's replies at
 * the end of the row.
 */
public class MessagesAdapter extends PagedListAdapter<Message, MessagesAdapter.MessageViewHolder> {

    /**
     * Rows are matched by id and redrawn only when text, date or type differ. Any field that
     * onBindViewHolder shows must be compared here, or a change to it will not redraw the row.
     */
    private static final DiffUtil.ItemCallback<Message> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Message>() {
                @Override
                public boolean areItemsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
                    // Objects.equals lets a null id compare without throwing. Two null ids count
                    // as the same item.
                    return Objects.equals(oldItem.get_id(), newItem.get_id());
                }

                @Override
                public boolean areContentsTheSame(@NonNull Message oldItem,
                        @NonNull Message newItem) {
                    return Objects.equals(oldItem.getMessage(), newItem.getMessage())
                            && oldItem.getDate() == newItem.getDate()
                            && oldItem.getMessageType() == newItem.getMessageType();
                }
            };

    MessagesAdapter() {
        super(DIFF_CALLBACK);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        Message message = getItem(position);
        // A null item is a placeholder for a row that is not loaded yet.
        if (message == null) {
            // Cleared because holders are recycled and would otherwise still show the last message
            // bound to them.
            holder.message.setText(null);
            holder.date.setText(null);
            return;
        }
        holder.message.setText(message.getMessage());
        holder.date.setText(DateUtils.formatDateTime(holder.itemView.getContext(),
                message.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        // Both gravities are set here because a recycled holder keeps the alignment of its
        // previous message.
        holder.row.setGravity(message.getMessageType() == Message.USER_REPLY_MSG
                ? Gravity.END : Gravity.START);
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView message;
        TextView date;

        MessageViewHolder(View itemView) {
            super(itemView);
            // The root of item_message must be a LinearLayout, or this cast throws
            // ClassCastException.
            row = (LinearLayout) itemView;
            message = itemView.findViewById(R.id.tv_message);
            date = itemView.findViewById(R.id.tv_messageDate);
        }
    }
}
