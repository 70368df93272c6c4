/*
 * Lists the replay's questions, each row with the asker and the question above the answerer and
 * the answer. It reuses the chat tab's layout and its chat_container list. The constructor
 * registers the component with the DWReplayCoreHandler singleton as its question listener. Each
 * onQuestionAnswer call replaces the whole list on the view's thread and then notifies the
 * adapter.
 */
package com.bokecc.livemodule.replay.qa;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions tab of the replay: each question asked during the live and its answer.
 */
public class ReplayQAComponent extends RelativeLayout implements DWReplayCoreHandler.ReplayQAListener {

    private RecyclerView recyclerView;
    /**
     * The adapter's backing list; it changes only inside the runnable posted by onQuestionAnswer.
     */
    private final List<ReplayQAMsg> msgs = new ArrayList<>();
    private final RecyclerView.Adapter<QAViewHolder> adapter = new RecyclerView.Adapter<QAViewHolder>() {
        @NonNull
        @Override
        public QAViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QAViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_replay_qa, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull QAViewHolder holder, int position) {
            ReplayQAMsg msg = msgs.get(position);
            // The separator is a full-width colon, so a row reads "name：question".
            holder.question.setText(msg.getQuestionUserName() + "：" + msg.getContent());
            // A null or empty answer shows placeholder text instead of the answerer's name, so an
            // unanswered question never shows a bare "name：".
            holder.answer.setText(TextUtils.isEmpty(msg.getAnswer()) ? "暂无回答"
                    : msg.getAnswerUserName() + "：" + msg.getAnswer());
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }
    };

    public ReplayQAComponent(Context context) {
        super(context);
        // This is the same layout as the chat tab: both need only a RecyclerView with the id
        // chat_container.
        LayoutInflater.from(context).inflate(R.layout.replay_portrait_chat_layout, this, true);
        recyclerView = findViewById(R.id.chat_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        DWReplayCoreHandler.getInstance().setReplayQAListener(this);
    }

    @Override
    public void onQuestionAnswer(final ArrayList<ReplayQAMsg> list) {
        // Posting runs the swap and the notify on the view's thread, where the adapter reads msgs,
        // whatever thread delivered list.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Each delivery is the full set: clearing before addAll means repeated calls don't
                // duplicate rows.
                msgs.clear();
                msgs.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    static class QAViewHolder extends RecyclerView.ViewHolder {
        TextView question;
        TextView answer;

        QAViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tv_qa_question);
            answer = itemView.findViewById(R.id.tv_qa_answer);
        }
    }
}
