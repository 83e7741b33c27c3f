/*
 * Builds a server form from a regular record definition by extending the shared base conversion
 * and supplying the regular-record pieces through overridden hooks: an empty regular form, a
 * notifier-listening selection field, permissions for four core fields, inheritance and sharing
 * flags, indexes, field mappings and parent or child ids for security labels. The base convert
 * drives these hooks and keeps the shared state they read, chiefly recordDefinition, existingForm
 * and arFormService. Index building reads the form's data-sharing and field-inheritance flags, so
 * those must already be set when addIndexesToForm runs. Once the base conversion returns,
 * references to bundle-scope objects are validated against the finished form.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.impl.FieldInheritanceInfoImpl;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.IndexDefinition;
import com.zaldetra.arsys.rx.services.record.domain.InheritanceDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts a {@link RegularRecordDefinition} object to a {@link Form} object
 */
public class RegularRecordDefinitionToFormConverter extends RecordDefinitionToFormConverter
{

    /**
     * Variant given a form that already exists; the base keeps it as existingForm, which the
     * inheritance steps below read to decide what to carry over or keep.
     */
    public RegularRecordDefinitionToFormConverter(RecordDefinition aRecordDefinition, Form existingForm, GroupService arGroupService,
            RoleService arRoleService, ContainerService arContainerService, ExpressionService expressionService, FormService formService,
            MenuService menuService, AssociationService associationService, Configurator configurator)
    {
        // The group and role services are not handed to the base.
        super(aRecordDefinition, existingForm, arContainerService, expressionService, formService, menuService, associationService, configurator);
    }

    /**
     * Variant without an existing form.
     */
    public RegularRecordDefinitionToFormConverter(RecordDefinition aRecordDefinition, GroupService arGroupService, RoleService arRoleService,
            ContainerService arContainerService, ExpressionService expressionService, FormService formService, MenuService menuService,
            AssociationService associationService, Configurator configurator)
    {
        super(aRecordDefinition, arContainerService, expressionService, formService, menuService, associationService, configurator);
    }

    @Override
    public Form convert()
    {
        // Validation runs only after the base conversion, so it checks the form with every field
        // and reference already in place.
        Form form = super.convert();
        validateReferencedBundleScopeObjects(form);

        return form;
    }

    @Override
    protected Form createEmptyFormObject()
    {
        return new RegularFormImpl();
    }

    @Override
    protected void addNotifierListeningField(Form form) throws ARException
    {
        // A nonzero overlay group gives overlay property 4; a form in group 0 keeps property 0.
        int overlayGroup = form.getOverlayGroupId();
        int overlayProperty = 0;
        if (overlayGroup != 0)
        {
            overlayProperty = 4;
        }

        int vuiId = 0;

        FieldDisplayPropertyMap fieldDispProp = new FieldDisplayPropertyMap();
        // Display properties are keyed by view id, here view 0 only.
        fieldDispProp.put(vuiId, CoreField.NOTIFIER_LISTENING.displayProperty());

        // The array order puts NOT_LISTENING before LISTENING.
        String[] enumVals = { CoreField.NotifierListeningValues.NOT_LISTENING.enumName(), CoreField.NotifierListeningValues.LISTENING.enumName() }; // aka
                                                                                                                                                   // keyvals

        Field notifierListeningField = null;
        try
        {
            notifierListeningField = new SelectionFieldImpl(CoreField.NOTIFIER_LISTENING.id(), CoreField.NOTIFIER_LISTENING.fieldName(), CoreField.NOTIFIER_LISTENING.option(),
                    CoreField.NOTIFIER_LISTENING.createMode(), CoreField.NOTIFIER_LISTENING.defaultValue(), fieldDispProp, enumVals, // enums
                    null, // index map
                    form.getOwner(), form.getLastChangedBy(), form.getLastUpdateTime());
        }
        catch (ARException ex)
        {
            // The checked ARException is rethrown as the unchecked RxFrameworkException, so
            // callers of convert see one failure type.
            throw new RxFrameworkException(ex);
        }
        notifierListeningField.setPermissions(CoreField.NOTIFIER_LISTENING.permission());
        notifierListeningField.setOverlayGroupId(overlayGroup);
        notifierListeningField.setOverlayProperty(overlayProperty);
        // The field gets a plain regular mapping, the same one getARFieldMapping returns.
        form.addField(notifierListeningField, new RegularFieldMappingImpl());
    }

