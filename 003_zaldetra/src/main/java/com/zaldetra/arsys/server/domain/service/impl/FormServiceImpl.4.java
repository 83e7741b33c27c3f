package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.LogShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FormService implementation
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(FormServiceImpl.class);

    private final FormRepository repository;

    private ContainerService containerService;
    private Configurator configurator;
    private OverlayService overlayService;

    /**
     * Reconciles a main form's audit settings with its audit shadow form. It detaches the old
     * shadow, then finds or builds the new one and links it back to the main form. oldAuditInfo is
     * the state before the change; the new state is read from mainForm.
     */
    private void verifyFormForAuditSource(CallContext context, Form mainForm,
                                          MainFormAuditInfo oldAuditInfo,
                                          String changedBy, Date changeTime)
            throws ARException {

        MainFormAuditInfo newAuditInfo = (MainFormAuditInfo) mainForm.getAuditInfo();

        boolean disconnectOldShadow = false;
        boolean shadowTableUpdate = false;
        boolean updateNumOfMainForms = true;

        // Decision table. If the form stops auditing to a form, the old shadow is detached. If the
        // destination changes, it is detached too. If the destination is unchanged, nothing is
        // detached and the log shadow's main-form count is not raised again. If auditing is newly
        // turned on, no flag is set and the count is raised.
        if ((newAuditInfo == null || !newAuditInfo.doesAuditToForm()) &&
                (oldAuditInfo != null && oldAuditInfo.doesAuditToForm())) {
            disconnectOldShadow = true;
        } else if ((newAuditInfo != null && newAuditInfo.doesAuditToForm()) &&
                (oldAuditInfo != null && oldAuditInfo.doesAuditToForm())) {
            if (!newAuditInfo.getAuditDest().equals(oldAuditInfo.getAuditDest())) {
                disconnectOldShadow = true;
            } else {
                // Stops a form that was already counted from being counted twice against the same
                // log shadow form.
                updateNumOfMainForms = false;
            }
        }

        // Auditing was switched off or moved to another shadow form: detach the old shadow form.
        if (disconnectOldShadow) {
            updateRefInAuditShadowForm(oldAuditInfo, mainForm.getOverlayGroupId(),
                    null, changedBy, changeTime);
        }

        String newShadowName = (newAuditInfo != null ? newAuditInfo.getAuditDest() : null);
        // A null or empty destination skips all shadow handling and disables the audit info
        // instead.
        if (newShadowName != null && newShadowName.length() > 0) {

            boolean shadowExist = false;
            boolean isShadowNotAccessibleInCurrentOverlayGroup = false;

            Form newShadow = null;
            AuditStyle style = ((newAuditInfo != null) ? newAuditInfo.getAuditStyle() : AuditStyle.AUDIT_NONE);

            // check if shadow exists in repository
            if (repository.isExist(newShadowName)) {
                try {
                    newShadow = repository.getFormWithDisplayProperties(newShadowName);
                    shadowExist = true;
                } catch (ARException ex) {
                    // Only error 303 is tolerated. The form is then read with group -2 and marked
                    // as not reachable from the current overlay group. Any other error is
                    // rethrown.
                    if (ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                        newShadow = repository.getFormWithDisplayProperties(newShadowName, -2);
                        shadowExist = true;
                        isShadowNotAccessibleInCurrentOverlayGroup = true;
                    } else {
                        throw ex;
                    }
                }
            }

            if (shadowExist) {
                // Form with this name exists. Now we have to verify if the
                // found Form is valid as an Audit Shadow Form.
                String oldShadowFormName = (oldAuditInfo != null ? oldAuditInfo.getAuditDest() : null);
                // A form that exists but is rejected here is not used. The main form's audit info
                // is cleared, and no shadow is created or updated.
                boolean isAuditSHadowForm = mainForm.isMyAuditShadowForm(context,
                        newShadow, oldShadowFormName, context.getMessages(), !context.isImport());

                context.setAuditOverlayCreated(false);

                if (!isAuditSHadowForm) {
                    newShadow = null;
                    shadowExist = false;
                    mainForm.setAuditInfo(null);
                } else {
                    if (style == AuditStyle.AUDIT_FORM &&
                            newShadow.getOverlayGroupId() != mainForm.getOverlayGroupId()) {

                        // An overlay cannot be made of a shadow that was reachable only through
                        // the -2 lookup, so an error naming both forms is thrown.
                        if (isShadowNotAccessibleInCurrentOverlayGroup) {
                            throw new ARException(2, 8866,
                                    new StringBuilder(String.valueOf(newShadow.getName())).append(", ").append(mainForm.getName()).toString());
                        }
                        // main form and shadow belong to different overlay groups, so an overlay
                        // of the shadow is created in the main form's overlay group
                        newShadow = createOverlayOfShadowForm(context, newShadow, mainForm,
                                ShadowForm.Type.AUDIT, changedBy, changeTime);
                        // An overlaid shadow needs a full update rather than a metadata-only one.
                        shadowTableUpdate = true;
                    }
                }
            } else {
                // If the name is the same but GUID is not the same.
                String guid = EncodeDecodeUtil.computeHash(newShadowName);
                if (repository.isExistGUID(guid)) {
                    if (isExist(newShadowName))
                        throw new ARException(2,
                                317, new StringBuilder("Unique identifier being generated for name (").
                                append(ARMessageFormatter.createFormErrMsg(newShadowName)).append(") already exists for some other object. Save with a different name.").toString());
                    guid = generateGuid("");
                }
                // Build a new ShadowForm from this MainForm
                int shadowFormId = repository.getNewId();

                // Only AUDIT_FORM and AUDIT_LOG build a shadow. For any other style newShadow
                // stays null and nothing is linked.
                if (style == AuditStyle.AUDIT_FORM) {
                    newShadow = mainForm.buildShadowForm(newShadowName, shadowFormId, ShadowForm.Type.AUDIT, changedBy, changeTime);
                    newShadow.setGuid(guid);
                    setNextFieldId(context, newShadow);
                    if (newShadow instanceof JoinForm) {
                        fixJoinAuditShadowForm((JoinForm) newShadow);
                    }
                    // A shadow field with the same name but a different id only produces a
                    // warning, and only when either id is a reserved core field id. Other clashes
                    // pass silently.
                    if (mainForm instanceof VendorForm) {
                        // Now check for duplicate field names and move on.
                        Map<Integer, Field> fields = mainForm.getUnmodifiableFields();
                        Set<Integer> keyset = fields.keySet();
                        for (Integer fieldId : keyset) {
                            Field f = fields.get(fieldId);
                            String fieldName = f.getName();
                            Field shadowField = newShadow.getField(fieldName);
                            if (shadowField != null && shadowField.getId() != f.getId()) {
                                if (CoreField.isReservedCoreFieldId(fieldId)
                                        || CoreField.isReservedCoreFieldId(shadowField.getId())) {
                                    context.getMessages().add(new StatusInfo(1,
                                            392,
                                            fieldName));
                                }
                            }
                        }
                    }
                } else if (style == AuditStyle.AUDIT_LOG) {
                    newShadow = buildLogShadowForm(context, changedBy, changeTime, newShadowName, shadowFormId);
                }

                if (newShadow != null) {
                    // Overlay property 4 is used inside a non-zero overlay group and 0 otherwise.
                    if (context.getOverlayGroup() != 0) {
                        newShadow.setOverlayProperty(4);
                    } else {
                        newShadow.setOverlayProperty(0);
                    }

                }
            }

            if (newShadow != null) {
                // Connect the main form to the new shadow form
                AuditInfo shadowAuditInfo = null;
                // A regular shadow records the main form's name. A log shadow keeps its own audit
                // info and counts how many main forms write to it.
                if (style == AuditStyle.AUDIT_FORM) {
                    shadowAuditInfo = new RegularShadowFormAuditInfoImpl(mainForm.getName());
                    newShadow.setAuditInfo(shadowAuditInfo);
                    // We add unique index for RecordID field for regular Shadow form
                    if (newShadow.getFormType().equals(Form.FormType.REGULAR)) {
                        // Only REGULAR shadow forms get the unique RecordID index here. Log
                        // shadows get theirs in buildLogShadowForm.
                        repository.addUniqueIndexForField(newShadow, ReservedFieldId.RECORD_ID.id());
                    }
                } else if (style == AuditStyle.AUDIT_LOG) {
                    shadowAuditInfo = newShadow.getAuditInfo();
                    if (shadowAuditInfo == null) {
                        shadowAuditInfo = new LogShadowFormAuditInfoImpl();
                        newShadow.setAuditInfo(shadowAuditInfo);
                    }
                    if (updateNumOfMainForms) {
                        LogShadowFormAuditInfo logParams = (LogShadowFormAuditInfo) shadowAuditInfo;
                        logParams.increaseNumOfMainFormByOne();
                    }
                }

                // Newly created shadow forms get fresh label ids for their selection values.
                if (!shadowExist && !context.isImport()) {
                    processRxSelectionFieldLocalization(newShadow);
                }
                try {
                    // For an existing shadow, a normal save stamps time, user and scope. An import
                    // instead builds the changeable attribute holder and keeps the shadow's owner.
                    if (shadowExist) {
                        if (!context.isImport()) {
                            newShadow.setLastUpdateTime(changeTime);
                            newShadow.setLastChangedBy(changedBy);
                            newShadow.setScope(mainForm.getScope());
                        }

                        if (context.isImport()) {
                            MetadataServiceHelper.createAndSetChangeableAttributeHolder(
                                    newShadow, changeTime, changedBy, newShadow.getOwner());
                        }

                        if (shadowTableUpdate) {
                            repository.update(newShadow);
                        } else {
                            // just update metadata
                            repository.updateMetadataOnly(newShadow);
                        }

                    } else {
                        // create it
                        repository.create(newShadow);
                    }

                    // Register the audit shadow form with the main form's application owner.
                    if (style == AuditStyle.AUDIT_FORM)
                        setAuditformAppOwner(context, mainForm, newShadow);
                } catch (Throwable ex) {
                    mainForm.setAuditInfo(null);
                    context.addMessage(2, 8790,
                            ex.getMessage());
                    String msg = new StringBuilder("Error updating audit shadow form ").append(newShadowName).toString();
                    LOGGER.error(msg, ex);

                }
            }
        } else {
            // The instanceof check is false for null, so a missing audit info is skipped.
            if (newAuditInfo instanceof MainFormAuditInfo) {
                newAuditInfo.setEnable(false);
            }
        }
    }

    /**
     * A negative configured minimum leaves the form's own next field id unchanged. Zero and above
     * are applied.
     */
    private void setNextFieldId(CallContext context, Form form) throws ARException {
        // Start field ids of the form at the configured minimum field id, if one is set
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        int minFieldId = commonConfig.getMinFieldId();
        if (minFieldId >= 0) {
            form.setNextFieldId(minFieldId);
        }
    }

    /**
     * Only rx definitions are handled. Options with an empty label id keep it, and every non-empty
     * label id is replaced with a new "rx"-prefixed GUID.
     */
    private void processRxSelectionFieldLocalization(Form shadow) {
        if (shadow != null && shadow.isRxDefinition()) {
            Map<Integer, Field> fieldMap = shadow.getUnmodifiableFields();
            if (fieldMap != null && !fieldMap.isEmpty()) {
                for (Integer fieldId : fieldMap.keySet()) {
                    Field field = fieldMap.get(fieldId);
                    if (SelectionField.class.isAssignableFrom(field.getClass())) {
                        Set<EnumItem> options = ((SelectionField) field).getUnmodifiableValues();
                        for (EnumItem option : options) {
                            if (StringUtils.isNotEmpty(option.getEnumItemLabelId())) {
                                option.setEnumItemLabelId(generateGuid("rx"));
                            }
                        }
                    }
                }
            }
        }
    }

    private String generateGuid(String prefix) {
        // The GUID is seeded with the current time in milliseconds.
        return Uuid32Generator.generate32ByteGuiD(prefix, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Adds the audit shadow, and its archive form if that has no owner, to the main form's
     * application. A main form with no application owner leaves both untouched.
     */
    private void setAuditformAppOwner(CallContext context, Form mainForm, Form newShadow) throws ARException {
        String appName = mainForm.getAppOwnerName();
        if (appName != null && !appName.isEmpty()) {
            /*
            * if shadow has archive on audit, then check if archive form appowner is null,
            * if appowner is null, then add this field.
            */
            if (newShadow.getArchiveInfo() != null) {
                ArchiveSourceDef archiveOnAudit = newShadow.getArchiveSourceDef();
                String archiveName = (archiveOnAudit != null ? archiveOnAudit.getArchiveDest() : null);
                if (archiveName != null && archiveName.length() > 0) {
                    Form archiveForm = null;
                    // check if archive form exists in repository
                    if (repository.isExist(archiveName)) {
                        try {
                            archiveForm = repository.get(archiveName);

                        } catch (ARException ex) {
                            // Only error 303 triggers the -2 retry. Any other failure, or a failed
                            // retry, leaves archiveForm null and the archive reference is skipped.
                            if (ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                                try {
                                    archiveForm = repository.get(archiveName, -2);
                                } catch (ARException e) {
                                    //do nothing
                                }
                            }
                        }
                    }
                    if (archiveForm != null && (archiveForm.getAppOwnerName() == null || archiveForm.getAppOwnerName().isEmpty()))
                        containerService.addApplicationFormReference(context, appName, archiveForm);
                }
            }
            // The reference is added when the shadow has no owner or a different one. A shadow
            // already owned by this application is left alone.
            if (newShadow.getAppOwnerName() == null ||
                    newShadow.getAppOwnerName().isEmpty() ||
                    !newShadow.getAppOwnerName().equals(appName)) {
                containerService.addApplicationFormReference(context, appName, newShadow);
            }
        }
    }

    /**
     * Builds a log shadow from the ShadowLogFormTemplate form, renamed, re-identified and placed
     * in the current overlay group. Unlike the AUDIT_FORM path, a GUID clash always throws and
     * never falls back to a random GUID.
     */
    private Form buildLogShadowForm(CallContext context, String changedBy, Date changeTime,
                                    String newShadowName, int shadowFormId) throws ARException {
        Form newShadow = null;

        String guid = EncodeDecodeUtil.computeHash(newShadowName);
        if (repository.isExistGUID(guid))
            throw new ARException(2,
                    317, new StringBuilder("Unique identifier being generated for name (").
                    append(ARMessageFormatter.createFormErrMsg(newShadowName)).append(") already exists for some other object. Save with a different name.").toString());

        newShadow = repository.getFormWithDisplayProperties("ShadowLogFormTemplate");
        newShadow.setName(newShadowName);
        newShadow.setGuid(guid);
        ((FormImpl) newShadow).setDataFormName(newShadowName);
        newShadow.setId(shadowFormId);
        newShadow.setLastUpdateTime(changeTime);
        newShadow.setLastChangedBy(changedBy);

        newShadow.setOverlayGroupId(context.getOverlayGroup());
        List<IndexInfo> indexInfos = newShadow.getIndexInfos();
        // Template indexes that include RecordID are renamed for the new form. A template without
        // indexes gets a fresh unique RecordID index.
        if (indexInfos != null && !indexInfos.isEmpty()) {
            for (IndexInfo indexInfo : indexInfos) {
                if (indexInfo.getIndexFields().contains(CoreField.RECORD_ID.id())) {
                    String indexName = newShadow.getUniqueIndexName(indexInfo);
                    indexInfo.setIndexName(indexName);
                }
            }
        } else {
            repository.addUniqueIndexForField(newShadow, CoreField.RECORD_ID.id());
        }

        // Outside the base overlay group, views and fields become custom objects of the current group
        if (context.getOverlayGroup() != 0) {
            int overlayGroup = context.getOverlayGroup(), overlayProp = 4;
            Collection<Vui> vuis = newShadow.getVuis();
            if (vuis != null) {
                for (Vui vui : vuis) {
                    vui.setOverlayGroupId(overlayGroup);
                    vui.setOverlayProperty(overlayProp);
                }
            }
            Map<Integer, Field> fields = ((FormImpl) newShadow).getLocalFields();
            for (Map.Entry<Integer, Field> field : fields.entrySet()) {
                field.getValue().setOverlayGroupId(overlayGroup);
                field.getValue().setOverlayProperty(overlayProp);
            }
        }

        return newShadow;
    }

    /**
     * Creates an overlay of an existing shadow in the main form's overlay group and overlays the
     * same fields and views the main form overlays. Returns null when the main form lacks overlay
     * property 2. The caller then treats the shadow as absent and links nothing.
     */
    private Form createOverlayOfShadowForm(CallContext context, Form shadowForm,
                                           Form mainForm, ShadowForm.Type shadowType,
                                           String changedBy, Date changeTime)
            throws ARException {
        if (!mainForm.isOverlayPropertySet(2)) {
            // if base form does not contain overlaid objects, we don't need to do anything further.
            return null;
        }

        int mainFormOverlayGroup = mainForm.getOverlayGroupId();

        // Create the overlay of the shadow form in the main form's overlay group
        FormLocator shadowLocator = new FormLocatorImpl(shadowForm.getName(), mainFormOverlayGroup);
        // The form overlay must exist before its fields and views can be overlaid.
        overlayService.createFormOverlay(context, shadowLocator, 0L, 0L, false);

        // Collect the views and fields of the main form that are overlaid
        Collection<Vui> overlayViews = getMainFormOverlayVuis(mainForm, shadowForm);
        Set<Integer> fieldsForOverlay = getMainFormFieldsForOverlay(mainForm);

        // Field and view locators point at the shadow in its own overlay group, which the overlay
        // service then copies.
        FormLocator shadowFormLocator = new FormLocatorImpl(shadowForm.getName(),
                shadowForm.getOverlayGroupId());

        if (fieldsForOverlay.size() > 0) {
            List<FieldLocator> fieldLocators = new ArrayList<FieldLocator>();
            for (Integer fieldId : fieldsForOverlay) {
                // Do not create an overlay copy of the CORE_STATUS_HISTORY
                // field
                if (fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                    continue;
                }
                FieldLocator fieldLocator = new FieldLocatorImpl(shadowFormLocator, fieldId);
                fieldLocators.add(fieldLocator);
            }
            if (fieldLocators.size() > 0) {
                overlayService.createFieldsOverlay(context, fieldLocators,
                        0L, 0L);
            }
        }
        if (overlayViews.size() > 0) {
            List<VuiLocator> vuiLocatorImpls = new ArrayList<VuiLocator>();
            Iterator<Vui> vuiIterator = overlayViews.iterator();
            while (vuiIterator.hasNext()) {
                Vui vui = vuiIterator.next();
                VuiLocator viewLocator = new VuiLocatorImpl(shadowFormLocator, vui.getId());
                vuiLocatorImpls.add(viewLocator);
            }
            if (!vuiLocatorImpls.isEmpty()) {
                overlayService.createVuisOverlay(context, vuiLocatorImpls);
            }
        }

        //Now add back the fields that are custom and had to be removed.
        Map<Integer, Field> customFields = ((FormImpl) mainForm).getLocalFields();

        // Retrieve the shadow as seen from the main form's overlay group.
        Form overlayShadow = repository.getFormWithDisplayProperties(shadowForm.getName(), mainFormOverlayGroup);
        if (customFields.size() > 0) {
            Map<Integer, Field> customFieldsUpdated = new HashMap<Integer, Field>();
            for (Integer fieldId : customFields.keySet()) {
                if (!fieldsForOverlay.contains(fieldId)) {
                    customFieldsUpdated.put(fieldId, customFields.get(fieldId));
                }
            }
            overlayShadow.addShadowFields(customFieldsUpdated, shadowType, changedBy, changeTime);
            return overlayShadow;
        }
        // Without local fields the overlaid shadow is returned unchanged.
        return overlayShadow;

    }

    /**
     * Returns the ids of fields carrying overlay property 2. The result is empty for a null form
     * or one with overlay property 4.
     */
    private Set<Integer> getMainFormFieldsForOverlay(Form mainForm) {
        Set<Integer> fieldListForOverlay = new HashSet<Integer>();
        if (mainForm == null || mainForm.isOverlayPropertySet(4)) {
            return fieldListForOverlay;
        }
        // only need to iterate through those fields that are overridden
        Map<Integer, Field> fieldsOnForm = ((FormImpl) mainForm).getUnmodifiableFields();
        for (Integer fieldId : fieldsOnForm.keySet()) {
            Field field = fieldsOnForm.get(fieldId);
            if (field.isOverlayPropertySet(2))
                fieldListForOverlay.add(fieldId);
        }
        return fieldListForOverlay;
    }


    /**
     * Only overlaid views that also exist on the shadow are returned, since a view missing there
     * cannot be overlaid.
     */
    private Collection<Vui> getMainFormOverlayVuis(Form mainForm, Form shadowForm) {
        List<Vui> overlayViews = new ArrayList<Vui>();
        if (mainForm == null || mainForm.isOverlayPropertySet(4)) {
            return overlayViews;
        }

        // only need to iterate through those views that are overridden
        Collection<Vui> originalVuis = mainForm.getVuis();
        for (Vui vui : originalVuis) {
            if (vui.isOverlayPropertySet(2) &&
                    shadowForm.containsVui(vui.getId()))
                overlayViews.add(vui);
        }
        return overlayViews;

    }

    // Points a join audit shadow form at the audit shadow forms of its member forms and
    // remaps the "field changed" fields to the matching fields on those audit forms.
    private void fixJoinAuditShadowForm(JoinForm newJoinShadow) throws ARException {
        // Replace each member form name with the name of that member's audit shadow form.
        Form memberA = repository.getFormWithDisplayProperties(newJoinShadow.getMemberAName());
        // Each member form must carry a MainFormAuditInfo. Otherwise the cast fails, or a null
        // audit info throws.
        String memberAName = ((MainFormAuditInfo) memberA.getAuditInfo()).getAuditDest();
        newJoinShadow.setMemberAName(memberAName);
        Form auditMemberA = repository.getFormWithDisplayProperties(memberAName);

        Form memberB = repository.getFormWithDisplayProperties(newJoinShadow.getMemberBName());
        String memberBName = ((MainFormAuditInfo) memberB.getAuditInfo()).getAuditDest();
        newJoinShadow.setMemberBName(memberBName);
        Form auditMemberB = repository.getFormWithDisplayProperties(memberBName);

        // Update FieldMaps for this Join's Fields that fall within our 'change stamp' range
        // of Field Id's.
        repository.setJoinFormWithBaseFormInfo(newJoinShadow);

        // Runs after the members are swapped for their audit forms, so base form info comes from
        // the audit forms.
        Collection<Field> shadowFields = newJoinShadow.getUnmodifiableFields().values();
        for (Field f : shadowFields) {
            int fid = f.getId();

            // are we looking at a "changed" field?
            if (fid >= ReservedFieldId.AUDIT_FIELD_CHANGED_MIN.id()
                    && fid <= ReservedFieldId.AUDIT_FIELD_CHANGED_MAX.id()) {
                // we now need to map that to the appropriate new field.
                FieldMapping m = f.getFieldMap();
                if (m instanceof JoinFieldMapping) {
                    JoinFieldMapping jm = (JoinFieldMapping) m;
                    // Look up the field and map to the corresponding
                    Form baseForm = (jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? auditMemberA : auditMemberB;
                    // For member field id 536870913, the changed-flag field on the audit form is
                    // named "F_536870913_C". If no field has that name, the mapping is left
                    // unchanged.
                    String cfBaseFieldName = new StringBuilder("F_").append(jm.getFieldId()).append("_C").toString();

                    Field cfBaseField = baseForm.getField(cfBaseFieldName);
                    if (cfBaseField != null) {
                        jm.setFieldId(cfBaseField.getId());
                    }
                }
            }
        }
    }


}
