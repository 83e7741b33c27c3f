package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.chat.domain.ChatImportSource;

import java.util.List;

/**
 * Entity for bundles which provide chat import sources types.
 *
 */
public interface HasChatImportSourceTypes extends Type 
{
    public List<Class<? extends ChatImportSource>> getChatDataSourceTypes();
}
