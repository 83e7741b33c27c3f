/*
 * Holds the single dropdown flag as a cacheable value. Every instance reports the same fixed ID,
 * so all cache reads and writes address one entry.
 */
package com.zaldetra.arsys.server.rx.services.chat.chatbotconfig.domain;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.util.Collection;
import java.util.Collections;

public class GlobalChatbotConfigSettings implements Cacheable {
    private static final long serialVersionUID = 1L;

    public static final String ID = "GLOBAL_CHATBOT_CACHED_CONFIGURATION";
    /**
     * False until set.
     */
    private boolean displayChatbotDropdown;

    /**
     * No permission items are attached, so no permission entries accompany the cached value.
     */
    public Collection<PermissionItem> getPermissions() {
        return Collections.emptyList();
    }

    @Override
    public String getId() {
        return ID;
    }

    public boolean isDisplayChatbotDropdown() {
        return displayChatbotDropdown;
    }

    public void setDisplayChatbotDropdown(boolean displayChatbotDropdown) {
        this.displayChatbotDropdown = displayChatbotDropdown;
    }
}
