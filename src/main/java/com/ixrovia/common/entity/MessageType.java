package com.ixrovia.common.entity;

/**
 * Renaming a constant changes the string that name() returns and valueOf() accepts.
 */
public enum MessageType {
    show_live_rating_popup,//弹出是否评论
    show_live_rating_bubble,//弹出气泡
    error_message//错误消息
}
