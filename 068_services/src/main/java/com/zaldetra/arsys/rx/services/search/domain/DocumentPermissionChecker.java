package com.zaldetra.arsys.rx.services.search.domain;

import com.zaldetra.arsys.rx.services.bundle.Registerable;

import java.util.Map;
import java.util.Set;

public interface DocumentPermissionChecker extends Registerable {

	/**
	 * Filters the set of document IDs provided and returns only the ones for which the user has access
	 * @param documentIds - set of document IDs
	 * @param permissionCheckerContext - context to filter the document IDs
	 * @return permitted document IDs
	 */
	public Set<String> getPermittedDocumentIds(Set<String> documentIds, Map<String, Object> permissionCheckerContext);

}
