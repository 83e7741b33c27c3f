package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

/**
 * Import source is an invention that allows for the discovery/enumeration of chat definitions. This object can allow
 * for: import of chat definitions that reside on a different resource (e.g. a web server or source code or configuration
 * repository) other than the RX server that then imports them into the RX server. It can also allow for a running
 * chatbot to be registered into the RX. For example, IBM's Watson instance that was created independently.
 * 
 * To be implemented by import source authors.
 * 
 *
 */
public interface ChatImportSource extends Registerable {

	/**
	 * Returns the adapter name for this import source
	 * 
	 * @return the adapter name for this import source
	 */
	String getAdapterName();

	/**
	 * Returns remote chat services/definitions that can be imported into the RX server for already registered
	 * 
	 * @param configurationId
	 *            for which registered chat servers need to be imported
	 * @param queryParameters
	 *            for searching for chat services/definitions
	 * @return page of chat services
	 */
	DataPage getServices(String configurationId, DataPageQueryParameters queryParameters);

	/**
	 * Fetches chatbot definition using external service id, revision id and version id
	 * 
	 * @param serviceId
	 *            unique id of the service
	 * @param revisionId
	 *            revision id of the service
	 * @param versionId
	 *            version id of the service
	 * @return Returns character bot definition
	 */
	ChatDefinition getChatDefinitionFromServiceDetails(String serviceId, String revisionId, String versionId);
}
