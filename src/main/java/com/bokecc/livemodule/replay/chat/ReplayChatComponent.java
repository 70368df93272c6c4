/*
 * Shows the replay's chat messages in a vertical list, each row with the sender, a formatted time
 * and the text. The constructor inflates the layout, sets up the adapter and registers the
 * component with the DWReplayCoreHandler singleton as its chat listener. Each onChatMessage call
 * then replaces the whole list on the view's thread, and release removes the registration. The
 * adapter reads msgs directly, so msgs may change only inside the posted runnable, followed by
 * notifyDataSetChanged.
 */
package com.bokecc.livemodule.replay.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.livemodule.utils.CommonUtils;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab of the replay: the messages sent during the live, with who sent them and when.
 */
public class ReplayChatComponent extends RelativeLayout implements DWReplayCoreHandler.ReplayChatListener {

    private RecyclerView recyclerView;
    /**
     * The adapter's backing list; in the shown code it changes only when a delivery replaces its
     * whole content.
     */
    private final List<ReplayChatMsg> msgs = new ArrayList<>();
    private final RecyclerView.Adapter<ChatViewHolder> adapter = new RecyclerView.Adapter<ChatViewHolder>() {
        @NonNull
        @Override
        public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChatViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_replay_chat, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
            ReplayChatMsg msg = msgs.get(position);
            holder.userName.setText(msg.getUserName());
            // getTime is turned into text and parsed back by formatTime as seconds: 75 shows
            // "01:15", 3675 shows "01:01:15", and text that does not parse shows "00:00".
            holder.time.setText(CommonUtils.formatTime(String.valueOf(msg.getTime())));
            holder.content.setText(msg.getContent());
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }
    };

    public ReplayChatComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.replay_portrait_chat_layout, this, true);
        recyclerView = findViewById(R.id.chat_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Registration comes last, so a callback can only arrive once recyclerView and the adapter
        // exist.
        DWReplayCoreHandler.getInstance().setReplayChatListener(this);
    }

    @Override
    public void onChatMessage(final ArrayList<ReplayChatMsg> list) {
        // Posting runs the swap and the notify on the view's thread, where RecyclerView reads
        // msgs, whatever thread delivered list.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Each delivery is the full message set: clearing before addAll means a repeated
                // call shows no duplicate rows.
                msgs.clear();
                msgs.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stops receiving the replay's chat.
     */
    public void release() {
        DWReplayCoreHandler.getInstance().setReplayChatListener(null);
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView time;
        TextView content;

        ChatViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_chat_user);
            time = itemView.findViewById(R.id.tv_chat_time);
            content = itemView.findViewById(R.id.tv_chat_content);
        }
    }
}
