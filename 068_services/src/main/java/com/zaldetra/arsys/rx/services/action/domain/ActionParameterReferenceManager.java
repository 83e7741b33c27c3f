package com.zaldetra.arsys.rx.services.action.domain;

/**
 * Collects the names of definitions a parameter value refers to. The converters here call it
 * before resolving the name.
 */
public interface ActionParameterReferenceManager {
	/**
	 * Record definition reference manager.
	 * @param recordDefinitionName Name of record definition
	 */
	void addRecordDefinitionReference(String recordDefinitionName);

	/**
	 * Association definition reference manager.
	 * @param associationDefinitionName Name of association definition
	 */
	void addAssociationDefinitionReference(String associationDefinitionName);

	/**
	 * Web API definition reference manager.
	 * @param webApiDefinitionName Name of web api definition
	 */
	void addWebApiDefinitionReference(String webApiDefinitionName);

	/**
	 * Document definition reference manager.
	 * @param documentDefinitionName Name of document definition
	 *
	 */
	void addDocumentDefinitionReference(String documentDefinitionName);

	/**
	 * Event definition reference manager.
	 * @param eventDefinitionName Name of event definition
	 *
	 */
	void addEventDefinitionReference(String eventDefinitionName);
}
