/*
 * Converts a RecordDefinition into a platform Form, which can then be stored as that record's
 * form. The convert method is the only entry point. It builds an empty form through a subclass
 * hook, then fills it in a fixed order: server-managed and basic properties, permissions, core
 * fields, audit settings, fields converted from each FieldDefinition, label security fields and
 * their permissions, entry-list and relevancy settings. When an existing form is supplied, its
 * data form name, next entry id, default VUI, ignored fields, overlay masks and per-field audit
 * info carry into the new form. Subclasses supply the empty form, how dynamic group fields are
 * added and how a label's parent or child id is found; several protected no-op hooks can also be
 * overridden.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.EntryListFieldInfoImpl;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.record.domain.AssociatedAuditField;
import com.zaldetra.arsys.rx.services.record.domain.ConfidentialDataDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.DefaultFieldType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionAuditDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.RxSortInfo;
import com.zaldetra.arsys.rx.services.record.domain.SearchRelevancyType;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;
import com.zaldetra.arsys.server.rx.services.common.OverlayUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public abstract class RecordDefinitionToFormConverter extends
        DefinitionToMetaDefConverter implements
        Converter<com.zaldetra.arsys.domain.form.Form> {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RecordDefinitionToFormConverter.class);
    /**
     * Display names given to core fields by updateCoreFieldNames; updateCoreFieldPrefix may later
     * put a prefix in front of some of them.
     */
    private static final String                DISPLAY_ID               = "Display ID";
    private static final String                CREATED_BY               = "Created By";
    private static final String                CREATED_DATE             = "Created Date";
    private static final String                ASSIGNEE                 = "Assignee";
    private static final String                MODIFIED_BY              = "Modified By";
    private static final String                DESCRIPTION              = "Description";
    private static final String                GUID                     = "GUID";
    private static final String                ID                       = "ID";
    /**
     * Value stored in the form's SMOPROP_APP_LIC_USER_LICENSABLE property whenever the bundle's
     * container carries a licence descriptor.
     */
    private static final int                   USER_LICENCE_REQUIRED    = 1;

    /**
     * Core field ids whose names get the record definition's core-field prefix. RECORD_ID is not
     * in this list, so its renamed name "ID" is never prefixed.
     */
    private static int[]                       coreFieldIdsToRename     = { CoreField.REQUEST_ID.id(),
            CoreField.SUBMITTER.id(),
            CoreField.CREATE_DATE.id(),
            CoreField.ASSIGNED_TO.id(),
            CoreField.LAST_MODIFIED_BY.id(),
            CoreField.MODIFIED_DATE.id(),
            CoreField.STATUS.id(),
            CoreField.SHORT_DESCRIPTION.id(),
            CoreField.STATUS_HISTORY.id() };

    /**
     * Source of every value the converter writes; read throughout convert and never replaced.
     */
    protected final RecordDefinition   recordDefinition;

    /**
     * Form previously stored for this record, or null when converting a brand-new one; each
     * "existingForm != null" branch carries its state forward.
     */
    protected Form             existingForm;
    protected final ExpressionService  expressionService;
    protected ContainerService         arContainerService;
    /**
     * Held only through its getter and setter; no conversion step in this class reads it.
     */
    private SQLHelper sqlHelper;

    /**
     * Creates a converter with no existing form, so every step of convert treats the form as new,
     * for example adding all label fields' groups to the request id field.
     */
    public RecordDefinitionToFormConverter(
            final RecordDefinition recordDefinition,
            ContainerService arContainerService,
            ExpressionService expressionService,
            FormService arFormService,
            MenuService arMenuService,
            AssociationService arAssociationService,
            Configurator configurator) {

        super(recordDefinition, configurator);
        this.recordDefinition = recordDefinition;
        this.arContainerService = arContainerService;
        this.expressionService = expressionService;
        setFormService(arFormService);
        setMenuService(arMenuService);
        setAssociationService(arAssociationService);

    }

    /**
     * Creates a converter that merges with an already stored form; existingForm may still be null,
     * which behaves like the first constructor.
     */
    public RecordDefinitionToFormConverter(
            RecordDefinition recordDefinition,
            Form existingForm,
            ContainerService arContainerService,
            ExpressionService expressionService,
            FormService arFormService,
            MenuService arMenuService,
            AssociationService arAssociationService,
            Configurator configurator) {

        super(recordDefinition, configurator);
        this.recordDefinition = recordDefinition;
        this.existingForm = existingForm;
        this.arContainerService = arContainerService;
        this.expressionService = expressionService;
        setFormService(arFormService);
        setMenuService(arMenuService);
        setAssociationService(arAssociationService);
    }

    /**
     * Same as the previous constructor, and also hands a web API service to the base converter.
     */
    public RecordDefinitionToFormConverter(
            RecordDefinition recordDefinition,
            Form existingForm,
            ContainerService arContainerService,
            ExpressionService expressionService,
            FormService arFormService,
            MenuService arMenuService,
            AssociationService arAssociationService,
            Configurator configurator,
            WebApiService arWebApiService) {

        super(recordDefinition, configurator);
        this.recordDefinition = recordDefinition;
        this.existingForm = existingForm;
        this.arContainerService = arContainerService;
        this.expressionService = expressionService;
        setFormService(arFormService);
        setMenuService(arMenuService);
        setAssociationService(arAssociationService);
        setWebApiService(arWebApiService);
    }

    /**
     * Builds the form in a fixed order, and several steps depend on earlier ones. Any ARException
     * is rethrown as an unchecked RxFrameworkException, so callers see no checked exception.
     */
    @Override
    public Form convert() {
        Form form = createEmptyFormObject();

        // setFormSMProperties must run first because it sets the form name, which
        // setFormPermissions (through setAppOwnerForRoles) and the licence step read back from the
        // form.
        try {
            /* set basic Form properties */
            setFormSMProperties(form);
            setFormProperties(form);
            setFormPermissions(form);
            setNextFieldId(form);
            // Values that must survive a rebuild are copied from the stored form: the data form
            // name, the entry counter and a clone of the default VUI.
            if (existingForm != null) {
                ((FormImpl) form).setDataFormName(existingForm
                        .getDataFormName());
                form.setNextEntryId(existingForm.getNextEntryId());
                setExistingVui(form);

                // SQL view names are kept only when the absolute name is unchanged; after a rename
                // the new form keeps whatever view names createEmptyFormObject gave it.
                if (existingForm.getName().equals(form.getName())) {
                    form.setSQLSHViewName(existingForm.getSQLSHViewName());
                    form.setSQLViewName(existingForm.getSQLViewName());
                }
            }

            // Core fields are created here, before any field definition is converted, so that
            // createFormField finds the reserved ids and updates them in place instead of adding
            // duplicates.
            form.addCoreFields(form.getLastChangedBy(),
                    form.getLastUpdateTime());
            form.setCoreFieldsOptionMask(
                    Form.CoreFieldOptionBitIndex.DISABLE_STATUS_HISTORY.index(),
                    true);

            addNotifierListeningField(form);
            // Renaming happens before the prefix step, so with prefix "P" the request id field
            // ends up as "P Display ID".
            updateCoreFieldNames(form);
            addCoreFieldPermissions(form);
            setDefaultValueForCoreFields(form);
            clearDisplayPropertiesOfCoreField(form);
            updateCoreFieldPrefix(form);

            // Audit settings and sort info come before fields are added; the remaining steps need
            // fields already on the form.
            setAuditProperties(form);
            setInheritanceInfo(form);
            setSortInfo(form);
            // Fields must exist before label security fields are built (they need the request id
            // field) and before label permissions are attached by field name.
            addFieldsToForm(form);
            createLabelSecurityFields(form);
            // Runs after createLabelSecurityFields so that permissions naming a security label can
            // be resolved to that label's id.
            addPermissionsForNewSecurityLabels(form);
            addIndexesToForm(form);
            addEntryListFieldInfo(form);
            setWeightedRelevancyFieldsToForm(form,
                    recordDefinition.getWeightedRelevancyFields());
            setAssociationsToFollowForRowSecurity(form);
            form.setDeveloperIdProp(recordDefinition.getDeveloperId());
            // Scope is mapped by the ordinal of the record definition's scope, so both enums must
            // list their constants in matching order.
            form.setScope(Scope.get(recordDefinition.getScope().ordinal()));
            form.setInternalProp(recordDefinition.isInternal());

            // Replaces the version parsed from the definition's version string in
            // setFormProperties with the upgrade version.
            form.setVersion(recordDefinition.getUpgradeVersion());
            
            setDisplayFieldIdInAssociationToForm(form, recordDefinition.getDisplayFieldIdInAssociation());
            
            setConfidentialDataInfoToForm(form);

            return form;

        } catch (ARException ex) {
            // Wraps checked platform errors so convert fits the Converter contract without a
            // throws clause.
            throw new RxFrameworkException(ex);
        }
    }

    /**
     * Chooses one of three audit setups: a main form auditing into a named audit record, a shadow
     * form when this definition is itself an audit record, or no audit info at all.
     */
    private void setAuditProperties(Form form) throws RxFrameworkException {
        RecordDefinitionAuditDescriptor recordDefinitionAuditDescriptor = recordDefinition
                .getAuditDescriptor();

        // The main-form branch needs both a descriptor and a non-empty audit record name; a
        // descriptor with an empty name falls through to the other branches.
        if (recordDefinitionAuditDescriptor != null
                && !(StringUtils.isEmpty(recordDefinitionAuditDescriptor
                        .getAuditRecordDefinitionName()))) {

            MainFormAuditInfoImpl mainFormAuditInfoImpl = new MainFormAuditInfoImpl();
            mainFormAuditInfoImpl.setEnable(recordDefinitionAuditDescriptor
                    .getIsEnabled());
            mainFormAuditInfoImpl.setAuditStyle(AuditStyle.AUDIT_FORM);

            // The audit destination is stored as an absolute name, so a bare audit name is
            // qualified with this record's bundle id.
            String auditRecordDefinitionName = getAuditRecordDefinitionAbsoluteName(recordDefinitionAuditDescriptor);
            mainFormAuditInfoImpl.setAuditDest(auditRecordDefinitionName); // Audit
                                                                           // Form
                                                                           // Name
            form.setAuditInfo(mainFormAuditInfoImpl);

            // The audit info object is already attached to the form, so changes made after
            // setAuditInfo, such as this qualifier and the associated fields, still show on the
            // form.
            mainFormAuditInfoImpl.setQualifier(null);

            // Setting associated audit fields
            setAssociatedAuditFields(
                    mainFormAuditInfoImpl,
                    recordDefinitionAuditDescriptor
                            .getAssociatedAuditFieldsByAssociationName());

            //Setting Association Form Audit Info using ObjectPropertyName.AUDIT_ASSOCIATION_FORM_INFO
            setAuditFormObjectProperty(form, mainFormAuditInfoImpl);
            
            // Setting record def hard reference
            addRecordDefinitionReference(recordDefinitionAuditDescriptor
                    .getAuditRecordDefinitionName());

        } else if (recordDefinition.getIsAuditRecordDefinition()) {

            // The shadow audit info points back at the record definition being audited, and a hard
            // reference to that source definition is also registered.
            RegularShadowFormAuditInfoImpl shadowFormAuditInfoImpl = new RegularShadowFormAuditInfoImpl(
                    recordDefinition.getAuditSourceRecordDefinitionName());
            form.setAuditInfo(shadowFormAuditInfoImpl);

            // Setting record def hard reference
            addRecordDefinitionReference(recordDefinition
                    .getAuditSourceRecordDefinitionName());

        } else {
            // Clears any audit info the empty form may have carried, so a definition that no
            // longer audits ends with no audit settings.
            form.setAuditInfo(null);
        }

    }

    //Setting Association Form Audit Info using ObjectPropertyName.AUDIT_ASSOCIATION_FORM_INFO
	private void setAuditFormObjectProperty(Form form,
			MainFormAuditInfoImpl mainFormAuditInfoImpl) {
		// Serializes the GUID-keyed associated audit field map to JSON with Jackson and stores it
		// as a form property. It must run after setAssociatedAuditFields has filled that map.
		ObjectMapper objectMapper = new ObjectMapper();
        ObjectPropertyMap objProp = form.getProperties();
        if(objProp == null) {
        	objProp = new ObjectPropertyMap();
        }
        // Any serialization or property error is wrapped in an RxFrameworkException carrying the
        // fixed codes shown.
        try {
			objProp.put(ObjectPropertyName.AUDIT_ASSOCIATION_FORM_INFO, new ValueImpl(
					objectMapper.writeValueAsString(mainFormAuditInfoImpl.getAssociatedAuditFieldsByAssociationGuid())));
		} catch (Exception e) {
			throw new RxFrameworkException(
					2, Integer.valueOf(8790), e);
		}
        form.setProperties(objProp);
	}

    /**
     * Set the associated audit fields per association
     * 
     * @param mainFormAuditInfo
     * @param associatedAuditFieldsByAssociationName
     * @throws RxFrameworkException       
     */
    public void setAssociatedAuditFields(
            MainFormAuditInfo mainFormAuditInfo,
            Map<String, Set<AssociatedAuditField>> associatedAuditFieldsByAssociationName)
            throws RxFrameworkException {
        // A null map leaves the audit info unchanged. Otherwise the whole GUID-keyed map is
        // replaced, so entries whose association cannot be resolved are dropped rather than kept.
        if (associatedAuditFieldsByAssociationName != null) {
            Map<String, Set<AssociatedAuditFieldInfo>> associatedAuditFieldInofosByAssociationGuid = new HashMap<String, Set<AssociatedAuditFieldInfo>>();
            for (Map.Entry<String, Set<AssociatedAuditField>> entry : associatedAuditFieldsByAssociationName
                    .entrySet()) {
                String associationGuid = null;
                // The meaning of the map key depends on the call context: during import it is
                // taken as a GUID as is, and otherwise it is resolved by association name through
                // the association service.
                if (ContextUtils.getContext().isImport()) {
                    // If import, then the key already contains the GUID value:
                    associationGuid = entry.getKey();
                } else {
                    // Otherwise the key contains the association name:
                    associationGuid = this
                            .getAssociationGuidFromName(entry.getKey());
                }
                // A null GUID skips that association and all of its fields without raising an
                // error.
                if (associationGuid != null) {                	
                    Set<AssociatedAuditFieldInfo> associatedAuditFieldInfos = new HashSet<AssociatedAuditFieldInfo>();
                    for (AssociatedAuditField associatedAuditField : entry
                            .getValue()) {
                        // Each AssociatedAuditField is copied field by field into the platform's
                        // AssociatedAuditFieldInfo; a HashSet collapses duplicates according to
                        // that class's equality.
                        AssociatedAuditFieldInfo associatedAuditFieldInfo = new AssociatedAuditFieldInfo(
                                associatedAuditField.getSourceFieldId(),
                                associatedAuditField.getFieldId(),
                                associatedAuditField.getFieldName(),
                                associatedAuditField.getSourceNode(),
                                associatedAuditField.getLastUpdateTime());

                        associatedAuditFieldInfos.add(associatedAuditFieldInfo);
                    }
                    associatedAuditFieldInofosByAssociationGuid.put(
                            associationGuid, associatedAuditFieldInfos);
                }
            }
            mainFormAuditInfo
                    .setAssociatedAuditFieldsByAssociationGuid(associatedAuditFieldInofosByAssociationGuid);
        }
    }
    
    
    /**
     * Looks up the association by name in the current call context and returns its GUID. A lookup
     * failure is logged; during import it yields null, otherwise it is rethrown wrapped.
     */
    private String getAssociationGuidFromName(String associationName)
            throws RxFrameworkException {
        try {
            Association association = this.arAssociationService.getAssociation(
                    ContextUtils.getContext(), associationName, null);
            return association.getGuid();
        } catch (ARException e) {
            LOGGER
                    .error(new StringBuilder("Error retrieving association: ")
                            .append(associationName).toString());
            if (!ContextUtils.getContext().isImport()) {
                throw new RxFrameworkException(e);
            }
        }
        return null;
    }

    /**
     * Returns an empty string when there is no descriptor or no audit name, and otherwise an
     * absolute audit record name.
     */
    private String getAuditRecordDefinitionAbsoluteName(
            RecordDefinitionAuditDescriptor recordDefinitionAuditDescriptor) {
        String auditRecordDefinitionAbsoluteName = "";
        if (recordDefinitionAuditDescriptor != null
                && !(StringUtils.isEmpty(recordDefinitionAuditDescriptor
                        .getAuditRecordDefinitionName()))) {
            String auditRecordDefinitionName = recordDefinitionAuditDescriptor
                    .getAuditRecordDefinitionName();
            String bundleId = Definition
                    .getBundleIdFromDefinitionName(auditRecordDefinitionName);
            // Check in case it was an absolute name already
            if (StringUtils.isEmpty(bundleId)) {
                // For example, with audit name A and a record whose name has bundle id B, the
                // result is "B:A"; a name that already yields a bundle id is returned unchanged.
                bundleId = Definition
                        .getBundleIdFromDefinitionName(this.recordDefinition
                                .getName());
                auditRecordDefinitionAbsoluteName = String.join(":", bundleId,
                        auditRecordDefinitionName);
            } else {
                auditRecordDefinitionAbsoluteName = auditRecordDefinitionName;
            }
        }
        return auditRecordDefinitionAbsoluteName;
    }

    /**
     * Copies the stored form's default VUI into the new form as a clone, so later changes to the
     * new form's VUI, such as clearing core field display properties, leave the stored form
     * untouched.
     */
    private void setExistingVui(Form form) {
        int defaultVuId = this.existingForm.getDefaultVuiId();
        // A default VUI id of 0 is treated as "no default VUI" and nothing is copied.
        if (defaultVuId != 0) {
            final Vui existingDefaultVui = this.existingForm
                    .getVui(defaultVuId);
            if (existingDefaultVui != null) {
                try {
                    ((FormImpl) form).addVui((Vui) existingDefaultVui.clone());
                } catch (CloneNotSupportedException e) {
                    LOGGER.error("Error cloning vui.", e);
                    // A VUI that cannot be cloned stops the whole conversion with an
                    // RxFrameworkException, not just this step.
                    throw new RxFrameworkException(
                            8790, e,
                            new Object[0]);
                }
            }
        }
    }

    /**
     * Resolves permissions whose owner is given only by a security label name. It builds a map
     * from label name to label id, then adds those permissions to the form and to each field found
     * on the form by name.
     */
    private void addPermissionsForNewSecurityLabels(Form form)
            throws ARException {
        Map<String, Integer> securityLabelNameToIdMap = new HashMap<String, Integer>();
        List<SecurityLabel> securityLabels = this.recordDefinition
                .getSecurityLabels();
        // With no security labels list, neither form nor field permissions are touched here.
        if (securityLabels != null) {
        for (SecurityLabel securityLabel : securityLabels) {
            securityLabelNameToIdMap.put(securityLabel.getName(),
                    securityLabel.getId());
        }

        this.setFormPermissionsForNewSecurityLabels(form,
                securityLabelNameToIdMap);
        List<FieldDefinition<? extends StorageType>> fieldDefinitions = this.recordDefinition
                .getFieldDefinitions();
        if (fieldDefinitions != null) {
            for (FieldDefinition<? extends StorageType> fieldDef : fieldDefinitions) {
                // Fields are matched by name, so a definition whose field was renamed earlier
                // (such as a core field) is not matched and gets no label permissions here.
                Field formField = form.getField(fieldDef.getName());
                if (formField != null) {
                    this.addFieldPermissionsForNewSecurityLabels(fieldDef,
                            formField, securityLabelNameToIdMap);
                }
            }
        }
        }
    }

    // Start new field ids at the configured minimum field id, when one is set.
    private void setNextFieldId(final Form form) throws ARException {
        // Sets the form's next field id to the configured minimum; the value -1 in the
        // configuration, or no configuration at all, leaves the form's own next field id as it is.
        CommonConfiguration config = configurator
                .getConfiguration(CommonConfiguration.class);
        if (config != null && config.getMinFieldId() != -1) {
            form.setNextFieldId(config.getMinFieldId());
        }
    }

    /**
     * Supplies the form instance that every later step fills in; called once at the start of
     * convert.
     */
    protected abstract Form createEmptyFormObject();

    /**
     * Fixes the entry list to two columns, the request id with width 15 and the record id with
     * width 128, both using ";" as separator, replacing any entry list already on the form.
     */
    private void addEntryListFieldInfo(Form form) {
        List<EntryListFieldInfo> entryListFieldInfo = new ArrayList<EntryListFieldInfo>();
        EntryListFieldInfo displayId = new EntryListFieldInfoImpl(
                CoreField.REQUEST_ID.id(),
                15, ";");
        entryListFieldInfo.add(displayId);
        EntryListFieldInfo id = new EntryListFieldInfoImpl(
                CoreField.RECORD_ID.id(),
                128, ";");
        entryListFieldInfo.add(id);
        form.setEntryListFieldInfos(entryListFieldInfo);
    }

    /**
     * Update display names of well known Core Fields.
     * 
     * @param form form holding the core fields.
     */
    private void updateCoreFieldNames(final Form form) {
        // The field map is only read here; the Field objects it holds are renamed in place, so the
        // form sees the new names without re-adding them.
        final Map<Integer, Field> fieldValues = form.getUnmodifiableFields();
        renameCoreField(fieldValues.get(CoreField.REQUEST_ID.id()), DISPLAY_ID);
        renameCoreField(fieldValues.get(CoreField.SUBMITTER.id()), CREATED_BY);
        renameCoreField(fieldValues.get(CoreField.CREATE_DATE.id()),
                CREATED_DATE);
        renameCoreField(fieldValues.get(CoreField.ASSIGNED_TO.id()), ASSIGNEE);
        renameCoreField(fieldValues.get(CoreField.LAST_MODIFIED_BY.id()),
                MODIFIED_BY);

        // Ensure that Description & Record ID fields are
        // exported with correct name
        renameCoreField(fieldValues.get(CoreField.SHORT_DESCRIPTION.id()),
                DESCRIPTION);
        renameCoreField(fieldValues.get(CoreField.RECORD_ID.id()), ID);
    }

    /**
     * Renames a CoreField to an new name.
     * 
     * @param coreField Core field instance
     * @param name New name of the Core Field
     */
    private void renameCoreField(final Field coreField, final String name) {
        // A core field missing from the form is skipped without error.
        if (coreField != null) {
            coreField.setName(name);
        }
    }

    /**
     * Does nothing in this class; convert calls it right after the core fields are created, so an
     * override can add a field that later steps will see.
     */
    protected void addNotifierListeningField(Form form) throws ARException {
    }

    /**
     * Records row security propagation as the "rowSecurity" association set, using absolute
     * association names, and registers a reference to each named association definition.
     */
    private void setAssociationsToFollowForRowSecurity(final Form form) {
        if ( recordDefinition.getRowSecurityPropagations()!=null && !recordDefinition.getRowSecurityPropagations().isEmpty()) {
            Set<String> associationNames = new HashSet<String>();
            for (String s : recordDefinition.getRowSecurityPropagations()) {
                // The absolute name is stored in the set, while the reference is registered with
                // the name as given in the definition.
                associationNames.add(Definition.buildAbsoluteName(s));
                addAssociationDefinitionReference(s);
            }
            final AssociationsToFollow assocToFollowForRowSecurity = new AssociationsToFollow(
                    "rowSecurity",
                    AssociationSelectionType.SPECIFIC_ONLY, associationNames);
            form.setAssociationsToFollowForType(
                    "rowSecurity",
                    assocToFollowForRowSecurity);
        }
    }

    /**
     * Copies permissions from the record definition onto four core fields. A core field with no
     * matching definition, or missing from the form, is skipped by addFieldPermissions.
     */
    protected void addCoreFieldPermissions(final Form form)
            throws ARException {
        final int[] coreFields = {
                CoreField.REQUEST_ID.id(),
                CoreField.STATUS.id(),
                CoreField.SHORT_DESCRIPTION.id(),
                CoreField.ASSIGNED_TO.id()
        };
        for (final int  i : coreFields) {
            final FieldDefinition<? extends StorageType> fieldDef = recordDefinition.getFieldDefinitionById(i);
            final Field formField = form.getField(i);
            addFieldPermissions(fieldDef,formField);
        }
    }

    /**
     * Sets the application owner first, then replaces the form's permissions with those whose
     * owner already has a group id. A null permission list leaves any permissions already on the
     * form in place.
     */
    private void setFormPermissions(final Form form)
            throws ARException {
        setAppOwnerForRoles(form);
        final List<RecordDefinitionPermission> recordDefPermissions = recordDefinition
                .getPermissions();
        if (recordDefPermissions == null) {
            return;
        }
        final Collection<PermissionItem<FormPermissionLevel>> resultPermissionList = new ArrayList<PermissionItem<FormPermissionLevel>>();
        for (final RecordDefinitionPermission permissionItem : recordDefPermissions) {
            // Owners without an id are security labels known only by name; they are added later by
            // setFormPermissionsForNewSecurityLabels once label ids are known.
            if (permissionItem.getOwnerId().getValue() != null) {
                final PermissionItem<FormPermissionLevel> permissionItemToAdd = new PermissionItemImpl<FormPermissionLevel>();
                permissionItemToAdd.setGroupId(permissionItem.getOwnerId()
                        .getValue());
                permissionItemToAdd.setPermissionLevel(FormPermissionLevel
                        .getEnum(permissionItem.getType().getTypeValue()));
                resultPermissionList.add(permissionItemToAdd);
            }
        }
        form.setPermissions(resultPermissionList);
    }
    
    // Adds form permissions for owners that are security labels, resolved by label name
    private void setFormPermissionsForNewSecurityLabels(final Form form, final Map<String, Integer> securityLabelNameToIdMap)
            throws ARException {
        // Appends to the permission list already on the form, so it must run after
        // setFormPermissions has set that list.
        final List<RecordDefinitionPermission> recordDefPermissions = recordDefinition
                .getPermissions();
        if (recordDefPermissions == null) {
            return;
        }
        final Collection<PermissionItem<FormPermissionLevel>> resultPermissionList =  form.getPermissions();
        for (final RecordDefinitionPermission permissionItem : recordDefPermissions) {
            if (permissionItem.getOwnerId().getValue() == null) {
                // A label name not among the record's security labels is skipped, so such a
                // permission is silently left out.
                Integer groupId  = securityLabelNameToIdMap.get(permissionItem.getOwnerId().getName());
                if(groupId!=null)
                {
                    final PermissionItem<FormPermissionLevel> permissionItemToAdd = new PermissionItemImpl<FormPermissionLevel>();
                    permissionItemToAdd.setGroupId(groupId);
                    permissionItemToAdd.setPermissionLevel(FormPermissionLevel
                            .getEnum(permissionItem.getType().getTypeValue()));
                    resultPermissionList.add(permissionItemToAdd);
                }
            }
        }

    }

    /**
     * Resolves the application owner from the container named by the form's bundle id: the
     * container's id when found, 0 by default, and 1 during import when the container lookup fails
     * with the tolerated status.
     */
    private void setAppOwnerForRoles(final Form form) throws ARException {
        final boolean defImportFlow = ContextUtils.getContext().isImport();
        int appOwnerId = 0;
        Container container = null;
        final String bundleId = Definition.getBundleIdFromDefinitionName(form
                .getName());
        // A form name with no bundle id leaves the owner at 0 without any lookup.
        if (bundleId != null && !"".equals(bundleId)) {

            try {
                container = arContainerService.getContainer(
                        ContextUtils.getContext(), bundleId,
                        ContainerGetCriteria.CRITERIA_GET_ALL);
            } catch (ARException e) {

                // Only the first status in the sorted set is checked; status 8804 is tolerated and
                // logged at debug level, and any other status is rethrown.
                final SortedSet<StatusInfo> statusInfos = e.getLastStatus();
                final StatusInfo statusInfo = statusInfos.first();
                if (statusInfo.getMessageNum() == 8804) {
                    LOGGER.debug(
                            "Container not existing in Definiiton import flow for bundle {}",
                            bundleId);
                } else {
                    throw e;
                }
                // This is reached only after the tolerated status, because every other error has
                // already been rethrown above.
                if (defImportFlow) {
                    appOwnerId = 1;
                }
            }

            if (container != null) {
                appOwnerId = container.getId();
            }
        }
        form.setAppOwner(appOwnerId);
    }

    /**
     * Sets the absolute name and GUID, carries the stored form's overlay property and app owner
     * value forward, then writes the bundle, type, export, search, delete and licence settings
     * into the server-managed properties.
     */
    private void setFormSMProperties(final Form form)
            throws ARException {
        final String formName = RecordDefinition.buildAbsoluteName(recordDefinition
                .getName());
        form.setName(formName);
        form.setGuid(recordDefinition.getGuid());
        // Only SMOPROP_APP_OWNER is carried over from the stored form, and it is written as a
        // copy, not the stored form's own Value.
        if (existingForm != null) {
            form.setOverlayProperty(existingForm.getOverlayProperty());
            final SMObjectPropertyMap smobjProp = existingForm
                    .getServerManagedProperties();
            if (smobjProp != null) {
                final ObjectPropertyName[] smObjectProperties = {
                        ObjectPropertyName.SMOPROP_APP_OWNER };
                for (final ObjectPropertyName smObjectProperty : smObjectProperties) {
                    this.setRelevantSMObjectProperty(form, smobjProp,
                            smObjectProperty);
                }
            }
        }

        final SMObjectPropertyMap smobjProp = form
                .getServerManagedProperties();
        // Without a server-managed property map the rest of this method is skipped, and so is the
        // licence step at its end.
        if (smobjProp == null) {
            return;
        }

        final String bundleScope = Definition.getValidBundleIdFromDefnitionName(recordDefinition.getName());
        form.getServerManagedProperties().put(
                ObjectPropertyName.SMOPROP_BUNDLE_SCOPE,
                new ValueImpl(bundleScope));

        form.getServerManagedProperties()
                .put(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME,
                        new ValueImpl(recordDefinition.getRecordTypeName()));

        // Record type comes from the definition's property map when it holds an Integer; a
        // missing, non-Integer or 0 value becomes 1.
        int recordType = 0;
        DefinitionPropertyMap definitionProps = recordDefinition
                .getDefinitionPropertyMap();
        if (definitionProps != null) {
            Object propValue = definitionProps
                    .get(DefinitionPropertyName.RECORD_DEFINITION_TYPE);
            if (propValue instanceof Integer) {
                recordType = (int) propValue;
            }
        }
        if (recordType == 0) {
            recordType = 1;
        }

        form.getServerManagedProperties().put(
                ObjectPropertyName.SMOPROP_RECORD_TYPE,
                new ValueImpl(recordType));
        form.getServerManagedProperties().put(
                ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
                new ValueImpl(MetadataType.FORM.getValue()));
        form.getServerManagedProperties().put(
                ObjectPropertyName.SMOPROP_RX_SHOULD_EXPORT_DATA,
                new ValueImpl(recordDefinition.getShouldExportData()));

        form.getServerManagedProperties().put(
                ObjectPropertyName.SMOPROP_RX_ENABLE_COGNITIVE_SEARCH,
                new ValueImpl(recordDefinition.isEnableCognitiveSearch()));

        form.getServerManagedProperties().put(
            ObjectPropertyName.FORM_ALLOW_DELETE,
            new ValueImpl(recordDefinition.getAllowNonAdminToDeleteRecordInstances()));

        // Runs last so that the licence values copied from the container are written after the
        // form's other server-managed properties.
        setFormToRequireLicense(form);
    }

    /**
     * Returns the container for the bundle, or null when the bundle id is empty or the lookup
     * fails with the ignorable status 8804; other failures are rethrown.
     */
    private Container getExistingContainer(final String bundleId)
            throws ARException {
        Container container = null;
        if (StringUtils.isNotEmpty(bundleId)) {
            try {
                container = arContainerService.getContainer(
                        ContextUtils.getContext(), bundleId,
                        ContainerGetCriteria.CRITERIA_GET_ALL);
            } catch (final ARException e) {
                if (!ExceptionUtil.isExceptionIgnorable(e, 8804)) {
                    throw e;
                }
            }
        }
        return container;
    }

    /**
     * Copies licence settings from the bundle's container to the form only when the container
     * carries a licence descriptor; otherwise the form's licence properties are left untouched.
     */
    private void setFormToRequireLicense(final Form form) throws ARException {
        final String bundleId = Definition.getBundleIdFromDefinitionName(form.getName());
        final Container container = getExistingContainer(bundleId);

        if (container != null && container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR) != null) {
            final Value applicationLicence = container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
            final Value appAuthorType = container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
            final Value userLicence = new ValueImpl(USER_LICENCE_REQUIRED);
            // When the container has no end-user enforcement entry, the string value "1" is used;
            // if the key is present, its value is copied even when that value is null.
            final Value endUserLicenseEnforced = container.getServerManagedProperties().containsKey(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES)
                    ? container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES)
                    : new ValueImpl("1");
            // Setting the forms licence properties from that of the
            // container
            form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR, applicationLicence);
            form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE, appAuthorType);
            form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE, userLicence);
            form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES, endUserLicenseEnforced);
        }
    }

    /**
     * Copies one server-managed property from the stored form into the new form, skipping it when
     * the stored value is null.
     */
    private void setRelevantSMObjectProperty(final Form form,
            final SMObjectPropertyMap smobjProp,
            final ObjectPropertyName smObjectProperty) {
        final Value smObjectPropValue = smobjProp.get(smObjectProperty);
        if (smObjectPropValue != null) {
            ValueImpl copy = null;
            try {
                // A clone is preferred so the two forms do not share a Value. If cloning fails, a
                // new value is built from the int or the string form, depending on whether the
                // data type is INTEGER.
                copy = (ValueImpl) smObjectPropValue.clone();
            } catch (CloneNotSupportedException e) {
                // This should never happen, but if it does, assign the same
                // value
                if (smObjectPropValue.getDataType() == DataType.INTEGER) {
                    copy = new ValueImpl(smObjectPropValue.getIntValue());
                } else {
                    copy = new ValueImpl(smObjectPropValue.getStringValue());
                }
            }
            form.getServerManagedProperties().put(smObjectProperty, copy);
        }
    }

    /**
     * Sets basic metadata, names the default VUI and builds the form's overlay restriction
     * properties, carrying over any property map the empty form already had.
     */
    private void setFormProperties(final Form form) {

        int version = 0;
        final String versionStr = this.recordDefinition.getVersion();

        try {
            // The version string must be a plain integer; null or "1.2" throws
            // NumberFormatException, which is logged at debug level and leaves the version at 0.
            version = Integer.parseInt(versionStr);
        } catch (final NumberFormatException e) {
            LOGGER.debug(new StringBuilder("error parsing version:")
                    .append(versionStr).toString(), e);
        }
        form.setVersion(version);
        form.setLastUpdateTime(recordDefinition.getLastUpdateTime());
        form.setLastChangedBy(recordDefinition.getLastChangedBy());
        form.setOwner(recordDefinition.getOwner());
        form.setHelpText(recordDefinition.getDescription());
        /*
         * "Default Administrator View" is the default vui name.
         */
        form.setDefaultVui("Default Administrator View");
        ObjectPropertyMap map = form.getProperties();
        if (map == null) {
            map = new ObjectPropertyMap();
        }
        setFormOverlayRestrictionsProperties(map);

        // Overlay masks are written only for an existing form with overlay property 2 set; index 0
        // of the mask list becomes the extend mask and index 1 the inherit mask.
        if (existingForm != null && existingForm.isOverlayPropertySet(2)) {
            List<Long> masks = OverlayUtils.calculateMaskValues(recordDefinition);
            if (masks != null && !masks.isEmpty()) {
                map.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(masks.get(0).longValue()));
                map.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(masks.get(1).longValue()));
            }
        }
        form.setProperties(map);

    }

    /**
     * Order matters here. A full restriction is applied first when any of the four customization
     * flags is off; the permissions step then replaces both overlay masks, and the
     * other-properties and indexes steps OR their bits into those masks.
     */
    private void setFormOverlayRestrictionsProperties(final ObjectPropertyMap formObjectPropertyMap) {
        if (!isRecordDefinitionCustomizationAllowed()) {
            setOverlayRestrictions(formObjectPropertyMap);
        }
        setPermissionsOverlayRestrictions(formObjectPropertyMap, recordDefinition);
        setOtherPropertiesOverlayRestrictions(formObjectPropertyMap, recordDefinition);
        setFormIndexesOverlayRestrictions(formObjectPropertyMap, recordDefinition);
        setCustomFieldRestrictions(formObjectPropertyMap, recordDefinition);
    }

    /**
     * Customization counts as allowed only when fields, indexes, other properties and permissions
     * overlays are all allowed.
     */
    private boolean isRecordDefinitionCustomizationAllowed() {
        if (recordDefinition.getAllowFieldsOverlay() && recordDefinition.getAllowIndexesOverlay()
                && recordDefinition.getAllowOtherPropertiesOverlay() && recordDefinition.getAllowPermissionsOverlay()) {
            return true;
        }
        return false;
    }

    /**
     * When index overlay is allowed, bit 4 is ORed into the additive overlay mask. For example,
     * after the permissions step has stored 1, the mask becomes 1 | 4 = 5; with no value yet, it
     * is simply 4.
     */
    private void setFormIndexesOverlayRestrictions(final ObjectPropertyMap formObjectPropertyMap,
            final RecordDefinition recordDefinitionParamater) {
        if (recordDefinitionParamater.getAllowIndexesOverlay()) {
            long indexesExistingMask;
            Value indexesExistingAdditiveValue = formObjectPropertyMap.get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
            final Value indexesAdditiveNewValue = new ValueImpl(4);
            if (indexesExistingAdditiveValue != null) {
                indexesExistingMask = indexesExistingAdditiveValue.getLongValue();
                indexesExistingMask = indexesExistingMask | indexesAdditiveNewValue.getIntValue();
                formObjectPropertyMap.put(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS, new ValueImpl(indexesExistingMask));
            } else {
                formObjectPropertyMap.put(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS, indexesAdditiveNewValue);
            }
        }
    }

    /**
     * Stores 0 when field overlay is allowed and 1 when it is not, so the property is always set
     * on the form.
     */
    private void setCustomFieldRestrictions(final ObjectPropertyMap formObjectPropertyMap,
            final RecordDefinition recordDefinitionParamater) {
        if (recordDefinitionParamater.getAllowFieldsOverlay()) {
            formObjectPropertyMap.put(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS,
                    new ValueImpl(0));
        } else {
            formObjectPropertyMap.put(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS,
                    new ValueImpl(1));
        }
    }

    /**
     * Shared by the form and its fields: bit 8 is ORed into the overwrite overlay mask when the
     * given record or field definition allows overlaying other properties. Any other Definition
     * type leaves the map unchanged.
     */
    private void setOtherPropertiesOverlayRestrictions(final ObjectPropertyMap objectPropertyMap,
            final Definition definition) {
        boolean allowOtherPropertiesRestriction = false;
        long otherPropertiesExistingMask;
        if (definition instanceof RecordDefinition) {
            if (((RecordDefinition) definition).getAllowOtherPropertiesOverlay()) {
                allowOtherPropertiesRestriction = true;
            }
        } else if (definition instanceof FieldDefinition) {
            if (((FieldDefinition<?>) definition).getAllowOtherPropertiesOverlay()) {
                allowOtherPropertiesRestriction = true;
            }
        }
        if (allowOtherPropertiesRestriction) {
            final Value otherPropertiesExistingValue = objectPropertyMap.get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
            final Value otherPropertiesNewValue = new ValueImpl(8);
            if (otherPropertiesExistingValue != null) {
                otherPropertiesExistingMask = otherPropertiesExistingValue.getLongValue();
                // For example, after the permissions step has stored 1, the mask becomes 1 | 8 =
                // 9.
                otherPropertiesExistingMask = otherPropertiesExistingMask | otherPropertiesNewValue.getIntValue();
                objectPropertyMap.put(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS, new ValueImpl(otherPropertiesExistingMask));
            } else {
                objectPropertyMap.put(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS, otherPropertiesNewValue);
            }
        }
    }

    /**
     *  Set Default value for Core Fields.
     */
    private void setDefaultValueForCoreFields(final Form form) {
        // Gives the status field the NEW enum number as an ENUM default, and the submitter field
        // the USER keyword, when those fields are present.
        final Field statusField = form.getField(ReservedFieldId.CORE_STATUS.id());
        if (statusField != null) {
            statusField.setDefaultValue(new ValueImpl(String.valueOf(CoreField.StatusValues.NEW.enumNum()), DataType.ENUM));
        }
        final Field submitterField = form.getField(ReservedFieldId.CORE_SUBMITTER.id());
        if (submitterField != null) {
            submitterField.setDefaultValue(new ValueImpl(Keyword.USER));
        }
        final Field entryIDField = form.getField(ReservedFieldId.CORE_ENTRY_ID.id());
        // The entry id default is replaced with the record instance prefix only when the field
        // already has a default value and a prefix is set.
        if ((entryIDField != null) && (entryIDField.getDefaultValue() != null)
                && (recordDefinition.getRecordInstancePrefix() != null)) {
            entryIDField.setDefaultValue(new ValueImpl(recordDefinition.getRecordInstancePrefix()));
        }
    }

    /**
     * Removes the display properties of every Core Field from the default vui.
     * @param form
     */
    private void clearDisplayPropertiesOfCoreField(final Form form) {
        // A form without a default VUI is left as is; otherwise display properties for every
        // CoreField id are removed from that VUI, whether or not the field is on the form.
        final int defaultVuiId = form.getDefaultVuiId();
        final Vui defaultVui = form.getVui(defaultVuiId);
        if (defaultVui == null) {
            return;
        }
        for (final CoreField coreField : CoreField.values()) {
            final int fieldId = coreField.id();
            defaultVui.removeFieldDisplayProp(fieldId);
        }
    }

    /**
     * Prefixes the names of selected core fields with the definition's core-field prefix and a
     * space, for example "P" with "Created By" gives "P Created By". Nothing happens when the
     * property is absent.
     */
    private void updateCoreFieldPrefix(final Form form) throws ARException {
        final DefinitionPropertyMap definitionPropertyMap = recordDefinition
                .getDefinitionPropertyMap();

        if (definitionPropertyMap == null
                || !definitionPropertyMap
                        .containsKey(DefinitionPropertyName.RECORD_DEF_CORE_FIELD_PREFIX)) {
            return;
        }

        // The value is cast to String; String.valueOf turns a null prefix into the text "null".
        final String coreFieldPrefix = (String) definitionPropertyMap
                .get(DefinitionPropertyName.RECORD_DEF_CORE_FIELD_PREFIX);
        for (final int fieldId : coreFieldIdsToRename) {
            Field coreField = form.getField(fieldId);
            if (coreField != null) {
                // The renamed field is added back with its own field map so the form holds the
                // modified instance.
                coreField.setName(new StringBuilder(String.valueOf(coreFieldPrefix)).append(" ")
                        .append(coreField.getName()).toString());
                // replace the instance with modified
                form.addField(coreField, coreField.getFieldMap());
            }
        }
    }

    /*
     * Re-add the ignored fields of the existing form, then convert the
     * FieldDefinitions, those with unpersisted ids last.
     */
    private void addFieldsToForm(final Form form)
            throws ARException {
        // Fields of the stored form that ArSupportedFields marks as ignored are added back
        // unchanged, each given an empty property map if it had none, since no field definition
        // describes them.
        if (existingForm != null) {
            final Map<Integer, Field> existingFieldsByFieldId = existingForm
                    .getUnmodifiableFields();
            if (existingFieldsByFieldId != null
                    && !existingFieldsByFieldId.isEmpty()) {
                final Set<Map.Entry<Integer, Field>> fields = existingFieldsByFieldId.entrySet();
                for (final Map.Entry<Integer, Field> fieldEntry : fields) {
                    final Field arField = fieldEntry.getValue();
                    if (ArSupportedFields.isFieldIgnored(arField)) {
                        ObjectPropertyMap arFieldProperties = arField.getProperties();
                        if (arFieldProperties == null) {
                            arFieldProperties = new ObjectPropertyMap();
                            arField.setProperties(arFieldProperties);
                        }
                        this.addField(form, arField, null);
                    }
                }
            }
        }

        final List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition
                .getFieldDefinitions();
        if (fieldDefinitions == null) {
            return;
        }

        // Fields with persisted ids are converted first and fields still waiting for an id last,
        // so that fresh ids do not collide with ids that are already taken.
        final List<FieldDefinition<? extends StorageType>> fieldWithNonPersistedId = new ArrayList<>();
        for (final FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitions) {
            if (fieldDefinition.getId() == Identifiable.UNPERSISTED_ID.intValue()) {
                fieldWithNonPersistedId.add(fieldDefinition);
            } else {
                createFormField(form, fieldDefinition);
            }
        }

        for (final FieldDefinition<? extends StorageType> fieldDefinition : fieldWithNonPersistedId) {
            createFormField(form, fieldDefinition);
        }
    }

    /**
     * Converts one field definition into a form field. A reserved core id already on the form is
     * updated in place; otherwise a new field is built, tagged and added. In both cases
     * permissions and properties are then applied.
     */
    private void createFormField(final Form form,
            final FieldDefinition<? extends StorageType> fieldDefinition)
            throws ARException {
        final StorageType storageType = fieldDefinition.buildStorageType();
        final StorageTypeToArFieldConverter converter = StorageTypeToArFieldConverter
                .create(form, storageType, arFormService);
        converter.setObjectReferenceManager(objectReferenceManager);
        Field arField = null;
        // Only reserved core ids are looked up, so a non-core definition whose id matches an
        // ignored field from the stored form creates a new field instead of reusing that one.
        if (CoreField.isReservedCoreFieldId(fieldDefinition.getId())) {
            arField = form.getField(fieldDefinition.getId());
        }
        if (arField != null) {
            converter.setArFieldPropertiesFromStorageType(arField);

            updateARCoreFieldMapping(arField, fieldDefinition.getFieldMapping());

        } else {
            // New fields get their server-managed properties before being added, so the form
            // stores them complete.
            arField = converter.convert();

            setArFieldSMObjectPropertiesFromFieldDefinition(arField, fieldDefinition);

            addField(form, arField, fieldDefinition);
        }

        addFieldPermissions(fieldDefinition, arField);
        setFieldPropertiesMap(fieldDefinition, arField);

    }

    /**
     * Adds a field with its field mapping. For a definition, the mapping comes from
     * getARFieldMapping; for a re-added field from the stored form, the field's own map is cloned.
     */
    private void addField(final Form form, final Field arField,
            final FieldDefinition<? extends StorageType> fieldDefinition)
            throws ARException {

        // Set field map into the arField
        FieldMapping fieldMapping = null;
        // field mapping
        if (fieldDefinition != null) {
            fieldMapping = this
                    .getARFieldMapping(fieldDefinition.getFieldMapping());
        } else {
            // A clone failure leaves the mapping null, and the field is still added.
            try {
                if (arField.getFieldMap() != null) {
                    fieldMapping = arField.getFieldMap().clone();
                }
            } catch (CloneNotSupportedException e) {
            }
        }

        ((FormImpl) form).addField(arField, fieldMapping);
    }
    
    /**
     * Returns null in this class, so fields built from definitions carry no mapping unless a
     * subclass overrides this hook.
     */
    protected  FieldMapping getARFieldMapping(final RecordDefinitionFieldMapping recordDefinitionFieldMapping) {
        return null;
    }
    
    /**
     * Does nothing in this class; called when a definition updates an existing core field.
     */
    protected  void updateARCoreFieldMapping(final Field field, final RecordDefinitionFieldMapping recordDefinitionFieldMapping) {
    }

    /**
     * Builds the field's object properties from overlay restrictions, the identity flag, audit
     * info carried from the stored form and overlay masks, then stores the map and the developer
     * id on the field.
     */
    private void setFieldPropertiesMap(
            final FieldDefinition<? extends StorageType> fieldDefinition,
            final Field arField) {
        ObjectPropertyMap fieldObjectPropertyMap = arField.getProperties();
        if (fieldObjectPropertyMap == null) {
            fieldObjectPropertyMap = new ObjectPropertyMap();
        }
        this.setFieldOverlayRestrictionsProperties(fieldDefinition,
                fieldObjectPropertyMap);
        this.setIsIdentityField(fieldDefinition, fieldObjectPropertyMap,
                arField);
        this.setAssociatedAuditFieldObjectProperty(fieldObjectPropertyMap,
                arField);
        
        // This mirrors the form-level mask step in setFormProperties, using the field definition
        // to compute the masks.
        if (existingForm != null && existingForm.isOverlayPropertySet(2)) {
            List<Long> masks = OverlayUtils.calculateMaskValues(fieldDefinition);
            if (masks != null && !masks.isEmpty()) {
                fieldObjectPropertyMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(masks.get(0).longValue()));
                fieldObjectPropertyMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(masks.get(1).longValue()));
            }
        }

        arField.setProperties(fieldObjectPropertyMap);
        arField.setDeveloperIdProp(fieldDefinition.getDeveloperId());
    }

    /**
     * When the record forbids field overlay, each field gets the full restriction only; otherwise
     * each field's own flags decide, in the same order as for the form.
     */
    private void setFieldOverlayRestrictionsProperties(final FieldDefinition<? extends StorageType> fieldDefinition,
            final ObjectPropertyMap fieldObjectPropertyMap) {
        if (!recordDefinition.getAllowFieldsOverlay()) {
            setOverlayRestrictions(fieldObjectPropertyMap);
        } else {
            if (!isFieldDefinitionCustomizationAllowed(fieldDefinition)) {
                setOverlayRestrictions(fieldObjectPropertyMap);
            }
            setPermissionsOverlayRestrictions(fieldObjectPropertyMap, fieldDefinition);
            setOtherPropertiesOverlayRestrictions(fieldObjectPropertyMap, fieldDefinition);
        }
    }

    /**
     * A field counts as customizable only when both its other-properties and its permissions
     * overlays are allowed.
     */
    private boolean isFieldDefinitionCustomizationAllowed(final FieldDefinition<? extends StorageType> fieldDefinition) {
        if (fieldDefinition.getAllowOtherPropertiesOverlay() && fieldDefinition.getAllowPermissionsOverlay()) {
            return true;
        }
        return false;
    }

    /**
     * Used for both form and field property maps.
     */
    private void setOverlayRestrictions(final ObjectPropertyMap objectPropertyMap) {
        OverlayUtil.restrictOverlay(objectPropertyMap);
    }

    /**
     * When permission overlay is allowed, both the additive and the overwrite masks are set to 1,
     * replacing any earlier value. That is why this step runs before the steps that OR in further
     * bits.
     */
    private void setPermissionsOverlayRestrictions(final ObjectPropertyMap objectPropertyMap,
            final Definition definition) {
        boolean allowPermissionsRestriction = false;
        if (definition instanceof RecordDefinition) {
            if (((RecordDefinition) definition).getAllowPermissionsOverlay()) {
                allowPermissionsRestriction = true;
            }
        } else if (definition instanceof FieldDefinition) {
            if (((FieldDefinition<?>) definition).getAllowPermissionsOverlay()) {
                allowPermissionsRestriction = true;
            }
        }
        if (allowPermissionsRestriction) {
            objectPropertyMap.put(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS,
                    new ValueImpl(1));
            objectPropertyMap.put(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS,
                    new ValueImpl(1));
        }
    }

    /**
     * Tags a new field with its composite type name, its custom JSON metadata and an optional
     * process parameter type, all as server-managed properties.
     */
    private void setArFieldSMObjectPropertiesFromFieldDefinition(
            final Field arField,
            final FieldDefinition<? extends StorageType> fieldDefinition) {
        final SMObjectPropertyMap smPropertyMap = arField
                .getServerManagedProperties();
        final String fieldTypeName = fieldDefinition.getFieldTypeName();
        if (!StringUtils.isEmpty(fieldTypeName)) {
            smPropertyMap.put(
                    ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME,
                    new ValueImpl(fieldDefinition.getFieldTypeName()));

            // set custom properties of the field definition.
            // Persist these properties as custom metadata.
            String customProperties = fieldDefinition
                    .getCustomPropertiesAsString();
            // Custom properties win. Without them, fields of any type other than DefaultFieldType
            // get an empty metadata value, while DefaultFieldType fields get no metadata entry.
            if (customProperties != null) {
                smPropertyMap.put(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA,
                        new ValueImpl(customProperties));
            } else if (!fieldTypeName.equals(DefaultFieldType.class.getName())) {
                smPropertyMap.put(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA,
                        new ValueImpl(""));
            }

        }
        DefinitionPropertyMap definitionPropertyMap = fieldDefinition
                .getDefinitionPropertyMap();
        // The process parameter type is copied only when it is stored as an Integer.
        if (definitionPropertyMap != null && !definitionPropertyMap.isEmpty()) {
            final Object processParameterTypeValue = definitionPropertyMap
                    .get(DefinitionPropertyName.PROCESS_PARAMETER_TYPE);
            if (processParameterTypeValue != null
                    && processParameterTypeValue instanceof Integer) {
                smPropertyMap.put(
                        ObjectPropertyName.SMOPROP_PROCESS_PARAMETER_TYPE,
                        new ValueImpl(((Integer) processParameterTypeValue)
                                .intValue()));
            }
        }
    }

    /**
     * Replaces the field's permissions with those whose owner has a group id. A null definition,
     * null field or null permission list leaves the field untouched.
     */
    protected void addFieldPermissions(
            final FieldDefinition<? extends StorageType> fieldDefinition,
            final Field arField) throws ARException {
        if (fieldDefinition == null || arField == null) {
            return;
        }
        final List<FieldDefinitionPermission> fieldDefPermissionList = fieldDefinition
                .getPermissions();
        if (fieldDefPermissionList == null) {
            return;
        }
        final Collection<PermissionItem<FieldPermissionLevel>> resultPermissionList = new ArrayList<PermissionItem<FieldPermissionLevel>>();
        for (final FieldDefinitionPermission fieldDefPermission : fieldDefPermissionList) {
            final Integer groupId = fieldDefPermission.getOwnerId().getValue();
            if (groupId != null) {
                final PermissionItem<FieldPermissionLevel> permissionItemToAdd = new PermissionItemImpl<FieldPermissionLevel>();
                permissionItemToAdd.setGroupId(groupId);
                // On the request id field the declared level is ignored: CHANGE when non-admins
                // may delete record instances, otherwise VIEW.
                if (CoreField.REQUEST_ID.id() == arField.getId()) {
                    if (recordDefinition.getAllowNonAdminToDeleteRecordInstances()) {
                        permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.CHANGE);
                    } else {
                        permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.VIEW);
                    }
                } else {
                    permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.getEnum(fieldDefPermission.getType().getTypeValue()));
                }

                resultPermissionList.add(permissionItemToAdd);
            }
        }
        arField.setPermissions(resultPermissionList);
    }
    
    /**
     * Appends label-owned permissions, resolved by label name, to the field's existing permission
     * list instead of replacing it.
     */
    protected void addFieldPermissionsForNewSecurityLabels(final FieldDefinition<? extends StorageType> fieldDefinition,
            final Field arField, final Map<String, Integer> securityLabelNameToIdMap) throws ARException {
        CallContext context = ContextUtils.getContext();
        if (fieldDefinition == null || arField == null) {
            return;
        }
        final List<FieldDefinitionPermission> fieldDefPermissionList = fieldDefinition
                .getPermissions();
        if (fieldDefPermissionList == null) {
            return;
        }
        final Collection<PermissionItem<FieldPermissionLevel>> resultPermissionList =  arField.getPermissions();
        for (final FieldDefinitionPermission fieldDefPermission : fieldDefPermissionList) {
            final Integer groupId = fieldDefPermission.getOwnerId().getValue();
            if (groupId == null) {
                Integer newGroupId  = securityLabelNameToIdMap.get(fieldDefPermission.getOwnerId().getName());
                if(newGroupId!=null)
                {
                final PermissionItem<FieldPermissionLevel> permissionItemToAdd = new PermissionItemImpl<FieldPermissionLevel>();
                permissionItemToAdd.setGroupId(newGroupId);
                // During import the request id field keeps the declared level instead of the
                // CHANGE/VIEW rule used elsewhere.
                if (CoreField.REQUEST_ID.id() == arField.getId() && !context.isImport()) {
                    if (recordDefinition.getAllowNonAdminToDeleteRecordInstances()) {
                        permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.CHANGE);
                    } else {
                        permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.VIEW);
                    }
                } else {
                    permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.getEnum(fieldDefPermission.getType().getTypeValue()));
                }

                // An item the list already contains, by the list's contains check, is not added a
                // second time.
                if(!resultPermissionList.contains(permissionItemToAdd))
                {
                    resultPermissionList.add(permissionItemToAdd);
                }
                }
            }
        }
        arField.setPermissions(resultPermissionList);
    }
    /**
     * Create the dynamic group field
     * @param newForm
     * @throws ARException
     */
    protected void createLabelSecurityFields(final Form newForm)
            throws ARException {
        // Dynamic group fields are built from the record's security labels, using the form's
        // request id field as an input.
        final SecurityLabelToDynamicGroupFieldConverter securityLabelToDynamicGroupFieldConverter = new SecurityLabelToDynamicGroupFieldConverter(
                recordDefinition,
                arFormService,
                newForm.getField(CoreField.REQUEST_ID.id()));
        addLabelSecurityFieldsToForm(newForm,securityLabelToDynamicGroupFieldConverter);
    }

    protected void addLabelSecurityFieldsToForm(final Form newForm,
            SecurityLabelToDynamicGroupFieldConverter securityLabelToDynamicGroupFieldConverter)
            throws ARException {
        // Adds one dynamic group field per security label, grants new groups VIEW on the request
        // id field, writes the label inheritance properties, and then removes dynamic group fields
        // and permissions that no longer match any label.
        CallContext context = ContextUtils.getContext();
        final List<Field> dynamicFields = securityLabelToDynamicGroupFieldConverter
                .convert();
        final Set<Integer> dynamicGroupFieldIds = new HashSet<Integer>();
        final Set<Integer> dynamicGroupIds = new HashSet<Integer>();
        final Field requestIdField = newForm.getField(CoreField.REQUEST_ID
                .id());
        // With no dynamic fields this block is skipped, but the cleanup below still runs, so every
        // dynamic group field and every dynamic group permission on the request id field is
        // removed.
        if (dynamicFields != null && dynamicFields.size() > 0) {
            // with an existing form, remove public access from the request id
            // field only if some security label has no field in it yet
            boolean removePublicAccessFromRequestIdField = false;
            // For a stored form, public access on the request id field is removed only when some
            // label id is not yet a field there; a new form always loses it.
            if (existingForm != null) {
                final List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
                for (final SecurityLabel label : securityLabels) {
                    if (!existingForm.containsField(label.getId())) {
                        removePublicAccessFromRequestIdField = true;
                        break;
                    }
                }
                if (removePublicAccessFromRequestIdField) {
                    removeRequestIdFieldPublicPermission(requestIdField);
                }
            } else {
                removeRequestIdFieldPublicPermission(requestIdField);
            }
            for (final Field dynamicField : dynamicFields) {
                int dynamicGroupFieldId = dynamicField.getId();
                // The field with the ASSIGNED_GROUP id is granted as group 7; every other field's
                // id is used as its group id.
                final int dynamicGroupId = dynamicGroupFieldId == ReservedFieldId.ASSIGNED_GROUP
                        .id() ? 7 : dynamicGroupFieldId;

                // Ids are collected for every converted field, including ones already on the form,
                // so the cleanup below keeps them.
                dynamicGroupFieldIds.add(dynamicGroupFieldId);
                dynamicGroupIds.add(dynamicGroupId);

                // if dynamic field doesnt exist, add the field
                if (!newForm.containsField(dynamicGroupFieldId)) {
                    dynamicField.setOwner(context.getUser());
                    addDynamicGroupFieldToForm(newForm,dynamicField);
                }

                // if this is a new field (it wasnt in the existing form)
                // AND if we're not in import, add it to the request id field
                if ((existingForm == null
                        || !existingForm.containsField(dynamicGroupFieldId))
                        && !context.isImport()) {
                    // if the request id field doesnt already grant to this group, then grant it
                    addDynamicGroupToRequestIdField(requestIdField,
                            dynamicGroupId);
                }
            }
        }

        // The inheritance properties are written even when no dynamic fields were built; with no
        // labels, both properties are removed.
        addDynamicPermissionToAncestorProperty(newForm);
        addDynamicPermissionToDescendantProperty(newForm);

        // Cleanup runs last, after new fields and grants are in place, so it only removes
        // leftovers.
        removeExcessDynamicGroupField(dynamicGroupFieldIds, newForm);
        removeExcessDynamicGroupPermission(dynamicGroupIds, newForm);
    }
    
    /**
     * Adds a dynamic group field that the form does not have yet; the caller has already set the
     * field's owner to the current user.
     */
    protected abstract void addDynamicGroupFieldToForm(final Form newForm, final Field dynamicField)
            throws ARException;
    

    /**
     * Writes the label-to-parent links as the inherited property.
     */
    private void addDynamicPermissionToAncestorProperty(final Form newForm) {
        addDynamicPermissionProperty(newForm, true);
    }

    /**
     * Writes the label-to-child links as the descended property.
     */
    private void addDynamicPermissionToDescendantProperty(final Form newForm) {
        addDynamicPermissionProperty(newForm, false);
    }

    /**
     * Encodes label links as space-separated "labelId:otherId" pairs, for example "12:11 13:11"
     * when labels 12 and 13 both link to 11. Labels with no link are skipped, and an empty result
     * removes the property.
     */
    private void addDynamicPermissionProperty(final Form newForm,
            final boolean isToAncestor) {

        // Use a local boolean variable to determine if this is an ancestor or
        // decendant property
        final ObjectPropertyName propertyName = isToAncestor ? ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED
                : ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED;

        final List<SecurityLabel> securityLabels = recordDefinition
                .getSecurityLabels();
        // No labels means the property is removed, if a property map exists.
        if (securityLabels == null || securityLabels.isEmpty()) {
            if (newForm.getProperties() != null) {
                newForm.getProperties().remove(propertyName);
            }
            return;
        }

        // build this map to find parent by name
        final Map<String, SecurityLabel> securityLabelByName = new HashMap<String, SecurityLabel>();
        for (final SecurityLabel s : securityLabels) {
            securityLabelByName.put(s.getName(), s);
        }

        final StringBuilder dynamicInheritanceList = new StringBuilder();
        for (final SecurityLabel securityLabel : securityLabels) {

            // get the parent by looking up the map with parent label name
            // parent will be null for top level labels

            final Integer parentOrChildId = getParentOrChildId(securityLabelByName,
                    securityLabel, isToAncestor);

            if (parentOrChildId == null) {
                continue;
            }

            // A trailing space follows each pair and is trimmed once the property value is
            // written.
            dynamicInheritanceList.append(securityLabel.getId() + ":"
                    + parentOrChildId + " ");
        }
        if (dynamicInheritanceList.length() > 0) {
            final String dynamicInheritance = dynamicInheritanceList.toString();
            if (newForm.getProperties() == null) {
                newForm.setProperties(new ObjectPropertyMap());
            }
            newForm.getProperties().put(propertyName,
                    new ValueImpl(dynamicInheritance.trim()));
        } else {
            if (newForm.getProperties() != null) {
                newForm.getProperties().remove(propertyName);
            }
        }
    }

    /**
     * Get Parent Or Child ID from Map for RecordDefinition.
     * @param securityLabelByName
     * @param securityLabel
     * @param isParent
     * @return Parent Or Child ID
     */
    private Integer getParentOrChildId(final Map<String, SecurityLabel> securityLabelByName, final SecurityLabel securityLabel,
            final boolean isParent) {
        // The flag chooses between the two abstract lookups, getParentId when true and getChildId
        // when false.
        return isParent ? getParentId(securityLabelByName, securityLabel)
                : getChildId(securityLabelByName, securityLabel);
    }

    /**
     * Returns the parent label's id, or null for a label with no parent, which leaves that label
     * out of the inherited property.
     */
    protected abstract Integer getParentId(final Map<String, SecurityLabel> securityLabelByName, final SecurityLabel securityLabel);

    /**
     * Returns the related child label's id, or null to leave the label out of the descended
     * property.
     */
    protected abstract Integer getChildId(final Map<String, SecurityLabel> securityLabelByName, final SecurityLabel securityLabel);

    /**
     * Removes dynamic group fields that were not built from the current labels. Ids are gathered
     * first and removed afterwards, so the field map is not changed while it is being iterated.
     */
    private void removeExcessDynamicGroupField(
            final Set<Integer> dynamicGroupFieldIds, final Form newForm)
            throws ARException {
        final List<Integer> fieldIdsToDelete = new ArrayList<>();
        final Map<Integer, Field> fields = newForm.getUnmodifiableFields();
        for (final Integer fieldId : fields.keySet()) {
            if (ArSupportedFields.isDynamicGroupField(fieldId)
                    && !dynamicGroupFieldIds.contains(fieldId)) {
                fieldIdsToDelete.add(fieldId);
            }
        }
        for (final Integer fieldId : fieldIdsToDelete) {
            newForm.removeField(fieldId);
        }
    }

    /**
     * Removes request id permissions for dynamic group ids that no current label produced;
     * permissions for other groups are kept.
     */
    private void removeExcessDynamicGroupPermission(
            final Set<Integer> dynamicGroupIds, final Form newForm) {

        final Field requestIdField = newForm.getField(CoreField.REQUEST_ID
                .id());
        if (requestIdField == null) {
            return;
        }

        final Collection<PermissionItem<FieldPermissionLevel>> requestIdPermissions = requestIdField
                .getPermissions();
        if (requestIdPermissions == null) {
            return;
        }

        final Iterator<PermissionItem<FieldPermissionLevel>> iterator = requestIdPermissions
                .iterator();
        while (iterator.hasNext()) {
            final PermissionItem<FieldPermissionLevel> p = iterator.next();
            if (isDynamicGroupId(p.getGroupId())
                    && !dynamicGroupIds.contains(p.getGroupId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes the first permission for group 0 from the request id field and adds message 1658 to
     * the call context; later group 0 entries stay.
     */
    private void removeRequestIdFieldPublicPermission(
            final Field requestIdField) {
        if (requestIdField == null) {
            return;
        }

        final Collection<PermissionItem<FieldPermissionLevel>> requestIdPermissions = requestIdField
                .getPermissions();
        if (requestIdPermissions == null) {
            return;
        }

        final Iterator<PermissionItem<FieldPermissionLevel>> iterator = requestIdPermissions
                .iterator();
        while (iterator.hasNext()) {
            final PermissionItem<FieldPermissionLevel> p = iterator.next();
            if (p.getGroupId() == 0) {
                iterator.remove();
                ContextUtils.getContext().addMessage(
                        1,
                        1658);
                break;
            }
        }
    }

    /**
     * Grants VIEW to the group unless the request id field already lists it at any level. A null
     * permission list is replaced by a new set that the grant is added to.
     */
    private void addDynamicGroupToRequestIdField(final Field requestIdField,
            final int dynamicGroupId) {
        if (requestIdField == null) {
            return;
        }

        boolean createPermission = true;
        Collection<PermissionItem<FieldPermissionLevel>> requestIdPermissions = requestIdField
                .getPermissions();
        if (requestIdPermissions != null) {
            for (final PermissionItem<FieldPermissionLevel> p : requestIdPermissions) {
                if (dynamicGroupId == p.getGroupId()) {
                    createPermission = false;
                    break;
                }
            }
        } else {
            requestIdPermissions = new HashSet<>();
            requestIdField.setPermissions(requestIdPermissions);
        }

        if (createPermission) {
            requestIdPermissions
                    .add(new PermissionItemImpl<FieldPermissionLevel>(
                            dynamicGroupId, FieldPermissionLevel.VIEW));
        }
    }

    /**
     * 
     * @param dynamicGroupId Group Id
     * @return true if group Id is dynamic.
     */
    public static boolean isDynamicGroupId(final int dynamicGroupId) {
        // Returns true for 7 and for 60000 through 60999 inclusive; for example 60500 gives true
        // and 61000 gives false.
        if (dynamicGroupId == 7
                || dynamicGroupId >= 60000
                && dynamicGroupId <= 60999) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing in this class; convert calls it after label permissions are set.
     */
    protected void addIndexesToForm(final Form newForm) {

    }

    /**
     * Copies the confidential flag and the functional role permissions when a descriptor exists;
     * otherwise the form keeps whatever confidential data info it had.
     */
    protected void setConfidentialDataInfoToForm(final Form newForm) {
        final ConfidentialDataDescriptor confidentialDataDescriptor = recordDefinition
                .getConfidentialDataDescriptor();
        if (confidentialDataDescriptor != null) {
            final ConfidentialDataInfo confidentialDataInfo = new ConfidentialDataInfo(
                    confidentialDataDescriptor.isConfidential(),
                    confidentialDataDescriptor.getFunctionalRoleIdPermissions());
            newForm.setConfidentialDataInfo(confidentialDataInfo);
        }
    }

    /**
     * Stores the weighted relevancy fields as a form property.
     * 
     * @param formToAddTo
     * @param weightedRelevancyFields
     */
    private void setWeightedRelevancyFieldsToForm(final Form formToAddTo,
            final Map<SearchRelevancyType, Integer> weightedRelevancyFields) {

        // An empty or null map leaves the property untouched.
        if (weightedRelevancyFields != null && weightedRelevancyFields.size() > 0) {
            final String encodedString = encodeWeightedRelevancyFields(weightedRelevancyFields);

            if (formToAddTo.getProperties() == null) {
                formToAddTo.setProperties(new ObjectPropertyMap());
            }
            formToAddTo.getProperties().put(
                    ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS,
                    new ValueImpl(encodedString));
        }

    }

    /**
     * Encodes the map as "count;type;fieldId;type;fieldId...".
     *
     * @param relevancyFieldIDMap
     * @return the encoded string
     */
    private String encodeWeightedRelevancyFields(
            Map<SearchRelevancyType, Integer> relevancyFieldIDMap) {
        // The result has no trailing separator, because ";" is added only between pairs. For
        // example, two entries give "2;1;100;3;200" (count, then type;fieldId per entry), in the
        // map's key order.
        final StringBuilder encodedString = new StringBuilder("");
        final String separator = ";";
        if (relevancyFieldIDMap.size() > 0) {
            encodedString.append(relevancyFieldIDMap.size()).append(separator);
            int i = 0;
            for (final SearchRelevancyType relavancyType : relevancyFieldIDMap
                    .keySet()) {
                i++;
                encodedString
                        .append(String.valueOf(relavancyType.getValue()))
                        .append(separator)
                        .append(relevancyFieldIDMap.get(relavancyType).intValue());
                if (i < relevancyFieldIDMap.size()) {
                    encodedString.append(separator);
                }

            }
        }
        return encodedString.toString();
    }
    
    /**
     * Update the Object Property of Form for the Display Field Id in association
     *         
     * @param form  
     * @param correctFieldId
     */
     private void setDisplayFieldIdInAssociationToForm(Form form,Integer correctFieldId) 
     {
         // The property map is created even when no field id is given, so the form always leaves
         // this step with a map.
         if(form.getProperties() == null){
             form.setProperties(new ObjectPropertyMap());
         }
         if(correctFieldId != null) {
             form.getProperties().put(ObjectPropertyName.DISPLAY_FIELD_ID_IN_ASSOCIATION, new ValueImpl(correctFieldId.intValue()));
         }            
     }

    /**
     * Does nothing in this class; convert calls it between the audit and sort steps.
     */
    protected void setInheritanceInfo(final Form form) {

    }

    /**
     * @return the sqlHelper
     */
    public SQLHelper getSqlHelper() {
        return sqlHelper;
    }

    /**
     * @param sqlHelper the sqlHelper to set
     */
    public void setSqlHelper(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * @param fieldDefinition
     * @param fieldObjectPropertyMap
     * @param field
     */
    public void setIsIdentityField(
            final FieldDefinition<? extends StorageType> fieldDefinition,
            final ObjectPropertyMap fieldObjectPropertyMap, final Field field) {
        // Stores 1 for true and 0 for false; a null flag leaves the property unset.
        if (fieldDefinition.isIdentityField() != null) {
            if (fieldDefinition.isIdentityField().equals(Boolean.TRUE)) {
                fieldObjectPropertyMap.put(ObjectPropertyName.IS_IDENTITY_FIELD, new ValueImpl(1));
            } else {
                fieldObjectPropertyMap.put(ObjectPropertyName.IS_IDENTITY_FIELD, new ValueImpl(0));
            }
        }
    }
    
    /**
     * Replaces the form's sort list only when the definition has sort entries, mapping each order
     * by its numeric value; otherwise the form's sort list is left as is.
     */
    public void setSortInfo(Form form) {

        List<RxSortInfo> rxSortInfos = recordDefinition.getSortInfo();
        List<SortInfo> formSortInfos = new ArrayList<SortInfo>();
        if (rxSortInfos != null && !rxSortInfos.isEmpty()) {
            Iterator<RxSortInfo> rxSortInfosIt = rxSortInfos.iterator();

            while (rxSortInfosIt.hasNext()) {
                RxSortInfo rxSortInfo = rxSortInfosIt.next();
                RxSortInfo.RxSortOrder rxSortOrder = rxSortInfo.getSortOrder();
                int fieldId = rxSortInfo.getFieldId();

                SortInfo formSortInfo = new SortInfoImpl();
                formSortInfo.setFieldId(fieldId);
                formSortInfo.setSortOrder(SortInfo.SortOrder.getEnum(rxSortOrder.value()));

                formSortInfos.add(formSortInfo);
            }
            form.setSortInfos(formSortInfos);
        }
    }

    /**
     * Copy the associated audit field info of the existing form's field
     * into the fieldObjectPropertyMap
     * 
     * @param fieldObjectPropertyMap  
     * @param arField  
     */
    private void setAssociatedAuditFieldObjectProperty(
            final ObjectPropertyMap fieldObjectPropertyMap, final Field arField) {
        // Carries the audit association info of the stored field with the same id into the new
        // field's properties, so a rebuild keeps it.
        if (existingForm != null) {
            int fieldId = arField.getId();
            Field oldField = existingForm.getField(fieldId);

            if (oldField != null && oldField.getProperties() != null) {
                ObjectPropertyMap objProp = oldField.getProperties();
                Value associationInfoVal = objProp.getProperty(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO);
                if(associationInfoVal != null)
                {
                    fieldObjectPropertyMap.put(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO, associationInfoVal);

                }
            }
        }
    }

    
}
