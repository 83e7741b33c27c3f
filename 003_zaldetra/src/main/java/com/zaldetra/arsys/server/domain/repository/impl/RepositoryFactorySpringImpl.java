/*
 * Supplies each repository interface of RepositoryFactory by passing a fixed bean name to
 * ContextFactory.createSpringBean and casting the result to that interface. One shared factory is
 * built when the class loads, and getInstance hands it out. The class keeps no state besides the
 * name constants, so the create methods can be called in any order.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.RepositoryFactory;
import com.zaldetra.arsys.server.domain.repository.SupportFileRepository;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

public class RepositoryFactorySpringImpl implements RepositoryFactory {

	/**
	 * Each name is passed unchanged to createSpringBean by its matching create method, so it must
	 * match that bean's name in the Spring context.
	 */
	private static final String ACTIVE_LINK_REPOSITORY_BEAN = "activeLinkRepository";
	private static final String CONTAINER_REPOSITORY_BEAN = "containerRepository";
	private static final String ENTRY_REPOSITORY_BEAN = "entryRepository";
	private static final String ESCALATION_REPOSITORY_BEAN = "escalationRepository";
	private static final String FILTER_REPOSITORY_BEAN = "filterRepository";
	private static final String FORM_REPOSITORY_BEAN = "formRepository";
	private static final String MENU_REPOSITORY_BEAN = "menuRepository";
	private static final String SUPPORT_FILE_REPOSITORY_BEAN = "supportFileRepository";
	private static final String IMAGE_REPOSITORY_BEAN = "imageRepository";	
	/**
	 * Built eagerly during class initialization, so getInstance returns the same object on every
	 * call.
	 */
	private static RepositoryFactorySpringImpl instance = new RepositoryFactorySpringImpl();
	
	@Override
	public ActiveLinkRepository createActiveLinkRepository() {
		// The cast throws ClassCastException if the bean under this name is not an
		// ActiveLinkRepository; the other create methods follow the same pattern with their own
		// names.
		return (ActiveLinkRepository) ContextFactory.createSpringBean(ACTIVE_LINK_REPOSITORY_BEAN);
	}

	@Override
	public ContainerRepository createContainerRepository() {
		return (ContainerRepository) ContextFactory.createSpringBean(CONTAINER_REPOSITORY_BEAN);
	}

	@Override
	public EntryRepository createEntryRepository() {
		return (EntryRepository) ContextFactory.createSpringBean(ENTRY_REPOSITORY_BEAN);
	}

	@Override
	public EscalationRepository createEscalationRepository() {
		return (EscalationRepository) ContextFactory.createSpringBean(ESCALATION_REPOSITORY_BEAN);
	}

	@Override
	public FilterRepository createFilterRepository() {
		return (FilterRepository) ContextFactory.createSpringBean(FILTER_REPOSITORY_BEAN);
	}

	@Override
	public FormRepository createFormRepository() {
		return (FormRepository) ContextFactory.createSpringBean(FORM_REPOSITORY_BEAN);
	}

	@Override
	public MenuRepository createMenuRepository() {
		return (MenuRepository) ContextFactory.createSpringBean(MENU_REPOSITORY_BEAN);
	}
	
	@Override
	public SupportFileRepository createSupportFileRepository() {
		return (SupportFileRepository) ContextFactory.createSpringBean(SUPPORT_FILE_REPOSITORY_BEAN);
	}
	
	@Override
	public ImageRepository createImageRepository() {
		return (ImageRepository) ContextFactory.createSpringBean(IMAGE_REPOSITORY_BEAN);
	}

	/**
	 * Returns the object through the RepositoryFactory interface, so callers see only the create
	 * methods.
	 */
	public static RepositoryFactory getInstance() {
		return instance;
	}

}
