package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * The context of a slash command typed in a chat: the bundle it belongs to.
 */
public class SlashCommandContext {
    private String bundleId;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }
}
