/*
 * Wraps an already built UCWAChatEvent in a ChatEventRequest, passing null to the base
 * constructor, so that UCWAChatEventHandler.convertToChatEvent returns the event directly without
 * parsing a body.
 */
package com.zaldetra.arsys.server.rx.services.skype;

import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;

public class UCWAChatEventRequest extends ChatEventRequest {
    
    private static final long serialVersionUID = -1716245546741112314L;
    
    private UCWAChatEvent chatEvent;

    public UCWAChatEventRequest(UCWAChatEvent chatEvent) {
        super(null);
        this.chatEvent = chatEvent;
    }

    public UCWAChatEvent getChatEvent() {
        return this.chatEvent;
    }
}
