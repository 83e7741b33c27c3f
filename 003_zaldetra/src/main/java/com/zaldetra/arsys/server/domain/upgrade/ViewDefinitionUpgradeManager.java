/*
 * Rewrites the references inside stored view definitions so that each one names its target by
 * guid. For one overlay group it loads each view as a modifiable copy and walks its component tree
 * depth first. In every component it replaces the record, view, association and named-list
 * reference properties with the guid of the definition they point to, then saves the whole view
 * back. A static flag, shared by all instances, makes the view repository initialize once per
 * class load, and the thread-local call context is set and cleared around each view.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class ViewDefinitionUpgradeManager {
	/**
	 * These keys in a component's propertiesByName get rewritten; a key absent from a component is
	 * left untouched.
	 */
	private static final String NAMED_LIST_DEFINITION_NAME = "namedListDefinitionName";
	private static final String ASSOCIATION_DEFINITION_NAME = "associationDefinitionName";
	private static final String VIEW_DEFINITION_NAME = "viewDefinitionName";
	private static final String RECORD_DEFINITION_NAME = "recordDefinitionName";
	private ViewRepository viewRepository;
	private FormRepository formRepository;
	private MenuRepository menuRepository;
	private AssociationRepository associationRepository;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ViewDefinitionUpgradeManager.class);
	/**
	 * The flag is static, so after any instance has called viewRepository.init(), later calls on
	 * any instance skip it. It is set only after init returns, so a failed init is tried again on
	 * the next call.
	 */
	private static boolean repoInitialized;

	public ViewDefinitionUpgradeManager(ARTransactionalManager arTransactionManager, TenantService tenantService,
			ViewRepository viewRepository, LocalizableStringRepository localizableStringRepository,
			FormRepository formRepository, MenuRepository menuRepository,
			AssociationRepository associationRepository) {
		this.viewRepository = viewRepository;
		this.formRepository = formRepository;
		this.menuRepository = menuRepository;
		this.associationRepository = associationRepository;
	}

	/**
	 * Upgrades the view definitions by updating the propertiesByName references from 'ID::' to guid
	 *
	 * @param callContext
	 * @param overlayGroup
	 */
	public void updatePropertiesByNameReferencesFromIdToGuid(CallContext callContext, int overlayGroup) throws ARException {
		LOGGER.info("Started updating propertiesByName references from id to guid of viewdefinition");
		try {
			if (!repoInitialized) {
				// Initialize the View Metadata repository for getting locators all view definitions
				viewRepository.init();
				repoInitialized = true;
			}
			Collection<MetadataDefLocator> viewLocators = viewRepository.getAll(overlayGroup);
			for(MetadataDefLocator viewLocator : viewLocators) {
				try {
					// The caller's context is switched to this locator's overlay group and
					// installed as the thread-local context, so the lookups below run in that
					// group. After the loop the context keeps the last view's group.
					callContext.setOverlayGroup(viewLocator.getOverlayGroup());
					ThreadLocalStorage.initialize(callContext);
					View view = viewRepository.getModifiableCopy(viewLocator);
					List<ViewComponent> viewComponents = view.getComponents();
					processViewComponentsToUpdateDefinitionReferences(viewComponents);
					view.setComponents(viewComponents);
					// Update call with criteria set to All as we already set all modified values to the View
					// object from above.
					viewRepository.update(view, ViewSetCriteria.CRITERIA_SET_ALL);
				} finally {
					// The context is cleared in finally, so one view's thread-local context never
					// carries into the next iteration or back to the caller, even when a lookup
					// throws. Such an exception still ends the loop and reaches the outer catch.
					ThreadLocalStorage.cleanUp();
				}
			}
			LOGGER.info("Finished updating propertiesByName references from id to guid of viewdefinition.");
		} catch (ARException e) {
			LOGGER.error("Error in updating propertiesByName references from id to guid of viewdefinition.", e);
			throw e;
		}
	}

	/**
	 * Processes the view components to update the propertiesByName references (to guid from id::)
	 * @param viewComponents
	 * @throws ARException
	 */
	private void processViewComponentsToUpdateDefinitionReferences(List<ViewComponent> viewComponents) throws ARException {
		// A null list is treated as having no components.
		if (viewComponents != null) {
			for (ViewComponent viewComponent : viewComponents) {
				processViewComponentToUpdateDefinitionReferences(viewComponent);
			}
		}
	}

	/**
	 * Processes each view component to update the propertiesByName references (to guid from id::)
	 * @param viewComponent
	 * @throws ARException
	 */
	private void processViewComponentToUpdateDefinitionReferences(ViewComponent viewComponent) throws ARException {
		if(viewComponent != null) {
			Map<String, String> propertiesByName = viewComponent.getPropertiesByName();
			updateDefinitionReferencesOfViewComponent(propertiesByName);
			viewComponent.setPropertiesByName(propertiesByName);
			// The walk is depth first: a container's own properties are rewritten before each
			// child is recursed into. This converts references at any nesting depth.
			if (viewComponent.isContainer()) {
				List<ViewComponent> nestedViewComponents = ((ContainerViewComponent) viewComponent).getComponents();
				for (ViewComponent nestedViewComponent : nestedViewComponents) {
					processViewComponentToUpdateDefinitionReferences(nestedViewComponent);
				}
				((ContainerViewComponent)viewComponent).setComponents(nestedViewComponents);
			}
		}
	}

	/**
	 * Updates viewComponent propertiesByName references with the
	 * corresponding guids, resolving 'ID::' values by id.
	 * @param propertiesByName
	 * @throws ARException
	 */
	private void updateDefinitionReferencesOfViewComponent(Map<String, String> propertiesByName) throws ARException {
		// All four references are read before any is rewritten, so replacing one key cannot change
		// which of the others get processed.
		if (propertiesByName != null) {
			String recordDefinitionNameReference = propertiesByName.get(RECORD_DEFINITION_NAME);
			String viewDefinitionNameReference = propertiesByName.get(VIEW_DEFINITION_NAME);
			String associationDefinitionNameReference = propertiesByName.get(ASSOCIATION_DEFINITION_NAME);
			String namedListDefinitionNameReference = propertiesByName.get(NAMED_LIST_DEFINITION_NAME);

			// Example: "ID::42" yields 42, so the form name is fetched by that id and the form is
			// then loaded by name. A plain reference gives 0 and goes straight to
			// formRepository.get. Either way the property becomes the form's guid.
			if (recordDefinitionNameReference != null) {
				int recordDefinitionID = getMetadataIdFromDefinitionNameReference(recordDefinitionNameReference);
				Form form = null;
				if (recordDefinitionID == 0) {
					form = formRepository.get(recordDefinitionNameReference);
				} else {
					String recordName = formRepository.getNameById(recordDefinitionID);
					form = formRepository.get(recordName);
				}
				String formGuid = form.getGuid();
				propertiesByName.put(RECORD_DEFINITION_NAME, formGuid);
			}

			// Resolved the same way as record references, through the view repository.
			if (viewDefinitionNameReference != null) {
				int viewDefinitionID = getMetadataIdFromDefinitionNameReference(viewDefinitionNameReference);
				View view = null;
				if (viewDefinitionID == 0) {
					view = viewRepository.get(viewDefinitionNameReference);
				} else {
					String viewName = viewRepository.getNameById(viewDefinitionID);
					view = viewRepository.get(viewName);
				}
				String viewGuid = view.getGuid();
				propertiesByName.put(VIEW_DEFINITION_NAME, viewGuid);
			}

			// Resolved the same way, through the association repository.
			if (associationDefinitionNameReference != null) {
				int associationDefinitionID = getMetadataIdFromDefinitionNameReference(associationDefinitionNameReference);
				Association association = null;
				if (associationDefinitionID == 0) {
					association = associationRepository.get(associationDefinitionNameReference);
				} else {
					String associationName = associationRepository.getNameById(associationDefinitionID);
					association = associationRepository.get(associationName);
				}
				String associationGuid = association.getGuid();
				propertiesByName.put(ASSOCIATION_DEFINITION_NAME, associationGuid);
			}

			// Named-list references resolve through the menu repository, and the stored value
			// becomes the menu's guid.
			if (namedListDefinitionNameReference != null) {
				int namedListDefinitionID = getMetadataIdFromDefinitionNameReference(namedListDefinitionNameReference);
				Menu menu = null;
				if (namedListDefinitionID == 0) {
					menu = menuRepository.get(namedListDefinitionNameReference);
				} else {
					String menuName = menuRepository.getNameById(namedListDefinitionID);
					menu = menuRepository.get(menuName);
				}
				String menuGuid = menu.getGuid();
				propertiesByName.put(NAMED_LIST_DEFINITION_NAME, menuGuid);
			}
		}
	}

	/**
	 * Return an integer metadata id from an id reference
	 *
	 * @param nameReference
	 * @return the metadata id, or 0 if the reference is not an 'ID::' reference
	 * @throws ARException
	 */
	private int getMetadataIdFromDefinitionNameReference(String nameReference) throws ARException {
		int metadataId = 0;
		//If the reference starts with "ID::" then it corresponds to some id field instead of guid or name and we should use id to get details.
		if (nameReference.startsWith("ID::")) {
			// replace removes every occurrence of "ID::", not only the leading one, before
			// parsing.
			nameReference = nameReference.replace("ID::", "");
			try {
				metadataId = Integer.parseInt(nameReference);
			} catch (NumberFormatException ex) {
				// A non-numeric remainder such as "ID::abc" becomes an ARException that carries
				// the parse failure as its cause, so callers handle only ARException.
				throw new ARException(2, 303, ex);
			}
		}
		return metadataId;
	}

}
