/*
 * Validates view definitions before they are created, read, updated, deleted or listed. It throws
 * ARException when a rule fails and otherwise fills in defaults on the view it is given. The
 * create and set paths both walk the component tree recursively. Each component is stamped with
 * the caller's overlay group and checked for overlay properties. Record grid columns are also
 * checked for sorting on over-long character fields, against a form resolved from the enclosing
 * component's recordDefinitionName property. The set path pairs each new component with the stored
 * one of the same guid at the same nesting level, taken from the view held in the view repository.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.view.impl.ContainerViewComponentImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ViewValidatorImpl extends MetadataDefValidatorImpl implements
        ViewValidator {

    private final ViewRepository viewRepository;
    private final AssociationRepository associationRepository;

    /**
     * Matches a whole string that is only a number, optionally signed and with at most one decimal
     * point, such as "123", "-7" or "3.5". verifyGuid rejects any guid it matches, while "a12"
     * passes.
     */
    private final Pattern noAlphaPattern = Pattern.compile("[-+]?\\d*\\.?\\d+");

    private static final String FIELD_ID = "fieldId";
    private static final String SORTABLE = "sortable";
    private static final String TRUE = "true";
    /**
     * Sortable character columns whose field's max length exceeds this value get sorting turned
     * off during import. A max length of 4000 is still allowed; 4001 is not.
     */
    private static final int CHAR_MAX_FIELD_LENGTH_FOR_SORT = 4000;
    /**
     * Escaped because String.split takes a regular expression, where a bare dot would match every
     * character.
     */
    private static final String ASSOCIATIONINFO_SEPERATOR = "\\.";
    private static final String PRIMARY_NODESIDE = "nodeA";
    private static final String SECONDARY_NODESIDE = "nodeB";
    private static final String RX_RECORD_GRID_COLUMN="rx-record-grid-column";

    public ViewValidatorImpl(FormRepository formRepository,
            ContainerRepository containerRepository,
            KeywordEvaluator keywordEvaluator, ViewRepository viewRepository,
            SQLHelper sqlHelper,
            Configurator configurator,
            AssociationRepository associationRepository
            ) {
        super(formRepository, containerRepository, keywordEvaluator,
                sqlHelper, configurator);
        this.viewRepository = viewRepository;
        this.associationRepository = associationRepository;
    }

    /**
     * Checks run in a fixed order: guid, name presence, no existing view with that name (1701),
     * reserved strings, server-managed and object properties, then the component tree. As side
     * effects, the owner and the server-managed map are defaulted on the passed view.
     */
    @Override
    public void validateCreateView(CallContext context, View view)
            throws ARException {
        String guid = view.getGuid();
        verifyGuid(guid);

        String name = view.getName();
        verifyName(name);
        if (viewRepository.isExist(name)) {
            throw new ARException(2, 1701, name);
        }
        verifyReservedStringInName(name);

        // Defaults to an empty map so the create-time property verification below receives a
        // non-null map.
        if (view.getServerManagedProperties() == null) {
            view.setServerManagedProperties(new SMObjectPropertyMap());
        }

        verifySMOPropertiesOnCreate(context, view.getServerManagedProperties(), view.getName());

        verifyObjectProperties(context, view, null);


        // A missing or empty owner becomes the calling user.
        if (isEmptyString(view.getOwner())) {
            view.setOwner(context.getUser());
        }

        verifyComponents(context, view, context.getOverlayGroup());
        // Developer ids are handled only after every component has passed the guid and overlay
        // checks in verifyComponents.
        verifyAndSetDeveloperIdForViewComponents(context, view.getComponents());
    }

    /**
     * Walks the component tree depth first and treats a null list as nothing to do. It only
     * descends into ContainerViewComponentImpl instances, so a container of another implementation
     * has its own id handled but not its children's ids.
     */
    private void verifyAndSetDeveloperIdForViewComponents(CallContext context, List<ViewComponent> components) throws ARException {
        if (components == null) {
            return;
        }
        for (ViewComponent component : components) {
            verifyAndSetDeveloperId(context, component);
            if (component instanceof ContainerViewComponentImpl) {
                ContainerViewComponentImpl containerViewComponentImpl = (ContainerViewComponentImpl) component;
                verifyAndSetDeveloperIdForViewComponents(context, containerViewComponentImpl.getComponents());
            }
        }
    }

    @Override
    public void validateGetView(CallContext context, String viewName,
            ViewGetCriteria criteria) throws ARException {

        if (viewName == null || viewName.isEmpty()) {
            throw new ARException(2, 1703, "View name is null");
        }

    }

    /**
     * Unlike create, the view must already exist (1700). The stored copy fetched from the
     * repository is the baseline for the overlay, property and component comparisons.
     */
    @Override
    public void validateSetView(CallContext context, View view,
            ViewSetCriteria criteria) throws ARException {

        String viewName = view.getName();
        if (!viewRepository.isExist(viewName)) {
            throw new ARException(2, 1700, viewName);
        }

        String guid = view.getGuid();
        verifyGuid(guid);

        View cachedView = viewRepository.get(viewName);

        verifyExistingObjectOverlayGroup(context, cachedView, 1700);

        if (view.getServerManagedProperties() == null) {
            view.setServerManagedProperties(new SMObjectPropertyMap());
        }

        verifySMOPropertiesOnSet(context, view, cachedView);

        // Object properties, overlay property restrictions and developer ids are only checked when
        // the criteria say the property list is being set.
        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, view, cachedView);
        }

        verifySetOverlayRestrictions(context, view, cachedView, criteria);

        if (criteria.shouldSetPropertyList()) {
            verifyOverlayRestrictionProperties(context, view, cachedView);
        }

        if(criteria.shouldSetPropertyList()) {
            verifyAndSetDeveloperIdForViewComponents(context, view.getComponents());
        }

        /**
         * verify that the new name is unique
         */
        if (criteria.shouldSetNewName()) {
            String newViewName = view.getNewName();
            // A new name that is null, empty or equal to the current name is not a rename. In that
            // case the NAME parameter is switched off in the criteria, so no rename is applied and
            // no uniqueness check runs.
            if (newViewName != null && newViewName.length() > 0
                    && !newViewName.equals(view.getName())) {
                verifyReservedStringInName(newViewName);
                verifyNotRenamingOverlay(context, cachedView, newViewName);
                if (viewRepository.isExist(newViewName)) {
                    throw new ARException(2, 1701, newViewName);
                }
            } else {
                criteria.setParameter(ViewSetCriteria.ParameterIndex.NAME,
                        false);
            }
        }

        // New components are matched against the stored view's components. No form is known yet at
        // the top level, so a form is only found from a component's own recordDefinitionName.
        if (criteria.shouldSetComponents()) {
            verifySetComponents(context, view.getComponents(), context
                    .getOverlayGroup(), cachedView.getComponents(), null, null);
        }

    }

    /**
     * Unpacks both views' server-managed property maps and delegates to the shared inherited
     * check, keyed by the view name.
     */
    private void verifySMOPropertiesOnSet(ValidationContext validationContext, View newView, View cachedView)
            throws ARException {
        String viewName = newView.getName();
        SMObjectPropertyMap newServerManagedProperties = newView.getServerManagedProperties();
        SMObjectPropertyMap cachedServerManagedProperties = cachedView.getServerManagedProperties();
        verifySMOPropertiesOnSet(validationContext, viewName, 0,
                newServerManagedProperties, cachedServerManagedProperties);
    }

    /**
     * Validates one level of new components against the stored components of the same level, then
     * recurses into containers with their stored counterparts. The form parameter is reassigned
     * when a component names a record definition. That form then applies to the component's own
     * sort check, to the components after it in the same list, and to everything nested below
     * them.
     */
    private void verifySetComponents(CallContext context,
            List<ViewComponent> newComponents, int userOverlayGroup,
            List<ViewComponent> cachedComponents, Form form, Form associationForm ) throws ARException {

        // Built before the null check on newComponents so each lookup by guid is constant time.
        // With no stored components, every new component counts as newly created.
        Map<String, ViewComponent> cachedViewComponentsByGuid = new HashMap<String, ViewComponent>();
        if (cachedComponents != null) {
            for (ViewComponent cachedComponent : cachedComponents) {
                cachedViewComponentsByGuid.put(cachedComponent.getGuid(),
                        cachedComponent);
            }
        }

        if (newComponents == null) {
            return;
        }

        for (ViewComponent newComponent : newComponents) {
            // Set before the overlay comparison below, so that comparison effectively asks whether
            // the stored component belongs to the caller's overlay group.
            newComponent.setOverlayGroupId(userOverlayGroup);

            SMObjectPropertyMap newComponentSMProps = newComponent
                    .getServerManagedProperties();
            // validate RecordDefinitionName

            String recordDefOnComponent = null;
            Map<String, String> compProperties = newComponent.getPropertiesByName();
            if(compProperties!=null){
                recordDefOnComponent = compProperties.get("recordDefinitionName");
            }

            // The property holds a record definition guid, which is resolved to a form name first.
            // During import, a guid with no matching form leaves the current form unchanged;
            // outside import the lookup happens even when the name is empty.
            if (recordDefOnComponent != null
                && !StringUtils.isEmpty(recordDefOnComponent)) {
                    String formName = this.formRepository.getNameByGuid(recordDefOnComponent);
                    if (!StringUtils.isEmpty(formName) || !context.isImport()) {
                        form = this.formRepository.get(formName);
                    }
                }


            this.verifySortColumn(context, newComponent, form);

            ViewComponent existingComponent = cachedViewComponentsByGuid
                    .get(newComponent.getGuid());

            // A component with no stored match gets create-time overlay checks. One stored in the
            // same overlay group gets set-time checks against its stored properties. One from a
            // different overlay group gets neither.
            if (existingComponent == null) {
                this.verifyOverlayPropertyOnCreate(userOverlayGroup,
                        newComponentSMProps);
            } else if (existingComponent.getOverlayGroupId() == newComponent
                    .getOverlayGroupId()) {
                this.verifyOverlayPropertyOnSet(newComponentSMProps,
                        existingComponent.getServerManagedProperties());
            }

            if (newComponent.isContainer()) {
                List<ViewComponent> nestedCachedComponents = null;
                if (existingComponent != null) {
                    // A component cannot become a container while keeping its guid. The stored
                    // component must also be a container so its children can be paired with the
                    // new ones.
                    if (!existingComponent.isContainer()) {
                        throw new ARException(2, 1704,
                                "the existing component is not a container view component: "
                                        + existingComponent.getGuid());
                    }
                    nestedCachedComponents = ((ContainerViewComponent) existingComponent)
                            .getComponents();
                }

                List<ViewComponent> nestedNewComponents = ((ContainerViewComponent) newComponent)
                        .getComponents();
                this.verifySetComponents(context, nestedNewComponents,
                        userOverlayGroup, nestedCachedComponents, form, associationForm);

            }

        }

    }

    /**
     * Rejects an empty name, then requires the view to exist for the caller's overlay group (1700)
     * before applying overlay delete restrictions to the stored view.
     */
    @Override
    public void validateDeleteView(CallContext context, String viewName)
            throws ARException {
        if (viewName == null || viewName.isEmpty()) {
            throw new ARException(2, 1703, "View Name is null");
        }
        verifyObjectExists(viewRepository, viewName, context.getOverlayGroup(), 1700);

        View view = viewRepository.get(viewName);
        verifyDeleteOverlayRestrictions(context, view);

    }

    @Override
    public void validateGetViews(CallContext context,
            ViewGetMultiCriteria viewGetMultiCriteria,
            ObjectPropertyMap propsToSearch) throws ARException {
        // Only the data types of the search properties are checked; the criteria are not examined.
        verifyObjectPropertyDataType(propsToSearch);

    }

    /**
     * Validates a new view's top-level components: each needs a non-numeric guid and is assigned
     * the caller's overlay group. Top-level components get no sort-column check, since no form is
     * known at this level.
     */
    private void verifyComponents(CallContext context, View view,
            int userOverlayGroup) throws ARException {
        List<ViewComponent> components = view.getComponents();

        if (components == null) {
            return;
        }

        for (ViewComponent component : components) {
            verifyGuid(component.getGuid());
            component.setOverlayGroupId(userOverlayGroup);
            verifyOverlayPropertyOnCreate(userOverlayGroup, component
                    .getServerManagedProperties());

            if (component.isContainer()) {
                this.verifyNestedComponents(context, component, userOverlayGroup);
            }


        }

    }

    /**
     * Resolves a form from this container's own recordDefinitionName, starting from null, so a
     * nested container never inherits its parent's form. Each child is checked like a top-level
     * component and also gets the sort-column check against that form. A grid column is therefore
     * only checked when its immediate container names a record definition.
     */
    private void verifyNestedComponents(CallContext context, ViewComponent component, int userOverlayGroup) throws ARException {
        Form form = null;
        Map<String, String> compProperties = component.getPropertiesByName();
        if(compProperties!=null){
            String recordDefinitionGuid = compProperties.get("recordDefinitionName");

            if (recordDefinitionGuid != null
                && !StringUtils.isEmpty(recordDefinitionGuid)) {
                    String formName = this.formRepository.getNameByGuid(recordDefinitionGuid);
                    if (!StringUtils.isEmpty(formName) || !context.isImport()) {
                        form = this.formRepository.get(formName);
                    }
                }
        }
        List<ViewComponent> components = ((ContainerViewComponent)component).getComponents();
        if(components == null){
            return;
        }
        for (ViewComponent nestedComponent : components) {
            verifyGuid(nestedComponent.getGuid());

            nestedComponent.setOverlayGroupId(userOverlayGroup);
            verifyOverlayPropertyOnCreate(userOverlayGroup, nestedComponent
                    .getServerManagedProperties());

            this.verifySortColumn(context, nestedComponent, form);

            if (nestedComponent.isContainer()) {
                this.verifyNestedComponents(context, nestedComponent, userOverlayGroup);
            }
        }

    }

    /**
     * Acts only on rx-record-grid-column components that are marked sortable "true", have a
     * fieldId, and have a form available. The field id is either a plain integer on the given form
     * or a dot-separated path naming a field on one side of an association. In the path case, that
     * association's form replaces the given one for this check.
     */
    private void verifySortColumn(CallContext context,
            ViewComponent nestedComponent, Form form) throws ARException {
        if(nestedComponent.getComponentType()!= null && nestedComponent.getComponentType().equals(RX_RECORD_GRID_COLUMN)){
            Map<String, String> childProperties = nestedComponent.getPropertiesByName();
            if (form != null && childProperties != null) {
                String isColumnSortable = childProperties.get(SORTABLE);
                if (isColumnSortable != null && isColumnSortable.equals(TRUE)) {
                    String fieldIdString = childProperties.get(FIELD_ID);
                    if (fieldIdString != null) {
                        int fieldId = 0;
                        try{
                            fieldId = Integer.valueOf(fieldIdString);
                        }
                        catch (NumberFormatException e){
                            // For a path such as "p.q.G.nodeA.8", the last part (8) is the field
                            // id, part 2 (G) is the association guid and part 3 (nodeA) picks the
                            // side. A last part that is not an integer throws
                            // NumberFormatException out of this method.
                            String associationInfo[] = fieldIdString.split(ASSOCIATIONINFO_SEPERATOR);
                            fieldIdString = associationInfo[associationInfo.length-1];
                            fieldId = Integer.valueOf(fieldIdString);
                            String associationGuid = associationInfo[2];

                            if(associationGuid!=null){
                                String associationName = this.associationRepository.getNameByGuid(associationGuid);
                                // An association guid that resolves to no name fails validation
                                // with 6723 after logging the guid.
                                if (associationName == null) {
                                    LOGGER.error("Association referenced by view definition does not exist. Association id: " + associationGuid);
                                    throw new ARException(2, 6723);
                                }
                                Association association = this.associationRepository.get(associationName);

                                String associationNodeSide = associationInfo[3];
                                String associationFormName = null;
                                // nodeA is tested first, so a side string containing both markers
                                // resolves to the primary form.
                                if(associationNodeSide!=null && associationNodeSide.contains(PRIMARY_NODESIDE)){
                                    associationFormName = association.getPrimaryForm();
                                }else if(associationNodeSide!=null && associationNodeSide.contains(SECONDARY_NODESIDE)){
                                    associationFormName = association.getSecondaryForm();
                                }
                                form = this.formRepository.get(associationFormName);
                            }
                        }

                        Field field = form.getField(fieldId);
                        if (field instanceof CharacterFieldImpl) {
                            CharacterField charField = (CharacterFieldImpl) field;
                            // Outside import, an over-long sortable column is accepted unchanged.
                            // During import it is not an error: the context gets a warning-level
                            // message and a log entry is written.
                            if (charField.getMaxLength() > CHAR_MAX_FIELD_LENGTH_FOR_SORT && context.isImport()) {
                                 context.addMessage(1, 240,
                                         ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), field.getName()));
                                 LOGGER.warn("You cannot sort by fields that include more than 4000 characters. The sorting will be disabled for :" + form.getName() + "--"+field.getId());
                                 // Overwrites the sortable entry in the map returned by
                                 // getPropertiesByName, turning sorting off for this column.
                                 childProperties.put(SORTABLE, "false");
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Rejects a null guid and any guid made only of a number, as matched by noAlphaPattern.
     */
    private void verifyGuid(String guid) throws ARException {
        if (guid == null) {
            throw new ARException(2, 1703, "guid is null");
        }
        Matcher noAlphaMatcher = noAlphaPattern.matcher(guid);
        if (noAlphaMatcher.matches()) {
            throw new ARException(2, 1703,
                    "guid cannot be a numeric id : [" + guid + "]");
        }
    }

    /**
     * Only presence is checked here; validateCreateView checks uniqueness and reserved strings
     * separately.
     */
    private void verifyName(String name) throws ARException {
        if (name == null || name.isEmpty()) {
            throw new ARException(2, 1703, "name is null");
        }

    }

}
