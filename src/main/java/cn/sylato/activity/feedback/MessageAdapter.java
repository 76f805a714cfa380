/*
 * Feeds a list of chat Message objects to a RecyclerView, using each message's content type as the
 * view type so MessageViewHolder can build a matching holder. Binding hands the holder this
 * adapter, the message, its position and, once bindRecyclerView has been called, the RecyclerView
 * itself. setMessages swaps the list without notifying observers, so the caller must trigger a
 * refresh afterward.
 */
package cn.sylato.activity.feedback;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    public FeedbackActivity feedbackActivity;

    List<Message> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    boolean hasStorage = true;

    public MessageAdapter(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        return MessageViewHolder.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Message msg = messages.get(position);

        // Content type 201 is left unbound; every other type is cast to MsgViewHolder, so
        // createViewHolder must return that class for them.
        switch (getItemViewType(position)) {

            case 201:
                break;
            default:

                MessageViewHolder.MsgViewHolder h = (MessageViewHolder.MsgViewHolder) holder;
                h.setMessageAdapter(this);
                h.bindData(msg, position);
                if (recyclerView != null) {
                    h.bindRecyclerView(recyclerView);
                }

                break;
        }
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getContentType();
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Keeps the given list reference rather than copying it; passing null makes getItemCount
     * report 0.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public static class Send_State {
        public static final int SENDING = 1;
        public static final int SEND_SUCCESS = 2;
        public static final int SEND_FAILED = 3;
    }
}
