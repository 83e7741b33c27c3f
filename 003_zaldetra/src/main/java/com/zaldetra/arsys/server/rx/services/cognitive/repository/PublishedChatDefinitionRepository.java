/*
 * Declares storage and lookup of published chat definitions, keyed by service GUID, service
 * version GUID, definition name and definition version.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;

import java.util.List;
import java.util.Set;

public interface PublishedChatDefinitionRepository {
	
	void createPublishedChatDefinition(PublishedChatDefinitionInfo publishedChatDefinitionInfo);

	PublishedChatDefinitionInfo getPublishedChatDefinition(String serviceGuid, final String serviceVersionGuid,
			String chatDefinitionName, String chatDefinitionVersion);

	/**
	 * Matches one service version GUID against a set of chat service GUIDs.
	 */
	List<PublishedChatDefinitionInfo> findPublishedChatDefinitionByServiceVersionGuidSet(String serviceVersionGuid,
			final Set<String> chatServiceGuidSet, String chatDefinitionName, String chatDefinitionVersion);

}
