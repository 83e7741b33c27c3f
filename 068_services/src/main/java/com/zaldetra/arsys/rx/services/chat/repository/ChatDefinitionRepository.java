package com.zaldetra.arsys.rx.services.chat.repository;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.common.CrudRepository;

/**
 * Repository to manage chat definitions.
 *
 *
 */
public interface ChatDefinitionRepository extends CrudRepository<ChatDefinition, String> {

	/**
	 * Check if the chat definition with the name specified exists.
	 *
	 * @param chatDefinitionName
	 *            the chat definition name.
	 * @return true if the name exists. Otherwise false.
	 */
	public boolean doesChatDefinitionExist(String chatDefinitionName);

	/**
	 * Updates the chat definition, base on the provided arguments
	 * 
	 * @param chatDefinition
	 *            the Chat Definition to be updated
	 * @param force
	 *            if true, updates the chat definition even if it is in deployed state, otherwise updates the chat definition, if it is in draft state
	 * @param updateCollections
	 *            if true, updates the collections, if it is changed, otherwise collections will be not be updated
	 */
	public void update(ChatDefinition chatDefinition, boolean force, boolean updateCollections);

	/**
	 * Gets a chat definition with the internal reference.
	 * 
	 * @param internalReference
	 * @return the chat definition
	 */
	public ChatDefinition getChatDefinitionWithInternalReference(final String internalReference);
}
