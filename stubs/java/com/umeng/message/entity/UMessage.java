// Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage: one pushed message, with the
// fields the app reads.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    /** The message's custom payload (text the sender chose). */
    public String custom;
    /** Which notification layout the sender asked for. */
    public int builder_id;
}
