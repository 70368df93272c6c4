// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.pojo.TemplateInfo: which parts
// ("1" shown, "0" hidden) the room's template has. The stand-in's rooms have the full template:
// document, chat and Q&A.
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
    private final String pdfView;
    private final String chatView;
    private final String qaView;

    public TemplateInfo(String pdfView, String chatView, String qaView) {
        this.pdfView = pdfView;
        this.chatView = chatView;
        this.qaView = qaView;
    }

    public String getPdfView() {
        return pdfView;
    }

    public String getChatView() {
        return chatView;
    }

    public String getQaView() {
        return qaView;
    }
}
