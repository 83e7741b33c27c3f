/*
 * Exposes web service containers from ContainerRepository and reacts to container events, where
 * only form renames do any work. On a form rename, each web service container's WS_ARXML_MAPPING
 * references whose text contains both formName and the old name get the first occurrence of the
 * old name replaced. Each changed container is then saved once. The create, delete, update and
 * cache-invalidation callbacks are empty.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.WebServiceRepository;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceRepositoryImpl implements WebServiceRepository {
	private static final Logger LOGGER = LoggerFactory.getLogger(WebServiceRepositoryImpl.class);
	private final ContainerRepository containerRepository;

	private static final String FORM_NAME_TAG = "formName";

	public WebServiceRepositoryImpl(final ContainerRepository containerRepository) {
		super();
		this.containerRepository = containerRepository;
	}

	@Override
	public Collection<WebServiceContainer> getWebServiceContainers() throws ARException {
		// The double cast relabels the container list without checking its elements;
		// updateWebServiceFormName iterates them only as Container.
		final List<WebServiceContainer> containers = (List<WebServiceContainer>) (List<?>) containerRepository.getContainers(ContainerType.WEBSERVICE);
		return containers;
	}

	@Override
	public void onCreate(final Container container) {

	}

	@Override
	public void onDelete(final String containerName) {

	}

	@Override
	public void onCacheInvalidation(final String containerName) {

	}

	@Override
	public void onUpdate(final Container container) {

	}

	@Override
	public void onUpdateReferenceName(final ReferenceType referenceType, final int referenceObjId, final String oldName, final String newName) {
		// Renames of any other reference type are ignored.
		if (referenceType == ReferenceType.FORM) {
			try {
				updateWebServiceFormName(oldName, newName);
			} catch (ARException e) {
				// Failures are logged, not propagated, so the caller's rename goes on even if
				// mappings stay unchanged.
				LOGGER.error("failed to handle reference rename", e);
			}
		}
	}

	private void updateWebServiceFormName(final String oldName, final String newName) throws ARException {
		final Collection<WebServiceContainer> containers = getWebServiceContainers();
		for (final Container container : containers) {
			final List<Reference> references = container.getReferencesByType(ReferenceType.WS_ARXML_MAPPING);
			// The per-container flag makes sure each container is saved at most once, however many
			// references changed.
			boolean updated = false;
			for (final Reference reference : references) {
				if (reference.getValue() != null) {
					String mapping = reference.getValue().getStringValue();
					// The tag and the old name are looked up independently anywhere in the text,
					// and replaceFirst changes only the first occurrence of the old name in the
					// whole string.
					if (mapping != null && mapping.indexOf(FORM_NAME_TAG) >= 0) {
						if (mapping.indexOf(oldName) >= 0) {
							// form names are replaced literally, not as regular expressions
							mapping = mapping.replaceFirst(Pattern.quote(oldName), Matcher.quoteReplacement(newName));
							// The new value is set on the container's own reference, so the
							// container must be saved for it to persist.
							reference.setValue(new ValueImpl(mapping));
							updated = true;
						}
					}
				}
			}
			if (updated) {
				containerRepository.update(container);
			}
		}
	}
}
