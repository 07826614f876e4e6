package com.ixlazo.data.module.school.info;

import java.io.Serializable;

/** One school notice as the server sends it, plus whether it was opened here. */
public class NoticeInfo implements Serializable {
    private String title;
    private String content;
    private String createTime;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
