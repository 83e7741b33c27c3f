package com.zaldetra.arsys.rx.services.chat;

import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;

import java.util.List;

/**
 * Implements slash command handling, which enables to generate a dialog response based on a slash command instead 
 * from the conversational engine.
 */
public interface SlashCommandHandler extends Registerable {
    
    /**
     * Executes the given slash command and returns the dialog response.
     *
     * @param command
     * @param userMessage
     * @param request
     */
    List<ResponseText> executeSlashCommand(String command, String userMessage, ChatRequest request); 
}
