package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * An attachment sent in a chat.
 */
public class ChatAttachmentInfo {
    private String fileName;
    private int fileSize;
    private String url;
    private String content;
    private TargetApplication targetApplication;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public TargetApplication getTargetApplication() {
        return targetApplication;
    }

    public void setTargetApplication(TargetApplication targetApplication) {
        this.targetApplication = targetApplication;
    }
}
