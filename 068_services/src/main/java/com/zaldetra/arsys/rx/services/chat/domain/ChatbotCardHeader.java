package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * The header of a chatbot card: its title and subtitle.
 */
public class ChatbotCardHeader {
    private String title;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
