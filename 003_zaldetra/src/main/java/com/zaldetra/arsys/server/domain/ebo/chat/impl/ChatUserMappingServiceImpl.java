/*
 * Service for chat user mappings that preloads the cache at startup and resolves mappings by chat
 * user ID. init runs the base setup, then adds every mapping that getObjects returns to the cache.
 * GUID lookups use a qualification on the reserved chat user ID field. Any lookup failure is
 * rethrown as a fixed error carrying the ID. Creation builds a fresh seeded mapping and hands it
 * to the base create.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatUserMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;

import java.util.List;

import org.slf4j.Logger;

public class ChatUserMappingServiceImpl extends EBOServiceImpl<ChatUserMapping> implements ChatUserMappingService {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatUserMappingServiceImpl.class);

    public ChatUserMappingServiceImpl(EBOCache<ChatUserMapping> cache) {
        super(cache, SystemFormType.CHAT_USER_MAPPING);
    }

    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class })
    public void init()throws ARException{
    	super.init();
    	loadCacheForTenant();
    }

    private void loadCacheForTenant() throws ARException{
    	// No qualification is passed, and each returned mapping is cached one by one.
    	List<ChatUserMapping> chatUserMappings = super.getObjects(null);
		for (ChatUserMapping chatUserMapping : chatUserMappings) {
			super.addToCache(chatUserMapping);
		}
    }

    @Override
    public ChatUserMapping getChatUserMapping(CallContext context, String chatUserId) throws ARException {
        ChatUserMapping chatUserMapping = null;
        try {
            chatUserMapping = super.getByGUID(chatUserId);
        } catch (ARException e) {
            LOGGER.debug("chatUserId {} not found", chatUserId);
            throw new ARException(2, 6502, "chatUserId="+chatUserId);
        }
        return chatUserMapping;
    }

    @Override
    protected Qualification buildGUIDQualifier(String guid) {
        // For the GUID "U1", this builds the condition that the chat user ID field equals "U1".
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.COGNITIVE_SERVICE_CHAT_USER_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    }

    @Override
    public void createChatUserMapping(CallContext context, String chatUserId, String chatUserLogin) throws ARException {
        // The new object already carries the seeded defaults, such as Status 1, so only the two
        // data fields are set before it is created.
        ChatUserMapping chatUserMapping = new ChatUserMappingImpl();
        chatUserMapping.setChatUserId(chatUserId);
        chatUserMapping.setLoginName(chatUserLogin);
        super.create(context, chatUserMapping);
    }
}