    @Override
    protected void addCoreFieldPermissions(Form form) throws ARException
    {
        // Only these four core fields take their permissions from the record definition in this
        // method.
        final int[] coreFieldIds = new int[] { CoreField.REQUEST_ID.id(), CoreField.STATUS.id(), CoreField.SHORT_DESCRIPTION.id(), CoreField.ASSIGNED_TO.id() };
        for (int fieldId : coreFieldIds)
        {
            // For each id, the field definition and the matching form field are looked up and both
            // passed to addFieldPermissions.
            FieldDefinition<? extends StorageType> fieldDef = recordDefinition.getFieldDefinitionById(fieldId);
            Field arField = form.getField(fieldId);
            addFieldPermissions(fieldDef, arField);
        }
    }

    /**
     * See {@code InheritanceDescriptor} for more details
     */
    @Override
    protected void setInheritanceInfo(Form form)
    {
        // The cast expects the record definition to be a RegularRecordDefinition; another type
        // throws ClassCastException here.
        RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
        InheritanceDescriptor inheritanceDescriptor = regularRecordDefinition.getInheritanceDescriptor();
        if (inheritanceDescriptor != null)
        {
            // The parent is stored by absolute name; an empty name skips all inheritance setup
            // even though a descriptor exists.
            String inheritingFrom = Definition.buildAbsoluteName(inheritanceDescriptor.getInheritingFrom());
            if (StringUtils.isNotEmpty(inheritingFrom))
            {
                Integer inheritOverlayGroup = null;
                OverlayDescriptor overlayDescriptor = regularRecordDefinition.getOverlayDescriptor();
                if (overlayDescriptor != null && overlayDescriptor.getParentOverlayGroupId() != null)
                {
                    // The parent overlay group id arrives as a string and is parsed, so a
                    // non-numeric value throws NumberFormatException; with no descriptor or id the
                    // group stays null.
                    inheritOverlayGroup = Integer.parseInt(overlayDescriptor.getParentOverlayGroupId());
                }
                FieldInheritanceInfo fieldInheritanceInfo = new FieldInheritanceInfoImpl(inheritanceDescriptor.getIsInheritingFieldPermissions(),
                        inheritanceDescriptor.getIsInheritingRules(), inheritanceDescriptor.getIsInheritingAssociations(),
                        inheritanceDescriptor.getIsInheritingFieldAuditOptions(), inheritOverlayGroup);
                // The map holds exactly one entry, keyed by the parent's absolute name, with the
                // four inheritance switches and the overlay group.
                Map<String, FieldInheritanceInfo> fieldInheritanceByForm = new HashMap<String, FieldInheritanceInfo>();
                fieldInheritanceByForm.put(inheritingFrom, fieldInheritanceInfo);
                form.setFieldInheritanceSourceForms(fieldInheritanceByForm);

                // With shared instance storage the data form name and confidential settings come
                // from the parent form.
                if (regularRecordDefinition.getIsSharedInstanceStorage())
                {
                    setSourceDataFormNameAndConfidentialDatInfo(form, inheritingFrom);
                }

                // The stream takes any one reserved core field definition and checks its
                // isInherited flag; if that flag is true the parent is also named as the
                // core-field inheritance source, otherwise nothing is set.
                regularRecordDefinition.getFieldDefinitions().stream().filter(fd ->
                {

                    return CoreField.isReservedCoreFieldId(fd.getId());
                }).map(FieldDefinition::getIsInherited).findAny().filter(isInherited ->
                {
                    return isInherited;
                }).ifPresent(b ->
                {
                    form.setCoreFieldInheritanceSourceForm(inheritingFrom);
                });

                // Records the parent as a definition this record refers to.
                addRecordDefinitionReference(inheritingFrom);
            }
        }
        else if (existingForm != null && ((FormImpl) existingForm).getInheritorForms() != null)
        {
            ((FormImpl) form).setFieldInheritorForms(((FormImpl) existingForm).getFieldInheritorForms());
        }

        // These three flags are set on every call, whether or not an inheritance descriptor
        // exists: an abstract record forbids creating entries, a final one cannot be inherited
        // from.
        final boolean isCreateEntryAllowed = !regularRecordDefinition.getIsAbstract();
        form.setCreateEntryAllowed(isCreateEntryAllowed);

        final boolean isInheritable = !regularRecordDefinition.getIsFinal();
        form.setInheritable(isInheritable);

        final boolean sharedData = regularRecordDefinition.getIsSharedInstanceStorage();
        form.setDataShared(sharedData);
    }

