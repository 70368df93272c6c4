// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg: one
// question asked during the live and its answer (empty when it had none).
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayQAMsg {
    private final String questionUserName;
    private final String content;
    private final String answerUserName;
    private final String answer;

    public ReplayQAMsg(String questionUserName, String content, String answerUserName, String answer) {
        this.questionUserName = questionUserName;
        this.content = content;
        this.answerUserName = answerUserName;
        this.answer = answer;
    }

    public String getQuestionUserName() {
        return questionUserName;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }

    public String getAnswer() {
        return answer;
    }
}
