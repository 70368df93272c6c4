package com.ixrovia.common.entity;

import java.io.File;

/**
 * EventBus message asking that a PDF be opened at a page (1-based).
 */
public class EventPdfMessage {
    private File file;
    private int page;

    public EventPdfMessage(File file, int page) {
        this.file = file;
        this.page = page;
    }

    public File getFile() {
        return file;
    }

    public int getPage() {
        return page;
    }
}