    // Copies the data form name and confidential data info from the form being inherited from.
    private void setSourceDataFormNameAndConfidentialDatInfo(Form form, String inheritingFrom)
    {
        try
        {
            // Loads the parent form with every parameter except its field and view lists, which
            // this method does not need.
            FormGetCriteria formGetCriteria = new FormGetCriteria();
            formGetCriteria.setAllParameters();
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.FIELD_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
            // Any ARException from the lookup, including a missing parent, is wrapped at the catch
            // below.
            Form existingInheritorForm = arFormService.getForm(ContextUtils.getContext(), inheritingFrom, formGetCriteria, null);
            // The parent's data form name is copied only when no form existed before, so an update
            // keeps whatever data form name the base conversion set.
            if (existingForm == null)
            {
                ((FormImpl) form).setDataFormName(existingInheritorForm.getDataFormName());
            }

            ConfidentialDataInfo parentConfidentialDataInfo = existingInheritorForm.getConfidentialDataInfo();
            if (parentConfidentialDataInfo != null)
            {
                // A new ConfidentialDataInfo is built from the parent's values instead of reusing
                // the parent's object.
                form.setConfidentialDataInfo(new ConfidentialDataInfo(parentConfidentialDataInfo.isConfidential(), parentConfidentialDataInfo.getFunctionalRoleIdPermissions()));
                // The record definition's own confidential descriptor is cleared once the parent's
                // settings are taken over; with no parent info it is left alone.
                recordDefinition.setConfidentialDataDescriptor(null);
            }
        }
        catch (ARException e)
        {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    protected void addIndexesToForm(Form form)
    {
        // Definitions of any other type leave the form's indexes untouched.
        if (recordDefinition instanceof RegularRecordDefinition)
        {
            RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;

            List<IndexDefinition> indexDefinitions = regularRecordDefinition.getIndexDefinitions();

            List<IndexInfo> indexInfos = new ArrayList<IndexInfo>();

            // Record ID is the one field forced into a unique index.
            addUniqueIndexForField(form, CoreField.RECORD_ID.id(), indexDefinitions, indexInfos);

            // The built list replaces the form's index list.
            form.setIndexInfos(indexInfos);
        }
    }

    /**
     * Converts every defined index and makes sure fieldId sits in a unique index, either by
     * marking an existing index unique or by adding a single-field one.
     */
    private void addUniqueIndexForField(Form form, int fieldId, List<IndexDefinition> indexDefinitions, List<IndexInfo> indexInfos)
    {
        IndexInfo fieldIdIndexInfo = null;
        if (indexDefinitions != null && !indexDefinitions.isEmpty())
        {
            for (IndexDefinition indexDefinition : indexDefinitions)
            {
                // Building the info throws if a listed field is not on the form.
                IndexInfo indexInfo = createFormIndexInfo(form, indexDefinition);

                // An index whose field list ends up empty is dropped, for example one that listed
                // only record ID on a shared, inheriting form.
                if (indexInfo.getIndexFields().size() == 0)
                {
                    continue;
                }

                // Example: an index on fields 1 and 8 that was not unique becomes unique when
                // fieldId is 1; if several indexes contain the field, the last one is remembered.
                if (indexInfo.getIndexFields().contains(fieldId))
                {
                    fieldIdIndexInfo = indexInfo;
                    if (!fieldIdIndexInfo.isUnique())
                    {
                        fieldIdIndexInfo.setUnique(true);
                    }
                }
                // The duplicate check uses the list's contains, so it depends on IndexInfo
                // equality.
                if (!indexInfos.contains(indexInfo))
                    indexInfos.add(indexInfo);

            }
        }
        // No defined index covered the field, so a new one-field unique index is added unless
        // shouldAddFieldInIndex refuses.
        if (fieldIdIndexInfo == null)
        {
            if (shouldAddFieldInIndex(form, fieldId))
            {
                fieldIdIndexInfo = new IndexInfoImpl();
                fieldIdIndexInfo.setUnique(true);

                List<Integer> indexFieldIds = new ArrayList<Integer>();
                indexFieldIds.add(fieldId);

                fieldIdIndexInfo.setIndexFields(indexFieldIds);
                setIndexName(fieldIdIndexInfo, form);

                indexInfos.add(fieldIdIndexInfo);
            }
        }
    }

    /**
     * Skips the record ID field from indexes if the form shares data and inherits fields from other forms.
     */
    private boolean shouldAddFieldInIndex(Form form, int fieldId)
    {
        boolean shouldAddField = true;
        // Example: for record ID on a form with shared data that also inherits fields, this
        // returns false; if either flag is off, or for any other field, it returns true.
        if ((fieldId == CoreField.RECORD_ID.id()) && form.isDataShared() && form.isInheritingFieldsFromOtherForms())
            shouldAddField = false;
        return shouldAddField;
    }

    private IndexInfo createFormIndexInfo(Form form, IndexDefinition indexDefinition)
    {
        IndexInfo indexInfo = new IndexInfoImpl();

        indexInfo.setIndexName(indexDefinition.getIndexName());
        indexInfo.setUnique(indexDefinition.isUnique());
        indexInfo.setIgnoreBlankValues(indexDefinition.isIgnoreBlankValues());

        List<Integer> indexFieldIds = indexDefinition.getIndexFieldIds();

        List<Integer> newIndexFieldIds = new ArrayList<Integer>();
        if (indexFieldIds != null && !indexFieldIds.isEmpty())
        {
            for (Integer fieldId : indexFieldIds)
            {
                // Each listed field must already be on the form; a missing one raises error 12032
                // with the field id.
                Field field = form.getField(fieldId.intValue());

                if (field == null)
                {
                    throw new RxFrameworkException(12032, String.valueOf(fieldId));
                }
                // Fields refused by shouldAddFieldInIndex are silently left out instead of
                // failing.
                if (shouldAddFieldInIndex(form, fieldId))
                    newIndexFieldIds.add(fieldId);
            }

            // The field list is set only when the definition lists at least one field.
            indexInfo.setIndexFields(newIndexFieldIds);
        }

        setIndexName(indexInfo, form);

        return indexInfo;
    }

    private void setIndexName(IndexInfo indexInfo, Form form)
    {
        // Names that are null, empty or start with "I0" are replaced; any other name from the
        // definition is kept as given.
        if (indexInfo.getIndexName() == null || indexInfo.getIndexName().isEmpty() || indexInfo.getIndexName().startsWith("I0"))
        {
            // The first call derives a name for the index; the second is given that name as a
            // candidate, and its result becomes the index name.
            String indexName = form.getUniqueIndexName(indexInfo);

            indexName = form.getUniqueIndexName(indexInfo, indexName);
            indexInfo.setIndexName(indexName);
        }
    }

    @Override
    protected FieldMapping getARFieldMapping(RecordDefinitionFieldMapping recordDefinitionFieldMapping)
    {
        // The mapping argument is ignored; every regular field gets a regular mapping.
        return new RegularFieldMappingImpl();
    }

    @Override
    protected void addDynamicGroupFieldToForm(Form newForm, Field dynamicField) throws ARException
    {
        // Passing null is enough because getARFieldMapping does not read its argument here.
        FieldMapping fieldMapping = getARFieldMapping(null);
        newForm.addField(dynamicField, fieldMapping);
    }

    @Override
    protected Integer getParentId(Map<String, SecurityLabel> securityLabelByName, SecurityLabel securityLabel)
    {
        return getParentOrChildId(securityLabelByName, securityLabel, true);
    }

    @Override
    protected Integer getChildId(Map<String, SecurityLabel> securityLabelByName, SecurityLabel securityLabel)
    {
        return getParentOrChildId(securityLabelByName, securityLabel, false);
    }

    /**
     * Returns null when the map or label is null, when the label names no parent or child, when it
     * names itself, or when the named label is not in the map.
     */
    private Integer getParentOrChildId(Map<String, SecurityLabel> securityLabelByName, SecurityLabel securityLabel, boolean isParent)
    {
        Integer parentOrChildId = null;
        if (securityLabelByName != null && securityLabel != null)
        {
            String parentOrChildLabel = isParent ? securityLabel.getParent() : securityLabel.getChild();
            if (parentOrChildLabel != null && !parentOrChildLabel.equals(securityLabel.getName()))
            {
                // Example: label "B" whose parent is "A", with "A" in the map holding id 7, gives
                // 7; a label whose parent is "B" itself gives null.
                SecurityLabel matchingSecurityLabel = securityLabelByName.get(parentOrChildLabel);
                if (matchingSecurityLabel != null)
                {
                    parentOrChildId = matchingSecurityLabel.getId();
                }
            }
        }

        return parentOrChildId;
    }
}
