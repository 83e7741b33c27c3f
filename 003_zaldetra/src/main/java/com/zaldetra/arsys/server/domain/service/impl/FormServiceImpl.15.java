package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

/**
 * Form service implementation class.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {
    private static final Logger LOGGER;
   
    private final FormRepository repository;

    private ActiveLinkService activeLinkService;
    private EscalationService escalationService;
    private FilterService filterService;
    private MenuService menuService;

    private void updateWebserviceContainer(int fieldId, int newId, ContainerSetCriteria contSetCriteria, WebServiceContainer container) {

        // Only external CHAR references of the WS_ARXML_MAPPING type are rewritten. Other
        // references are left as they are.
        List<Reference> references = container.getReferencesByType(ReferenceType.WS_ARXML_MAPPING);

        for (Reference reference : references) {
            if (reference.isExternalReference()) {
                if (reference.getValue().getDataType() == DataType.CHAR) {
                    String val = reference.getValue().getStringValue();
                    String tmpVal = ChangeIdUtil.replaceFieldIdFromString(val, ChangeIdUtil.wsFieldIdPattern, fieldId, newId);
                    // The value and the REFERENCES flag change only when the id was actually
                    // replaced, so an untouched container leaves the criteria as it was.
                    if (!tmpVal.equals(val)) {
                        reference.setValue(new ValueImpl( tmpVal, reference.getValue().getDataType() ));
                        contSetCriteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
                    }
                }
            }
        }
    }

    private void updateWorkFlowMenusChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        // The caller's overlay group is saved so that the finally block can restore it, even when
        // a lookup or save throws.
        int originalOverlayGroup = context.getOverlayGroup();

        try {
            List<MetadataDefLocator> menuLocators = menuService.getMenuLocators(formName);
            for (MetadataDefLocator menuLocator : menuLocators) {
                String menuName = menuLocator.getMetadataDefName();
                MenuSetCriteria menuSetCriteria = new MenuSetCriteria();
                // Each menu is read in the overlay group of its own locator.
                context.setOverlayGroup(menuLocator.getOverlayGroup());
                Menu menu = menuService.getMenu(context, menuName);

                menu.changeFieldId(menuSetCriteria, formName, fieldId, newId);
                if (menu instanceof SqlMenu) {
                    String sql = ((SqlMenu) menu).getSQLCommand();
                    List<Integer> field = Util.extractFieldIdsFromString(sql);
                    // The warning is logged whenever the SQL command holds any field id at all.
                    // changeFieldId above has already run either way.
                    if (field.size() > 0) {
                        LOGGER.warn(new StringBuilder().append("NOTE - Menu ").append(menuName).append(" references field ID ").append(fieldId)
                                .append("\n")
                                .append("since menus reference a current field by ID without a form,").append("\n")
                                .append("the program cannot tell whether to change the ID, you must check").append("\n")
                                .append("this definition and make the change manually if needed.").append("\n")
                                .toString());
                    }
                }

                // An empty criteria means changeFieldId found nothing to change, so the menu is
                // neither reserved nor saved.
                if (!menuSetCriteria.isEmpty()) {
                    verifyRippleObjectReservation(menu, menu.getName(), StructItemInfo.Type.CHAR_MENU, false, ModificationType.MODIFY);
                    menuService.setMenu(context, menu, menuSetCriteria);
                }

            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }

    }

    private void updateWorkFlowEscalationsChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        int originalOverlayGroup = context.getOverlayGroup();

        try {
            // The listing runs with overlay group -2. Each changed escalation is then saved in its
            // own group.
            context.setOverlayGroup(-2);
            List<Escalation> escalations = escalationService.getEscalations(context, 0L, null, null);
            for (Escalation escalation : escalations) {
                EscalationSetCriteria escSetCriteria = new EscalationSetCriteria();
                escalation.changeFieldId(escSetCriteria, formName, fieldId, newId);

                if (!escSetCriteria.isEmpty()) {
                    // Switching to the escalation's own overlay group before the reservation check
                    // and save makes the write land in that escalation's layer.
                    context.setOverlayGroup(escalation.getOverlayGroupId());
                    verifyRippleObjectReservation(escalation, escalation.getName(), StructItemInfo.Type.ESCALATION, false, ModificationType.MODIFY);
                    escalationService.setEscalation(context, escalation, escSetCriteria);
                }

            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    private void updateWorkFlowFiltersChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        int originalOverlayGroup = context.getOverlayGroup();

        try {
            // The listing runs with overlay group -2. Each changed filter is then saved in its own
            // group.
            context.setOverlayGroup(-2);
            List<Filter> filters = filterService.getFilters(context, 0L, null, null);
            for (Filter filter : filters) {
                FilterSetCriteria filterSetCriteria = new FilterSetCriteria();
                filter.changeFieldId(filterSetCriteria, formName, fieldId, newId);

                if (!filterSetCriteria.isEmpty()) {
                    // The save is made in the filter's own overlay group.
                    context.setOverlayGroup(filter.getOverlayGroupId());
                    verifyRippleObjectReservation(filter, filter.getName(), StructItemInfo.Type.FILTER, false, ModificationType.MODIFY);
                    filterService.setFilter(context, filter, filterSetCriteria);
                }

            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    private void updateWorkFlowActiveLinksChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        int originalOverlayGroup = context.getOverlayGroup();

        try {
            // The listing runs with overlay group -2. Each changed active link is then saved in
            // its own group.
            context.setOverlayGroup(-2);
            List<ActiveLink> activeLinks = activeLinkService.getActiveLinks(context, 0L, null, null);
            for (ActiveLink actLink : activeLinks) {
                ActiveLinkSetCriteria actlinkSetCriteria = new ActiveLinkSetCriteria();
                actLink.changeFieldId(actlinkSetCriteria, formName, fieldId, newId);

                if (!actlinkSetCriteria.isEmpty()) {
                    // The save is made in the active link's own overlay group.
                    context.setOverlayGroup(actLink.getOverlayGroupId());
                    verifyRippleObjectReservation(actLink, actLink.getName(), StructItemInfo.Type.ACTIVE_LINK, false, ModificationType.MODIFY);
                    activeLinkService.setActiveLink(context, actLink, actlinkSetCriteria);
                }
            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    private void updateDependentJoinFields(final CallContext context, Form form, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> depCriterias,
                                           String changedBy, Date currentTime,
                                           Map<Integer, Field> newFieldsWithDispProp, Map<Integer, List<Integer>> partialDisplayPropToPropagate) throws ARException {

        final int userOverlayGroup = context.getOverlayGroup();
        // Overlay group 0 is passed to the repository as null, and any other group is passed as
        // its own value.
        final Integer dependentOverlayGroup = userOverlayGroup == 0 ? null : Integer.valueOf(userOverlayGroup);
        final Map<Integer, Map<FormLocator, Set<Integer>>> dependencies;

        dependencies = repository.getDependentJoinFieldIds(form.getName(), form.getId(), new ArrayList<>(depCriterias.keySet()), dependentOverlayGroup);
        // A form reached through several changed fields is listed once, in discovery order, so it
        // gets a single setFields call holding all of its dependent fields.
        Set<FormLocator> uniqueFormLocators = new LinkedHashSet<>();
        for (Map<FormLocator, Set<Integer>> depMap : dependencies.values()) {
            uniqueFormLocators.addAll(depMap.keySet());
        }

        try {
            for (final FormLocator formLocator : uniqueFormLocators) {
                Map<Integer, Field> fieldsToPropagate = new HashMap<>();
                Map<Integer, FieldSetCriteria> criteriaToPropagate = new HashMap<>();

                boolean isSameOverlayGroup = (formLocator.getOverlayGroup() == form.getOverlayGroupId());

                for (int fieldId : depCriterias.keySet()) {
                    // some criterias on depCriteria map may not have corresponding field in fields map
                    // in such scenario ignore these criterias
                    if (!fields.containsKey(fieldId)) {
                        continue;
                    }

                    Field field = fields.get(fieldId);
                    boolean isOverlaidField = field.isOverlayPropertySet(1);

                    // A field with overlay property 1 set is not propagated to dependent forms in
                    // a different overlay group from the source form.
                    if (!isSameOverlayGroup && isOverlaidField) {
                        continue;
                    }

                    Map<FormLocator, Set<Integer>> deps = dependencies.get(fieldId);
                    // dependent forms are not necessarily in the same overlay group.
                    if (deps != null) {
                        Set<Integer> depFields = deps.get(formLocator);
                        if (depFields != null) {
                            for (int depFieldId : depFields) {
                                // Request ID is never propagated to join fields.
                                if (depFieldId == CoreField.REQUEST_ID.id()) {
                                    continue;
                                }
                                // Each dependent field needs its own clone, because setId below
                                // gives each copy a different id.
                                Field newField = (Field) field.clone();
                                FieldSetCriteria depCriteria = depCriterias.get(fieldId);
                                // Partial display-instance merging applies only when the source
                                // form is not itself a join.
                                if (depCriteria.shouldSetDisplayInstanceList() && depCriteria.shouldMergeDisplayInstanceListPartial()
                                        && form.getFormType() != Form.FormType.JOIN) {

                                    modifyPropagationField(newField, depCriteria, newFieldsWithDispProp, fieldId, partialDisplayPropToPropagate, form, depFieldId);
                                }
                                newField.setPermissions(newField.getFullPermissions());
                                newField.setId(depFieldId);

                                fieldsToPropagate.put(depFieldId, newField);
                                criteriaToPropagate.put(depFieldId, depCriteria);
                            }
                        }
                    }
                }

                // Update dependent join forms
                if (fieldsToPropagate.size() > 0) {
                    // setFields runs in the dependent form's overlay group. The finally block puts
                    // back the caller's group.
                    context.setOverlayGroup(formLocator.getOverlayGroup());
                    setFields(context, formLocator.getFormName(), fieldsToPropagate, criteriaToPropagate);
                }
            }
        } catch (CloneNotSupportedException noneed) {
            // Do nothing
        } finally {
            context.setOverlayGroup(userOverlayGroup);
        }
    }

    /*
     * Restricts the enum labels of the propagated selection field to the newly added enum ids
     * and moves the default VUI display properties over to the dependent field id.
     */
    private void modifyPropagationField(Field newField, FieldSetCriteria depCriteria, Map<Integer, Field> newFieldsWithDispProp, int fieldId, Map<Integer, List<Integer>> partialDisplayPropToPropagate, Form form,
            int depFieldId) {
        if (newField instanceof SelectionField && newFieldsWithDispProp != null && newFieldsWithDispProp.containsKey(fieldId)) {
            Field newFieldWithDispProp = newFieldsWithDispProp.get(fieldId);
            FieldDisplayPropertyMap displayPropertyMap = newFieldWithDispProp.getDisplayInstance();
            List<Integer> newEnumIds = partialDisplayPropToPropagate.get(fieldId);

            Value enumDispProp = null;
            Map<String, String> partialDispPropMap = new LinkedHashMap<>();
            DisplayPropertyMap fieldDispProp = null;
            int defaultVuiId = -1;
            if (displayPropertyMap != null && !displayPropertyMap.keySet().isEmpty() && newEnumIds != null && !newEnumIds.isEmpty()) {
                defaultVuiId = form.getDefaultVuiId();
                // A default VUI id of zero or less falls back to the first VUI the form returns.
                // If there are no VUIs, it stays -1 and the lookup below finds nothing.
                if (defaultVuiId <= 0) {
                    if (form.getVuis() != null) {
                        List<Vui> formVuis = new ArrayList<>(form.getVuis());
                        if (!formVuis.isEmpty()) {
                            defaultVuiId = formVuis.get(0).getId();
                        }
                    }
                }
                fieldDispProp = displayPropertyMap.get(defaultVuiId);
                if (fieldDispProp != null) {
                    enumDispProp = fieldDispProp.getProperty(DisplayPropertyName.ENUM_LABELS);
                    // check if ENUM_LABELS value is not null
                    if (enumDispProp != null && enumDispProp.getValue() != null) {
                        String enumDispPropStr = enumDispProp.getStringValue();
                        if (enumDispPropStr != null) {
                            Map<String, String> enumIdAliasMap = SelectionFieldImpl.buildUpEnumIdToLabelMap(enumDispPropStr);
                            if (enumIdAliasMap != null) {
                                for (String newEnumId : enumIdAliasMap.keySet()) {
                                    // Keys must be numeric, because Integer.parseInt throws
                                    // NumberFormatException on anything else. For example, with
                                    // labels {0: New, 1: Open, 2: Closed} and new enum ids [2],
                                    // only {2: Closed} is kept.
                                    if (newEnumIds.contains(Integer.parseInt(newEnumId))) {
                                        partialDispPropMap.put(newEnumId, enumIdAliasMap.get(newEnumId));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Nothing is changed unless at least one label matched a newly added enum id.
            if (!partialDispPropMap.isEmpty()) {
                String updatedEnumLabelStr = SelectionFieldImpl.buildUpEnumIdToLabelStr(partialDispPropMap);
                enumDispProp.setValue(updatedEnumLabelStr);
                newField.setDisplayInstance(displayPropertyMap);
                depCriteria.setMergeDisplayInstanceListPartial(true);

                // Updating the VUI displayProperty for Field map
                Form memberForm = newField.getForm();
                if (memberForm != null && fieldDispProp != null) {
                    Vui defaultVui = memberForm.getVui(defaultVuiId);
                    // The default VUI's display properties move from the source field id to the
                    // dependent field id.
                    defaultVui.removeFieldDisplayProp(fieldId);
                    defaultVui.setDisplayPropertyForField(depFieldId, DisplayPropertyUtil.toArray(fieldDispProp));
                }
            }
        }
    }

    private long calculateShadowFieldSetCriteriaMask(Field newField, FieldSetCriteria setCriteria, ShadowForm.Type shadowType) {
        final long orignMask = setCriteria.getParametersAsMask();
        FieldSetCriteria shadowSetCriteria = new FieldSetCriteria(orignMask);
        shadowSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
        shadowSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
        // On audit shadow forms, an option change is not copied when the source field is REQUIRED
        // and is not a reserved core field.
        if (ShadowForm.Type.AUDIT == shadowType && shadowSetCriteria.shouldSetOption() && !CoreField.isReservedCoreFieldId(newField.getId()) && newField.getFieldOption() == Field.FieldOption.REQUIRED) {

            shadowSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, false);
        }
        long shadowMask = shadowSetCriteria.getParametersAsMask();
        // The shadow criteria starts as a copy of the original mask and only ever has bits
        // cleared, so the AND never adds a parameter the caller did not request. It always drops
        // AUDIT_OPTION and FIELD_MAP, and also drops OPTION for required, non-reserved fields on
        // audit forms.
        return shadowMask & orignMask;
    }

    private boolean updateShadowField(Form shadowForm, ShadowForm.Type shadowType, Field field, Field newFieldsWithDispProp, FieldSetCriteria setCriteria, String changedBy, Date currentTime) throws ARException {

        // Fields without a shadow data type are never copied, so the caller sees no change.
        if (!field.isShadowDataType()) {
            return false;
        }

        boolean shadowFormChanged = false;
        long newSetCriteriaMask = calculateShadowFieldSetCriteriaMask(field, setCriteria, shadowType);
        FieldSetCriteria newSetCriteria = new FieldSetCriteria(newSetCriteriaMask);
        Field shadowField = shadowForm.getField(field.getId());
        if (shadowField != null) {

            try {
                // A shadow field from another overlay group is left untouched, and this block does
                // not report the form as changed.
                if (shadowField.getOverlayGroupId() == shadowForm.getOverlayGroupId()) {
                    Field newField = (Field) field.clone();
                    // Except on archive forms, the clone takes the shadow field's current
                    // full-text option, so the source field's setting does not replace it.
                    if (newField instanceof FullTextSearchAware && (shadowType != ShadowForm.Type.ARCHIVE)) {
                        int fullTextMask = FTSUtil.getFullTextOptionAsMask(shadowField);
                        ((FullTextSearchAware) newField).setFullTextOption(fullTextMask);
                    }

                    newField.getFullPermissions();

                    // Keep the shadow field's granular overlay properties on the new definition
                    if (shadowField.getProperties() != null) {
                        ObjectPropertyMap granularOverlayProps = new ObjectPropertyMap(shadowField.getProperties());
                        granularOverlayProps.removeNonOverlayProperties();
                        if (newField.getProperties() == null) {
                            newField.setProperties(new ObjectPropertyMap());
                        }
                        newField.getProperties().putAll(granularOverlayProps);
                    }
                    FieldMapping origFieldMap = shadowField.getFieldMap();
                    // The enum items are copied before modifyDef so that processOptionLabelIds can
                    // still look up the old label ids by item name after the definition is
                    // replaced.
                    Set<EnumItem> origFieldOptions = (shadowField instanceof SelectionField) ? new HashSet<>(((SelectionField) shadowField).getUnmodifiableValues()) : null;

                    // FIELD_MAP is already cleared from newSetCriteria, and the map saved above is
                    // set back after modifyDef, so the shadow field keeps its own mapping.
                    shadowField.modifyDef(newField, newSetCriteria);
                    ((FieldImpl) shadowField).setFieldMap(origFieldMap);

                    // shadow field takes the full permissions of the source field
                    shadowField.setPermissions(field.getFullPermissions());
                    // The audit bookkeeping fields take the same permissions as the core field
                    // they follow. Only ORIG_REQUEST_ID is also updated on Rx definitions.
                    if (shadowField.getId() == CoreField.REQUEST_ID.id()) {
                        Field origRequestIdField = shadowForm.getField(AuditField.ORIG_REQUEST_ID.id());
                        if (origRequestIdField != null) {
                            origRequestIdField.setPermissions(field.getFullPermissions());
                        }
                        Field fieldsChangedField = shadowForm.getField(AuditField.FIELDS_CHANGED.id());
                        if (fieldsChangedField != null && !shadowForm.isRxDefinition()) {
                            fieldsChangedField.setPermissions(field.getFullPermissions());
                        }
                        Field actionField = shadowForm.getField(AuditField.ACTION.id());
                        if (actionField != null && !shadowForm.isRxDefinition()) {
                            actionField.setPermissions(field.getFullPermissions());
                        }
                    } else if (shadowField.getId() == CoreField.LAST_MODIFIED_BY.id()) {
                        Field userField = shadowForm.getField(AuditField.USER.id());
                        if (userField != null && !shadowForm.isRxDefinition()) {
                            userField.setPermissions(field.getFullPermissions());
                        }
                    } else if (shadowField.getId() == CoreField.MODIFIED_DATE.id()) {
                        Field auditDateField = shadowForm.getField(AuditField.AUDIT_DATE.id());
                        if (auditDateField != null && !shadowForm.isRxDefinition()) {
                            auditDateField.setPermissions(field.getFullPermissions());
                        }
                    }
                    // Display instances are copied only when they were requested and a field
                    // holding them was supplied.
                    if (newSetCriteria.shouldSetDisplayInstanceList() && newFieldsWithDispProp != null) {
                        shadowField.setDisplayInstance(newFieldsWithDispProp.getDisplayInstance());
                    }
                    if (SelectionField.class.isAssignableFrom(newField.getClass())) {
                        processOptionLabelIds(origFieldOptions, (SelectionField) newField);
                    }
                    shadowFormChanged = true;
                }
            } catch (CloneNotSupportedException noneed) {
                // Do nothing
            }

            // The audit flag field is added even when the block above skipped the shadow field,
            // and this alone marks the form as changed.
            if (shadowType == ShadowForm.Type.AUDIT && field.needAuditChangedFlagField()) {
                shadowForm.addAuditFlagField(field, changedBy, currentTime, 0);
                shadowFormChanged = true;
            }
        }

        return shadowFormChanged;
    }

    /**
     * Items are matched by enum item name. A matching name keeps its old label id, and every other
     * item gets a new id from generateGuid("rx"). With a null or empty original set, every item
     * gets a new id.
     */
    private void processOptionLabelIds(Set<EnumItem> origFieldOptions, SelectionField newField) {
        final Set<EnumItem> newFieldOptions = newField.getUnmodifiableValues();
        final Map<String, String> origEnumIdToLabelMap = new HashMap<>();

        if (CollectionUtils.isNotEmpty(origFieldOptions)) {
            for (EnumItem option : origFieldOptions) {
                origEnumIdToLabelMap.put(option.getEnumItemName(), option.getEnumItemLabelId());
            }
        }

        for (EnumItem option : newFieldOptions) {
            if (origEnumIdToLabelMap.get(option.getEnumItemName()) != null) {
                option.setEnumItemLabelId(origEnumIdToLabelMap.get(option.getEnumItemName()));
            } else {
                option.setEnumItemLabelId(generateGuid("rx"));
            }
        }
    }
  }
