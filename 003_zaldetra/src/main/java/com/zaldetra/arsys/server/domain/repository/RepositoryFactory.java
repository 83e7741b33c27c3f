/*
 * Declares one no-argument factory method for each of nine repository kinds, so callers obtain
 * repositories without naming their implementations.
 */
package com.zaldetra.arsys.server.domain.repository;

public interface RepositoryFactory {
	ActiveLinkRepository createActiveLinkRepository();

	ContainerRepository createContainerRepository();

	EntryRepository createEntryRepository();

	EscalationRepository createEscalationRepository();
	
	FilterRepository createFilterRepository();

	FormRepository createFormRepository();
	
	MenuRepository createMenuRepository();
	
	SupportFileRepository createSupportFileRepository();
	
	ImageRepository createImageRepository();
}
