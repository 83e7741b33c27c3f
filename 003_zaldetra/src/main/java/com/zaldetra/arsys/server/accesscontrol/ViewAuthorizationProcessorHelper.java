/*
 * Filters a view definition down to what the calling user may see, and guards access to whole
 * views. checkViewPermissions loads a view by name and throws unless the caller is an admin or
 * struct admin, or has VISIBLE access and can open any target view the view points to.
 * removeInAccessibleViewComponents walks the component tree depth first and deletes, through the
 * live iterator, each component that fails the visibility check or whose record definition, field,
 * view or association reference cannot be fetched for the caller. The GUIDs of deleted components
 * are gathered in one shared list, and after the walk the expressions in the surviving components
 * that refer to those GUIDs are rewritten.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.record.AssociatedFieldId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Uses the accessControlService field supplied through the superclass constructor for visibility
 * checks. The other services resolve GUIDs to names and attempt fetches, and a failed fetch marks
 * a reference as inaccessible.
 */
public class ViewAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper {
    /**
     * Labels used in log messages to name the kind of reference that failed to load.
     */
    private static final String FIELD = "Field";
    private static final String RECORD_DEFINITION = "Record Definition";
    private static final String ASSOCIATION = "Association";
    /**
     * Property key for a component's field reference, which is either a digit-only field id or a
     * value that AssociatedFieldId parses.
     */
    private static final String FIELD_ID = "fieldId";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ViewAuthorizationProcessorHelper.class);
    private final FormService formService;
    private final ViewService viewService;
    private final ViewRepository viewRepository;
    private final AssociationService associationService;
    /**
     * Decides whether the caller may use a named association; it serves both a component's own
     * association property and associations named inside a field reference.
     */
    private final AssociationAuthorizationProcessorHelper associationAuthorizationProcessorHelper;
    private final FeatureService featureService;

    /**
     * Stores all collaborators as given; accessControlService goes to the superclass, which
     * exposes it to the hasAccess checks here.
     */
    public ViewAuthorizationProcessorHelper(final AccessControlService accessControlService, final FormService formService,
                                            final ViewRepository viewRepository, final ViewService viewService, final AssociationService associationService,
                                            final AssociationAuthorizationProcessorHelper associationAuthorizationProcessorHelper,
                                            final FeatureService featureService) {
        super(accessControlService);
        this.formService = formService;
        this.viewRepository = viewRepository;
        this.viewService = viewService;
        this.associationService = associationService;
        this.associationAuthorizationProcessorHelper = associationAuthorizationProcessorHelper;
        this.featureService = featureService;
    }

	/**
	 * Admin and struct-admin callers pass without any check. For other callers, VISIBLE access on
	 * the view is checked first and the target view lookup runs only when that passes, because ||
	 * short-circuits; either failure raises ARException with error number 1702 and the view name.
	 */
	public void checkViewPermissions(CallContext context, String viewName) throws ARException {
        View view = viewRepository.get(viewName);
        if (!context.isAdminUser() && !context.isStructAdminUser() && (
            !accessControlService.hasAccess(context, view, ViewPermissionLevel.VISIBLE) || (!isTargetViewDefinitionAccessible(context, view)))) {
			throw new ARException(2, 1702, view.getName());
		}
	}

	/**
	 * Mutates the given view in place and returns the same object, so anyone holding the view sees
	 * the removals. Only top-level components are iterated here; surviving containers are
	 * descended into by checkComponentAccessibilityFromBindings. A null or empty component list
	 * returns the view untouched and skips the expression rewrite.
	 */
	public View removeInAccessibleViewComponents(CallContext callContext, View view) throws ARException {
		final View processedView = view;

		List<String> nonPermittedViewComponentGUIDs = new ArrayList<>();
		List<ViewComponent> viewComponents = processedView.getComponents();

        if(viewComponents != null && !viewComponents.isEmpty()) {
			final Iterator<ViewComponent> iterator = viewComponents.iterator();
			while(iterator.hasNext()) {
				final ViewComponent viewComponent = iterator.next();
				// A component without VISIBLE access is removed outright and its references are
				// not examined; a visible one must still pass the reference checks.
				if(isViewComponentAccessible(callContext, view, viewComponent)) {
					checkComponentAccessibilityFromBindings(callContext, view, nonPermittedViewComponentGUIDs, iterator, viewComponent);
				} else {
					removeViewComponent(nonPermittedViewComponentGUIDs, iterator, viewComponent);
				}
			}
            // Runs after the whole tree is filtered, so the list also holds GUIDs removed at
            // nested levels, and the rewrite sees only components that survived.
            removeNonPermittedComponentGuid(processedView, nonPermittedViewComponentGUIDs);
		}
        return processedView;
	}

	/**
	 * Returns true if the given user has permissions to access target view definition.
	 */
    private boolean isTargetViewDefinitionAccessible(final CallContext callContext, final View view)
            throws ARException {
        // Stays true when the view names no target view definition, so a view without a target is
        // never blocked here.
        boolean targetViewdefinitionAccessible = true;
        final String targetViewDefinitionGuid = view.getTargetViewDefinitionGuid();
        if (StringUtils.isNotEmpty(targetViewDefinitionGuid)) {
            try {
                // The fetch serves as the access test: a null result, or an ARException with error
                // 1700 or 1702, counts as inaccessible, while any other ARException is rethrown to
                // checkViewPermissions.
                final View targetView = viewService.getView(callContext,
                        viewService.getNameByGuid(targetViewDefinitionGuid),
                        new ViewGetCriteria(ViewGetCriteria.ParameterIndex.VIEWTYPE.getIndex()));
                if (targetView == null) {
                    targetViewdefinitionAccessible = false;
                }
            } catch (final ARException e) {
                if(!ExceptionUtil.isExceptionIgnorable(e, Arrays.asList(1700, 1702))) {
                    throw e;
                }
                targetViewdefinitionAccessible = false;
            }
        }
        return targetViewdefinitionAccessible;
    }

    /**
     * Applies the reference checks in a fixed order: record definition, field, view, association,
     * then recursion into containers. Each step after a removal is skipped through
     * isWholeViewComponentRemoved, because Iterator.remove may be called only once per next() and
     * a second call throws IllegalStateException. When the record definition check fails, the
     * field and view checks do not run.
     */
    private void checkComponentAccessibilityFromBindings(CallContext callContext, View view, List<String> nonPermittedViewComponentGUIDs, Iterator<ViewComponent> iterator, ViewComponent viewComponent) throws ARException {
        boolean isWholeViewComponentRemoved = false;

        if(!isFormUsedInViewComponentPermissible(callContext, viewComponent)) {
            isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, viewComponent);

        } else {
            // Top-level components have no parent record definition, so null is passed. A field
            // reference without the component's own recordDefinitionName therefore resolves to a
            // null form, and isFieldAccessible treats it as permitted.
            if(!isFieldIdUsedInViewComponentPermissible(callContext, viewComponent,  null)) {
                isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, viewComponent);
            }

            if(!isWholeViewComponentRemoved && !isViewUsedInViewComponentPermissible(callContext, viewComponent)) {
                isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, viewComponent);
            }
        }

        if (associationPermissionCheckFails(callContext, viewComponent, isWholeViewComponentRemoved)) {
            isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, viewComponent);
        }

        // Children are filtered only when the container itself survived. A removed container takes
        // its whole subtree with it, and the children's GUIDs are not added to the list.
        if (isContainerComponent(viewComponent, isWholeViewComponentRemoved)) {
            processNestedViewComponents(callContext, view, viewComponent, null, nonPermittedViewComponentGUIDs);
        }
    }

    /**
     * Skips the tree walk when nothing was removed.
     */
    private void removeNonPermittedComponentGuid(View processedView, List<String> nonPermittedViewComponentGUIDs) {
        if (!nonPermittedViewComponentGUIDs.isEmpty()) {
            removeNonPermittedComponentGUIDFromExpression(processedView, nonPermittedViewComponentGUIDs);
        }
    }

    /**
     * Asks the access control service for VISIBLE access to this component within the given view;
     * the initial true is always overwritten.
     */
    private boolean isViewComponentAccessible(CallContext callContext, View view, ViewComponent viewComponent) throws ARException {
        boolean isViewComponentAccessible = true;
        isViewComponentAccessible = accessControlService.hasAccess(callContext, view, viewComponent, ViewComponentPermissionLevel.VISIBLE);
        return isViewComponentAccessible;
    }

    /**
     * Records the GUID before unlinking so the later expression rewrite can find references to it.
     * The iterator must be positioned on viewComponent by a preceding next().
     */
    private void removeViewComponent(List<String> nonPermittedViewComponentGUIDs, Iterator<ViewComponent> iterator, ViewComponent viewComponent) {
        nonPermittedViewComponentGUIDs.add(viewComponent.getGuid());
        iterator.remove();
    }

    /**
     * True only for a container that is still in the tree.
     */
    private boolean isContainerComponent(ViewComponent viewComponent, boolean isWholeViewComponentRemoved) {
        if (!isWholeViewComponentRemoved && viewComponent.isContainer()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without a lookup when the component was already removed, so no association
     * check runs for it.
     */
    private boolean associationPermissionCheckFails(CallContext callContext, ViewComponent viewComponent, boolean isWholeViewComponentRemoved) throws ARException {
        if(!isWholeViewComponentRemoved && !isAssociationUsedInViewComponentPermissible(callContext, viewComponent)) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so callers can assign the result straight to their removal flag.
     */
    private boolean removeComponent(List<String> nonPermittedViewComponentGUIDs, Iterator<ViewComponent> iterator, ViewComponent viewComponent) {
        removeViewComponent(nonPermittedViewComponentGUIDs, iterator, viewComponent);
        boolean isWholeViewComponentRemoved = true;
        return isWholeViewComponentRemoved;
    }

    /**
     * Recursive step for a container's children. The name handed to the children is the
     * container's own recordDefinitionName, resolved from its GUID, or else the name inherited
     * from its ancestors, so a field deep in the tree resolves against the nearest enclosing
     * record definition.
     */
    private  void  processNestedViewComponents(final CallContext callContext, final View view, final ViewComponent viewComponent, String parentViewComponentsRecordDefinitionName,
                                               List<String> nonPermittedViewComponentGUIDs)   throws ARException{
		List<ViewComponent> viewComponents = ((ContainerViewComponent) viewComponent).getComponents();
        String recordDefinitionNameUsedInParentComponent = getRecordDefinitionName(viewComponent, parentViewComponentsRecordDefinitionName);

        final Iterator<ViewComponent> iterator = viewComponents.iterator();
        while (iterator.hasNext()) {
            final ViewComponent nestedViewComponent = iterator.next();
            // Follows the same visibility-then-references rule as the top level, but the field
            // check gets the inherited record definition name.
            if(isViewComponentAccessible(callContext, view, nestedViewComponent)) {
                checkNestedComponentAccessibilityFromBindings(callContext, view, nonPermittedViewComponentGUIDs,
                    recordDefinitionNameUsedInParentComponent, iterator, nestedViewComponent);

            } else {
                removeViewComponent(nonPermittedViewComponentGUIDs, iterator, nestedViewComponent);
            }
        }
	}

    /**
     * Mirrors checkComponentAccessibilityFromBindings with the same order and single-removal
     * guard. The field check receives the name inherited from the enclosing containers instead of
     * null, and that name is passed on when recursing.
     */
    private void checkNestedComponentAccessibilityFromBindings(CallContext callContext, View view, List<String> nonPermittedViewComponentGUIDs,
                                                               String recordDefinitionNameUsedInParentComponent,Iterator<ViewComponent> iterator,ViewComponent nestedViewComponent) throws ARException {
        boolean isWholeViewComponentRemoved = false;
        if(!isFormUsedInViewComponentPermissible(callContext, nestedViewComponent)) {
            isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, nestedViewComponent);
        } else {
            if (!isFieldIdUsedInViewComponentPermissible(callContext, nestedViewComponent, recordDefinitionNameUsedInParentComponent)) {
                isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, nestedViewComponent);
            }
            if (!isWholeViewComponentRemoved && !isViewUsedInViewComponentPermissible(callContext, nestedViewComponent)) {
                isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, nestedViewComponent);
            }
        }

        if (associationPermissionCheckFails(callContext, nestedViewComponent, isWholeViewComponentRemoved)) {
            isWholeViewComponentRemoved = removeComponent(nonPermittedViewComponentGUIDs, iterator, nestedViewComponent);
        }

        if (isContainerComponent(nestedViewComponent, isWholeViewComponentRemoved)) {
            // The nested container computes its own name from its properties inside
            // processNestedViewComponents and falls back to the name passed here. For example,
            // take a container whose recordDefinitionName resolves to Orders, holding a panel
            // without that property, which holds a component with fieldId 7: field 7 is checked on
            // Orders.
            processNestedViewComponents(callContext, view, nestedViewComponent, recordDefinitionNameUsedInParentComponent, nonPermittedViewComponentGUIDs);
        }
    }

    /**
     * Returns null when the component has no recordDefinitionName property and the parent name is
     * null, as for a top-level container without one.
     */
    private String getRecordDefinitionName(ViewComponent viewComponent, String parentViewComponentsRecordDefinitionName) throws ARException {
        String recordDefinitionNameUsedInParentComponent = new String();

        if(viewComponent.getPropertiesByName() != null && viewComponent.getPropertiesByName().get("recordDefinitionName") != null) {
            // The component's own record definition takes precedence over the parent's.
            recordDefinitionNameUsedInParentComponent = formService.getNameByGuid(viewComponent.getPropertiesByName().get("recordDefinitionName"));
        } else {
            // Otherwise the record definition of the parent component is used.
            recordDefinitionNameUsedInParentComponent = parentViewComponentsRecordDefinitionName;
        }
        return recordDefinitionNameUsedInParentComponent;
    }

    /**
     * An absent record definition reference is permitted. Otherwise the GUID is resolved to a name
     * and the form is fetched for the caller with the result discarded, so an ARException in the
     * try is what signals no access. Every such ARException ends in false; errors 353 and 303 are
     * logged at debug level and others at error level.
     */
    private boolean isFormUsedInViewComponentPermissible(CallContext callContext, ViewComponent viewComponent) throws ARException {
        boolean hasPermission = true;
        String recordDefinitionGuidFromProperties = null;

        try {
            if(viewComponent.getPropertiesByName() != null && !viewComponent.getPropertiesByName().isEmpty()) {
                recordDefinitionGuidFromProperties = viewComponent.getPropertiesByName().get("recordDefinitionName");
                if (!StringUtils.isEmpty(recordDefinitionGuidFromProperties)) {
                    String formName = formService.getNameByGuid(recordDefinitionGuidFromProperties);
                    // A GUID that does not resolve is treated as inaccessible rather than as an
                    // error.
                    if (StringUtils.isEmpty(formName)) {
                        LOGGER.debug("Record Definition guid used in the view component does not exist: " + recordDefinitionGuidFromProperties);
                        hasPermission = false;
                    } else {
                        formService.getFormWithoutArDisplayProperties(callContext, formName);
                    }
                }
            }
        } catch (ARException e) {
            Set<Integer> expectedErrorNumbers = new HashSet<>();
            expectedErrorNumbers.add(353);
            expectedErrorNumbers.add(303);
            handleArException(e, RECORD_DEFINITION, expectedErrorNumbers, recordDefinitionGuidFromProperties);
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Picks the form for the field check: the component's own recordDefinitionName when it has
     * both a field id and that GUID, otherwise the name inherited from parent containers. Both
     * ARException and RxFrameworkException end in false, logged at debug for the six numbers from
     * buildErrorNumberList and at error level otherwise.
     */
    private boolean isFieldIdUsedInViewComponentPermissible(CallContext callContext, ViewComponent viewComponent, String recordDefinitionNamedUsedInParentComponent) throws ARException {
		boolean hasPermission = true;
        String fieldIdAttributeValue = null;

        try {
            if (viewComponent.getPropertiesByName() != null && !viewComponent.getPropertiesByName().isEmpty()) {
                fieldIdAttributeValue = viewComponent.getPropertiesByName().get(FIELD_ID);
                final String recordDefinitionGuidFromCurrentComponent = viewComponent.getPropertiesByName().get("recordDefinitionName");

                String formName = null;
                // A component that names a record definition but no field falls through to the
                // inherited name. The result is unaffected, because isFieldAccessible permits an
                // empty field id.
                if(fieldIdAttributeValue != null && !StringUtils.isEmpty(recordDefinitionGuidFromCurrentComponent)) {
                   formName =  formService.getNameByGuid(recordDefinitionGuidFromCurrentComponent);
                } else {
                    formName = recordDefinitionNamedUsedInParentComponent;
                }

                hasPermission = isFieldAccessible(callContext, formName, fieldIdAttributeValue);
            }
        } catch (final ARException e) {
            Set<Integer> expectedErrorNumbers = buildErrorNumberList();
            handleArException(e, FIELD, expectedErrorNumbers, fieldIdAttributeValue);
            hasPermission = false;
        }catch (RxFrameworkException rxException){
        	Set<Integer> expectedErrorNumbers = buildErrorNumberList();
        	handleRxException(rxException, FIELD, expectedErrorNumbers, fieldIdAttributeValue);
        	hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Builds a new set on each call, holding the error numbers whose field failures are logged at
     * debug rather than error level.
     */
    private Set<Integer> buildErrorNumberList() {
        Set<Integer> expectedErrorNumbers = new HashSet<>();
        expectedErrorNumbers.add(333);
        expectedErrorNumbers.add(314);
        expectedErrorNumbers.add(353);
        expectedErrorNumbers.add(303);
        expectedErrorNumbers.add(493);
        expectedErrorNumbers.add(491);
        return expectedErrorNumbers;
    }

    /**
     * Permits the field when the form name is null or the field id is empty. A digit-only id is
     * parsed and the field fetched on the given form, with the result discarded, so failure shows
     * up as an exception. StringUtils.isNumeric accepts only digits, so any other value, a
     * negative number included, goes through AssociatedFieldId, whose association must be
     * accessible before the field is fetched on the form it resolves to.
     */
    private boolean isFieldAccessible(CallContext callContext, String recordDefinitionName, String fieldIdAttributeValue) throws ARException {
        boolean hasPermission = true;

        if(recordDefinitionName != null && StringUtils.isNotEmpty(fieldIdAttributeValue)) {
            if (StringUtils.isNumeric(fieldIdAttributeValue)) {
                // A digit string beyond int range makes parseInt throw NumberFormatException,
                // which is neither an ARException nor an RxFrameworkException, so the caller's
                // catch blocks do not take it.
                int fieldId = Integer.parseInt(fieldIdAttributeValue);
                formService.getFieldWithoutArDisplayProperties(callContext, recordDefinitionName, fieldId);
            } else {
                AssociatedFieldId assocFieldId = new AssociatedFieldId(recordDefinitionName, associationService, formService, fieldIdAttributeValue);
                assocFieldId.parse();

                // A failed association check returns false without fetching the field;
                // isAssociationAccessible logs and absorbs its own errors.
                hasPermission = isAssociationAccessible(callContext, assocFieldId.getAssociationGuid());
                if(hasPermission) {
                    int fieldId = assocFieldId.getFieldId();
                    formService.getFieldWithoutArDisplayProperties(callContext, assocFieldId.getFormName(), fieldId);
                }
            }
        }
        return hasPermission;
    }

    /**
     * Only logs; every caller returns false after calling it. The set is copied into a list for
     * ExceptionUtil.isExceptionIgnorable, which picks debug over error level.
     */
    private void handleArException(final ARException arException, String definitionType, Set<Integer> expectedErrorNumbers, final String id) {
        final List<Integer> errorNumbers = new ArrayList<>(expectedErrorNumbers);
        if (ExceptionUtil.isExceptionIgnorable(arException, errorNumbers)) {
            LOGGER.debug(String.format("%s <%s> used in this view component is not accessible or does not exist : ", definitionType, id), arException);
        } else {
            LOGGER.error(String.format("Error in getting %s <%s>: ", definitionType, id), arException);
        }
    }
    
    /**
     * Same logging split as handleArException, but the ignorable test is asked of the
     * RxFrameworkException itself.
     */
    private void handleRxException(final RxFrameworkException rxException, String definitionType, Set<Integer> expectedErrorNumbers, final String id) {
        final List<Integer> errorNumbers = new ArrayList<>(expectedErrorNumbers);
        if (rxException.isExceptionIgnorable(errorNumbers)) {
            LOGGER.debug(String.format("%s <%s> used in this view component is not accessible or does not exist : ", definitionType, id), rxException);
        } else {
            LOGGER.error(String.format("Error in getting %s <%s>: ", definitionType, id), rxException);
        }
    }

    /**
     * A referenced view is permitted only if its GUID resolves and the view can be fetched for the
     * caller; the fetched view is discarded, and only whether the call throws matters. Any
     * ARException gives false, logged at debug for 1700 and 1702.
     */
    private boolean isViewUsedInViewComponentPermissible(CallContext callContext, ViewComponent viewComponent) throws ARException {
        boolean hasPermission = true;
        String viewDefinitionGuidFromProperties = null;

        try {
            if (viewComponent.getPropertiesByName() != null && !viewComponent.getPropertiesByName().isEmpty()) {
                String viewDefinitionName = null;
                viewDefinitionGuidFromProperties = viewComponent.getPropertiesByName().get("viewDefinitionName");

                if (!StringUtils.isEmpty(viewDefinitionGuidFromProperties)) {
                    viewDefinitionName = viewService.getNameByGuid(viewDefinitionGuidFromProperties);
                    if (StringUtils.isEmpty(viewDefinitionName)) {
                        LOGGER.debug("View Definition guid used in the view component does not exist: " +viewDefinitionGuidFromProperties);
                        hasPermission = false;
                    } else {
                        viewService.getViewWithoutRemovingInAccessibleViewComponents(callContext, viewDefinitionName, null);
                    }
                }
            }
        } catch (ARException e) {
            Set<Integer> expectedErrorNumbers = new HashSet<>();
            expectedErrorNumbers.add(1700);
            expectedErrorNumbers.add(1702);
            handleArException(e, "View", expectedErrorNumbers, viewDefinitionGuidFromProperties);
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * A missing or empty associationDefinitionName property permits the component, because
     * isAssociationAccessible returns true for an empty GUID.
     */
    private boolean isAssociationUsedInViewComponentPermissible(CallContext callContext, ViewComponent viewComponent) throws ARException {
        boolean hasPermission = true;
        String associationDefinitionGuidFromProperties = null;

        if (viewComponent.getPropertiesByName() != null && !viewComponent.getPropertiesByName().isEmpty()) {
            associationDefinitionGuidFromProperties = viewComponent.getPropertiesByName().get("associationDefinitionName");
            hasPermission = isAssociationAccessible(callContext, associationDefinitionGuidFromProperties);
        }

        return hasPermission;
    }

    /**
     * Three outcomes give false: the GUID does not resolve to a name, the association helper
     * denies that name, or an ARException is raised. Such an ARException is logged at debug for
     * 493 and 491 and at error level otherwise, and it never leaves this method.
     */
    private boolean isAssociationAccessible(CallContext callContext, String associationGuid) {
        boolean hasPermission = true;
        try {
            if (!StringUtils.isEmpty(associationGuid)) {
                String associationName = associationService.getNameByGuid(associationGuid);
                if (StringUtils.isEmpty(associationName)) {
                    LOGGER.debug("Association Definition guid used in the view component does not exist: " + associationGuid);
                    hasPermission = false;
                } else if (!associationAuthorizationProcessorHelper.isAssociationAccessible(callContext, associationName)) {
                    hasPermission = false;
                }
            }
        } catch (ARException e) {
            Set<Integer> expectedErrorNumbers = new HashSet<>();
            expectedErrorNumbers.add(493);
            expectedErrorNumbers.add(491);
            handleArException(e, ASSOCIATION, expectedErrorNumbers, associationGuid);
            hasPermission = false;
        }
        return hasPermission;
    }

	/**
	 * Walks every surviving component at every depth and rewrites its property expressions in
	 * place; the returned view is the same object that was passed in.
	 */
	private View removeNonPermittedComponentGUIDFromExpression(final View view, List<String> nonPermittedViewComponentGUIDs){

		List<ViewComponent> viewComponents = view.getComponents();
		final Iterator<ViewComponent> iterator = viewComponents.iterator();
		while(iterator.hasNext()) {
			final ViewComponent viewComponent = iterator.next();
			final Map<String,String> viewComponentProperties = viewComponent.getPropertiesByName();
            if(viewComponentProperties != null && viewComponentProperties.size() > 0){
				checkPropertiesForNonPermittedGUIDs(viewComponentProperties, nonPermittedViewComponentGUIDs);
			}
			if(viewComponent.isContainer()){
				processNestedViewComponentsForNonPermittedComponentGUID(viewComponent, nonPermittedViewComponentGUIDs);
			}
		}
		return view;
	}

	/**
	 * Recursive counterpart for container children, with the same property rewrite and descent.
	 */
	private void processNestedViewComponentsForNonPermittedComponentGUID(ViewComponent viewComponent, List<String> nonPermittedViewComponentGUIDs) {
		List<ViewComponent> viewComponents = ((ContainerViewComponent) viewComponent).getComponents();
		final Iterator<ViewComponent> iterator = viewComponents.iterator();
		while (iterator.hasNext()) {
			final ViewComponent nestedViewComponent = iterator.next();
			final Map<String,String> viewComponentProperties = nestedViewComponent.getPropertiesByName();
			if(viewComponentProperties != null && viewComponentProperties.size() > 0){
				checkPropertiesForNonPermittedGUIDs(viewComponentProperties, nonPermittedViewComponentGUIDs);
			}
			if(nestedViewComponent.isContainer()){
				processNestedViewComponentsForNonPermittedComponentGUID(nestedViewComponent, nonPermittedViewComponentGUIDs);
			}
		}
	}

	// Replaces references to removed components in "${view.components.<guid>...}" expressions with "null".
	private void checkPropertiesForNonPermittedGUIDs(Map<String, String> viewComponentProperties,
			List<String> nonPermittedViewComponentGUIDs) {
		// Values are rewritten through Map.Entry.setValue, which writes back into the component's
		// property map.
		Set<Map.Entry<String, String>> entrySet = viewComponentProperties.entrySet();
		final Iterator<Map.Entry<String, String>> entrySetIterator = entrySet.iterator();
		while(entrySetIterator.hasNext()){
			final Map.Entry<String,String> entry = entrySetIterator.next();
			// Only values that begin with '$' are treated as expressions; a reference placed after
			// other leading text is left as is.
			if(entry.getValue()!= null && entry.getValue().startsWith("$")){
				String expresionString = entry.getValue();
				// Splitting on the component-reference prefix puts each referenced path at the
				// start of a part. For example, "${view.components.abc.value}" with abc removed
				// splits into "" and "abc.value}"; the second part contains abc, is cut at its
				// first '}' to "abc.value", and the expression becomes "${view.components.null}".
				String[] partsOfExpression = expresionString.split("\\$\\{view.components\\.");
				for (String partOfExpression : partsOfExpression) {
					for (String guid : nonPermittedViewComponentGUIDs) {
						if (partOfExpression.contains(guid)) {
							// A matching part is expected to contain '}'; without one, indexOf
							// gives -1 and substring throws StringIndexOutOfBoundsException.
							int index = partOfExpression.indexOf("}");
							partOfExpression = partOfExpression.substring(0, index);
							// String.replace swaps every occurrence of the cut path across the
							// whole expression. Because partOfExpression is reassigned, later
							// GUIDs in the inner loop are matched against the shortened text.
							expresionString = expresionString.replace(partOfExpression, "null");
							entry.setValue(expresionString);
						}
					}
				}
			}
		}
	}
}
