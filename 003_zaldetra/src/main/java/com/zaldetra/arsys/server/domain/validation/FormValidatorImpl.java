package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import java.util.HashMap;
import org.apache.commons.lang3.ObjectUtils;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.context.QualificationValidationContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import java.util.Objects;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.field.ArchiveField;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.BitSet;
import java.util.Locale;
import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.field.DeprecatedCoreField;
import com.zaldetra.arsys.domain.field.DisplayFieldMapping;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldMappingImpl;
import com.zaldetra.arsys.server.domain.form.DsoFieldGroups;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import java.math.BigDecimal;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl;

/**
 * Validator for form definitions: permission clean-up for form and field owners,
 * granular overlay mask handling, restriction property checks, full-text search
 * field checks and VUI overlay field validation.
 */
public class FormValidatorImpl extends MetadataDefValidatorImpl
        implements FormValidator
{

    /*
     * --------------------------------------------------- Private Members ---------------------------------------------------
     */

    private final AssociationRepository associationRepository;
    /**
     * Answers whether a stored field's overlay group is an ancestor of the caller's group when
     * display instances are merged. The constructor also hands this same service to the inherited
     * setter.
     */
    private final OverlayGroupService overlayGroupService;
    /**
     * Tells whether a form name is a system form candidate; only the multi-form search check on
     * field categories reads it.
     */
    private final SystemFormService   systemFormService;
    /**
     * May be null. The check that FTS scan properties have a Modified Date field to work with is
     * skipped entirely when no FTS service was injected.
     */
    private final FTSService          ftsService;
    /**
     * Supplies the dynamic group pairs checked in validateDynamicPermissionProperty and the group
     * service used to confirm that permission group ids resolve to real groups.
     */
    private final AccessControlUtil   accessControlUtil;
    /**
     * Stays null when the configurator throws during construction. The progressive view checks
     * call isEnableProgressiveViews on it, and they only reach that call once the client is known
     * to support progressive views, so they depend on this read having succeeded.
     */
    private CommonConfiguration       commonConfiguration            = null;

    // Maximum integer value.
    public static final int MAX_INTEGER_LIMIT              = 2147483647;
    /**
     * Equals Integer.MAX_VALUE / 4, that is 2147483647 / 4 = 536870911 in integer division.
     * validateFieldLimit and verifyFieldId test against the same value, written there as a literal
     * or as the division.
     */
    public static final int MAX_FIELD_LENGTH_ALLOWED       = 536870911;
	/**
	 * Cache mapping each DataType ordinal to its 1-based declaration position. It is filled on
	 * first use by the static method of the same name, and getMaxSizeOfFieldInDb switches on those
	 * positions. Every build produces equal contents, so a concurrent first use only repeats the
	 * work.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;
	/**
	 * Same kind of cache for Form.FormType; verifyFormType switches on its positions, so its case
	 * labels depend on the declaration order of that enum.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType;

	/**
	 * Same kind of cache for CoreField; verifyFieldMinMaxLength switches on its positions.
	 */
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$field$CoreField;

    /*
     * --------------------------------------------------- Constructors ---------------------------------------------------
     */

    public FormValidatorImpl(FormRepository formRepository, ContainerRepository containerRepository, AssociationRepository assnRepository, KeywordEvaluator keywordEvaluator, OverlayGroupService overlayGroupService, SystemFormService systemFormService, FTSService ftsService,
            AccessControlUtil accessControlUtil, SQLHelper sqlHelper, Configurator configurator) {
        // The superclass keeps the form repository, container repository, keyword evaluator, SQL
        // helper and configurator. Later code reads formRepository and getSqlHelper() from it
        // rather than from fields of this class.
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        associationRepository = assnRepository;
        this.overlayGroupService = overlayGroupService;
        this.systemFormService = systemFormService;
        this.ftsService = ftsService;
        this.accessControlUtil = accessControlUtil;
        // A configuration read that throws is swallowed here, so construction always succeeds, and
        // commonConfiguration keeps its null default when the read fails.
        try {
        	commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
        }
        catch (ARException e1) {
        	//ignore.Common configuration will be null automatically in such case
        }
        // Registers the same overlay service with the superclass through the inherited setter, in
        // addition to the final field assigned above.
        setOverlayGroupService(overlayGroupService);
    }

    /**
     * Drops role entries, that is permissions with negative group ids, from the incoming form's
     * permission collection when the relevant application owner id is 0. When something is
     * removed, one message 8985 naming the form is added. The owner is read from the stored form
     * when one is passed, so on set the stored ownership decides; on create the incoming form is
     * used. The collection is edited in place through its iterator, so the caller's form itself
     * loses the removed entries.
     */
    private void verifyObjectPermissionsWithOwner(CallContext validationContext, Form form, Form existingForm)
    {
        // On create the caller passes null here, so the fallback below switches to the incoming
        // form for the owner lookup.
        Form currentForm = existingForm;
        Collection<PermissionItem<FormPermissionLevel>> permissions = form.getPermissions();
        // A null or empty permission collection needs no clean-up and produces no message.
        if (CollectionUtils.isEmpty(permissions)) {
            return;
        }

        int errNum = 0;
        if (currentForm == null)
            currentForm = form;

        // remove roles (negative group ids) if the form has no application owner
        boolean removeRole = (currentForm.getAppOwner() == 0);
        // A nonzero application owner keeps every entry, roles included, and nothing is reported.
        if (!removeRole) {
            return;
        }

        // else
        int origPermissionListSize = permissions.size();

        // Example: owner 0 with group ids [1, -5, 3] leaves [1, 3]; the size drops from 3 to 2, so
        // 8985 is added with the form name.
        Iterator<PermissionItem<FormPermissionLevel>> itr = permissions.iterator();
        while (itr.hasNext()) {
            PermissionItem<FormPermissionLevel> perm = itr.next();
            int groupId = perm.getGroupId();
            if (removeRole && groupId < 0) {
                itr.remove();
            }
        }

        // report a message if any permission was removed
        if (origPermissionListSize > permissions.size()) {
            // errNum stays 0 when the size did not shrink, so forms with no role entries get no
            // message even when the owner is 0.
            if (removeRole)
                errNum = 8985;
        }

        if (errNum != 0) {
            // The message carries only the form name and is added to the context, not thrown, so
            // validation of the rest of the form continues.
            final String msg = ARMessageFormatter.createFormErrMsg(form.getName());
            validationContext.addMessage(errNum, msg);
        }
    }

    /**
     * Field-level twin of the form version. Roles are dropped from the field's permissions when
     * the form, not the field, has application owner 0, and the message carries the form name
     * together with the field id.
     */
    private void verifyObjectPermissionsWithOwner(ValidationContext validationContext,
                                                 Form form, Field field)
    {
        Collection<PermissionItem<FieldPermissionLevel>> permissions = field.getPermissions();

        if (CollectionUtils.isEmpty(permissions)) {
            return;
        }

        int errNum = 0;


        // remove roles (negative group ids) if the form has no application owner
        boolean removeRole = (form.getAppOwner() == 0);
        // The owner test reads the form passed in; on set-field this is the stored form, on create
        // it is the form being created.
        if (!removeRole) {
            return;
        }
        // else
        int origPermissionListSize = permissions.size();

        // Example: owner 0 with field permissions [0, -2] leaves [0] and adds 8985 for this form
        // and field id.
        Iterator<PermissionItem<FieldPermissionLevel>> itr = permissions.iterator();
        while (itr.hasNext()) {
            PermissionItem<FieldPermissionLevel> perm = itr.next();
            int groupId = perm.getGroupId();
            if (removeRole && groupId < 0) {
                itr.remove();
            }
        }

        // report a message if any permission was removed
        if (origPermissionListSize > permissions.size()) {
            if (removeRole)
                errNum = 8985;
        }

        if (errNum != 0) {
            // Unlike the form variant, the message identifies the field as well, so several fields
            // of one form can each produce their own 8985 entry.
            String msg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(),
                                                                       field.getId());
            validationContext.addMessage(errNum, msg);
        }
    }

    private boolean isUniqueWebAlias(Form form)
    {
        if (form.getWebAlias().length() == 0)
            return true;
        return true;
    }

    /**
     * Normalizes a form's overlay extend and inherit masks and then validates them. A missing
     * property or a Value holding null counts as 0. Only masks whose value changed are written
     * back, as new BITMASK values, so an untouched map keeps its original Value objects. The join
     * rule is chosen from the stored form's type, so a join form being created, with existingForm
     * null, takes the non-join path.
     */
    private void verifyFormGranularOverlayMask(Form form, Form existingForm) throws ARException
    {
        ObjectPropertyMap objectProperties = form.getProperties();
        Value val;
        long origInheritMask = 0;
        long origExtendMask = 0;
        long inheritMask;
        long extendMask;

        // The getValue() null test avoids reading a long from a Value that carries no content.
        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        if (val != null && val.getValue() != null) {
            origInheritMask = val.getLongValue();
        }

        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if (val != null && val.getValue() != null) {
            origExtendMask = val.getLongValue();
        }

        // The original values are kept so that the write-back below only happens for masks that
        // actually changed.
        inheritMask = origInheritMask;
        extendMask = origExtendMask;

        // join forms always inherit bit 4; other forms extend bits 4 and 16
        // unless they are already extended or inherited

        if (existingForm != null && existingForm.getFormType() == Form.FormType.JOIN) {
            // For a stored join form, bit 4 is moved from extend to inherit. The XOR only runs
            // after the bit was seen set, so it clears it. Example: extend 5, inherit 0 becomes
            // extend 1 and inherit 4.
            if ((extendMask & 4L) == 4L) {
                extendMask = extendMask ^ 4L;
            }
            // Inherit bit 4 is added whether or not extend had it, so every join form ends with
            // bit 4 inherited.
            if ((inheritMask & 4L) != 4L) {
                inheritMask = inheritMask | 4L;
            }
        } else {
            // For other forms each of bits 4 and 16 (0x10) is added to extend only when neither
            // mask carries it. Example: extend 0, inherit 0 becomes extend 20; extend 0, inherit
            // 16 becomes extend 4 with inherit unchanged.
            if (((extendMask & 4L) != 4L) && ((inheritMask & 4L) != 4L)) {
                extendMask = extendMask | 4L;
            }

            // Same rule for bit 16 as for bit 4: a bit already inherited is left inherited rather
            // than being added to extend as well.
            if (((extendMask & 0x10L) != 16L) && ((inheritMask & 0x10L) != 16L)) {
                extendMask = extendMask | 0x10L;
            }
        }

        // Writing only on change avoids replacing equal values; validation then runs on the
        // adjusted masks whether or not anything was written.
        if (inheritMask != origInheritMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(Long.valueOf(inheritMask), DataType.BITMASK));
        }
        if (extendMask != origExtendMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(Long.valueOf(extendMask), DataType.BITMASK));
        }

        // validate the resulting masks
        validateGranularOverlayMask(Long.valueOf(extendMask), Long.valueOf(inheritMask), MetadataType.FORM);
    }

    /**
     * Removes both overlay mask properties from a property map; used for forms and fields that are
     * not overlays, so masks sent for them are not stored.
     */
    @Override
    public void removeGranularOverlayMaskForNonOverlay(PropertyMap objProps)
    {
        // A null map is ignored. Each key is removed only after a containsKey test, so an absent
        // key is simply skipped.
        if (objProps != null) {
            if (objProps.containsKey(ObjectPropertyName.OVERLAY_INHERIT_MASK)) {
                objProps.remove(ObjectPropertyName.OVERLAY_INHERIT_MASK);
            }
            if (objProps.containsKey(ObjectPropertyName.OVERLAY_EXTEND_MASK)) {
                objProps.remove(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            }
        }
    }

    /**
     * Override run for any metadata definition, used here for forms: the internal-flag check only
     * on set, when a stored definition exists, then verifyAndSetDeveloperId on every call.
     */
    @Override
    protected void verifyObjectProperties(CallContext context, MetadataDef newDef, MetadataDef existingDef) throws ARException
    {
        // On create there is no stored definition to compare the internal flag against, so only
        // the developer id step runs.
        if (existingDef != null) {
            verifySetInternalObjectProperty(existingDef, newDef);
        }
        verifyAndSetDeveloperId(context, newDef);
    }

    /**
     * Rejects a change of the internal flag when overlay property bit 2 is set on the new object.
     *
     * @param existingObject
     * @param newObject
     * @throws ARException
     */
    private void verifySetInternalObjectProperty(MetadataDef existingObject, MetadataDef newObject) throws ARException
    {
        // Both conditions are needed: changing the internal flag on an object without overlay
        // property bit 2 passes, and so does leaving the flag unchanged on one that has it.
        if (existingObject.isInternal() != newObject.isInternal() && (newObject.getOverlayProperty() & 2) != 0) {
            // assert property internal is not allowed to modify
            throw new ARException(2, 8859, " cannot update internal object property ");
        }
    }

    /**
     * Main form-property pass, used on create with null criteria and null stored form, and on set
     * when the property list is sent. It returns early if the form has no property map, so every
     * later step assumes props is non-null. Steps may edit the form's properties (next-id block
     * clamp, searchable copies, FTS pruning, overlay masks) and set flags on the criteria for the
     * caller.
     */
    private void verifyObjectProperties(CallContext context,
                                        Form form,
                                        Form existingForm,
                                        FormSetCriteria setCriteria) throws ARException
    {
        // This three-argument call resolves to the MetadataDef override above, so the
        // internal-flag and developer id checks always run first.
        verifyObjectProperties(context, form, existingForm);
        ObjectPropertyMap props = form.getProperties();
        if (props == null)
            return;

        // Maps each weighted relevancy type to a field id; a null result means no relevancy fields
        // are configured and the relevancy check is skipped.
        Map<WeightedFieldType, Integer> weightedRelevancyFields = FTSUtil.getWeightRelevancyFieldMap(form);

        if (weightedRelevancyFields != null) {
            // Only Rx definitions are actually checked inside this call; others return from it at
            // once.
            validateRelevacyFields(form, existingForm, weightedRelevancyFields);
        }

        // Custom-definition restriction properties are checked on create and set alike, before any
        // SaaS admin handling.
        verifyCustomDefnRestrictionProperties(context, form, existingForm);
        if(existingForm != null){
        	if (!existingForm.isSaaSAdminOnly() && form.isSaaSAdminOnly()){
        		// Turning SaaS admin on is refused with 8627 while other forms inherit this form's
        		// fields; turning it off is not blocked by this test.
        		if (((FormImpl) existingForm).isFieldInheritedByOtherForms()) {
	        		String message = String.format("Setting SaaS Admin property is not allowed since this form is inherited by other forms.");
	        		throw new ARException(2, 8627, message);
        		}
        	}
        	// Fills the set with locators of forms linked up from this one, taken in the caller's
        	// overlay group, so that the SaaS admin flag can be compared with each of them.
        	Set<FormLocator> depFormLocatorSet = new HashSet<FormLocator>();
        	formRepository.getJoinUpLinkAsLocator(form.getName(), depFormLocatorSet, true, context.getOverlayGroup());

        	// Runs only on set; on create no dependent forms can exist yet, so the SaaS admin
        	// comparison is skipped.
        	verifySaaSAdminOnlyPropertyOnSet(context, form, depFormLocatorSet);
        }

        // Web Alias should be unique
        if (isUniqueWebAlias(form) == false) {
            // remove web alias from object properties
            props.remove(ObjectPropertyName.FORM_NAME_WEB_ALIAS);
        }

        // Clamps the next-id block size to 0..15000 by replacing the stored value. Example: -3
        // becomes 0, 20000 becomes 15000, 500 is left as it is.
        int nextIdSize = form.getNextIdBlockObjectProperty();
        if (nextIdSize < 0) {
            props.put(ObjectPropertyName.NEXT_ID_BLOCK_SIZE, new ValueImpl(0));
        }
        else if (nextIdSize > 15000) {
            props.put(ObjectPropertyName.NEXT_ID_BLOCK_SIZE, new ValueImpl(15000));
        }

        // Computed once because it is passed to both dynamic permission checks and also decides
        // whether they run.
        boolean isRxDefinition = form.isRxDefinition();
        // Dynamic permission checks run for imports, for sets and for Rx definitions; a plain
        // create of a non-Rx form skips them.
        if (context.isImport() || existingForm != null || isRxDefinition) {
            validateDynamicPermissionToAncestorProperty(context, form, existingForm, isRxDefinition);
            validateDynamicPermissionToDescendantProperty(context, form, existingForm, isRxDefinition);
        }

        // The copy is trimmed to the searchable property names so the original props map keeps all
        // its entries. The trimmed values are converted to their declared data types by the
        // superclass and added to the server-managed map.
        if (props.hasSearchableObjProp()) {
            ObjectPropertyMap searchableObjProps = new ObjectPropertyMap(props);
            searchableObjProps.keySet().retainAll(ObjectPropertyMap.getSearchableObjPropertyNames());

            // Create and set both install an empty server-managed map before reaching here, so the
            // putAll target exists.
            form.getServerManagedProperties().putAll(super.verifyObjectPropertyDataType(searchableObjProps));
        }

        // FTS scan properties need a Modified Date field on the form
        if ((ftsService != null) && FTSUtil.isFTScanPropSetOnForm(form)) {
            // When the set does not replace fields, the stored form's fields are what will exist
            // after the save, so the stored form is the one checked for a Modified Date field.
            Form formToUseForValidation = form;
            if (existingForm != null && (setCriteria.shouldSetFields() == false)) {
                formToUseForValidation = existingForm;
            }
            // Join forms have no Modified Date of their own, so the FTS service is asked for the
            // modified date field ids that come from the member forms.
            if (formToUseForValidation instanceof JoinForm) {
                // join forms need at least one modified date field from their member forms
                List<Integer> modifiedFieldIds = ftsService.getModifiedDateFieldIDs((JoinForm) formToUseForValidation);
                // Message 686 is added rather than thrown, so the save goes on with only a warning
                // entry.
                if (modifiedFieldIds.isEmpty()) {
                    // message expects form name only
                    context.addMessage(686, formToUseForValidation.getName());
                }
            } else if (formToUseForValidation != null && (formToUseForValidation.containsField(ReservedFieldId.CORE_MODIFIED_DATE.id()) == false)) {
                // message expects form name only
                context.addMessage(686, formToUseForValidation.getName());
            }//else no match.. OK
        }

        // mark the criteria when non-cumulative FTS properties are changed
        if ((setCriteria != null) && setCriteria.shouldSetPropertyList()) {
            // Only reached on set, because create passes null criteria; existingForm is therefore
            // the stored form and is non-null here.
            ObjectPropertyMap newFtsProps = form.getFTSNonCumulativeProperties();
            ObjectPropertyMap oldFtsProps = existingForm.getFTSNonCumulativeProperties();

            // Any change in the non-cumulative FTS properties raises FTS_NONCUMU_PROPS on the
            // criteria; for overlays the new values must first agree with the parent's.
            if (!newFtsProps.equals(oldFtsProps)) {
                // For overlays the values are compared against the parent definition rather than
                // the stored overlay.
                if (existingForm.isOverlayPropertySet(2)) {
                    // compare against the parent definition
                    Form parent = (Form) ((FormImpl) existingForm).getParentDef();
                    ObjectPropertyMap parentFtsProps = parent.getFTSNonCumulativeProperties();

                    // Properties that are absent, null, Integer 0 or Long 0 on both the overlay
                    // and the parent are removed from the new map and from the parent copy, so an
                    // empty value and a missing one do not count as a difference. Example: new
                    // SCAN property Long 0 and parent lacking it are both dropped.
                    for (ObjectPropertyName propertyName : ObjectPropertyMap.getFTScanObjPropertyNames()) {
                        Value newValue = newFtsProps.get(propertyName);
                        Value parentValue = parentFtsProps.get(propertyName);
                        // drop the property if it is unset or 0 in both this form and the parent
                        if ((newValue == null || newValue.getValue() == null || newValue.getValue().equals(new Integer(0)) || newValue.getValue().equals(new Long(0)))
                        && (parentValue == null || parentValue.getValue() == null || parentValue.getValue().equals(new Integer(0)) || parentValue.getValue().equals(new Long(0)))) {
                            newFtsProps.remove(propertyName);
                            // The parent map is cloned before a removal so that the parent
                            // definition's own property map is not edited; after the first removal
                            // later removals act on the latest clone.
                            parentFtsProps = parentFtsProps.clone();
                            parentFtsProps.remove(propertyName);
                        }
                    }
                    // If the parent still has some non-empty non-cumulative property, the overlay
                    // must carry exactly the parent's values or 8859 is thrown; when the parent
                    // has none set, the overlay may differ freely.
                    if (this.isFormFTSNonCumulativePropSet(parentFtsProps)) {
                        if (!newFtsProps.equals(parentFtsProps)) {
                            throw new ARException(2, 8859, existingForm.getName() + " FTS");
                        }
                    }
                }

                // The flag tells the caller that the non-cumulative FTS properties changed; it is
                // raised for overlays and non-overlays alike once the maps differ.
                setCriteria.setParameter(FormSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
            }
        }

        // granular overlay masks are kept only when overlay property bit 2 is set
        if (((existingForm != null && existingForm.isOverlayPropertySet(2)) || form.isOverlayPropertySet(2))) {
            // Runs when either the stored form or the incoming form has overlay property 2, so a
            // form that is becoming an overlay also gets its masks normalized.
            verifyFormGranularOverlayMask(form, existingForm);
        } else {
            removeGranularOverlayMaskForNonOverlay(props);
        }
    }

    /**
     * Checks dynamic group pairs that point to ancestor forms; missing field ids are reported with
     * code 3202.
     */
    private void  validateDynamicPermissionToAncestorProperty(CallContext context, Form newForm,
                                                              Form oldForm, boolean isRxDefinition) throws ARException {
        validateDynamicPermissionProperty(context, newForm, oldForm, isRxDefinition, true);
    }

    /**
     * Checks dynamic group pairs that point to descendant forms; missing field ids are reported
     * with code 3204.
     */
    private void  validateDynamicPermissionToDescendantProperty(CallContext context, Form newForm,
                                                                Form oldForm, boolean isRxDefinition) throws ARException {
        validateDynamicPermissionProperty(context, newForm, oldForm, isRxDefinition, false);
    }

    /**
     * Each dynamic group entry is an Integer pair of child field id and parent field id, and both
     * ids must be fields of the form. Each missing id adds one message with severity argument 1
     * instead of throwing, so all problems are collected. Example: pair [536870920, 536870921]
     * with only the first present adds one message naming the second id.
     */
    private void validateDynamicPermissionProperty(CallContext context, Form newForm,
                                                   Form oldForm,
                                                   boolean isRxDefinition, boolean isAncestor) throws ARException {
        List<Integer[]> formDynamicGroups = isAncestor ? accessControlUtil.getFormDynamicGroupsToAncestor(newForm)
        : accessControlUtil.getFormDynamicGroupsToDescendant(newForm);
        // No dynamic groups means nothing to check, including on forms without any fields.
        if (formDynamicGroups.isEmpty()) {
            return;
        }

        int errorCode = isAncestor ? 3202
                                   : 3204;
        // Collects the ids that will exist after the save. For a set on a non-Rx form the stored
        // form's fields also count, since fields not sent are kept; Rx sets consider only the
        // incoming fields.
        Set<Integer> fieldIds = new HashSet<>();
        fieldIds.addAll(newForm.getUnmodifiableFields().keySet());
        // On create oldForm is null, so only the incoming form's fields count.
        if (oldForm != null && !isRxDefinition) {
            fieldIds.addAll(oldForm.getUnmodifiableFields().keySet());
        }
        // Child and parent ids are tested separately, so a pair with both ids missing produces two
        // messages.
        for (Integer[] dynamicGroup : formDynamicGroups) {
            Integer childFieldId = dynamicGroup[0];
            Integer parentFieldId = dynamicGroup[1];
            if (!fieldIds.contains(childFieldId)) {
                context.addMessage(1, errorCode, ARMessageFormatter.createFormAndIdErrMsg(newForm.getName(), childFieldId.intValue()));
            }
            if (!fieldIds.contains(parentFieldId)) {
                context.addMessage(1, errorCode, ARMessageFormatter.createFormAndIdErrMsg(newForm.getName(), parentFieldId.intValue()));
            }
        }
    }

    /**
     * verifyRestrictionProperties reports whether any of the listed custom-definition restriction
     * properties exist; only then is the RESTRICT_CUSTOM_DEFINITIONS mask range-checked.
     */
    protected void verifyCustomDefnRestrictionProperties(CallContext context, Form newForm, Form existingForm) throws ARException
    {
        //Verify restriction object properties
        boolean propsExist = verifyRestrictionProperties(context, newForm, existingForm, ObjectPropertyMap.CUSTOM_DEFINITION_RESTRICTION_PROPS);
        // The range 0..7 allows the three low bits only. Example: 5 passes, 8 fails the range
        // check.
        if(propsExist){
            ObjectPropertyMap objectProperties = newForm.getProperties();
            Value val;
            long restrictionValue;

            val = objectProperties.getProperty(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);
            if (val != null && val.getValue() != null)
            {
                restrictionValue = val.getLongValue();
                // check range of values
                verifyMaskMinMaxValue(restrictionValue, 0L, 7L, "Restrict custom definitions mask");
            }
        }
    }

    /**
     * Runs the generic operation restriction checks, then limits the child-definition operations
     * mask to 0..7 in the same way as the custom-definition mask.
     */
    protected void verifyFormOperationRestrictionProperties(CallContext context, MetadataDef newForm, MetadataDef existingForm ) throws ARException
    {
        verifyOperationRestrictionProperties(context, newForm, existingForm);
        long restrictionValue;
        ObjectPropertyMap objectProperties = newForm.getProperties();
        // A form without any property map stops after the generic checks, which therefore always
        // run.
        if(objectProperties == null){
        	return;
        }
        Value val = objectProperties.getProperty(ObjectPropertyName.RESTRICT_CHILD_DEFINITIONS_OPERATIONS);
        if (val != null && val.getValue() != null)
        {
            restrictionValue = val.getLongValue();
            // check range of values
            verifyMaskMinMaxValue(restrictionValue, 0L, 7L, "Restrict child definition operation mask");
        }

    }

    /**
     * Applies to Rx definitions only. No field id may serve two weighted types, and each field
     * used must be full-text aware with option bit 1 or bit 0x40 set.
     */
    private void validateRelevacyFields(Form form, Form existingForm, Map<WeightedFieldType, Integer> weightedRelevancyFields) throws ARException {

        if (!form.isRxDefinition())
            return;

        // Distinct ids are gathered so that a repeat can be detected by comparing counts.
        Set<Integer> searchRelevancyValues = new HashSet<>();

        searchRelevancyValues.addAll(weightedRelevancyFields.values());

        // there should not be duplicate values
        if (searchRelevancyValues.size() != weightedRelevancyFields.size()) {
            // Example: three types mapped to ids 8, 8 and 536870913 give 2 distinct ids against 3
            // entries, so 879 is thrown.
            throw new ARException(2, 879);
        }

        for (Map.Entry<WeightedFieldType, Integer> entry : weightedRelevancyFields.entrySet()) {

            Integer fieldId = entry.getValue();
            Field field = null;
            // fall back to the root field of the existing form when the new form lacks the field
            if (form.getField(fieldId.intValue()) == null) {
               	field = formRepository.getRootField(existingForm, fieldId.intValue(), true);
            }
            else {
                field = form.getField(fieldId.intValue());
            }

            // the field must have full text option bit 1 or bit 0x40 set
            if (!(field instanceof FullTextSearchAware)
                    || ((((FullTextSearchAware) field).getFullTextOptionAsMask() & 1) != 1
                        && (((FullTextSearchAware) field).getFullTextOptionAsMask() & 0x40) != 64)) {
                // A null field also fails the instanceof test and ends here. Example: mask 0x41
                // passes; mask 2 fails both bit tests and throws 697 with form:fieldId.
                throw new ARException(2, 697, String.format("%s:%d", form.getName(), fieldId));
            }
        }

    }

    /**
     * Returns true as soon as one non-cumulative FTS property holds a meaningful value. INTEGER 0,
     * ULONG 0 and an empty CHAR count as unset, as do missing or null values; a non-null value of
     * any other data type counts as set.
     */
    private boolean isFormFTSNonCumulativePropSet(ObjectPropertyMap properties) {
        for (ObjectPropertyName name : ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS) {
            Value v = properties.get(name);
            if (v != null && v.getValue() != null) {
                // Zero is skipped for INTEGER and ULONG because those are what an unset scan
                // property holds.
                if ((v.getDataType() == DataType.INTEGER) && (v.getIntValue() == 0)) {
                    continue;
                }
                if ((v.getDataType() == DataType.ULONG) && (v.getLongValue() == 0L)) {
                    continue;
                }
                // An empty string counts as unset for CHAR properties; a non-empty one makes the
                // method return true.
                if ((v.getDataType() == DataType.CHAR) && v.getStringValue().length() == 0) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the VUI overlay changed field list property. Clients below API version 19 lose every
     * VUI property, not only this list. On newer clients the list is removed from a VUI without
     * overlay property bit 2; in every other case it is checked against the form's fields, a null
     * list passing.
     */
    private void verifyObjectProperties(CallContext context,
    		Form form,
            Vui newVui, Vui existingVui,
            VuiSetCriteria criteria) throws ARException
    {
        List<Integer> newFieldIds = null;

        // clients with api version below 19 do not send the overlay changed field list,
        // so the properties are dropped
        newFieldIds = newVui.getVuiOverlayChangedFieldList();
        // Records whether the changed field list came with the VUI, which decides the second
        // branch below.
        boolean isNewObjPropSet = (newFieldIds != null);

        // Version gate first, so older clients never reach the list checks.
        if (context.getClientApiVersion() < 19) {
            newVui.setProperties(null);
        } else if (isNewObjPropSet && !newVui.isOverlayPropertySet(2)) {
            // the changed field list is removed when overlay property bit 2 is not set
            ObjectPropertyMap incomingObjectPropertyMap = newVui.getProperties();
            // The list is removed directly from the VUI's own property map, so the stored VUI will
            // not receive it.
            incomingObjectPropertyMap.remove(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST);
            isNewObjPropSet = false;
        } else {
            // Reached also when the list is absent; the helper returns at once for null.
            validateVuiOverlayChangedFieldList(newFieldIds, form.getUnmodifiableFields(), form.getName());
        }
    }

    /**
     * Stops at the first bad id, so a list with several bad ids reports only one of them in the
     * 8888 message.
     */
    private void validateVuiOverlayChangedFieldList(List<Integer> vuiChangedFields, Map<Integer, Field> fields, String formName) throws ARException
    {
        // now iterate through fields property to verify
        if (vuiChangedFields != null) {
            for(Integer fieldId : vuiChangedFields) {
                // each listed field must exist and have overlay property bit 4 set
                Field field = fields.get(fieldId);
                // A missing field and a field without overlay property bit 4 are treated the same
                // way.
                if (field == null || field.isOverlayPropertySet(4) == false) {
                    String msg = ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId.intValue());
                    throw new ARException(2, 8888, msg);
                }
            }
        }
    }


    /**
     * Field counterpart of the form mask normalization. For a join-mapped field other than Request
     * ID on a join form, bit 1 is forced from extend into inherit; other fields keep their masks
     * as sent before validation. Example: extend 3, inherit 0 becomes extend 2, inherit 1. The
     * field must have a property map; the only caller checks for one first.
     */
    @Override
    public void validateFieldGranularOverlayMask(CallContext context, Form form, Field field) throws ARException {
        // get the inherit mask and extend mask
        long origInheritMask = 0; // Get inherit mask
        long origExtendMask = 0; // Get extend mask

        Value val;
        // Read directly without a null test; see the precondition above.
        ObjectPropertyMap objectProperties = field.getProperties();

        // Get inherit mask and extend mask
        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        if (val != null && val.getValue() != null) {
            origInheritMask = val.getLongValue();
        }
        val = objectProperties.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if (val != null && val.getValue() != null) {
            origExtendMask = val.getLongValue();
        }

        long inheritMask = origInheritMask;
        long extendMask = origExtendMask;
        FieldMapping fieldMapping = field.getFieldMap();

        // Only join-mapped fields on join forms are adjusted; the Request ID field is excluded by
        // its core id.
        if ((form.getFormType() == Form.FormType.JOIN) && (field.getId() != CoreField.REQUEST_ID.id()) && (fieldMapping != null) && (fieldMapping instanceof JoinFieldMapping)) {
            boolean returnWarning = false;
            if ((extendMask & 1L) == 1) {
                // remove bits from extend mask even if client api < 19.
                // but send warning message if client api > 19.
                extendMask = extendMask & (~1L);
                // The masks change for every caller, but warning 9024 is only prepared for
                // non-import callers with API version 20 or above.
                if ((context.getClientApiVersion() >= 20) && (context.isImport() == false)) {
                    returnWarning = true;
                }
            }
            // Inherit bit 1 is added whether or not extend had it, so every such field ends with
            // bit 1 inherited.
            if ((inheritMask & 1L) != 1) {
                // add bits from inherit mask even if client api < 19.
                // but send warning message if client api > 19.
                inheritMask |= 1L;
                // Same version and import gate as for the extend change; either change alone is
                // enough to warn.
                if ((context.getClientApiVersion() >= 20) && (context.isImport() == false)) {
                    returnWarning = true;
                }
            }
            // At most one 9024 message per field, quoting form name and field id, even when both
            // masks changed.
            if (returnWarning) {
                context.addMessage(9024, (form.getName() + " : <" + field.getId() + ">"));
            }
        }

        // Only changed masks are written back, as new BITMASK values.
        if (inheritMask != origInheritMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(inheritMask, DataType.BITMASK));
        }

        if (extendMask != origExtendMask) {
            objectProperties.setProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(extendMask, DataType.BITMASK));
        }

        // Validation runs on the adjusted masks, so a field whose masks were just corrected is
        // checked in its corrected form.
        validateGranularOverlayMask(extendMask, inheritMask, MetadataType.FIELD);
    }

    /**
     * Property pass for one field on create (stored field and criteria null) or on set. It
     * validates the identity flag, the multi-form search category, MFS table indexing and overlay
     * masks, then, on a property-list set, compares FTS, strip-tag, encryption and
     * display-association properties with the stored field and raises criteria flags.
     */
    private void verifyObjectProperties(CallContext context, Form form, Field field, Field existingField, FieldSetCriteria setCriteria, Map<Integer, Field> newFields) throws ARException {
        boolean tableFieldIndexingSpecified = false;
        String categoryName = null;

        // Clients below API 14 lose all field properties unless the call is a bundle deployment,
        // which keeps them.
        if ((context.getClientApiVersion() < 14) && (!context.isBundleDeploymentCall())) {
            field.setProperties(null);
        } else {
            ObjectPropertyMap objectProperties = field.getProperties();
            if (objectProperties != null) {
                // The identity flag is checked first, so an invalid identity setting throws before
                // any category work.
                validateIsIdentityFieldProperty(objectProperties, field);
                Value category = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                // Only a CHAR category value is honored; other data types are ignored by the
                // category logic.
                if ((category != null) && (category.getDataType() == DataType.CHAR)) {
                    // CategoryName
                    categoryName = category.getStringValue();
                    if (categoryName != null) {
                        // An empty category is removed from the map, so afterwards an empty string
                        // and an absent property are treated alike.
                        if (categoryName.isEmpty()) {
                            objectProperties.remove(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                            categoryName = null;
                        } else {
                            // A field option whose value() is 5 is replaced by SYSTEM before the
                            // category check; any other option is kept.
                            Field.FieldOption option = field.getFieldOption();
                            field.setFieldOption(option.value() == 5 ? Field.FieldOption.SYSTEM : option);
                            validateMFSCategoryNameInField(form, field, categoryName, newFields);
                        }
                    }
                }

                // MFS table indexing is read from the field itself; together with the category it
                // decides the system form check below.
                tableFieldIndexingSpecified = FTSUtil.isTableIndexForMFS(field);

                // Fields of the multi-form search system form may carry neither a category nor MFS
                // table indexing; either one throws 129.
                SystemFormType systemFormType = systemFormService.checkIfSystemFormCandidate(form.getName());
                if ((categoryName != null || tableFieldIndexingSpecified) && SystemFormType.MULTI_FORM_SEARCH == systemFormType) {
                    throw new ARException(2, 129,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
                }

                // granular overlay masks are only validated for overlays
                if ((setCriteria != null) && (existingField != null) && (existingField.isOverlayPropertySet(2))) {
                    // Masks are validated only on sets of a field whose stored version has overlay
                    // property 2; new fields and non-overlay fields have the mask properties
                    // stripped.
                    validateFieldGranularOverlayMask(context, form, field);
                } else {
                    removeGranularOverlayMaskForNonOverlay(objectProperties);
                }
            }
            // This part runs even when the new field has no property map, so clearing all
            // properties is still compared with the stored values.
            if (setCriteria != null) {
                if (setCriteria.shouldSetPropertyList()) {
                    Value oldCatName = null;
                    Value newCatName = null;
                    // On create there is no stored field, so the old values below stay null.
                    ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
                    if (existingProps != null) {
                        oldCatName = existingField.getProperties().get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                    }
                    if (objectProperties != null) {
                        newCatName = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                    }
                    // ObjectUtils.notEqual treats two nulls as equal, so a category absent on both
                    // sides is not a change.
                    if (ObjectUtils.notEqual(newCatName, oldCatName)) {
                        // On an overlay field the new category must equal the parent's whenever
                        // the parent has one; removing it or changing it throws 8859. When the
                        // parent has none, the overlay may set any category.
                        if (existingField != null && existingField.isOverlayPropertySet(2)) {
                            Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                            ObjectPropertyMap parentProperties = parent.getProperties();
                            Value parentCat = null;
                            if (parentProperties != null) {
                                parentCat = parent.getProperties().get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                            }
                            // Example: parent category 'Title', overlay sends null: first clause
                            // true, so 8859 is thrown.
                            if ((newCatName == null && parentCat != null) || ((newCatName != null) && (parentCat != null) && !newCatName.equals(parentCat))) {
                                throw new ARException(
                                        2,
                                        8859,
                                        String.format("%s:%s FTS", form.getName(), existingField.getName()));

                            }
                        }
                        // The flag is raised whenever the category differs from the stored one and
                        // the overlay test passed.
                        setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
                    }

                    // check strip html value changed
                    boolean existingStripTag = (existingField == null) ? false : FTSUtil.isStripTagsOn(existingField);
                    boolean newStripTag = FTSUtil.isStripTagsOn(field);

                    if (existingStripTag != newStripTag) {
                        setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
                    }

                    // encrypt data at rest
                    verifyEncryptDataAtRestObjectProperty(context, form, field, existingField, setCriteria);
                    // associated field id for display
                    verifyDisplayAssociatedFieldIdObjectProperty(form, field, existingField, setCriteria);
                }
            }
        }
    }

    /**
     * Decides whether encrypt-data-at-rest changed and sets the ENCRYPT_DATA_AT_REST flag.
     * Join-mapped fields on join forms, Request ID excepted, cannot change it: the stored value is
     * copied back, or the property removed, before comparing. An overlay may not turn it off when
     * the parent has it set to 1. Only called with non-null criteria.
     */
    private void verifyEncryptDataAtRestObjectProperty(CallContext context, Form form, Field newField, Field existingField,
                                                       FieldSetCriteria setCriteria) throws ARException {
        Value oldEncryptDataAtRest = null;
        Value newEncryptDataAtRest = null;
        ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
        ObjectPropertyMap newProps = newField.getProperties();

        if (existingProps != null) {
            oldEncryptDataAtRest = existingField.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
        }
        if (newProps != null) {
            // populate the old value for join mapped field
            if ((existingField != null) && (form.getFormType() == Form.FormType.JOIN)) {
                // The stored field's mapping decides, not the incoming one, so a client cannot
                // escape the rule by sending a different mapping.
                FieldMapping fm = existingField.getFieldMap();
                // The Request ID field is left free even on a join form.
                if ((fm != null) && (fm.getMappingType() == FieldMapping.MappingType.JOIN) && (existingField.getId() != CoreField.REQUEST_ID.id())) {
                    if (oldEncryptDataAtRest != null) {
                        newProps.put(ObjectPropertyName.ENCRYPT_DATA_AT_REST, oldEncryptDataAtRest);
                    } else {
                        newProps.remove(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
                    }
                }
            }
            // Read after any copy-back, so for join-mapped fields the new value equals the stored
            // one and no change is detected.
            newEncryptDataAtRest = newProps.get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
        }

        // notEqual treats two nulls as equal, so no property on either side is no change.
        if (ObjectUtils.notEqual(oldEncryptDataAtRest, newEncryptDataAtRest)) {
            // Overlay rule applies only when the stored field has overlay property 2 and a parent
            // with properties.
            if (existingField != null && existingField.isOverlayPropertySet(2)) {
                Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                ObjectPropertyMap parentProperties = parent.getProperties();
                if (parentProperties != null) {
                    Value parentEncryptDataAtRest = parent.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
                    Value overlayEncryptDataAtRest = (newField.getProperties() == null) ? null : newField.getProperties().get(ObjectPropertyName.ENCRYPT_DATA_AT_REST);
                    // Only a difference between overlay and parent matters here; if they match,
                    // the change passes.
                    if (ObjectUtils.notEqual(parentEncryptDataAtRest, overlayEncryptDataAtRest)) {
                        // Encrypt data at rest object property value disabled in overlay for the base form data encrypted already so not allowed
                        if ((parentEncryptDataAtRest != null) && (parentEncryptDataAtRest.getValue() != null) && (parentEncryptDataAtRest.getIntValue() == 1)) {
                            throw new ARException(
                                    2,
                                    8859,
                                    String.format("%s:%s Encryption can not be turned off in overlay", form.getName(), existingField.getName()));
                        }
                    }
                }
            }

            // disable encryption for join mapped field
            if (form.getFormType() == Form.FormType.JOIN) {
                // Join forms always leave the flag false; if a stored value exists, it is written
                // into the new map as INTEGER, so join forms never change encryption through this
                // path.
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, false);
                // replace the old value after resetting the bool flag for join mapped field
                if (oldEncryptDataAtRest != null) {
                    ObjectPropertyMap resetProps = newField.getProperties();
                    if (resetProps != null) {
                        // The stored Value object itself is retyped and reused in the new map.
                        oldEncryptDataAtRest.setDataType(DataType.INTEGER);
                        resetProps.setProperty(ObjectPropertyName.ENCRYPT_DATA_AT_REST, oldEncryptDataAtRest);
                        newField.setProperties(resetProps);
                    }
                }
            } else {
                // encrypt at rest value changed
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, true);
            }
            // Turning encryption on (value 1) while the stored field has full-text options adds
            // message 5364 with severity argument 1.
            if ((newEncryptDataAtRest != null) && (newEncryptDataAtRest.getIntValue() == 1)) {
                // warn when an encrypted field still has full text options set
                int newFTSOption = FTSUtil.getFullTextOptionAsMask(existingField);
                // The full-text mask is taken from the stored field, so options removed in this
                // same request still trigger the warning.
                if (newFTSOption != 0) {
                    context.addMessage(1, 5364, String.format("%s:%s", form.getName(), existingField.getName()));
                }
            }
        }
    }

    /**
     * Same pattern for the field-association GUID property: join-mapped fields keep the stored
     * value, only CHAR fields with regular, join or no mapping may carry it (420), overlays must
     * match the parent exactly (8859), and a change raises FIELD_DISPLAY_ASSOCIATED_FIELD_ID when
     * criteria is given. validateFieldsForSetFormWithFields calls it with null criteria only for
     * the checks.
     */
    protected void verifyDisplayAssociatedFieldIdObjectProperty(Form form, Field newField, Field existingField,
                                                                FieldSetCriteria setCriteria) throws ARException {
        Value oldAssociatedFieldId = null;
        Value newAssociatedFieldId = null;
        ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
        ObjectPropertyMap newProps = newField.getProperties();

        if (existingProps != null) {
            oldAssociatedFieldId = existingField.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
        }
        // A field without a property map skips both the copy-back and the type check.
        if (newProps != null) {
            FieldMapping fm = newField.getFieldMap();
            // Here the incoming field's mapping decides, unlike the encryption check which looks
            // at the stored field.
            if ((fm != null) && (fm.getMappingType() == FieldMapping.MappingType.JOIN)) {
                if (oldAssociatedFieldId != null) {
                    newProps.put(ObjectPropertyName.FIELD_ASSOCIATION_GUID, oldAssociatedFieldId);
                } else {
                    newProps.remove(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                }
            }
            newAssociatedFieldId = newProps.get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
            // Example: a DATE field with the GUID set throws 420; a CHAR field with a view mapping
            // throws as well; a CHAR field with no mapping passes.
            if ((newAssociatedFieldId != null) && ((newField.getDataType() != DataType.CHAR)
                    || ((fm != null) && (fm.getMappingType() != FieldMapping.MappingType.REGULAR) && (fm.getMappingType() != FieldMapping.MappingType.JOIN)))) {
                // only allowed on character fields with regular or join mapping
                throw new ARException(
                        2,
                        420,
                        String.format("%s:%s Association field Id for Display can be set only for fields on Regular Form Defintion", form.getName(), newField.getName()));
            }
        }
        // The change test runs after the copy-back, so join-mapped fields never register a change.
        if (ObjectUtils.notEqual(oldAssociatedFieldId, newAssociatedFieldId)) {
            if (existingField != null && existingField.isOverlayPropertySet(2)) {
                Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                ObjectPropertyMap parentProperties = parent.getProperties();
                if (parentProperties != null) {
                    Value parentAssociatedFieldId = parent.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                    Value overlayAssociatedFieldId = (newField.getProperties() == null) ? null : newField.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
                    // Any difference from the parent, including removal, is refused for overlays
                    // when the parent has properties.
                    if (ObjectUtils.notEqual(parentAssociatedFieldId, overlayAssociatedFieldId)) {
                        throw new ARException(
                                2,
                                8859,
                                String.format("%s:%s Association field Id for Display can not be modified in overlay", form.getName(), existingField.getName()));
                    }
                }
            }
            // Null criteria, used by the set-form field loop, means the checks run but no flag is
            // raised.
            if (setCriteria != null) {
                // associated field id changed
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID, true);
            }
        }
    }

    /**
     * Same pattern for the store-hashed property. Hashed character fields must have the exact
     * hashed length, join-mapped fields and every field on an audit or archive shadow form keep
     * the stored value, only CHAR fields may carry it (420), and overlays may not differ from the
     * parent (8859).
     */
    protected void verifyPersistDataAsHashedObjectProperty(CallContext context, Form form, Field newField, Field existingField,
                                                         FieldSetCriteria setCriteria) throws ARException {
        Value oldPersistAsHashed = null;
        Value newPersistAsHashed = null;
        ObjectPropertyMap existingProps = (existingField == null) ? null : existingField.getProperties();
        ObjectPropertyMap newProps = newField.getProperties();

        if (existingProps != null) {
            oldPersistAsHashed = existingField.getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED);
        }
        // Without a new property map neither the length check nor the type check runs.
        if (newProps != null) {

            // check the length of hashed character fields
            if (newField instanceof CharacterField) {
                // The length check comes first, so a wrongly sized hashed field fails with 129
                // before any property comparison.
                verifyHashedFieldExactLength(form, (CharacterField) newField);
            }

            // The incoming field's mapping and the form's shadow status decide whether the stored
            // value is forced back.
            FieldMapping fm = newField.getFieldMap();
            if ((fm != null)
                    && ((fm.getMappingType() == FieldMapping.MappingType.JOIN) || form.isAuditShadowForm() || form.isArchiveShadowForm())) {
                if (oldPersistAsHashed != null) {
                    newProps.put(ObjectPropertyName.PERSIST_DATA_HASHED, oldPersistAsHashed);
                } else {
                    newProps.remove(ObjectPropertyName.PERSIST_DATA_HASHED);
                }
            }
            // Read after the copy-back, so forced fields always match the stored value.
            newPersistAsHashed = newProps.get(ObjectPropertyName.PERSIST_DATA_HASHED);
            // Example: an INTEGER field sent with the property throws 420 even when the value
            // matches the stored one.
            if ((newPersistAsHashed != null) && (newField.getDataType() != DataType.CHAR)) {
                throw new ARException(
                        2,
                        420,
                        String.format("%s:%s Store Hashed field property can be set on text field", form.getName(), newField.getName()));
            }
        }
        // notEqual treats two nulls as equal, so the property absent on both sides is no change.
        if (ObjectUtils.notEqual(oldPersistAsHashed, newPersistAsHashed)) {
            if (existingField != null && existingField.isOverlayPropertySet(2)) {
                Field parent = (Field) ((FieldImpl) existingField).getParentDef();
                ObjectPropertyMap parentProperties = parent.getProperties();
                if (parentProperties != null) {
                    Value parentPersistDataAsHashed = parent.getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED);
                    Value overlayPersistDataAsHashed = (newField.getProperties() == null) ? null
                            : newField.getProperties().get(ObjectPropertyName.PERSIST_DATA_HASHED);
                    // Any difference from the parent, removal included, is refused for overlays.
                    if (ObjectUtils.notEqual(parentPersistDataAsHashed, overlayPersistDataAsHashed)) {
                        throw new ARException(
                                2,
                                8859,
                                String.format("%s:%s Store Hashed property can not be modified in overlay", form.getName(), existingField.getName()));
                    }
                }
            }

            if (setCriteria != null) {
                // persist data as hashed value changed
                setCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERSIST_DATA_HASHED, true);
            }
        }
    }

    /**
     * A multi-form search category must sit on a non-display CHAR field (695) and must be unique
     * among the form's other fields and among the other fields of the same batch (698). Names are
     * compared with equals, so the check is case-sensitive.
     */
    private void validateMFSCategoryNameInField(Form form, Field field, String categoryName, Map<Integer, Field> newFields) throws ARException {

        // Checked before any uniqueness work, so an unsuitable field fails with 695 even if the
        // name is also a duplicate.
        if (field.getDataType() != DataType.CHAR || field.getFieldOption() == Field.FieldOption.DISPLAY) {
            // category names are only allowed on non-display character fields
            throw new ARException(2, 695, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
        }

        // The field being checked is skipped by id, so its own stored category never counts as a
        // clash.
        for (Field formField : form.getUnmodifiableFields().values()) {
            if (field.getId() == formField.getId()) {
                continue;
            }

            ObjectPropertyMap objectProperties = formField.getProperties();
            if (objectProperties == null) {
                continue;
            }

            Value category = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
            if ((category != null) && (category.getDataType() == DataType.CHAR)) {
                String frmFieldCategoryName = category.getStringValue();
                if ((categoryName != null) && categoryName.equals(frmFieldCategoryName)) {
                    throw new ARException(2, 698, field.getId() + ", " + categoryName);
                }
            }
        }

        // new fields loop
        if (newFields != null && newFields.size() > 1) {
            // Runs only when more than one new field is given, since a single field has nothing in
            // its batch to clash with.
            for (Field formField : newFields.values()) {
                if (field.getId() == formField.getId()) {
                    continue;
                }

                ObjectPropertyMap objectProperties = formField.getProperties();
                if (objectProperties == null) {
                    continue;
                }

                Value category = objectProperties.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                if ((category != null) && (category.getDataType() == DataType.CHAR)) {
                    String frmFieldCategoryName = category.getStringValue();
                    // Empty names were already removed by the caller, so the extra isEmpty test
                    // only guards direct calls.
                    if ((categoryName != null) && !categoryName.isEmpty() && categoryName.equals(frmFieldCategoryName)) {
                        throw new ARException(2, 698, field.getId() + ", " + categoryName);
                    }
                }
            }
        }
    }

    /**
     * Checks categories within the batch passed to validateCreateFields by mapping each category
     * name to the first field using it; a second user throws 698 with its own id. Example: fields
     * 600 and 601 both with category 'Title' throw on 601.
     */
    private void validateDuplicateCategory(List<Field> fields) throws ARException {
        Map<String, Integer> categoryMap = new HashMap<>();
        for (Field field : fields) {
            Value categoryProperty = FTSUtil.getCategoryProperty(field);
            if (categoryProperty != null) {
                String categoryName = categoryProperty.getStringValue();
                // Fields without a category property are skipped, so they never clash.
                Integer fieldId = categoryMap.get(categoryName);
                if (fieldId == null) {
                    categoryMap.put(categoryName, field.getId());
                } else {
                    throw new ARException(2, 698, field.getId() + ", " + categoryName);
                }
            }
        }
    }

    /**
     * Normalizes and checks the archive source definition on create or on an archive set.
     * Placeholder and display-only forms lose their archive info, join and vendor forms have it
     * removed, and both add 8996. The destination must be present and differ from the form itself,
     * copy-to-form styles get the delete bit, and the age criteria is checked.
     */
    private void verifyArchiveInfo(ValidationContext context, Form form, Form existingForm) throws ARException {
        ArchiveSourceDef archive = form.getArchiveSourceDef();
        if (archive == null) {
            return;
        }
        // check on main form only
        ArchiveSourceDef mainFormArchive = archive;
        // The local reference keeps pointing at this definition even after the form's archive info
        // is cleared below, so the destination checks still run on it.
        ArchiveStyle archiveStyle = mainFormArchive.getArchiveStyle();
        // An archive style with no type bits disables archiving, clears the destination and ends
        // the check without any message.
        if (archiveStyle == null || archiveStyle.getArchiveType().isEmpty()) {
            mainFormArchive.setArchiveEnabled(false);
            mainFormArchive.setArchiveDest(null);
            return;
        }

        // use the type of the existing form when there is one
        Form.FormType type = (existingForm != null) ? existingForm.getFormType() : form.getFormType();

        // On set the stored form's type decides; on create the incoming form's type.
        if ((type == Form.FormType.PLACEHOLDER) || (type == Form.FormType.DISPLAY_ONLY)) {
            // Archive info is cleared on the form while the checks below continue on the local
            // reference.
            form.setArchiveInfo(null);
            context.addMessage(8996);
        } else if ((type == Form.FormType.JOIN) || (type == Form.FormType.VENDOR)) {
            // Join and vendor forms get the same message; the helper clears their archive info and
            // has no criteria to flag here.
            context.addMessage(8996);
            decommissionArchiveForJoinAndVendorForm(form, null);
        }

        // Form archives need a destination form name; file archives need a destination too,
        // checked in the else branch.
        if (mainFormArchive.doesArchiveToForm()) {
            String shadowName = null;
            // A null destination leaves shadowName null, which the empty test below treats as
            // missing.
            if (mainFormArchive.getArchiveDest() != null) {
                shadowName = mainFormArchive.getArchiveDest();
            }
            // check archive form has name and empty string
            if (isEmptyString(shadowName)) {
                throw new ARException(2, 102, ARMessageFormatter.createFormErrMsg(form.getName()));
            } else if (shadowName.equals(form.getName())) {
                // disallow archive to self
                throw new ARException(2, 8999, ARMessageFormatter.createFormErrMsg(form.getName()));
            }
        } else if (mainFormArchive.doesArchiveToFile() && isEmptyString(mainFormArchive.getArchiveDest())) {
            throw new ARException(2, 102, ARMessageFormatter.createFormErrMsg(form.getName()));
        }

        // Copy-to-form styles get the DELETE bit added, then the age qualifier field is checked.
        decommissionArchiveTypeCopy(mainFormArchive);
        // existingForm lets the age field be found on the stored form when the incoming form does
        // not carry it.
        verifyAgeCriteria(form, existingForm);
    }

	/**
	 * Refuses to turn an archive shadow form into a form with its own archive shadow (8996) and
	 * the reverse (8988). When the stored form is an archive target, any archive change is dropped
	 * by clearing ARCHIVE_INFO, unless new archive info was sent, which throws 8996.
	 */
	private void verifyShadowFormArchiveInfo(ValidationContext context, Form newForm, Form existingForm, FormSetCriteria criteria) throws ARException {
		// Shadow role checks come first, so a role conflict is reported before the target
		// comparison.
		if (existingForm.isArchiveShadowForm() && newForm.hasArchiveShadowForm())
			throw new ARException(2, 8996, ARMessageFormatter.createFormErrMsg(newForm.getName())); 
		if (newForm.isArchiveShadowForm() && existingForm.hasArchiveShadowForm())
			throw new ARException(2, 8988, ARMessageFormatter.createFormErrMsg(newForm.getName())); 

		// A stored archive target means the stored form is itself an archive destination.
		ArchiveTargetDef existingArchiveInfo = existingForm.getArchiveTargetDef();
		if (existingArchiveInfo != null)
		{
			ArchiveInfo newArchiveInfo = newForm.getArchiveInfo();
			// An unchanged archive definition passes without touching the criteria.
			if (!existingArchiveInfo.equals(newArchiveInfo))
			{
				// A target form may not receive archive info of its own.
				if (newArchiveInfo != null)
					throw new ARException(2, 8996, ARMessageFormatter.createFormErrMsg(newForm.getName()));

				// Sending null archive info for a target form is dropped silently by clearing the
				// flag.
				criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, false);
			}
		}
	}

	/**
	 * Checks audit shadow forms on set. Only stored forms with audit info are checked, and a form
	 * may not switch between being an audit shadow and having one (8988). A stored shadow audit
	 * info must stay the same unless this is an import of a log audit shadow form, where the audit
	 * change is dropped by clearing AUDIT_INFO.
	 */
	private void verifyShadowFormAuditInfo(ValidationContext context, Form newForm, Form existingForm, FormSetCriteria criteria) throws ARException
	{
		AuditInfo existingAuditInfo = existingForm.getAuditInfo();
		// Stored forms without audit info have nothing to protect.
		if (existingAuditInfo == null)
		{
			return;
		}
		// Both directions throw the same 8988.
		if ((existingForm.isAuditShadowForm() && newForm.hasAuditShadowForm()) ||
				(newForm.isAuditShadowForm() && existingForm.hasAuditShadowForm()))
		{
			throw new ARException(2, 8988, ARMessageFormatter.createFormErrMsg(newForm.getName()));		
		}
		// Only shadow audit infos are protected; main-form audit changes are left to
		// verifyAuditInfo.
		if (existingAuditInfo instanceof ShadowFormAuditInfo)
		{
			// if import definition and original audit style is shadow form, 
			// ignore the audit info
			if (context.isImport() && existingForm.isLogAuditShadowForm())
			{
				// The change is dropped rather than refused, so the import carries on with the
				// stored audit settings.
				criteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, false);
			}		
			else
			{
				AuditInfo newAuditInfo = newForm.getAuditInfo();
				// isSame compares the stored shadow info with the incoming audit info; any
				// difference throws 9922.
				if (!((ShadowFormAuditInfo)existingAuditInfo).isSame(newAuditInfo))
				{
					throw new ARException(2, 9922, ARMessageFormatter.createFormErrMsg(newForm.getName()));
				}
			}
		}
	}

	/**
	 * For a join form auditing to an audit form, each member form must also have MainFormAuditInfo
	 * auditing to an audit form (9923), and must be enabled whenever the join is enabled (9934).
	 * Joins with other audit styles are not compared with their members.
	 */
	private void verifyBaseFormAuditInfo(Form baseForm, String joinFormName, 
			MainFormAuditInfo joinFormAuditInfo) throws ARException
	{
		// Other audit styles return here, so only audit-form joins are compared.
		if (joinFormAuditInfo.getAuditStyle() != AuditStyle.AUDIT_FORM)
		{
			return;
		}
		boolean isJoinAuditEnabled = joinFormAuditInfo.isEnable();
		AuditStyle joinAuditStyle = joinFormAuditInfo.getAuditStyle();
		AuditInfo baseAuditInfo = baseForm.getAuditInfo();

		// A missing audit info, a shadow audit info and a different style all throw the same 9923
		// with the join's name.
		if (baseAuditInfo == null || 
				!(baseAuditInfo instanceof MainFormAuditInfo) || 		 
				((MainFormAuditInfo)baseAuditInfo).getAuditStyle() != joinAuditStyle)
		{
			throw new ARException(2, 
					9923, ARMessageFormatter.createFormErrMsg(joinFormName));	
		}
		// Example: join enabled, member disabled throws 9934; join disabled, member disabled
		// passes.
		if (isJoinAuditEnabled && 
				!((MainFormAuditInfo)baseAuditInfo).isEnable())
		{
			throw new ARException(2, 
					9934, ARMessageFormatter.createFormErrMsg(joinFormName));
		}
	}

	/**
	 * Only vendor forms have a table name limit, and it is counted with String.length in UTF-16
	 * units.
	 */
	private void verifyExtTableInfo(ValidationContext context, Form form) throws ARException
	{
		// Other form types return at once, so the cast below always meets a vendor form.
		if (form.getFormType() != Form.FormType.VENDOR)
		{
			return;
		}
		VendorForm vendorForm = (VendorForm)form;
		
		String tabName = vendorForm.getTableName();

		// check length
		if (tabName != null && tabName.length() > 508)
		{
			// Example: a 509-character table name throws 103; 508 characters pass.
			throw new ARException(2, 
					103);
		}
	}


	/**
	 * Checks main-form audit settings; forms with no audit or with shadow audit infos are skipped.
	 * Placeholder and display-only forms get message 9922 and no further checks. Styles NONE and
	 * SHADOW are turned into disabled audit with no destination. Otherwise join members are
	 * compared, archive shadow forms are refused, an external qualifier adds 9931, and the
	 * destination must be non-empty and differ from the form's own name.
	 */
	private void verifyAuditInfo(ValidationContext context, Form form) throws ARException
	{
		Form.FormType type = form.getFormType();
		AuditInfo audit = form.getAuditInfo();
		// The instanceof test also rejects null, so the null test only makes the intent visible.
		if (audit == null || !(audit instanceof MainFormAuditInfo))
			return;

		// These two types cannot audit, so the method stops after adding 9922.
		if (type == Form.FormType.PLACEHOLDER || type == Form.FormType.DISPLAY_ONLY)
		{
			form.setArchiveInfo(null);
			context.addMessage(9922);
		}
		else
		{
			String formName = form.getName();

			MainFormAuditInfo mainFormAudit = (MainFormAuditInfo) audit;

			AuditStyle style = mainFormAudit.getAuditStyle();
			// For NONE and SHADOW the method ends here, so no destination is required.
			if (style == AuditStyle.AUDIT_NONE || style == AuditStyle.AUDIT_SHADOW)
			{
				mainFormAudit.setEnable(false);
				mainFormAudit.setAuditDest(null);
				return;
			}

			// Join form audit info needs to be validated against base form 
			// join audit style needs to match base audit style
			// if join audit enabled, base audit needs to be enabled
			if (form.getFormType() == Form.FormType.JOIN)
			{
				// The join's members are loaded by name; a missing member surfaces as an
				// ARException inside the try below.
				JoinForm joinForm = (JoinForm) form;
				// On import a member mismatch does not fail. 9934, raised for an enabled join over
				// a disabled member, disables the join's audit; any other error drops the join's
				// audit info. Outside import the error propagates.
				try
				{
					// Member A is checked before member B, so an import may disable or drop audit
					// because of A alone.
					Form memberA = formRepository.get(joinForm.getMemberAName());
					verifyBaseFormAuditInfo(memberA, formName, mainFormAudit);
					Form memberB = formRepository.get(joinForm.getMemberBName());
					verifyBaseFormAuditInfo(memberB, formName, mainFormAudit);
				}
				catch (ARException ex)
				{
					if (context.isImport())
					{
						// The message number of the first status in the exception decides which
						// import repair is applied.
						if (ex.getLastStatus().first().getMessageNum() == 9934)
						{
							mainFormAudit.setEnable(false);
						}
						else
						{
							// Dropping the whole audit info is the repair for every error other
							// than 9934, including a missing member.
							joinForm.setAuditInfo(null);
						}
						return;
					}
					throw ex;
				}
			}
			// A form that is itself an archive destination may not audit to a main audit form.
			if (form.isArchiveShadowForm())
				throw new ARException(2, 
						9922, ARMessageFormatter.createFormErrMsg(formName));
			// external qualifier in the audit qualification only yields a warning
			if (mainFormAudit.getQualifier() instanceof ExternalQualification) {
				context.addMessage(9931);
			}
			// Example: destination null or empty throws 102; destination equal to the form's name
			// throws 8999.
			String shadowName = mainFormAudit.getAuditDest();
			if (isEmptyString(shadowName))
				throw new ARException(2, 
						102, ARMessageFormatter.createFormErrMsg(formName));

			// Compared with equals, so a destination differing only in case passes this test.
			if (shadowName.equals(form.getName()))
				throw new ARException(2, 
						8999, ARMessageFormatter.createFormErrMsg(formName));
		}
	}

    /**
     * Create path: the form serves as both target and lookup source, and every index gets a fresh
     * unique name.
     */
    private void verifyIndexList(ValidationContext context, List<IndexInfo> indexList, Form existingForm) throws ARException
    {
        verifyIndexList(context, indexList, existingForm, null);
    }

    /**
     * Validates and cleans an index list in place. Non-regular forms may not have indexes. Each
     * index needs 1 to 16 fields that exist or are reserved core fields. Diary, attachment and
     * status-history fields throw 240. Currency fields must be alone (431), have at most 14
     * functional currencies (432) and lose uniqueness with message 79. Localized character fields
     * must be alone. Request-ID-only indexes and exact duplicates are dropped (74).
     */
    private void verifyIndexList(ValidationContext context, List<IndexInfo> indexList, 
    		Form existingForm, Form newForm) 
    throws ARException
    {
        // A null list means indexes are not being changed; an empty list passes straight through
        // the loop.
        if (indexList == null) 
            return;

        String formName = existingForm.getName();
        
        // A non-regular form with indexes has the list cleared on the form passed as existingForm
        // and 85 added; the check then stops.
        if (!(existingForm instanceof RegularForm) && !indexList.isEmpty())
        {
            existingForm.setIndexInfos(null);
            context.addMessage(85, ARMessageFormatter.createFormErrMsg(formName));
            return;
        }

        /* 
         * saving a new definition over an existing one:
         * take the index names from the existing index info
         */
        if (newForm != null)
        {
        	// On set, indexes equal to stored ones first take the stored names, so an unchanged
        	// index keeps its database name.
        	setNamesFromExistingIndexes(indexList, existingForm.getFullIndexInfos());
        }
        
        // Holds the field id lists already seen, for duplicate detection.
        Set<List<Integer>> indexFieldIdSet = new HashSet<List<Integer>>();

        Iterator<IndexInfo> indexItr = indexList.iterator();
        IndexInfo idx;
        while (indexItr.hasNext())
        {
            idx = indexItr.next();
            
            // On create every index is named from the form; on set only indexes not already in the
            // stored definition get a new name.
            if (newForm == null)
            {
            	idx.setIndexName(existingForm.getUniqueIndexName(idx));
            }
            /* 
             * index not in the existing definition: name it
             * using the id of the existing form
             */
            else if (existingForm.getFullIndexInfos() == null || 
            		 !existingForm.getFullIndexInfos().contains(idx))
            {
            	// The new form's id is swapped to the stored id for the naming call and restored
            	// in finally, so generated names use the stored id and the incoming id survives an
            	// exception.
            	int newFormId = newForm.getId();
            	try
            	{
            		// getUniqueIndexName runs on the new form, with its id temporarily set to the
            		// stored one.
            		newForm.setId(existingForm.getId());
            		idx.setIndexName(newForm.getUniqueIndexName(idx));
            	}
            	finally
            	{
            		newForm.setId(newFormId);
            	}
            }

            List<Integer> fids = idx.getIndexFields();
            // Example: an index with 17 fields or with none throws 211.
            if (CollectionUtils.isEmpty(fids) || fids.size() > 16)
            {
                throw new ARException(2, 211, ARMessageFormatter.createFormErrMsg(formName));
            }

            // Both values are kept per index, so sizes are never summed across indexes.
            boolean hasReqIdField = false;
            int totalSizeOfIndexes = 0;
            for (Integer id : fids)
            {
                // A single-field index on Request ID adds 74 and is removed once its fields have
                // been checked.
                if (fids.size() == 1 && id == (CoreField.REQUEST_ID.id()))
                {
                    context.addMessage(74, ARMessageFormatter.createFormErrMsg(formName));
                    hasReqIdField = true;
                }

                // Reserved core ids pass even when the form does not carry the field; other ids
                // must be on the stored form or on the new form (314).
                if (!CoreField.isReservedCoreFieldId(id) && !existingForm.containsField(id.intValue()) &&
                		(newForm == null || !newForm.containsField(id.intValue())))
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));
                
                /*
                 * fall back to the field of the new form
                 * when the existing form does not have it
                 */
                Field f = existingForm.getField(id.intValue());
                // Fields only present on the new form are found here, so new fields can be indexed
                // in the same request.
                if (f == null && newForm != null)
                {
                	f = newForm.getField(id.intValue());
                }

                if (f != null)
                {
                    // Fields with no stored definition on either form are skipped by the null
                    // test, so their size adds nothing.
                    if (f instanceof DiaryField || f instanceof AttachmentField || f.getId() == CoreField.STATUS_HISTORY.id())
                        throw new ARException(2, 240, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue(), f.getName()));

                    // Currency fields are the only ones that may silently lose uniqueness here.
                    if (f instanceof CurrencyField)
                    {
                        if (fids.size() > 1)
                            throw new ARException(2, 431, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));

                        // Example: a currency field with 15 functional currencies throws 432.
                        if (((CurrencyField)f).getFunctionalInfos().size() > 14)
                            throw new ARException(2, 432, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));

                        // Uniqueness is removed rather than refused, and 79 is added for the
                        // field.
                        if (idx.isUnique())
                        {
                            context.addMessage(79, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));
                            idx.setUnique(false);
                        }
                    }

                    // Only localized CHAR fields are limited to single-field indexes; ordinary
                    // CHAR fields may be combined.
                    if (f instanceof CharacterField 
                            && f.getDataType().equals(DataType.LOCALIZED_CHAR)
                            && fids.size() > 1)
                    {
                        throw new ARException(2, 431, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));
                    }
                    
                    // Adds this field's estimated index bytes; types outside the size table count
                    // 0.
                    totalSizeOfIndexes += getMaxSizeOfFieldInDb(f);
                }
            }

            // The flag can only be true for a single-field index, so removing its only entry
            // empties the list.
            if (hasReqIdField )
            {
            	// Integer.valueOf selects List.remove(Object), not remove(int index), so the
            	// Request ID entry is removed by value.
            	fids.remove(Integer.valueOf(CoreField.REQUEST_ID.id()));
                if (fids.isEmpty())
                {
                    // The iterator's remove keeps the loop valid while dropping this index from
                    // the caller's list.
                    indexItr.remove();  // only the Request ID field was indexed
                    continue;
                }
            }

            // Outside import an index whose summed field sizes exceed the database limit only adds
            // 8037 with its name; the index is kept.
            if (!context.isImport() && totalSizeOfIndexes > getSqlHelper().getDbIndexLimit())
                context.addMessage(8037, idx.getIndexName());

            // check for identical indexes
            if (indexFieldIdSet.contains(fids))
            {
                // Lists are compared by content and order, so fields [7, 8] and [8, 7] are not
                // duplicates.
                indexItr.remove(); // duplicate
                context.addMessage(74, idx.getIndexName());
            }
            else
                indexFieldIdSet.add(fids);
        }
    }

    /**
     * Estimates the bytes a field takes in a database index from its DataType position in the
     * cached 1-based table. Positions 3, 10, 11, 12, 17 and 18 count 4 bytes, 5 counts 8, 14
     * counts 38, position 6 asks CharacterCountUtil for the database length when the field is a
     * CharacterField, and others count 0. The labels follow DataType's declaration order, so
     * reordering that enum changes which types match.
     */
    private int getMaxSizeOfFieldInDb(Field f)
    {
        // The switch reads the cached table so its case numbers are declaration positions, not
        // ordinals.
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$value$DataType()[f.getDataType().ordinal()]){
        case 3:
        case 10:
        case 11:
        case 12:
        case 17:
        case 18:
            return 4;
        case 5:
            return 8;
        case 6:
        	// Only CharacterField instances get a computed length; any other field with this
        	// position counts 0.
        	if (f instanceof CharacterField)
        	{
	        	CharacterField cf = (CharacterField) f;
	        	// The length units, maximum length and encryption-at-rest flag are passed to the
	        	// length computation together.
	        	return CharacterCountUtil.getLengthInDBCodeUnits(
	        			cf.getLengthUnits(), 
	        			cf.getMaxLength(), 
	        			f.isEncryptionAtRestEnabled());
        	}
        	else
        	{
        		return 0;
        	}
        // A fixed 38 bytes is counted for this position, independent of any field setting.
        case 14:
            return 38;
        // Types not listed add nothing, so they never push an index over the database limit.
        default:
            return 0; // not allowed in index
        }
    }
    
    /**
     * pull name of indexes from old definition
     * 
     * @param newIndexInfos new definition
     * @param existingIndexInfos existing definition
     */
    private void setNamesFromExistingIndexes(List<IndexInfo> newIndexInfos, 
    		List<IndexInfo> existingIndexInfos)
    {
    	// Matches each new index with a stored one using IndexInfo.equals and copies the stored
    	// name. Unmatched indexes keep their name, and verifyIndexList names them afterwards. A
    	// null stored list leaves every name as it is.
    	if (existingIndexInfos == null)
    	{
    		return;
    	}
    	// Each new index is matched independently, so two equal new indexes would both receive the
    	// same stored name.
    	for (IndexInfo idx: newIndexInfos)
    	{
    		String existingIndexName = getIndexName(idx, existingIndexInfos);
    		if (existingIndexName != null)
    		{
    			idx.setIndexName(existingIndexName);
    		}
    	}
    }
    
    /**
     * return an existing index name
     * 
     * @param idx index for which to find name
     * @param indexInfos list of indexes
     * @return name of matching index
     */
    private String getIndexName(IndexInfo idx, List<IndexInfo> indexInfos)
    {
    	// Linear search where the first equal index wins; null is returned when none match.
    	for (IndexInfo matchingIndex: indexInfos)
    	{
    		if (idx.equals(matchingIndex))
    		{
    			return matchingIndex.getIndexName();
    		}
    	}
    	return null;
    	
    }
    /**
     * Verifies for Overlay if unique index is there
     */
    private void verifyIndexListForOverlay(ValidationContext context, List<IndexInfo> existingIndexes, List<IndexInfo> newIndexes) throws ARException
    {
    	// An overlay may not add unique indexes. The new list minus the stored list, by equals, is
    	// scanned, and any unique index there throws 8859. Removing indexes or adding non-unique
    	// ones passes. Example: stored [A], new [A, B unique] throws; new [B non-unique] passes.
    	if (CollectionUtils.isEmpty(newIndexes))
            return;

        // A copy is made so that removeAll does not edit the caller's new list.
        List<IndexInfo> addedIndex = new ArrayList<IndexInfo>();
        addedIndex.addAll(newIndexes);
        if (existingIndexes != null)
        {
        	// A null stored list means every new index counts as added.
        	addedIndex.removeAll(existingIndexes);
        }
        
        // The loop stops at the first unique index, since one is enough to refuse the change.
        boolean uniqueIndexChanged = false;
        for (IndexInfo idx : addedIndex)
        {
            if ( idx.isUnique())
            {
            	uniqueIndexChanged = true;
                break;
            }
        }
     
        /**
         * Giving an exception if a unique index is added
         */
        if(uniqueIndexChanged)
        {
        	// The message names the refused operation rather than a particular index.
        	throw new ARException(2, 8859, "Modify Unique Index");
        }
    }


    /**
     * Create path: the form being created serves as the stored form and no new form is passed.
     */
    private void verifyEntryFieldList(ValidationContext context, List<EntryListFieldInfo> entryFieldList, Form form)
    throws ARException
    {
        verifyEntryFieldList(context, entryFieldList, form, null);
    }
    
    /**
     * Checks entry list columns. Display-only and placeholder forms may not have any: the list on
     * the form passed as existingForm is cleared and 8901 added. Each column width must be 0..254
     * (214), and each field id must satisfy the combined test below or 314 is thrown.
     */
    private void verifyEntryFieldList(ValidationContext context, List<EntryListFieldInfo> entryFieldList, 
    		Form existingForm, 
    		Form newForm)
    throws ARException
    {
        // A null list means the entry list is not being changed.
        if (entryFieldList == null)
            return;

        String formName = existingForm.getName();
        Form.FormType type = existingForm.getFormType();

        
        // Only a non-empty list triggers the clearing and the message; an empty list passes.
        if ((type == Form.FormType.DISPLAY_ONLY || type == Form.FormType.PLACEHOLDER) && entryFieldList.size() > 0)
        {
            // Clearing happens on the form passed as existingForm, then the method returns without
            // checking widths.
            existingForm.setEntryListFieldInfos(null);
            context.addMessage(8901, ARMessageFormatter.createFormErrMsg(formName));
            return;
        }

        for (EntryListFieldInfo e : entryFieldList)
        {
            int fid = e.getFieldId();
            // Example: width 300 throws 214 before the field id is looked at; width 254 passes.
            if (e.getColumnWidth() < 0 || e.getColumnWidth() > 254)
                throw new ARException(2, 214, ARMessageFormatter.createFormErrMsg(formName));

            // Field id 99 is accepted by name here whatever form it is on.
            if (CoreField.isReservedCoreFieldId(fid) || 
                    (existingForm.containsField(fid)) || (newForm == null || newForm.containsField(fid)) || 
                    (fid == 99) ) // field id 99 is always accepted
                continue;

            throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, e.getFieldId()));
        }
    }

    /**
     * Type-specific checks keyed by the FormType case-position table: position 3 is the join
     * branch (it casts to JoinForm), 4 the view branch, 6 the vendor branch, and other positions
     * pass. Join members may not be display-only or placeholder forms (8909) and the join
     * qualification is checked against both members; views need table name and key field (268);
     * vendor forms need table and vendor name (8728).
     */
    private void verifyFormType(ValidationContext context, Form form) throws ARException
    {
        String formName = form.getName();
        Form.FormType type = form.getFormType();

        // The cached table turns the ordinal into a 1-based declaration position, so reordering
        // FormType changes which branch a type reaches.
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType()[type.ordinal()])
        {
        // Loading both members throws if either form is missing, before the type test.
        case 3:
            // Member names are read from the join form being validated, so a set that changes
            // members is checked against the new ones.
            JoinForm join = (JoinForm) form;
            Form formA = formRepository.get(join.getMemberAName());
            Form formB = formRepository.get(join.getMemberBName());
            
            // Both member types are read before any test, so a missing member type fails here
            // rather than in the test.
            Form.FormType typeA = formA.getFormType();
            Form.FormType typeB = formB.getFormType();
            
            
            // Either member being display-only or placeholder is enough to refuse the join.
            if (typeA == Form.FormType.DISPLAY_ONLY || typeB == Form.FormType.DISPLAY_ONLY ||
                    typeA == Form.FormType.PLACEHOLDER || typeB == Form.FormType.PLACEHOLDER)
            {
            	throw new ARException(2, 
                        8909, ARMessageFormatter.createFormErrMsg(formName));
            }

            /***
             * verify the join form qualification 
             */
            QualificationValidationContext qualContext = (CallContext) context;
        	// The call context doubles as the qualification context; it is loaded with the join
        	// and both members so field references in the qualification can be resolved, then
        	// reset.
        	qualContext.set(join, formA, formB);

        	// The two member names are the forms the qualification's field operands may refer to.
        	List<String> formNames = new ArrayList<String>(2);
        	formNames.add(formA.getName());
        	formNames.add(formB.getName());
            FieldOperandEvaluator.getFieldOperands(join.getJoinQualification(), formNames, true);
        	// Checked after the operands were evaluated against both member names.
        	verifyQualification(qualContext, join.getJoinQualification());
        	qualContext.resetQualValidationContext();
            
            break;
            
        // View forms need both a table name and a key field.
        case 4:
        	ViewForm view = (ViewForm) form;
            
            // Example: a view with table 'T' but an empty key field throws 268.
            if (isEmptyString(view.getTableName()) || isEmptyString(view.getKeyField())) {
                throw new ARException(2, 268, ARMessageFormatter.createFormErrMsg(formName)); 
            }
            break;
            
        // Vendor forms need both a table name and a vendor name.
        case 6:
        	VendorForm vendor = (VendorForm) form;

        	// Either value empty throws 8728 with the form name.
        	if (isEmptyString(vendor.getTableName()) || isEmptyString(vendor.getVendorName())) {
                throw new ARException(2, 8728, ARMessageFormatter.createFormErrMsg(formName));
        	}
        	break;
        
        default:
        	break;
        }
    }
    
    /**
     * The Java class of the form may not change (274). Outside import, each new join member name
     * must be one of the two old names, so swapping A and B passes. A view's table name may not
     * change (9114). Example: old members (X, Y), new (Y, X) passes; new (X, Z) throws 274.
     */
    private void verifyFormTypeOnSet(ValidationContext context, Form newForm, Form existingForm) throws ARException
    {
    	String formName = newForm.getName();
    	
    	// Comparing classes rather than FormType catches any change of implementation type.
    	if (newForm.getClass() != existingForm.getClass())
    	{
    		throw new ARException(2, 
                    274, ARMessageFormatter.createFormErrMsg(formName));
    	} 
    	
    	// Only join forms have members to compare; other types skip to the view test.
    	if (newForm instanceof JoinForm)
    	{
        	JoinForm newJoin = (JoinForm)newForm;
        	JoinForm oldJoin = (JoinForm)existingForm;
        	String newFormA = newJoin.getMemberAName();
        	String newFormB = newJoin.getMemberBName();
        	String oldFormA = oldJoin.getMemberAName();
        	String oldFormB = oldJoin.getMemberBName();
        	
        	// Import is exempt, so imported joins may replace members.
        	if (!context.isImport()  && 
        			((!newFormA.equals(oldFormA) && !newFormA.equals(oldFormB)) ||
        			 (!newFormB.equals(oldFormB) && !newFormB.equals(oldFormA))))
        	{
        		throw new ARException(2, 
        				274, ARMessageFormatter.createFormErrMsg(formName));	
        	}
    	}
    	// Views compare only the table name here; the key field is compared in isFormTypeChanged
    	// for overlays.
    	if (newForm instanceof ViewForm &&
    			!((ViewForm)newForm).getTableName().equals(
    					((ViewForm)existingForm).getTableName()))
    	{
    		throw new ARException(2, 
    				9114, ARMessageFormatter.createFormErrMsg(formName));
    	}
    }

    private void verifyAdminGroupList(ValidationContext context, Set<Integer> adminGrps) {
    }
    
    /**
     * Delegates the server-managed property checks to the superclass with the stored form's
     * application owner and both server-managed maps.
     */
    private void verifySMOPropertiesOnSet(ValidationContext context, Form newForm, Form existingForm, FormSetCriteria criteria) throws ARException
    {
    	SMObjectPropertyMap existSMProp = existingForm.getServerManagedProperties();
    	SMObjectPropertyMap newSMProp = newForm.getServerManagedProperties();
		// validateSetForm installs an empty map beforehand, so on that path the delegation always
		// runs.
		if(newSMProp != null)
		{
			super.verifySMOPropertiesOnSet(context, newForm.getName(),  existingForm.getAppOwner(), newSMProp, existSMProp);
		} 
    }
    
    /**
     * An empty default VUI means keep the stored one, which is copied onto the new form so the
     * save writes it back. A changed value must be the label of a VUI on the stored or the new
     * form, or 388 is thrown with the label.
     */
    private void verifyDefaultVui(ValidationContext context, Form newForm, Form existingForm) throws ARException
    {
        String newDefaultVui = newForm.getDefaultVui();
    	
        // StringUtils.isEmpty treats null and an empty string alike.
        if( StringUtils.isEmpty(newDefaultVui))
        {	
        	// no default VUI given: keep the one of the existing form
        	newDefaultVui = existingForm.getDefaultVui();
        	newForm.setDefaultVui(newDefaultVui);
        }
        else 
        {	// change in the default vuiID
        	// An unchanged label needs no lookup.
        	if(existingForm.getDefaultVui().equals(newDefaultVui))
        		return;
        	
        	// The label may name a VUI that only exists in this request, which is why the new form
        	// is searched as well.
        	if(!newDefaultVuiExists(existingForm, newDefaultVui) && !newDefaultVuiExists(newForm, newDefaultVui))
        		throw new ARException(2, 388, newDefaultVui);
        }	
    }
    
    /**
     * Linear scan of the form's VUIs comparing labels exactly; a null form returns false.
     */
    private boolean newDefaultVuiExists(Form form, String newDefaultVui)
    {
    	boolean found = false;
    	if(form != null)
    	{	 
	    	// The VUI map is walked through its key set and each VUI is fetched by id.
	    	Map<Integer, Vui> vuis = form.getUnmodifiableVuis();
	        Set<Integer> keyset = vuis.keySet();
		    Iterator<Integer> iterator = keyset.iterator();
		    while(iterator.hasNext())
		    {
		        int  id=iterator.next();
		        Vui v = vuis.get(id);
		    	// The first exact label match ends the scan.
		    	if(v.getLabel().equals(newDefaultVui))
		    	{ 
		    		found= true;
		    		break;
		    	}
		    }
    	}
    	return found;
    }

	/*
	 * @see     MetadataDefValidatorImpl
	 */

	/**
	 * @see FormValidator#validateCreateForm(CallContext, Form, Configurator)
	 * @throws ARException if the form is null or fails validation
	 */
    @Override
	public void validateCreateForm(CallContext context, Form form, Configurator configurator)
			                                                                throws ARException
	{
		// if null form
		if ( form == null )
		{
			// A null form is refused with 442 before any repository access.
			throw new ARException( 2 , 442 , "field" );
		}

		// Creation runs in this order: name or GUID clash handling, the reserved-string check,
		// server-managed defaults, form type, archive, audit, index, sort, entry list and property
		// checks, inheritance checks, per-field validation unless importing, and finally overlay
		// groups, names and options stamped on fields and VUIs.
		String name = form.getName();
		// The GUID is only looked up when the name is free, so a name clash always takes
		// precedence.
		boolean isNameExist = formRepository.isExist( name );
		boolean isGuidExist = false;
		String existingFormName = name;
		
		// A form without a GUID skips the GUID lookup entirely.
		if( !isNameExist && form.getGuid() != null ){
			isGuidExist = formRepository.isExistGUID( form.getGuid() );
			if( isGuidExist ){
				// The clashing form's name replaces the incoming name for the lookup below.
				existingFormName = formRepository.getNameByGuid(form.getGuid());
			}
		}
		
		// Neither name nor GUID in use means nothing to resolve.
		if ( isNameExist || isGuidExist )//form exists with this name/guID
		{
			// Overlay group -2 is the value the delete checks treat as access to all groups, so a
			// clash in any overlay group is found.
			Form existingForm = formRepository.get(existingFormName, -2);
			if ( existingForm != null )
			{
				Form.FormType existingFormType = existingForm.getFormType();
				Form.FormType formType = form.getFormType();
				// A placeholder in the same overlay group as the new form is replaced: the new
				// form takes the placeholder's id and the placeholder's metadata is deleted
				// immediately, during validation.
				if ( existingFormType == Form.FormType.PLACEHOLDER && formType != Form.FormType.PLACEHOLDER 
						&& (existingForm.getOverlayGroupId()==form.getOverlayGroupId()) )
				{//Form already exists as placeholder, so delete placeholder before creating actual form
					form.setId( existingForm.getId() );
					// The placeholder is deleted by its own name, which may differ from the new
					// name if it was found by GUID.
					formRepository.deleteMetadataOnly( existingFormName );
				}
				else if( isGuidExist )
				{
					// An Rx definition whose generated GUID belongs to another form is refused
					// with 317; other definitions get a new GUID hashed from the form name and
					// continue.
					if( form.isRxDefinition() )//the guid generated for the form name of the incoming definition is not unique
					{
						throw new ARException(2, 317, "Unique identifier being generated for name (" + ARMessageFormatter.createFormErrMsg(name) + ") already exists for other object : " + existingFormName + " .Save with a different name." );
					}
					
					// the guid belongs to another form, so regenerate it from the form name
					form.setGuid(EncodeDecodeUtil.computeHash(form.getName()));
					
				}
				else //Form already exists
				{
					// A real form with this name already exists, so creation is refused with 317.
					throw new ARException(2, 317, ARMessageFormatter.createFormErrMsg(name) );
				}
			}
		}

		// Does the schema name have a reserved string in it?
		verifyReservedStringInName(name);

		// default the server managed properties if missing
		if(form.getServerManagedProperties() == null)
			form.setServerManagedProperties(new SMObjectPropertyMap());

		// Server-managed properties are checked only after the empty default map was installed, so
		// the call never sees null.
		verifySMOPropertiesOnCreate(context, form.getServerManagedProperties(), form.getName() );
        // Form type checks come before archive and audit, so join members are known to be valid
        // first.
        verifyFormType(context,form);
		
        //Validating ArchiveInfo
        verifyArchiveInfo(context,form,null);
        // Non-overlay forms get an explicit NONE selection when they have none.
        verifyAssociationsToFollowForArchive(form);
        //Validate AuditInfo
        verifyAuditInfo(context,form);
        
        //Validating IndexInfo
        verifyIndexList(context,form.getIndexInfos(),form);
        
        //Validating Sort List
        verifySortList(context,form.getSortInfos(),form, false);
        
        //Validating EntryListFieldInfo
        verifyEntryFieldList(context,form.getEntryListFieldInfos(),form);
        
        //Validating AdminGroupList
        verifyAdminGroupList(context,form.getSubAdminGroupIds());
        
        //Validating ObjectProperties
        verifyObjectProperties(context, form, null, null);

        //Validating Extension Table Info
        verifyExtTableInfo(context, form);
        
        // Validate the RestrictOptions and VUISpecificProperties of the Form
        verifyFormOperationRestrictionProperties(context, form, null);
        
        /* Validating Field Inheritance Info */
    	verifyFieldInheritanceInfo( form, null, null );
        
    	/* Validating inherited fields */
    	validateInheritedField( context, form, null, null );
    	
        // The same field collection is used by the join mapping loop, the validation loop and the
        // stamping loop.
        Collection<Field> fields = form.getUnmodifiableFields().values();

        // Join field mappings are checked even on import, unlike the other per-field checks.
        if(form instanceof JoinForm) {
            // verify the field mappings of the join form fields
            for(Field field : fields)
                verifyFieldMapping(form, field, field.getFieldMap());
        }

        // On import the per-field validation and the owner clean-up are skipped entirely; fields
        // still get their overlay group, names and options below.
        if(!context.isImport()) {
            // validate each field
	        if(fields != null) {
	            // Each field is validated as a new field with its own mapping and reserved-range
	            // ids allowed; the form passed as existingForm is null on create.
	            for(Field field : fields)
                    validateFieldForCreateField(context, form, null, field, fields, field.getFieldMap(), true, configurator);
	        }

            // check owner access
            verifyObjectPermissionsWithOwner(context, form, (Form)null);
        }

		// The caller's overlay group is stamped on every field and VUI below.
		int userOverlayGroup = context.getOverlayGroup();

        // prepare fields for save
		if(fields != null) {
		    // Every field gets the caller's overlay group and a default overlay property, has its
		    // name checked across overlays, may have field 179's option relaxed, and has its
		    // character length capped.
		    for(Field field : fields) {
		        // Stamped before the name check, so the check sees the final group.
		        field.setOverlayGroupId(userOverlayGroup);
		        // default server-side properties
				verifyOverlayPropertyOnCreate(userOverlayGroup, field.getServerManagedProperties());
                // Name checks run for imports too, so an import cannot bring in clashing names.
                verifyFieldName(form, field.getId(), field.getName());
                // Only field 179 on imported Rx definitions can be changed by this step.
                updateFieldOption(context, form, field);
                // Character fields measured in characters are capped at 536870911; others pass.
                validateFieldLimit(field, form);
			}
		}

		// prepare vuis for save
		Collection<Vui> vuis = form.getVuis();
		// VUIs get the same overlay group stamping and name check; VUI ids are not checked at this
		// point.
		for(Vui vui : vuis) {
			vui.setOverlayGroupId(userOverlayGroup);
			// default server-side properties
			verifyOverlayPropertyOnCreate(userOverlayGroup, vui.getServerManagedProperties());
            // The VUI name must be unique among fields and VUIs of the form.
            verifyVuiName(form, vui.getId(), vui.getName());
		}

        // set the owner if it is unset
        if (isEmptyString(form.getOwner()))
            form.setOwner(context.getUser());

        //process vendors in join form
        processVendorsInJoin(form);
	}

    /**
     * Gives non-overlay forms an explicit NONE association selection when they have none; overlays
     * are left as they are.
     */
    private void verifyAssociationsToFollowForArchive(Form form)
    {
        // Both conditions are needed: overlays keep a null value, and non-overlays keep any value
        // they were sent.
        if (!form.isOverlayPropertySet(2) &&
                form.getAssociationsToFollowForArchive() == null)
        {
            form.setAssociationsToFollowForArchive(
                    new AssociationsToFollow(AssociationSelectionType.NONE, null));
        }
    }

	/**
	 * Checks if in the new form, FORM_TYPE has been set to a different type from the old one,
	 * or if the type-specific settings of a join, view or vendor form have changed.
	 * Returns true if it has, false otherwise.
	 */
	private boolean isFormTypeChanged(Form newForm, Form existingForm) {
		// check the simple case
		if(newForm.getFormType() != existingForm.getFormType())
			return true;

		// Same-type forms compare their type-specific settings; other types report no change.
		switch(newForm.getFormType()) {
		// same type: compare the type-specific settings
		case JOIN:
			// Member order matters here, so swapping A and B counts as a change, unlike
			// verifyFormTypeOnSet, which allows swaps.
			String[] names = new String[2];
			String[] oNames = new String[2];
			names[0] = ((JoinForm)newForm).getMemberAName();
			names[1] = ((JoinForm)newForm).getMemberBName();
			oNames[0] = ((JoinForm)existingForm).getMemberAName();
			oNames[1] = ((JoinForm)existingForm).getMemberBName();
			JoinForm.JoinOption newJoinOpt = ((JoinForm)newForm).getJoinOption();
			JoinForm.JoinOption oldJoinOpt = ((JoinForm)existingForm).getJoinOption();

			// A changed join option is also a type change, even with the same members.
			if(!names[0].equals(oNames[0]) || !names[1].equals(oNames[1]) || newJoinOpt != oldJoinOpt)
				return true;
			break;
		case VIEW:
			String newTable = ((ViewForm)newForm).getTableName();
			String newKeyField = ((ViewForm)newForm).getKeyField();
			String oldTable = ((ViewForm)existingForm).getTableName();
			String oldKeyField = ((ViewForm)existingForm).getKeyField();

			// Key field and table name are both compared for views.
			if(!newKeyField.equals(oldKeyField) || !newTable.equals(oldTable))
				return true;
			break;
		case VENDOR:
			String newVendorName = ((VendorForm)newForm).getVendorName();
			String newVendorTableName = ((VendorForm)newForm).getTableName();
			String oldVendorName = ((VendorForm)existingForm).getVendorName();
			String oldVendorTableName = ((VendorForm)existingForm).getTableName();

			// Vendor name and table name are both compared for vendor forms.
			if(!newVendorName.equals(oldVendorName) || !newVendorTableName.equals(oldVendorTableName))
				return true;
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * For an overlay form being set, turns the new extend and inherit masks into a granular
	 * overlay type for each section (permissions, admin groups, indexes, associations to follow)
	 * and compares it with the stored type. Result 1 clears the section and forces its flag on, 2
	 * copies the parent's full list and forces the flag on, 4 turns the flag off so the section is
	 * not written; other results change nothing. Operation restrictions are then checked against
	 * the new masks.
	 */
	private void verifyGranularOverlayTransition(CallContext context, Form existingForm, Form newForm, FormSetCriteria criteria) throws ARException
	{
		PropertyMap newPropMap = null;
		Value newExtendMask = null;
        Value newInheritMask = null;

		// Masks are only read when the property list is sent; otherwise the new type stays null
		// for every section and only the stored type and the section's set flag decide.
		if(criteria.shouldSetPropertyList())
		{
			newPropMap = newForm.getProperties();
			newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			
			if(newExtendMask != null && newInheritMask != null)
			{
				// Clients below API 21 always get bit 16 moved to inherit. Example: extend 16,
				// inherit 0 becomes extend 0, inherit 16. Newer clients only get bit 16 added to
				// inherit when neither mask has it. The Value objects are changed in place, so the
				// new form's property map sees the change.
				if(context.getClientApiVersion() < 21)
				{
					//Older client: add the inherited flag to the permission overlay type
					newInheritMask.setValue( newInheritMask.getLongValue() | 0x10L);
					
					//Remove the overwritten flag if set
					newExtendMask.setValue( newExtendMask.getLongValue() & (~0x10L));					
				}
                else if (((newExtendMask.getLongValue() & 0x10L) != 16L)
                        && ((newInheritMask.getLongValue() & 0x10L) != 16L)) {
                    //Neither flag set: mark the permission overlay as inherited
                    newInheritMask.setValue( newInheritMask.getLongValue() | 0x10L);
                }
            }
        }

		//Get parent form
		Form parent = (Form) ((MetadataDefImpl)existingForm).getParentDef();

		/************************************************************************************
		 * OVERLAY LOGIC - PERMISSION LIST
		 ************************************************************************************/

		GranularOverlayType existingType = existingForm.getPermissionGranularOverlayType();
		GranularOverlayType newType = null;

		//Get new type from extend-inherit mask
		if(newExtendMask != null && newInheritMask != null)
		{
			// The new type is computed by the stored form from the new masks, so the mapping from
			// masks to type is the stored form's.
			newType = ((FormImpl)existingForm).getPermissionGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()),
					Long.valueOf(newInheritMask.getLongValue()));
		}

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		int transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetGroupList());
		// Each section uses its own set flag as the third argument, so the same type pair can give
		// different results per section.
		switch(transVal)
		{
		// The section is cleared on the new form and written as cleared.
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, true);
			newForm.setPermissions(null);
			break;

		// The parent's full permission list replaces the sent one and is written.
		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, true);
			newForm.setPermissions(parent.getFullPermissions());
			break;

		// The flag is switched off so the sent permissions are ignored.
		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, false);
			break;

		default:
			break;
		}

		/************************************************************************************
		 * OVERLAY LOGIC - ADMIN PERMISSION LIST
		 ************************************************************************************/

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetAdminGroupList());
		switch(transVal)
		{
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, true);
			// Admin groups follow the same pattern as permissions, using the parent's full
			// sub-admin group ids in case 2.
			newForm.setAdminGrpList(null);
			break;

		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, true);
			// The parent is read once before the switches and is used only by the case 2 branches.
			newForm.setAdminGrpList(parent.getFullSubAdminGroupIds());
			break;

		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
			break;

		default:
			break;
		}


		/************************************************************************************
		 * OVERLAY LOGIC - INDEX LIST
		 ************************************************************************************/
		existingType = existingForm.getIndexGranularOverlayType();
		// The type is reset before the index section so a permission type cannot leak into it.
		newType = null;

		//Get new type from extend-inherit mask
		if(newExtendMask != null && newInheritMask != null)
		{
			// Index types are derived from the same new masks as the permission type.
			newType = ((FormImpl)existingForm).getIndexGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()),
					Long.valueOf(newInheritMask.getLongValue()));
		}

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetIndexList());
		// Index list transitions use the index set flag.
		switch(transVal)
		{
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, true);
			newForm.setIndexInfos(null);
			break;

		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, true);
			// Case 2 copies the parent's full index list onto the new form.
			newForm.setIndexInfos(parent.getFullIndexInfos());
			break;
		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);
			break;
		default:
			break;
		}

		/************************************************************************************
		 * OVERLAY LOGIC - ASSOCIATIONS TO FOLLOW LIST
		 ************************************************************************************/
		existingType = existingForm.getAssociationListGranularOverlayType();
		newType = null;

		//Get new type from extend-inherit mask
		if(newExtendMask != null && newInheritMask != null)
		{
			// Association types come from the same masks; the OVERWRITTEN test only runs when both
			// masks were sent.
			newType = ((FormImpl)existingForm).getAssociationListGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()),
					Long.valueOf(newInheritMask.getLongValue()));


			// Associations to follow accept no OVERWRITTEN type; the masks are quoted in the 8890
			// message.
			if (newType == GranularOverlayType.OVERWRITTEN) {
                // associations to follow do not support overlay-overwrite operation
                throw new ARException(2, 8890,
                        "extend " + Long.toString(newExtendMask.getLongValue())
                        + " inherit " + Long.toString(newInheritMask.getLongValue()));
            }
		}

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldsetAssociationsToFollow());
		// Association transitions use the associations-to-follow set flag.
		switch(transVal)
		{
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
			newForm.setAssociationsToFollowForArchive(null);
			break;

		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
			// Case 2 copies each association type from the parent one by one rather than replacing
			// the whole map.
			Map<String, AssociationsToFollow> parentAssociationsToFollows = parent.getAssociationsToFollows();
			for(String type:parentAssociationsToFollows.keySet())
				newForm.setAssociationsToFollowForType(type, parent.getFullAssociationsToFollow(type));

			break;
		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, false);
			break;
		default:
			break;
		}

        /* validate overlay operation restrictions for the new masks */
        this.validateOverlayOperationRestrictions(
                                context,
                                "Update Overlay", existingForm,
                                (newExtendMask!=null)?Long.valueOf(newExtendMask.getLongValue()):null,
                                (newInheritMask!=null)?Long.valueOf(newInheritMask.getLongValue()):null,
                                criteria);
	}


	@Override
	public void validateSetForm(CallContext context, Form newForm, FormSetCriteria criteria, Configurator configurator)
			throws ARException {
		// A null form is refused with 442 before any repository access.
		if (null == newForm) {
			throw new ARException(2, 442, "form");
		}
		// The caller's overlay group is read once and stamped on fields and VUIs further down.
		int userOverlayGroup = context.getOverlayGroup();
		// The form is read twice: here by name alone to compare overlay property 4, and below in
		// the caller's overlay group as the FormImpl every later check uses.
		Form exisitngForm = formRepository.get(newForm.getName());
		// Refuses an incoming overlay property 4 when the stored form lacks it.
		verifyExistingObjectOverlayProperty(exisitngForm, newForm);
		// All later checks, including the overlay decision, use this group-specific stored form.
		FormImpl existingForm = (FormImpl) formRepository.get(newForm.getName(), userOverlayGroup);
		// A placeholder on either side cannot be set; 269 quotes the placeholder type value.
		if ((newForm.getFormType() == Form.FormType.PLACEHOLDER)
				|| (existingForm.getFormType() == Form.FormType.PLACEHOLDER)) {
			throw new ARException(2, 269, new StringBuilder().append(Form.FormType.PLACEHOLDER.value()).toString());
		}
		// The stored form must belong to the caller's overlay group (303).
		verifyExistingObjectOverlayGroup(context, existingForm, 303);
		// General set restrictions are checked before any section-specific handling.
		verifySetRestrictions(context, existingForm, newForm, criteria);
		// Overlay status comes from the stored form, so a form becoming an overlay in this request
		// is not treated as one here.
		boolean isOverlayForm = existingForm.isOverlayPropertySet(2);
		// Overlay transitions run before anything else reads the permission, index or association
		// sections, since they may replace or clear them.
		if (isOverlayForm) {
			verifyGranularOverlayTransition(context, existingForm, newForm, criteria);
		}
		// Rename handling: an empty or unchanged name is dropped by clearing NEWNAME; otherwise
		// the reserved-string check and verifyNotRenamingOverlay run, overlay names are limited to
		// 244 characters (103), and the name must not exist yet (317).
		if (criteria.shouldSetNewName()) {
			String newFormName = newForm.getNewName();
			// Example: a new name equal to the current one clears the flag and nothing else is
			// checked.
			if ((isEmptyString(newFormName)) || (newFormName.equals(newForm.getName()))) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, false);
			} else {
				// The reserved-string check comes before the overlay and existence checks.
				verifyReservedStringInName(newFormName);
				verifyNotRenamingOverlay(context, existingForm, newFormName);
				if (isOverlayForm) {
					// Example: a 250-character name on an overlay form throws 103.
					if (newFormName.length() > 244) {
						throw new ARException(2, 103, " overlaid object should be less than 244 bytes");
					}
				}
				// The 317 message quotes the new name with the incoming overlay group id.
				if (formRepository.isExist(newFormName)) {
					throw new ARException(2, 317, ARMessageFormatter
							.createFormErrMsg(new StringBuilder(String.valueOf(newFormName)).append(", Overlay Group :")
									.append(newForm.getOverlayGroupId()).toString()));
				}
			}
		}
		// Installs an empty server-managed map when none was sent, so the later checks and putAll
		// never see null.
		if (newForm.getServerManagedProperties() == null) {
			newForm.setServerManagedProperties(new SMObjectPropertyMap());
		}
		// Runs on every set, whatever flags are on.
		verifySMOPropertiesOnSet(context, newForm, existingForm, criteria);
		// Overlays may not change type or type-specific settings (8859). If nothing changed,
		// FORM_TYPE is cleared, so the type checks below are skipped for them.
		if ((criteria.shouldSetFormType()) && (isOverlayForm)) {
			if (isFormTypeChanged(newForm, existingForm)) {
				String message = String.format("Modify Form Type(%s)", new Object[] { existingForm.getName() });
				throw new ARException(2, 8859, message);
			}
			// After clearing, the type checks and the external table check below see the flag off.
			criteria.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, false);
		}
		// Non-overlay forms with a type change get both the full type check and the set-specific
		// comparison.
		if (criteria.shouldSetFormType()) {
			verifyFormType(context, newForm);
			verifyFormTypeOnSet(context, newForm, existingForm);
		}
		// Group list checks: owner clean-up only outside import, then duplicates and unknown
		// groups.
		if (criteria.shouldSetGroupList()) {
			// Import keeps role entries even on forms without an application owner.
			if (!context.isImport()) {
				verifyObjectPermissionsWithOwner(context, newForm, existingForm);
			}
			// Duplicate and unknown group ids are collected into a single ARException.
			verifyPermissions(context, newForm.getPermissions());
		}
		if (criteria.shouldSetAdminGroupList()) {
			verifyAdminGroupList(context, newForm.getSubAdminGroupIds());
		}
		// Archive shadow forms ignore index changes: INDEX_LIST is cleared and, outside import, 85
		// added. Others: overlays may not add unique indexes, then the list is validated against
		// the stored form with the new form as fallback.
		if (criteria.shouldSetIndexList()) {
			// The archive-shadow test uses the stored form.
			if (existingForm.isArchiveShadowForm()) {
				if (!context.isImport()) {
					context.addMessage(85, ARMessageFormatter.createFormErrMsg(existingForm.getName()));
				}
				criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);
			} else {
				List<IndexInfo> newIndexes = newForm.getIndexInfos();
				// The overlay rule compares with the stored form's full index list, including
				// inherited ones.
				if (isOverlayForm) {
					List<IndexInfo> existingIndexes = existingForm.getFullIndexInfos();
					verifyIndexListForOverlay(context, existingIndexes, newIndexes);
				}
				// The new form is passed so indexes can use fields that exist only in this
				// request.
				verifyIndexList(context, newIndexes, existingForm, newForm);
			}
		}
		// Sort list checks use the stored form with the new form as fallback.
		if (criteria.shouldSetSortList()) {
			verifySortList(context, newForm.getSortInfos(), existingForm, newForm, false);
		}
		// Entry list checks use the stored form with the new form as fallback.
		if (criteria.shouldSetEntryListFieldList()) {
			verifyEntryFieldList(context, newForm.getEntryListFieldInfos(), existingForm, newForm);
		}
		// Default VUI checks may copy the stored default onto the new form.
		if (criteria.shouldSetDefaultVui()) {
			verifyDefaultVui(context, newForm, existingForm);
		}
		// The archive flag is cleared when neither side has archive info, so nothing is written
		// for it.
		if ((criteria.shouldSetArchiveInfo()) && (newForm.getArchiveInfo() == null)
				&& (existingForm.getArchiveInfo() == null)) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, false);
		}
		// Overlays compare selection types with the parent; non-overlays get the NONE default when
		// they have none.
		if (criteria.shouldsetAssociationsToFollow()) {
			if (isOverlayForm) {
				Form parentForm = (Form) existingForm.getParentDef();
				verifyCanSetAssociationsToFollow(newForm, parentForm);
			} else {
				verifyAssociationsToFollowForArchive(newForm);
			}
		}
		// When archive info is not being set, copy-to-form archives on the stored form still get
		// the delete bit through a cloned definition, and join or vendor forms with stored archive
		// info have it removed; both raise ARCHIVE_INFO.
		if (!criteria.shouldSetArchiveInfo()) {
			// Runs first, so the join and vendor removal below has the final say for those types.
			decommissionArchiveTypesForSet(newForm, criteria, existingForm);
			if (existingForm.getArchiveInfo() != null) {
				decommissionArchiveForJoinAndVendorForm(newForm, criteria);
			}
		}
		// Archive set order: shadow checks first, then the main archive check, then the overlay
		// comparison with the parent.
		if (criteria.shouldSetArchiveInfo()) {
			verifyShadowFormArchiveInfo(context, newForm, existingForm, criteria);
			verifyArchiveInfo(context, newForm, existingForm);
			// Overlays must keep an archive compatible with the parent's.
			if (isOverlayForm) {
				Form parentForm = (Form) existingForm.getParentDef();
				verifyCanSetArchiveInfoOnOverlayForm(context, newForm, parentForm);
			}
		}
		// The audit flag is cleared when neither side has audit info.
		if ((criteria.shouldSetAuditInfo()) && (newForm.getAuditInfo() == null)
				&& (existingForm.getAuditInfo() == null)) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, false);
		}
		// Audit set order: the overlay comparison with the parent first, then the main audit
		// check, then the shadow checks.
		if (criteria.shouldSetAuditInfo()) {
			if (isOverlayForm) {
				Form parentForm = (Form) existingForm.getParentDef();
				verifyCanSetAuditInfoOnForm(newForm, parentForm);
			}
			verifyAuditInfo(context, newForm);
			verifyShadowFormAuditInfo(context, newForm, existingForm, criteria);
		}
		// Property checks, operation restrictions and overlay restrictions run only when the
		// property list is sent.
		if (criteria.shouldSetPropertyList()) {
			verifyObjectProperties(context, newForm, existingForm, criteria);
			verifyFormOperationRestrictionProperties(context, newForm, existingForm);
			verifyOverlayRestrictionProperties(context, newForm, existingForm);
		}
		// An empty owner is not written; the stored owner is kept.
		if ((criteria.shouldSetOwner()) && (isEmptyString(newForm.getOwner()))) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.OWNER, false);
		}
		// Fields and VUIs are validated and saved against the stored id, so the new form takes it.
		if ((criteria.shouldSetFields()) || (criteria.shouldSetVuis())) {
			newForm.setId(existingForm.getId());
		}
		// An import that keeps the same source forms of a non-root shared-data form keeps the form
		// data-shared even if the incoming flag is off.
		if ((context.isImport()) && (criteria.shouldSetInheritanceInfo()) && (existingForm.isDataShared())
				&& (!existingForm.isRootSharedDataForm())
				&& (EqualsUtil.isEqual(newForm.getSourceFormNames(), existingForm.getSourceFormNames()))) {
			newForm.setDataShared(true);
		}
		// Overlays may not change inheritance settings (8859); if unchanged, INHERITANCE_INFO is
		// cleared.
		if ((criteria.shouldSetInheritanceInfo()) && (isOverlayForm)) {
			if (isInheritanceInfoChanged(newForm, existingForm)) {
				String message = String.format("Modifying inheritance characteristics (%s)",
						new Object[] { existingForm.getName() });
				throw new ARException(2, 8859, message);
			}
			criteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, false);
		}
		// Non-overlay forms, or overlays whose flag was not cleared above, get the full
		// inheritance check.
		if (criteria.shouldSetInheritanceInfo()) {
			verifyFieldInheritanceInfo(newForm, existingForm, criteria);
		}
		// Field replacement: updateLocalFieldsAndVuis first drops from the new form's local maps
		// the ids whose stored object belongs to another overlay group, so only this group's
		// objects are validated and stamped.
		if (criteria.shouldSetFields()) {
			// Local maps are trimmed before field validation reads them.
			updateLocalFieldsAndVuis(newForm, existingForm);
			validateFieldsForSetFormWithFields(context, newForm, existingForm, criteria, configurator);
			Collection<Field> newFields = newForm.getUnmodifiableFields().values();
			// Each field gets the caller's group. New fields default their overlay property;
			// fields stored in the same group are checked against the stored server-managed map;
			// fields of another group get neither check.
			for (Field f : newFields) {
				f.setOverlayGroupId(userOverlayGroup);
				String existingFieldName = null;
				SMObjectPropertyMap fieldSMProps = f.getServerManagedProperties();
				Field existingField = existingForm.getField(f.getId());
				// A field missing from the stored form is new and gets the create default.
				if (existingField == null) {
					verifyOverlayPropertyOnCreate(userOverlayGroup, fieldSMProps);
				} else if (existingField.getOverlayGroupId() == f.getOverlayGroupId()) {
					existingFieldName = existingField.getName();
					verifyOverlayPropertyOnSet(fieldSMProps, existingField.getServerManagedProperties());
				}
				// Names are only rechecked for new fields and renamed ones, so unchanged names do
				// not clash with themselves.
				if ((existingFieldName == null) || (!existingFieldName.equals(f.getName()))) {
					verifyFieldName(newForm, f.getId(), f.getName());
				}
				// Only field 179 on imported Rx definitions can be changed by this step.
				updateFieldOption(context, newForm, f);
			}
		}
		// VUI replacement mirrors the field loop, with an extra id uniqueness check for new VUIs.
		if (criteria.shouldSetVuis()) {
			Collection<Vui> newVuis = newForm.getUnmodifiableVuis().values();
			for (Vui v : newVuis) {
				String existingVUIName = null;
				v.setOverlayGroupId(userOverlayGroup);
				SMObjectPropertyMap vuiSMProps = v.getServerManagedProperties();
				Vui existingVui = existingForm.getVui(v.getId());
				// A VUI missing from the stored form is new.
				if (existingVui == null) {
					verifyOverlayPropertyOnCreate(userOverlayGroup, vuiSMProps);
					// New VUI ids must be unique across the base form and all overlays (389).
					if (!existingForm.isUniqueFieldVuiIdAcrossBaseAndOverlays(v.getId(),
							existingForm.getOverlayObjects())) {
						throw new ARException(2, 389,
								ARMessageFormatter.createFormAndIdErrMsg(newForm.getName(), v.getId()));
					}
				} else if (existingVui.getOverlayGroupId() == v.getOverlayGroupId()) {
					existingVUIName = existingVui.getName();
					verifyOverlayPropertyOnSet(vuiSMProps, existingVui.getServerManagedProperties());
				}
				// Names are only rechecked for new VUIs and renamed ones.
				if ((existingVUIName == null) || (!existingVUIName.equals(v.getName()))) {
					verifyVuiName(newForm, v.getId(), v.getName());
				}
			}
		}
		// The vendor table name length is only checked when the type settings are being set.
		if (criteria.shouldSetFormType()) {
			verifyExtTableInfo(context, newForm);
		}
		if ((context.isImport()) && (criteria.shouldSetInheritanceInfo()) && (existingForm.isDataShared())
				&& (!existingForm.isRootSharedDataForm())
				&& (EqualsUtil.isEqual(newForm.getSourceFormNames(), existingForm.getSourceFormNames()))) {
			newForm.setDataShared(true);
		}
		if ((criteria.shouldSetInheritanceInfo()) && (isOverlayForm)) {
			if (isInheritanceInfoChanged(newForm, existingForm)) {
				String message = String.format("Modifying inheritance characteristics (%s)",
						new Object[] { existingForm.getName() });
				throw new ARException(2, 8859, message);
			}
			criteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, false);
		}
		if (criteria.shouldSetInheritanceInfo()) {
			verifyFieldInheritanceInfo(newForm, existingForm, criteria);
		}
		// Inherited fields are checked on every set; the method itself only acts on sets that
		// replace fields.
		validateInheritedField(context, newForm, existingForm, criteria);
		// Vendor processing for join forms runs last, after all checks passed.
		processVendorsInJoin(newForm);
	}

	/**
	 * If the incoming form claims overlay property 4, the stored form of that name must also have
	 * it (8861). A missing stored form skips the check.
	 */
	private void verifyExistingObjectOverlayProperty(Form exisitngForm, Form newForm) throws ARException {
		if ((exisitngForm != null) && (newForm.isOverlayPropertySet(4))) {
			if (!exisitngForm.isOverlayPropertySet(4)) {
				throw new ARException(2, 8861);
			}
		}
	}

	/**
	 * Only Rx definitions can report a change; for other forms this returns false, so non-Rx
	 * overlays never trip the 8859 inheritance check in validateSetForm. It compares data sharing,
	 * inheritability, core field source, source form names and the four per-source inherit flags.
	 */
	boolean isInheritanceInfoChanged(Form newForm, Form existingForm) {
		// Non-Rx forms fall through to the final false.
		if (newForm.isRxDefinition()) {
			if (newForm.isDataShared() != existingForm.isDataShared()) {
				return true;
			}
			if (newForm.isInheritable() != existingForm.isInheritable()) {
				return true;
			}
			if (!Objects.equals(newForm.getCoreFieldInheritanceSourceForm(),
					existingForm.getCoreFieldInheritanceSourceForm())) {
				return true;
			}
			if (!EqualsUtil.isEqual(newForm.getSourceFormNames(), existingForm.getSourceFormNames())) {
				return true;
			}
			// Per-source flags are compared only when the form inherits fields.
			if (newForm.isInheritingFieldsFromOtherForms()) {
				for (String sourceFormName : newForm.getSourceFormNames()) {
					// Both forms hold info for every source name here, since the name sets were
					// already found equal above.
					FieldInheritanceInfo newFormInfo = newForm.getFieldInheritanceInfo(sourceFormName);
					FieldInheritanceInfo existingFormInfo = existingForm.getFieldInheritanceInfo(sourceFormName);
					if ((newFormInfo.isInheritingAssociations() != existingFormInfo.isInheritingAssociations())
							|| (newFormInfo.isInheritingFieldAuditOptions() != existingFormInfo
									.isInheritingFieldAuditOptions())
							|| (newFormInfo.isInheritingPermissions() != existingFormInfo.isInheritingPermissions())
							|| (newFormInfo.isInheritingWorkflow() != existingFormInfo.isInheritingWorkflow())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only acts for overlay forms. Removes from the new form's local field and VUI maps every id
	 * whose stored object lives in a different overlay group than the stored form; ids unknown to
	 * the stored form are left alone. Example: stored form in group 3 holding field 536870913 from
	 * group 0 removes that id from the new local map.
	 */
	private void updateLocalFieldsAndVuis(Form newForm, Form existingForm) {
		// Non-overlay forms keep their local maps unchanged.
		if (!existingForm.isOverlayPropertySet(2)) {
			return;
		}
		Map<Integer, Field> existingFields = existingForm.getUnmodifiableFields();
		int formOverlayGroup = existingForm.getOverlayGroupId();
		// The local maps of the new form are edited directly.
		Map<Integer, Field> localFields = ((FormImpl) newForm).getLocalFields();
		if (existingFields != null) {
			for (Integer fieldId : existingFields.keySet()) {
				Field field = existingFields.get(fieldId);
				int fieldOverlayGroup = field.getOverlayGroupId();
				// Group comparison is against the stored form's group, not the caller's.
				if (formOverlayGroup != fieldOverlayGroup) {
					localFields.remove(fieldId);
				}
			}
		}
		// VUIs are handled exactly like fields.
		Map<Integer, Vui> existingVuis = existingForm.getUnmodifiableVuis();
		Map<Integer, Vui> localVuis = ((FormImpl) newForm).getLocalVuis();
		if (existingVuis != null) {
			for (Integer vuiId : existingVuis.keySet()) {
				Vui vui = existingVuis.get(vuiId);
				int vuiOverlayGroup = vui.getOverlayGroupId();
				if (formOverlayGroup != vuiOverlayGroup) {
					localVuis.remove(vuiId);
				}
			}
		}
	}

	/**
	 * Join and vendor forms cannot keep archive info: it is cleared and, on set, ARCHIVE_INFO is
	 * forced on so the removal is written. Other types and a null type are left alone.
	 */
	protected void decommissionArchiveForJoinAndVendorForm(Form newForm, FormSetCriteria criteria) {
		Form.FormType type = newForm.getFormType();
		// A null type skips the removal.
		if ((type != null) && ((type == Form.FormType.JOIN) || (type == Form.FormType.VENDOR))) {
			newForm.setArchiveInfo(null);
			// On create the criteria is null, so only the form is changed.
			if (criteria != null) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, true);
			}
		}
	}

	/**
	 * When the stored form archives by copying to a form, a clone of its archive source gets the
	 * delete bit added and is installed on the new form, with ARCHIVE_INFO forced on. A clone
	 * failure is ignored and leaves the new form as it was.
	 */
	protected void decommissionArchiveTypesForSet(Form newForm, FormSetCriteria criteria, FormImpl existingForm) {
		ArchiveSourceDef existingArchiveSourceDef = existingForm.getArchiveSourceDef();
		if (existingArchiveSourceDef != null) {
			ArchiveStyle archiveStyle = existingArchiveSourceDef.getArchiveStyle();
			// Only copy-to-form styles are changed.
			if ((archiveStyle != null) && (archiveStyle.value() == ArchiveStyle.STYLE.ARCHIVE_COPY_TO_FORM)) {
				try {
					// The clone is changed rather than the stored definition's own object.
					ArchiveSourceDef newArchiveSourceDef = existingArchiveSourceDef.clone();
					decommissionArchiveTypeCopy(newArchiveSourceDef);
					newForm.setArchiveSourceDef(newArchiveSourceDef);
					criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, true);
				} catch (CloneNotSupportedException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Collects every problem before throwing one ARException with the whole list. A repeated group
	 * id gives 183. Outside import, a non-negative id whose group lookup returns null, or fails
	 * with 302, gives 318. Negative ids are only checked for duplicates. Id 112 is looked up as
	 * group 7. Example: ids [3, 3, 999] with 999 unknown yields 183 for 3 and 318 for 999.
	 */
	private <T extends PermissionLevel> void verifyPermissions(CallContext context,
			Collection<PermissionItem<T>> permissions) throws ARException {
		if (CollectionUtils.isEmpty(permissions)) {
			return;
		}
		// Sized to the permission count, since that is the most ids that can be stored.
		Set<Integer> groupIds = new HashSet<Integer>(permissions.size());
		List<StatusInfo> statusList = new ArrayList<StatusInfo>(permissions.size());
		for (PermissionItem<T> permission : permissions) {
			// Set.add returns false for a repeat, which is how duplicates are found in one pass.
			if (!groupIds.add(Integer.valueOf(permission.getGroupId()))) {
				StatusInfo statusInfo = new StatusInfo(2, 183,
						String.valueOf(permission.getGroupId()));
				statusList.add(statusInfo);
			} else if ((!context.isImport()) && (permission.getGroupId() >= 0)) {
				// The status reports the id as sent, even when 112 was looked up as 7.
				Group group = null;
				int dynamicGroupId = permission.getGroupId();
				// Only this one id is translated before lookup.
				if (dynamicGroupId == 112) {
					dynamicGroupId = 7;
				}
				// A null group and a 302 error are both treated as an unknown group.
				try {
					group = accessControlUtil.getGroupService().getGroupById(dynamicGroupId);
					if (group == null) {
						StatusInfo statusInfo = new StatusInfo(2, 318,
								String.valueOf(permission.getGroupId()));
						statusList.add(statusInfo);
					}
				} catch (ARException ex) {
					// Any other lookup error is rethrown at once, dropping statuses collected so
					// far.
					if (ex.getLastStatus().first().getMessageNum() == 302) {
						StatusInfo statusInfo = new StatusInfo(2, 318,
								String.valueOf(permission.getGroupId()));
						statusList.add(statusInfo);
					} else {
						throw ex;
					}
				}
			}
		}
		// Every status goes into one exception, so the caller sees all bad ids together.
		if (!statusList.isEmpty()) {
			throw new ARException(statusList);
		}
	}

	/**
	 * Loads the form in the caller's overlay group and passes it to verifyOverlayPropertyOnGet.
	 */
	@Override
	public void validateGetForm(CallContext context, String name) throws ARException {
		// The repository throws if the form is missing in that group.
		Form form = formRepository.get(name, context.getOverlayGroup());
		verifyOverlayPropertyOnGet(form);
	}

	@Override
	public void validateGetForm(CallContext context, FormLocator locator, FormGetCriteria criteria,
			Set<Integer> groupIds) throws ARException {
		// Only callers with overlay group -2 get an existence check (303); others pass without any
		// lookup.
		if (context.getOverlayGroup() == -2) {
			verifyObjectExists(formRepository, locator, 303);
		}
	}

	@Override
	public void validateGetForm(CallContext context, int id) throws ARException {
		Form form = formRepository.get(id, context.getOverlayGroup());
		verifyOverlayPropertyOnGet(form);
	}

	@Override
	public void validateGetForms(CallContext context, int changedSince, Set<Integer> formQueryTypes, Set<Integer> fieldIds,
			List<String> formNames, FormGetMultiCriteria criteria) throws ARException {
		// Both multi-form reads share the same query type rules.
		verifyGetMultipleFormQueryTypes(context, formQueryTypes);
	}

	@Override
	public void validateGetFormsByLocators(CallContext context, int changedSince, Set<Integer> formQueryTypes,
			Set<Integer> fieldIds, List<? extends FormLocator> locators, FormGetMultiCriteria criteria)
			throws ARException {
		verifyGetMultipleFormQueryTypes(context, formQueryTypes);
	}

	/**
	 * Query types 4, 5, 11, 1028, 1029 and 1035 are refused with 269. For clients below API 8 the
	 * set is widened in place: 1 also adds 8, and 1025 also adds 1032. Example: {1, 1025} from an
	 * API 7 client becomes {1, 8, 1025, 1032}.
	 */
	void verifyGetMultipleFormQueryTypes(CallContext context, Set<Integer> formQueryTypes) throws ARException {
		if (CollectionUtils.isNotEmpty(formQueryTypes)) {
			for (Iterator<Integer> iterator = formQueryTypes.iterator(); iterator.hasNext();) {
				int type = iterator.next().intValue();
				// The first refused type throws, quoting that type.
				switch (type) {
					case 4:
					case 5:
					case 11:
					case 1028:
					case 1029:
					case 1035:
						throw new ARException(2, 269, Integer.toString(type));
				}
			}
			// Widening happens after the iteration, so adding to the set does not disturb the
			// loop.
			if (context.getClientApiVersion() < 8) {
				if (formQueryTypes.contains(Integer.valueOf(1))) {
					formQueryTypes.add(Integer.valueOf(8));
				}
				if (formQueryTypes.contains(Integer.valueOf(1025))) {
					formQueryTypes.add(Integer.valueOf(1032));
				}
			}
		}
	}

	@Override
	public void validateGetFormAliases(CallContext context, int changedSince, int formType, String formName,
			Set<Integer> fieldIds, String vuiLabel) throws ARException {
		// Alias reads refuse types 11 and 1035 with 269.
		if ((formType == 11) || (formType == 1035)) {
			throw new ARException(2, 269, Integer.toString(formType));
		}
	}

	@Override
	public void validateGetFormNames(CallContext context, int changedSince, int formType, String formName,
			Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException {
		// Property values used as search terms are converted to their declared data types.
		verifyObjectPropertyDataType(propsToSearch);
	}

	@Override
	public void validateDeleteForm(CallContext context, String formName, DeleteOptions deleteOptions)
			throws ARException {
		// The form must exist in the caller's overlay group (303).
		verifyObjectExists(formRepository, formName, context.getOverlayGroup(), 303);
		Form form = formRepository.get(formName);

		// Both restriction checks run before the shadow and inheritance rules.
		verifyDeleteRestrictions(context, form);
		verifyDeleteOverlayRestrictions(context, form);

		// Shadow forms need the shadowDelete option (8997). An overlay shadow form without
		// overlayDelete is refused when its main form (archive source, regular audit main form, or
		// any log audit main form) is itself an overlay.
		if (form.isShadowForm()) {
			if (!deleteOptions.shadowDelete()) {
				throw new ARException(2, 8997, formName);
			}

			// Only overlay shadow forms without overlayDelete check their main forms.
			if (form.isOverlayPropertySet(2)
					&& !deleteOptions.overlayDelete()) {
				String mainFormName = null;
				Form mainForm = null;
				// The archive source form is read by name from the shadow form's archive target.
				if (form.isArchiveShadowForm()) {
					mainFormName = form.getArchiveTargetDef().getSourceForm();
					mainForm = formRepository.get(mainFormName);
					if (mainForm.isOverlayPropertySet(2)) {
						throw new ARException(2, 8997, formName);
					}
				}

				// Audit shadow forms reach their main forms according to shadow type.
				if (form.isAuditShadowForm()) {
					ShadowFormAuditInfo auditInfo = (ShadowFormAuditInfo) form.getAuditInfo();

					ShadowFormAuditInfo.ShadowFormType shadowType = auditInfo.getShadowFormType();
					// A regular audit shadow has one main form.
					if (shadowType == ShadowFormAuditInfo.ShadowFormType.REGULAR) {
						RegularShadowFormAuditInfo shadowFormAuditInfo = (RegularShadowFormAuditInfo) auditInfo;
						mainFormName = shadowFormAuditInfo.getMainForm();
						mainForm = formRepository.get(mainFormName);
						if (mainForm.isOverlayPropertySet(2)) {
							throw new ARException(2, 8997, formName);
						}
					} else if (shadowType == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
						// A log audit shadow may serve several main forms; any one that is an
						// overlay refuses the delete, and missing ones are skipped.
						List<Integer> formIds = formRepository.getAuditLogMainForm(form.getId());
						for (Integer id : formIds) {
							mainForm = formRepository.get(id.intValue());
							if (mainForm != null
									&& mainForm.isOverlayPropertySet(2)) {
								throw new ARException(2, 8997, formName);
							}
						}
					}
				}
			}
		}

		// Forms that share data, or whose data form is another form, cannot be deleted while other
		// forms inherit from them (1722).
		if (form.isDataShared() || !form.getDataFormName().equals(form.getName())) {
			Set<FormLocator> inheritorForms = ((FormImpl) form).getInheritorForms();
			if (CollectionUtils.isNotEmpty(inheritorForms)) {
				throw new ARException(2, 1722, formName);
			}
		}
		// An overlay with locally inherited fields needs overlayDelete (1734).
		if (form.isOverlayPropertySet(2)
				&& form.isInheritingFieldsFromOtherForms() && !deleteOptions.overlayDelete()) {
			Collection<Field> fields = ((FormImpl) form).getLocalFields().values();
			for (Field field : fields) {
				if (field.getSourceSchemaName() != null) {
					throw new ARException(2, 1734, form.getName());
				}
			}
		}

	}

	/**
	 * Negative ids throw 430. An id already used by a field or VUI throws 389 unless it belongs to
	 * this very VUI object, by reference comparison.
	 */
	private void verifyVuiId(Form form, Vui vui) throws ARException {
		int vuiId = vui.getId();
		if ((vuiId > Integer.MAX_VALUE) || (vuiId < 0)) {
			throw new ARException(2, 430, ARMessageFormatter.createFormAndIdErrMsg(
					form.getName(), vuiId));
		}

		// The reference test lets a VUI already added to the form pass its own id check.
		if (!form.isUniqueFieldVuiId(vuiId) && (vui != form.getVui(vuiId))) {
			throw new ARException(2, 389, ARMessageFormatter.createFormAndIdErrMsg(
					form.getName(), vuiId));
		}
	}

	/**
	 * Checks the reserved-string rule, then uniqueness of the name among fields and VUIs (392).
	 */
	private void verifyVuiName(Form form, int vuiId, String vuiName) throws ARException {

		verifyReservedStringInName(vuiName);

		// The id is passed so the VUI's own current name does not count as a clash.
		if (!form.isUniqueFieldVuiName(vuiId, vuiName)) {
			throw new ARException(2, 392, ARMessageFormatter.createFormAndFieldIdErrMsg(
					form.getName(), vuiId, vuiName));
		}
	}

	/**
	 * A VUI may only be created when the form belongs to the caller's overlay group (8865); the
	 * VUI is then stamped with that group and gets a default overlay property.
	 */
	private void verifyVuiOverlayGroup(int userOverlayGroup, Form form, Vui newVui) throws ARException {
		// The form's group is compared, not the VUI's, since a new VUI has none yet.
		if (form.getOverlayGroupId() != userOverlayGroup) {
			throw new ARException(2, 8865, ARMessageFormatter.createFormAndIdErrMsg(
					form.getName(), newVui.getId()));
		}

		// Stamped only after the check passed.
		newVui.setOverlayGroupId(userOverlayGroup);
		verifyOverlayPropertyOnCreate(userOverlayGroup, newVui.getServerManagedProperties());
	}

	@Override
	public void validateCreateVui(CallContext context, String formName, Vui vui) throws ARException {
		Form form = formRepository.get(formName);

		// The form type is checked before the null VUI test, so a form of the wrong type fails
		// first.
		validateFormTypeForCreateSetDelete(form);

		// A null VUI is refused with 442 naming the VUI.
		if (vui == null) {
			throw new ARException(2, 442, "vui");
		}

		// The id is checked before the name defaults, since the default name is built from the id.
		verifyVuiId(form, vui);

		String vuiName = vui.getName();
		// Example: an unnamed VUI 536870913 is named '536870913', and that name must then be
		// unique.
		if (isEmptyString(vuiName)) {
			vuiName = String.valueOf(vui.getId());
			vui.setName(vuiName);
		}

		verifyVuiName(form, vui.getId(), vuiName);
		// Overlay group rules come after id and name checks.
		verifyVuiOverlayGroup(context.getOverlayGroup(), form, vui);

		// The form's own uniqueness rule for VUIs is applied after name and group checks.
		form.checkVuiUnique(vui);

		if (isEmptyString(vui.getOwner())) {
			vui.setOwner(context.getUser());
		}

		// Create path: no stored VUI and no criteria.
		verifyObjectProperties(context, form, vui, null, null);

		// Progressive VUIs may still be refused at the end with 458.
		if (isVuiOperationNotAllowed(context, vui)) {
			StringBuilder errMsg = new StringBuilder(ARMessageFormatter.createFormErrMsg(form.getName()))
					.append("\n");
			// Client support is reported first; the configuration switch is named only when the
			// client supports progressive views.
			if (!context.isProgressiveViewSupported()) {
				errMsg.append("You can create Progressive Views only in client version 20.08 (9.1.11) or later.");
			} else if (!commonConfiguration.isEnableProgressiveViews()) {
				errMsg.append("You can create Progressive Views only when CCS param is enabled.");
			}
			throw new ARException(2, 458, errMsg.toString());
		}
	}

	/**
	 * True only for progressive VUIs from callers other than the installer account named in the
	 * literal and the D2P, ARMigrator and ObjStoreSync client types, when the client lacks
	 * progressive view support or the feature is off in common configuration. A null VUI is never
	 * refused.
	 */
	private boolean isVuiOperationNotAllowed(CallContext context, Vui vui) {
		if (vui != null
				&& (vui.getVuiType() == VuiType.PROGRESSIVE)
				&& !context.getUser().equals("Action Request Installer Account")
				&& (!context.getClientType().equals(PredefinedClientType.D2P))
				&& (!context.getClientType().equals(PredefinedClientType.ARMigrator))
				&& (!context.getClientType().equals(PredefinedClientType.ObjStoreSync))
				&& (!context.isProgressiveViewSupported() || !commonConfiguration.isEnableProgressiveViews())) {
			return true;
		}
		return false;
	}

	/**
	 * A VUI's identity here is its locale, type and label; each part is compared only when its
	 * criteria flag is set, and a null new locale counts as unchanged.
	 */
	private boolean isVuiIdentityChanged(Vui newVui, Vui existingVui, VuiSetCriteria criteria) {
		Locale newLocale = newVui.getLocale();
		Locale existLocale = existingVui.getLocale();

		// Example: new locale fr with stored locale en and the locale flag set reports a change.
		if (criteria.shouldSetLocale() && newLocale != null && !newLocale.equals(existLocale)) {
			return true;
		}

		// Type changes count only when the VUI type flag is set.
		if (criteria.shouldSetVuiType() && (newVui.getVuiType() != existingVui.getVuiType())) {
			return true;
		}

		// The label is compared only when the display instance list is set.
		if (criteria.shouldSetDisplayInstanceList()
				&& !newVui.getLabel().equals(existingVui.getLabel())) {
			return true;
		}

		return false;
	}

	@Override
	public void validateSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria)
			throws ARException {
		// A null VUI is refused with 442 before the form type check.
		if (vui == null) {
			throw new ARException(2, 442, "vui");
		}
		int vuiId = vui.getId();

		// The form must be of a type that allows VUI create, set and delete.
		validateFormTypeForCreateSetDelete(form);

		// The stored VUI must exist in the form (388).
		Vui existVui = form.getVui(vuiId);
		if (existVui == null) {
			throw new ARException(2, 388, ARMessageFormatter.createFormAndIdErrMsg(form.getName(), vuiId));
		}
		// Both the VUI and the form must belong to the caller's overlay group.
		verifyExistingObjectOverlayGroup(context, existVui, 388);
		verifyExistingObjectOverlayGroup(context, form, 303);

		// Server-managed properties must agree with the stored VUI's.
		verifyOverlayPropertyOnSet(vui.getServerManagedProperties(), existVui.getServerManagedProperties());

		// An empty or unchanged new name clears NEWNAME; a real rename must pass the overlay and
		// name checks.
		if (criteria.shouldSetNewName()) {
			String newVuiName = vui.getName();
			if (isEmptyString(newVuiName) || newVuiName.equals(existVui.getName())) {
				criteria.setParameter(VuiSetCriteria.ParameterIndex.NEWNAME, false);
			} else {
				verifyNotRenamingOverlay(context, existVui, newVuiName);
				verifyVuiName(form, vuiId, newVuiName);
			}
		}

		// Overlay VUIs may not change locale, type or label (8859).
		if (existVui.isOverlayPropertySet(2)) {
			if (isVuiIdentityChanged(vui, existVui, criteria)) {
				throw new ARException(
						2, 8859,
						String.format("Modify Vui Identity - locale, type or label (%d)", Integer.valueOf(vuiId)));
			}
		}

		// When any identity part is set, the parts not being set are copied from the stored VUI so
		// that checkVuiUnique sees the complete identity.
		if (criteria.shouldSetLocale() || criteria.shouldSetVuiType()
				|| criteria.shouldSetDisplayInstanceList()) {
			if (!criteria.shouldSetLocale()) {
				vui.setLocale(existVui.getLocale());
			}
			if (!criteria.shouldSetVuiType()) {
				vui.setVuiType(existVui.getVuiType());
			}
			if (!criteria.shouldSetDisplayInstanceList()) {
				vui.setDisplayProperties(existVui.getDisplayProperties());
			}

			// Checked only when some identity part was sent.
			form.checkVuiUnique(vui);
		}

		// An empty owner is not written.
		if (criteria.shouldSetOwner() && isEmptyString(vui.getOwner())) {
			criteria.setParameter(VuiSetCriteria.ParameterIndex.OWNER, false);
		}

		// Display properties for ids that are not fields of the form are dropped with message 9054
		// instead of failing the set.
		if (criteria.shouldSetFieldDisplayPropertyList()) {
			VuiFieldDisplayPropertyMap newFieldDispProps = vui.getFieldDisplayProperties();
			if (newFieldDispProps != null) {
				for (Iterator<Integer> it = newFieldDispProps.keySet().iterator(); it.hasNext();) {
					Integer fieldId = it.next();
					Field field = form.getField(fieldId.intValue());
					if (field == null) {
						context.addMessage(9054,
								ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId.intValue()));
						it.remove();
					}
				}
			}
		}
		// The property list checks receive the stored VUI and the criteria.
		if (criteria.shouldSetPropertyList()) {
			verifyObjectProperties(context, form, vui, existVui, criteria);
		}
		// Progressive VUIs may still be refused at the end with 458.
		if (isVuiOperationNotAllowed(context, vui)) {
			StringBuilder errMsg = new StringBuilder(ARMessageFormatter.createFormErrMsg(form.getName()))
					.append("\n");
			if (!context.isProgressiveViewSupported()) {
				errMsg.append("You can modify Progressive Views only in client version 20.08 (9.1.11) or later. ");
			} else if (!commonConfiguration.isEnableProgressiveViews()) {
				errMsg.append("You can modify Progressive Views only when CCS param is enabled.");
			}
			throw new ARException(2, 458, errMsg.toString());
		}
	}

	@Override
	public void validateDeleteVui(CallContext context, String formName, int vuiId) throws ARException {
		Form form = formRepository.get(formName);

		// The form type is checked before the VUI lookup.
		validateFormTypeForCreateSetDelete(form);

		// Finds the form or overlay that holds the VUI; null means no such VUI (388).
		form = formRepository.getFormContainsVui(form, vuiId);
		if (form == null) {
			throw new ARException(2, 388, ARMessageFormatter.createFormAndIdErrMsg(
					formName, vuiId));
		}

		Vui vui = form.getVui(vuiId);

		int userOverlayGroup = context.getOverlayGroup();
		// The VUI must belong to the caller's overlay group unless the group is -2 (8865).
		if ((vui.getOverlayGroupId() != userOverlayGroup) && (userOverlayGroup != -2)) {
			String errMsg = ARMessageFormatter.createFormAndIdErrMsg(formName, vuiId);
			throw new ARException(2, 8865, errMsg + "(overlayGroup "
					+ userOverlayGroup + ")");
		}

		// The last VUI of a form cannot be deleted unless it is an overlay VUI (390).
		if (!vui.isOverlayPropertySet(2)
				&& form.getUnmodifiableVuis().size() == 1) {
			throw new ARException(2, 390, ARMessageFormatter.createFormAndIdErrMsg(
					formName, vuiId));
		}
		// Progressive VUIs may be refused with 458 after all other checks passed.
		if (isVuiOperationNotAllowed(context, vui)) {
			StringBuilder errMsg = new StringBuilder(ARMessageFormatter.createFormErrMsg(form.getName()))
					.append("\n");
			if (!context.isProgressiveViewSupported()) {
				errMsg.append("You can delete Progressive Views only in client version 20.08 (9.1.11) or later. ");
			} else if (!commonConfiguration.isEnableProgressiveViews()) {
				errMsg.append("You can delete Progressive Views only when CCS param is enabled. ");
			}
			throw new ARException(2, 458, errMsg.toString());
		}
	}

	@Override
	public void validateGetVui(CallContext context, String formName, int vuiId) throws ARException {
	}

	@Override
	public void validateGetVuiIds(CallContext context, String formName, int changedSince) throws ARException {
	}

	/**
	 * False when either set is null; otherwise plain BitSet equality. Example: {1} against {1} is
	 * true, an empty set against {2} is false.
	 */
	private boolean isSameLogKeyBits(BitSet bitOption1, BitSet bitOption2) {
		if ((bitOption1 == null) || (bitOption2 == null)) {
			return false;
		}

		// One empty set against a non-empty one returns false before the equality test.
		if (((bitOption1.isEmpty() && !bitOption2.isEmpty()) || (!bitOption1.isEmpty() && bitOption2
				.isEmpty()))) {
			return false;
		}

		// Two empty sets are equal here and return true.
		return bitOption1.equals(bitOption2);
	}

	/**
	 * Only forms with main audit style LOG are checked. A field marked with log key 1 or 2 may not
	 * have exactly the same audit option bits as another field (9924), comparing all its bits, not
	 * only the key bits.
	 */
	private void verifyShadowFieldAuditOption(Form form, Field field) throws ARException {
		// can't set LOGKEY1|LOGKEY2 if another field already has the same log key bits

		AuditInfo audit = form.getAuditInfo();
		// The instanceof test also handles a null audit info.
		if ((audit == null) || !(audit instanceof MainFormAuditInfo)) {
			return;
		}

		// Other audit styles return without checking log keys.
		if ((((MainFormAuditInfo) audit).getAuditStyle() != AuditStyle.AUDIT_LOG)) {
			return;
		}

		// Fields without either key bit are not compared.
		BitSet auditOpt = field.getAuditOption();
		if ((auditOpt != null)
				&& (auditOpt.get(Field.AuditOptionBitIndex.LOGKEY1.value()) || auditOpt
						.get(Field.AuditOptionBitIndex.LOGKEY2.value()))) {
			Map<Integer, Field> fields = form.getUnmodifiableFields();
			Set<Integer> keyset = fields.keySet();
			for (int fid : keyset) {
				Field f = fields.get(fid);
				// The field itself is skipped by id after the comparison.
				if (isSameLogKeyBits(auditOpt, f.getAuditOption())) {
					if (f.getId() != field.getId()) {
						throw new ARException(2, 9924,
								ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
					}
				}
			}
		}
	}

	/**
	 * On shadow forms, for shadow-type fields other than archive and audit fields, a limit change
	 * that differs from the stored limit is dropped by clearing LIMIT, and permission changes are
	 * dropped unless the form is a log audit shadow or an Rx definition. Any drop adds one 8990
	 * message.
	 */
	private void verifyShadowFieldOnSet(ValidationContext context, Form form, Field field,
			Field existingField, FieldSetCriteria criteria) throws ARException {

		// Non-shadow forms and archive or audit fields return at once.
		if (!form.isShadowForm() || ArchiveField.isArchiveField(field.getId())
				|| AuditField.isAuditField(field.getId())) {
			return;
		}

		// Fields that are not shadow data types are not restricted.
		if (field.isShadowDataType()) {

			boolean addMessage = false;
			// Only limit changes are compared; an unchanged limit keeps the flag.
			if (criteria.shouldSetFieldLimit()) {
				// FTS options are ignored in the limit comparison for non-archive shadow forms and
				// for archive shadow forms during import.
				boolean ignoreFTSOption = ((!form.isArchiveShadowForm())
						|| (form.isArchiveShadowForm() && context.isImport()));

				// Non-data fields on either side also count as a changed limit.
				if (!(field instanceof DataField)
						|| !(existingField instanceof DataField)
						|| !((DataField) field).equalFieldLimit((DataField) existingField, ignoreFTSOption)) {
					criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, false);
					addMessage = true;
				}
			}

			// Permission changes are dropped for most shadow forms.
			if (criteria.shouldSetPermission() && !form.isLogAuditShadowForm() && !form.isRxDefinition()) {
				criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
				addMessage = true;
			}

			// One message covers both drops.
			if (addMessage) {
				context.addMessage(8990,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}
	}

	/**
	 * Outside import, shadow data fields cannot be created on non-join shadow forms, except
	 * dynamic access fields on log audit shadow forms and association fields on audit forms
	 * (8991). Log key rules then apply to every field.
	 */
	private void verifyShadowFieldOnCreate(CallContext context, Form form, Field field) throws ARException {
		// Shadow fields can't be created outside import, except dynamic access fields on log audit
		// shadow forms and association fields on audit forms
		if (!context.isImport() && form.isShadowForm()
				&& (form.getFormType() != Form.FormType.JOIN) && field.isShadowDataType()) {
			// Either exception lets the field be created.
			if ((form.isLogAuditShadowForm() && ReservedFieldId.isDynamicAccessField(field.getId()))
					|| associationFieldOnAuditForm(field)) {
				// ok
			} else {
				throw new ARException(2, 8991,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}

		// Runs for every field, including those allowed above.
		verifyShadowFieldAuditOption(form, field);
	}

	/**
	 * Verifies a field name against a form. It checks if there is already field or VUI with the same name or if
	 * the new name is on the field name restricted list
	 * 
	 * @param form
	 * @param fieldId
	 * @param fieldName
	 * @throws ARException
	 */
	void verifyFieldName(Form form, int fieldId, String fieldName) throws ARException {

		// The reserved-string check comes first.
		verifyReservedStringInName(fieldName);

		// Uniqueness is checked against the form merged with its overlays, found through the
		// current call context from ContextUtils.
		if (!((FormImpl) form).isUniqueFieldVuiNameAcrossOverlays(fieldId, fieldName,
				getFormWithOverlays(ContextUtils.getContext(), form).getOverlayObjects())) {
			throw new ARException(2, 392, ARMessageFormatter.createFormAndFieldIdErrMsg(
					form.getName(), fieldId, fieldName));
		}

		// Every form inheriting from this one is then checked as well.
		verifyInheritoFormsDoesNotHaveFieldOrVuiWithSameName(ContextUtils.getContext(), form, fieldName);
	}
	@Override
	public void verifyFieldId(CallContext context, Form parent, Field field, Collection<Field> fields, boolean bAllowRange, Configurator config) throws ARException {
		// Checks a new field id in layers: non-negative (430); outside import, inside the
		// configured range (warning only) and not in 5000..5999 (9935); ids 1..536870911 need
		// bAllowRange, except control fields from 536860911; SCHEMA_UUID only on data-shared
		// regular forms (1732); unique among fields and VUIs (407, or 308 on import) unless it is
		// the same object; no clash on inheritor forms; special rules for ids below 99.
		int id = field.getId();
		Form.FormType fmType = parent.getFormType();
		// Negative ids throw 430.
		if (id>Integer.MAX_VALUE || id<0)
		{
			throw new ARException(2, 430,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		
		// The range check only warns and its result is not used here.
		if (!context.isImport()){
			validateFieldIDRange(context, config, field, parent);
        }
		// Example: id 5500 throws 9935 outside import; during import it passes this test.
		if (!context.isImport() && id >= 5000 && field.getId() <= 5999)
		{
			throw new ARException(2, 9935,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		// Example: id 536870913 is above 536870911 and needs no flag; id 536865000 without
		// bAllowRange passes only for a ControlField; id 1000 without it always throws 181.
		if (id > 0 && id <= Integer.MAX_VALUE / 4 && !bAllowRange)
		{
			// The lower bound for control fields is 536860911, ten thousand below the upper bound.
			if (id < 536860911 || !(field instanceof ControlField))
				throw new ARException(2, 181,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		// SCHEMA_UUID on a regular form needs data sharing.
		if(ReservedFieldId.SCHEMA_UUID.id() == id && parent.getFormType() == Form.FormType.REGULAR && !parent.isDataShared()) {
			throw new ARException(2, 1732,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
		}
		// The id is in use somewhere in the form's fields or VUIs.
		if (!parent.isUniqueFieldVuiId(id))
		{
			// The reference test lets a field already added to the form pass its own id check.
			if (field != parent.getField(id))
			{
				// Imports get 308 instead of 407 for the same clash.
				if (context.isImport())
				{
					throw new ARException(2, 308, ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(), field.getId()));
				}
				else
				{
					throw new ARException(2, 407,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
				}
			}
		}
		
		// Only inheritable fields are checked against inheritor forms; the create flag is true
		// when the field has no source schema.
		if (((FieldImpl) field).isInheritable()) {
			verifyFieldIdIsNotPresentOnInheritorForms(context, parent, field.getId(), field.getSourceSchemaName() == null);
		}
		
		// Read the negated condition as: form is regular or display-only, id between 1 and 98, and
		// id neither a core field nor a reserved password field. Only then must the id be a valid
		// deprecated core field (334), or 157 is thrown.
		if (!(fmType != Form.FormType.REGULAR && fmType != Form.FormType.DISPLAY_ONLY || id <= 0 || id >= 99 ||
				CoreField.isReservedCoreFieldId(id) || ReservedFieldId.isReservedPasswordFieldId(id)))
		{
			// Deprecated core ids must match their expected data type and length.
			if (DeprecatedCoreField.isDeprecatedCoreField(id)) 
			{
				if(!isValidDeprecatedCoreField(field)) {
					throw new ARException(2, 334,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));				
				}				
			}
			else {
				throw new ARException(2, 157,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
			}
			                                             
		}
		else
		{
			// Join and vendor forms follow their own rules for ids 1..98.
			if (fmType == Form.FormType.JOIN || fmType == Form.FormType.VENDOR)
			{
				// Ids that are not core or reserved password fields must be valid deprecated core
				// fields (334) or throw 404.
				if (id > 0 && id < 99)
				{
					if (!CoreField.isReservedCoreFieldId(id) && !ReservedFieldId.isReservedPasswordFieldId(id))
					{
						if (DeprecatedCoreField.isDeprecatedCoreField(id)) {
							if(!isValidDeprecatedCoreField(field)) {
								throw new ARException(2, 334,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));				
							}							
						}
						else {
							throw new ARException(2, 404,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
						}
						
					}
				}
				// For core ids on join or vendor forms with a join mapping, the mapped base field
				// id must equal the field id (421).
				if (id > 0 && id < 99)
				{
					if (CoreField.isReservedCoreFieldId(id))
					{
						// Only join mappings are checked; other mappings pass.
						FieldMapping fm = field.getFieldMap();
						if (fm instanceof JoinFieldMapping)
						{
							JoinFieldMapping jfm = (JoinFieldMapping) fm;
							int fid = jfm.getFieldId();
							// Example: core id 7 mapped to base field 8 throws 421.
							if (fid != id)
							{
								throw new ARException(2, 421,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
							}
							else if (id == ReservedFieldId.CORE_STATUS_HISTORY.id())
							{
								// Status history also needs the Status field mapped to the same
								// member, unless Status comes before Status history in the fields
								// being created.
								boolean skipStatusFieldCheck = false;
								
								// The scan stops at whichever of the two ids appears first in the
								// collection.
								for (Field f : fields)
								{
									if (f.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
										break;
									}
									if (f.getId() == ReservedFieldId.CORE_STATUS.id()) {
										skipStatusFieldCheck = true;
										break;
									}
								}
								
								// The check runs against the Status field already on the form.
								if (!skipStatusFieldCheck)
								{
									// A missing Status field on the form throws 287.
									Field statField = parent.getField(ReservedFieldId.CORE_STATUS.id());
									if (statField == null){
										throw new ARException(2, 287,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
									}
									FieldMapping statFieldMap = statField.getFieldMap();
									// Status must use a join mapping to the same member index
									// (421).
									if (!(statFieldMap instanceof JoinFieldMapping) || ((JoinFieldMapping) statFieldMap).getIndex() != jfm.getIndex()){
										throw new ARException(2, 421,ARMessageFormatter.createFormAndFieldIdErrMsg(parent.getName(),field.getId()));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean isFieldIdPresentOnAuditForm(CallContext context, Form form, int fieldId) throws ARException{
		// Looks up the audit destination form and reports whether it holds the id; forms without
		// main audit info, or whose audit form is not found, give false.
		AuditInfo auditInfo = form.getAuditInfo();
		if (auditInfo instanceof MainFormAuditInfo)
		{
			MainFormAuditInfo mainFormAuditInfo = (MainFormAuditInfo) auditInfo;
			String auditFormName = mainFormAuditInfo.getAuditDest();
			// The extra true argument is passed to the repository lookup, which may return null,
			// as the test below allows.
			Form auditForm = formRepository.get(auditFormName, true);
			if (auditForm != null) {
				Field field = auditForm.getField(fieldId);
				if (field != null)
					return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isFieldIdPresentOnInheritorForm(CallContext context, Form form, Field field)
			throws ARException {
		// Turns the verifier's 407 and 308 duplicate errors into true and lets any other error
		// propagate. The create flag is true when the field has no source schema.
		try {
			verifyFieldIdIsNotPresentOnInheritorForms(context, form, field.getId(), field.getSourceSchemaName() == null);
			return false;
		} catch (ARException e) {
			StatusInfo status = e.getLastStatus().first();
			// Either duplicate code counts, whether raised for an import or not.
			if (status != null && (407 == status.getMessageNum() || 308 == status.getMessageNum())) {
				return true;
			}
			throw e;
		}
	}
	
	@Override
	public boolean isFieldIdPresentOnInheritorForm(CallContext context, Form form, int fieldId)
			throws ARException {
		// This overload always treats the id as a field being created.
		try {
			verifyFieldIdIsNotPresentOnInheritorForms(context, form, fieldId, true);
			return false;
		} catch (ARException e) {
			StatusInfo status = e.getLastStatus().first();
			if (status != null && (407 == status.getMessageNum() || 308 == status.getMessageNum())) {
				return true;
			}
			throw e;
		}
	}
	
	public boolean associationFieldOnAuditForm(Field field)
	{
		// True when the field has a non-empty AUDIT_ASSOCIATION_FIELD_INFO string.
		ObjectPropertyMap objProp = field.getProperties();
		if (objProp != null)
		{
			Value associationInfoVal = objProp.getProperty(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO);
			if (associationInfoVal != null && associationInfoVal.getStringValue() != null && associationInfoVal.getStringValue().isEmpty() == false)
				return true;
		}
		return false;
	}
	
	/*
	 * This method verifies that the fieldId is not conflicting with any vuiId defined in any of the inheritor forms of form passed.
	 */
	private void verifyFieldIdIsNotPresentOnInheritorForms(CallContext context, Form form, int fieldId, boolean isFieldCreate) throws ARException {
		if (fieldId > 0) {
			/*
			 * if form (where field to verify is being added) is sharedDataForm then it does not make sense to check for the fieldId on same form, 
			 * we should check it on source form and if source form happen to be inherited by some 
			 * other form. Here source form is parent sharedData form.
			 * Otherwise just simply verify that the fieldId is not present on any 
			 * of the inherited form.
			 */
			if (form.isDataShared()) {
				// Shared-data forms are checked only for creates, and the check runs on the data
				// form rather than on this form.
				if (isFieldCreate) {
					// sharedDataForm
					Form rootSourceForm = null;
					// A missing data form (303) falls back to this form when it is the root
					// shared-data form; otherwise the error propagates.
					try {
						rootSourceForm = formRepository.get(form.getDataFormName());
					} catch (ARException e) {
						StatusInfo status = e.getLastStatus().first();
						// Any other error, or a missing data form on a non-root form, is rethrown.
						if (status != null && 303 == status.getMessageNum()) {
							if (form.isRootSharedDataForm()) {
								rootSourceForm = form;
							} else {
								throw e;
							}
						} else {
							throw e;
						}
					}
					// The root source form's inheritors are checked, not this form's.
					verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(context, rootSourceForm, fieldId);
				}
			} else {
				verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(context, form, fieldId);
			}
		}
	}
	
	/*
	 * This method verifies that the fieldId is not conflicting with any field or vui id defined in any of the inheritor forms of form passed.
	 */
	private void verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(CallContext context, Form form, int fieldId) throws ARException {
		// Checks inheritors depth-first. For each inheritor the context's overlay group is
		// switched to the inheritor's group for the lookup and restored in finally, including
		// across the recursive call, so the caller's group is unchanged on return or throw.
		if (((FormImpl) form).isFieldInheritedByOtherForms())
		{
			// The original group is saved once and restored after each inheritor.
			int originalOverlayGroup = context.getOverlayGroup();
			Set<FormLocator> inheritorForms = ((FormImpl) form).getInheritorForms();
			if (inheritorForms != null ) {
				for (FormLocator inheritorFormLocator : inheritorForms) {
					try {
						// The lookup below runs in the inheritor's own overlay group.
						context.setOverlayGroup(inheritorFormLocator.getOverlayGroup());
						Form inheritorForm = formRepository.get(inheritorFormLocator);
						if (((FormImpl)inheritorForm).isUniqueFieldVuiIdAcrossBaseAndOverlays(fieldId, form.getOverlayObjects()) == false) {
							if (context.isImport())
							{
								throw new ARException(2, 308, ARMessageFormatter.createFormAndFieldIdErrMsg(inheritorFormLocator.getFormName(), fieldId));
							}
							else
							{
								throw new ARException(2, 407,ARMessageFormatter.createFormAndFieldIdErrMsg(inheritorFormLocator.getFormName(),fieldId));
							}
						}
						
						// Check the forms that inherit from this inheritor as well.
						verifyInheritorFormsDoesNotHaveFieldOrVuiWithSameId(context, inheritorForm, fieldId);
					} finally {
						// Restored in finally so an exception does not leave the context in
						// another group.
						context.setOverlayGroup(originalOverlayGroup);
					}
				}
			}
		}
	}
	
	/*
	 * This method verifies that the fieldName is not conflicting with any vui name defined in any of the inheritor forms of form passed.
	 */
	private void verifyInheritoFormsDoesNotHaveFieldOrVuiWithSameName(CallContext context, Form form, String fieldName ) throws ARException {
			// Same depth-first walk as the id version, comparing names instead; a clash throws 392
			// naming the inheritor.
			if (((FormImpl) form).isFieldInheritedByOtherForms())
			{
				int originalOverlayGroup = context.getOverlayGroup();
				Set<FormLocator> inheritorForms = ((FormImpl) form).getInheritorForms();
				if (inheritorForms != null ) {
					for (FormLocator inheritorFormLocator : inheritorForms) {
						try {
							// Group switching follows the same pattern as the id check.
							context.setOverlayGroup(inheritorFormLocator.getOverlayGroup());
							Form inheritorForm = formRepository.get(inheritorFormLocator);
							// Uniqueness is checked across the inheritor's base and overlays.
							if (((FormImpl) inheritorForm).isUniqueFieldVuiNameAcrossBaseAndOverlays(fieldName, form.getOverlayObjects()) == false) {
								throw new ARException(2, 392,ARMessageFormatter.createFormAndFieldNameErrMsg(inheritorFormLocator.getFormName(),fieldName));
							}
							
							// Check the forms that inherit from this inheritor as well.
							verifyInheritoFormsDoesNotHaveFieldOrVuiWithSameName(context, inheritorForm, fieldName);
						} finally {
							// Restored in finally, as in the id version.
							context.setOverlayGroup(originalOverlayGroup);
						}
					}
				}
			}
	}
	
	/**
	 * If the stored field has a display mapping and the new one does not, a fresh
	 * DisplayFieldMappingImpl is installed. Overlay fields may not change their mapping at all
	 * (8859) and FIELD_MAP is cleared. Other fields may not drop a mapping unless display-only,
	 * nor change mapping type (8731), and join mappings may not change base field outside import
	 * (8730), the core entry id field excepted.
	 */
	private void verifyFieldMappingOnSet(CallContext context, Form form, Field field, Field eField, FieldSetCriteria setCriteria, boolean isOverlayField) throws ARException {
			FieldMapping eFieldMap = eField.getFieldMap();
			FieldMapping fieldMap = field.getFieldMap();
			// Display fields keep a display mapping even when the client sends none.
			if (eFieldMap instanceof DisplayFieldMapping) {
				if(!(fieldMap instanceof DisplayFieldMapping)) {
					fieldMap = new DisplayFieldMappingImpl();
					((FieldImpl) field).setFieldMap(fieldMap);
				}
			}
			// Overlay and non-overlay fields follow separate paths.
			if(isOverlayField) {
				// The stored external data type of a view mapping is copied first so it does not
				// count as a difference.
				setExternalFieldDataType(eFieldMap, fieldMap);
				//An overlay field may not change the field mapping.
				if((eFieldMap != null || fieldMap != null) && (eFieldMap == null || !eFieldMap.equals(fieldMap))) {
					String message = String.format("Modify Field Mapping (%d)", field.getId());
					throw new ARException(2, 8859, message);
				}
				// The flag is cleared so the unchanged mapping is not rewritten.
				setCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
			} else {
				// && binds tighter than ||, so this reads as (new mapping missing while stored
				// exists on a non-display field) or (both present with different mapping types).
				if (fieldMap == null && eFieldMap != null && field.getFieldOption() != Field.FieldOption.DISPLAY || fieldMap != null && eFieldMap != null && fieldMap.getMappingType() != eFieldMap.getMappingType()) {
					throw new ARException(2, 8731, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
				}
		
				// The full mapping check then runs on the new mapping.
				verifyFieldMapping(form, field, fieldMap);
		
				// Only join mappings on both sides are compared for base field changes.
				if (fieldMap instanceof JoinFieldMapping && eFieldMap instanceof JoinFieldMapping)
				{
					if (field.getId() != ReservedFieldId.CORE_ENTRY_ID.id())
					{
						JoinFieldMapping joinMap = (JoinFieldMapping) fieldMap;
						JoinFieldMapping existJoinMap = (JoinFieldMapping) eFieldMap;
						// Example: mapping moved from base field 8 to base field 9 outside import
						// throws 8730.
						if (joinMap.getFieldId() != existJoinMap.getFieldId() && !context.isImport())
						{
							throw new ARException(2, 8730, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
						}
					}
				}
			}
	}
	
	/**
	 * For two view mappings whose external names match ignoring case, the stored external data
	 * type is copied into the new mapping.
	 */
	private void setExternalFieldDataType(FieldMapping eFieldMap, FieldMapping fieldMap) {
		if (eFieldMap == null || fieldMap == null) {
			return;
		}
		// Other mapping kinds are left unchanged.
		if (eFieldMap instanceof ViewFieldMapping && fieldMap instanceof ViewFieldMapping) {
			ViewFieldMapping eViewFieldMapping = (ViewFieldMapping) eFieldMap;
			ViewFieldMapping viewFieldMapping = (ViewFieldMapping) fieldMap;
			if (eViewFieldMapping.getExternalFieldName() != null && viewFieldMapping.getExternalFieldName() != null) {
				// Names that differ, apart from case, keep the new mapping's data type.
				if (eViewFieldMapping.getExternalFieldName().equalsIgnoreCase(viewFieldMapping.getExternalFieldName())) {
					viewFieldMapping.setExtFieldDataType(eViewFieldMapping.getExtFieldDataType());
				}
			}
		}
	}
	
	/**
	 * The five core ids that must have option SYSTEM on regular, vendor and view forms.
	 */
	private boolean isSystemCoreFieldId(int id)
	{
		if (id == ReservedFieldId.CORE_ENTRY_ID.id() || id == ReservedFieldId.CORE_CREATE_DATE.id() || id == ReservedFieldId.CORE_LAST_MODIFIED_BY.id() || id == ReservedFieldId.CORE_MODIFIED_DATE.id() || id == ReservedFieldId.CORE_STATUS_HISTORY.id())
			return true;
		return false;
	}
	
	/**
	 * Field 179 sent as SYSTEM becomes OPTIONAL, only on Rx definitions during import; everything
	 * else is left alone.
	 */
	private void updateFieldOption(CallContext context, Form form, Field field)
	{
		int id = field.getId();
		Field.FieldOption opt = field.getFieldOption();
		// Only this one id is ever changed here.
		if (id == 179)
		{
			if (opt.equals(Field.FieldOption.SYSTEM) && context.isImport() && form.isRxDefinition())
			{
				field.setFieldOption(Field.FieldOption.OPTIONAL);
			}
		}
	}
	
	/**
	 * Non-data fields are forced to DISPLAY first, so later checks see DISPLAY for them.
	 * Display-only forms accept only DISPLAY (118). On regular, vendor and view forms: DSO core
	 * and system core fields must be SYSTEM (139, view Modified Date exempt), Submitter, Status
	 * and Short Description must be REQUIRED (139), and SYSTEM is only allowed on core, DSO core,
	 * bundle scope and schema UUID fields (118).
	 */
	private void verifyFieldOption(Form form, Field field) throws ARException {
		Form.FormType fmType = form.getFormType();
		int id = field.getId();
		Field.FieldOption opt = field.getFieldOption();
		// Both the field and the local copy are updated so the checks below agree.
		if (opt != Field.FieldOption.DISPLAY && !(field instanceof DataField)) {
			field.setFieldOption(Field.FieldOption.DISPLAY);
			opt = Field.FieldOption.DISPLAY;
		}
		// Display-only forms cannot hold stored data fields.
		if (fmType == Form.FormType.DISPLAY_ONLY && opt != Field.FieldOption.DISPLAY) {
			throw new ARException(2, 118, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		// Join forms skip these option rules.
		if (fmType == Form.FormType.REGULAR || fmType == Form.FormType.VENDOR || fmType == Form.FormType.VIEW) {
			if ((DsoFieldGroups.isDsoCoreFieldId(id) || this.isSystemCoreFieldId(id)) && opt != Field.FieldOption.SYSTEM)
			{
				//The Modified Date field on view forms may have a non-system option.
				if(!(fmType == Form.FormType.VIEW && id == ReservedFieldId.CORE_MODIFIED_DATE.id())) { 
					throw new ARException(2, 139, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
				}
			}
			// Example: Status sent as OPTIONAL throws 139.
			if ((id == ReservedFieldId.CORE_SUBMITTER.id() || id == ReservedFieldId.CORE_STATUS.id() || id == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) && opt != Field.FieldOption.REQUIRED)
			{
				throw new ARException(2, 139, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
			// Example: a custom field 536870913 sent as SYSTEM throws 118.
			if (opt == Field.FieldOption.SYSTEM && !CoreField.isReservedCoreFieldId(id) && !DsoFieldGroups.isDsoCoreFieldId(id) && id != ReservedFieldId.BUNDLE_SCOPE.id() && id != ReservedFieldId.SCHEMA_UUID.id()) {
				throw new ARException(2, 118, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}
	}
	
	/**
	 * Changing to or from DISPLAY is refused for data fields (118); non-data fields are forced
	 * back to DISPLAY. Other option changes pass.
	 */
	private void verifyFieldOptionOnSet(Form form, Field field, Field.FieldOption oldOption) throws ARException {
		String formName = form.getName();
		Field.FieldOption option = field.getFieldOption();
		if(option != oldOption) {
			// Only changes involving DISPLAY are restricted.
			if ((option == Field.FieldOption.DISPLAY || oldOption == Field.FieldOption.DISPLAY)) {
				if(field instanceof DataField) {
					throw new ARException(2, 118, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, field.getId()));
				} else {
					field.setFieldOption(Field.FieldOption.DISPLAY);
				}
			}
		}
	}
	
	/**
	 * Join mappings get the full base-field check; view and vendor mappings need a non-empty
	 * external field name (272, 8727). A data field without any mapping must be display-only
	 * (273).
	 */
	private void verifyFieldMapping(Form form, Field field, FieldMapping fieldMapping) throws ARException {
		if (fieldMapping != null) {
			
			// The mapping's class decides which check applies.
			if (fieldMapping instanceof JoinFieldMapping) {
				verifyJoinFieldMapping(form, field, fieldMapping);
			} else if (fieldMapping instanceof ViewFieldMapping) {
				String viewExtFieldName = ((ViewFieldMapping) fieldMapping).getExternalFieldName();
				if (isEmptyString(viewExtFieldName)){
					throw new ARException(2, 272, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName())); 
				}
			} else if (fieldMapping instanceof VendorFieldMapping) {
				String vendorExtFieldName = ((VendorFieldMapping) fieldMapping).getExternalFieldName();
				if (isEmptyString(vendorExtFieldName)){
					throw new ARException(2, 8727, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName())); 
				}
			}
		} else if (field instanceof DataField && field.getFieldOption() != Field.FieldOption.DISPLAY) {
			// The 273 message carries only the field name.
			throw new ARException(2, 273, field.getName()); 
		}
	}

	/**
	 * The PRIMARY index maps to member A, anything else to member B. The base field must exist
	 * (314) unless it is the record id, and its data type must equal the join field's (8408). For
	 * Status and Status history, the form's current field with the same id must map to the same
	 * member (421).
	 */
	public void verifyJoinFieldMapping(Form form, Field field, FieldMapping fieldMapping) throws ARException
	{
		JoinFieldMapping joinFieldMapping = (JoinFieldMapping) fieldMapping;
		JoinForm joinForm = (JoinForm) form;

		Form baseForm = null;
		// Any index other than PRIMARY is treated as member B.
		if (joinFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) {
			baseForm = formRepository.get(joinForm.getMemberAName());
		} else {
			baseForm = formRepository.get(joinForm.getMemberBName());
		}
		int baseFieldId = joinFieldMapping.getFieldId();
		Field baseField = baseForm.getField(baseFieldId);

		// A missing record id field on the member is accepted and ends the check.
		if (baseFieldId == CoreField.RECORD_ID.id() && baseField == null) {
			return;
		}

		// Example: mapping to base field 536870999 that member B lacks throws 314 naming member B.
		if (baseField == null) {
			throw new ARException(2, 314,
					ARMessageFormatter.createFormAndFieldIdErrMsg(baseForm.getName(), baseFieldId));
		}

		// Data types must match exactly, so an INTEGER join field cannot map a REAL base field.
		if (baseField.getDataType() != field.getDataType()) {
			throw new ARException(2, 8408,
					ARMessageFormatter.createFormAndFieldIdErrMsg(baseForm.getName(), baseFieldId));
		}

		// Only Status and Status history are compared with the form's current copy.
		Field otherField = null;
		if (field.getId() == CoreField.STATUS.id()) {
			otherField = joinForm.getField(CoreField.STATUS.id());
		} else if (field.getId() == CoreField.STATUS_HISTORY.id()) {
			otherField = joinForm.getField(CoreField.STATUS_HISTORY.id());
		}

		// A field not yet on the form has nothing to compare with.
		if (otherField != null) {
			FieldMapping otherFieldMapping = otherField.getFieldMap();
			// Only join mappings on the current copy are compared.
			if ((otherFieldMapping instanceof JoinFieldMapping) &&
					(((JoinFieldMapping) otherFieldMapping).getIndex() != joinFieldMapping.getIndex())) {
				throw new ARException(2, 421, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
		}

	}


	/**
	 * A missing create mode throws 119 with form and field names.
	 */
	private void verifyFieldCreateMode(String formName, String fieldName, Field.CreateMode mode) throws ARException
	{
		if (mode == null)
		{
			throw new ARException(2, 119, 
					ARMessageFormatter.createFormAndFieldNameErrMsg(formName, fieldName) );
		}
	}
	
	/**
	 * Verify default value for field
	 */
	private void verifyFieldDefaultValue(CallContext context, Form form, Field field, Value defaultVal) throws ARException
	{
		// Create path: the field is passed as the stored field with no new field, so limits are
		// checked against the field itself, including validateDefaultValueAgainstLimits.
		verifyFieldDefaultValueOnSet(context, form, null, field, defaultVal);
	}
	/**
	 * Checks a default value against a field. existingField supplies id and data type; newField,
	 * when given, supplies the limits. A non-null default on a non-data field throws 166, as does
	 * a type mismatch unless the value is a compatible keyword. CHAR and DISPLAY defaults over 255
	 * characters throw 180, the DEFAULT keyword 198, any default on DSO core fields 185, a quote
	 * in a Request ID default 184, invalid group values 111. Without a default, Status throws 140.
	 */
	private void verifyFieldDefaultValueOnSet(CallContext context, Form form, Field newField, Field existingField, Value defaultVal) throws ARException {
		boolean isMetadataCall = true;
		int fid = existingField.getId();

		// NULL-typed defaults are treated like no default.
		if (defaultVal != null && defaultVal.getDataType() != DataType.NULL) {
			DataType defValDataType = defaultVal.getDataType();

			// Non-data fields cannot have a default.
			if (defValDataType != DataType.NULL && !(existingField instanceof DataField)) {
				throw new ARException(2, 166,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}

			// The casts run before newField is tested for null; casting null is allowed in Java,
			// and the non-data case already threw.
			DataField newDataField = (DataField) newField;
			DataField newExistingDataField = (DataField) existingField;

			// A new field's limits apply when the limit is being set.
			if (newField != null) {
				if (newField instanceof CharacterField) {
                    validateCharValueAgainstLimits(context, (CharacterField) newField, defaultVal, null, form, isMetadataCall);
				} else {
					newDataField.checkValueAgainstFieldLimit(defaultVal);
				}
			} else {
				// Create and default-only sets use the stored field's limits.
				if (existingField instanceof CharacterField) {
					validateCharValueAgainstLimits(context, (CharacterField) existingField, defaultVal, null, form, isMetadataCall);
					validateDefaultValueAgainstLimits((CharacterField) existingField, defaultVal, form);
				} else {
					newExistingDataField.checkValueAgainstFieldLimit(defaultVal);
				}
			}

			// The stored field's type is compared with the default's type.
			DataType fieldDataType = existingField.getDataType();
			// Keywords pass only when compatible with the field type.
			if (defValDataType != fieldDataType && defValDataType != DataType.NULL &&
					(defValDataType != DataType.KEYWORD || !isCompatibleKeywordDataType((Keyword) defaultVal.getValue(), fieldDataType))) {
				throw new ARException(2, 166,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}

			// default value for character field more than 255 characters not allowed
			if (defValDataType == DataType.CHAR || defValDataType == DataType.DISPLAY) {
				// Example: a 300-character CHAR default throws 180 even if the field allows 1000.
				if (defaultVal.getStringValue().length() > 255) {
					throw new ARException(2, 180,
							ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
				}
			}

			// The DEFAULT keyword cannot itself be a default value.
			if (defValDataType == DataType.KEYWORD && (Keyword) defaultVal.getValue() == Keyword.DEFAULT) {
				throw new ARException(2, 198,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}
			// DSO core fields accept no default at all.
			if (DsoFieldGroups.isDsoCoreFieldId(fid) && defValDataType != DataType.NULL) {
				throw new ARException(2, 185,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}
			// Core field Entry ID default value should not contain "'"
			if (fid == ReservedFieldId.CORE_ENTRY_ID.id() && defValDataType == DataType.CHAR) {
				// Only CHAR defaults on the core entry id field are scanned for quotes.
				String defEntryId = defaultVal.getStringValue();
				if (!isEmptyString(defEntryId) && defEntryId.contains("'")) {
					throw new ARException(2, 184,
							ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
				}
			}
			// Group list and dynamic access fields have their default parsed as group values; any
			// failure is rethrown as 111 quoting the value.
			if (fid == ReservedFieldId.GROUP_LIST.id() || ReservedFieldId.isDynamicAccessField(fid)) {
				try {
					super.validateValuesForGroupFields(context, form, fid, defaultVal);
				} catch (ARException e) {
					throw new ARException(2, 111, defaultVal.toString());
				}
			}
		} else {
			// Status must have a default.
			if (fid == ReservedFieldId.CORE_STATUS.id()) {
				throw new ARException(2, 140,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fid));
			}
		}
	}
	
	private void verifyCharacterPattern(String pattern) throws ARException
	{
		if (isEmptyString(pattern))
		{
			return;
		}
	}

	/**
	 * Set-time rules for character limits. Join forms force the core entry id length to the join
	 * length. Data type may not change (167). A changed CLOB storage option is reported with 129
	 * but not thrown. When a field becomes a CLOB, it is removed from the form's sort list, entry
	 * list and every index containing it.
	 */
	private void verifyFieldCharLimitOnSet(ValidationContext context, Field field, Field existingField, Form form) throws ARException {
		CharacterField charField = (CharacterField) field;
		CharacterField charExistingField = (CharacterField) existingField;

		DataType newDataType = field.getDataType();
		DataType dataType = existingField.getDataType();
		int fieldId = field.getId();
		// The length is forced on the new field before any comparison.
		if (form.getFormType() == Form.FormType.JOIN && fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
			charField.setMaxLength(CoreField.CharFieldLength.REQUEST_ID_JOIN.length());
		}

		// Example: changing a CHAR field to DIARY throws 167.
		if (newDataType != dataType) {
			throw new ARException(2, 167,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId));
		}

		// A null new storage option counts as not sent.
		if (charField.getStorageOptionForCLOB() != null && charField.getStorageOptionForCLOB() != charExistingField.getStorageOptionForCLOB()) {
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId);
			// The message is added with severity argument 2 but the set continues.
			context.addMessage(2, 129, errMsg + " CLOB Storage Option can not be altered after creation.");
		}

		// Only a change to CLOB removes the field from the lists.
		if (charField.isClob() && !(charExistingField.isClob())) {
			List<SortInfo> sortList = form.getSortInfos();
			if(sortList != null) {
				Iterator<SortInfo> sortItr = sortList.iterator();
				while(sortItr.hasNext()) {
					SortInfo sort = sortItr.next();
					if (sort.getFieldId() == fieldId) {
						sortItr.remove();
					}
				}
			}

			// Entry list columns for this field are removed in place.
			List<EntryListFieldInfo> entryFieldList = form.getEntryListFieldInfos();
			if (entryFieldList != null) {
				Iterator<EntryListFieldInfo> entryFieldItr = entryFieldList.iterator();
				while(entryFieldItr.hasNext()) {
					EntryListFieldInfo e = entryFieldItr.next();
					if (e.getFieldId() == fieldId) {
						entryFieldItr.remove();
					}
				}
			}

			// Every index containing the field is removed whole, not just the field.
			List<IndexInfo> indexList = form.getIndexInfos();
			if (indexList != null) {
				Iterator<IndexInfo> indexItr = indexList.iterator();
				while(indexItr.hasNext()) {
					IndexInfo idx = indexItr.next();
					// The int id is boxed for contains, so comparison is by Integer value.
					if (idx.getIndexFields().contains(fieldId)) {
						indexItr.remove();
					}
				}
			}
		}
	}
	/**
	 * A column moved to another table field is removed from the old table field's column list; a
	 * data type change throws 167.
	 */
	private void verifyFieldColumnAssociationOnSet(Field field, Field existingField, Form form) throws ARException {
		DataType newDataType = field.getDataType();
		DataType dataType = existingField.getDataType();

		if (newDataType != dataType) {
			throw new ARException(2, 167,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}

		// mapping to a different table field
		int existTableFieldId = ((ColumnField) existingField).getTableFieldId();
		// Only a changed table field id triggers the removal.
		if (((ColumnField) field).getTableFieldId() != existTableFieldId) {
			TableField tb = (TableField) form.getField(existTableFieldId);
			if (tb != null) {
				tb.removeColumn(field.getId());
			}
		}
	}

	/**
	 * Verify that entry ID core field has the correct data type and length
	 * per requirements
	 */
	private void verifyCoreEntryIdField(Form form, Field field) throws ARException
	{
		// Non-character fields throw 405. Lengths of 1 or 5..15 in byte units are kept; join, view
		// and vendor forms keep any length; anything else is reset to 15 bytes. Example: length 3
		// on a regular form becomes 15 bytes; length 10 in character units also becomes 15 bytes.
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 405, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		} else {
			// Units and length are read before the type test.
			FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
			int requestedLen = ((CharacterField) field).getMaxLength();

			// The length limit here is 15.
			int defaultCoreEntrySize = 15;
			CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, defaultCoreEntrySize);
			Form.FormType type = form.getFormType();
			// && binds tighter than ||, so join, view and vendor forms return without any length
			// test.
			if (((requestedLen == 1 || requestedLen >= 5) && requestedLen <= defaultCoreEntrySize)
					&& lengthUnits == FieldLengthUnits.AR_LENGTH_UNIT_BYTE
					|| type == Form.FormType.VIEW || type == Form.FormType.JOIN || type == Form.FormType.VENDOR) {
                return;
            }
			((CharacterField) field).setMaxLength(15);
			((CharacterField) field).setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
		}
	}
	
	/**
	 * Verify that modified-by core field has the correct data type and length
	 * per requirements
	 * 
	 */
	private void verifyCoreSubmitterAssignedToModifiedByField(Form form, Field field) throws ARException
	{
		// Length must equal the core maximum for 254 in the field's units; a length of exactly 30
		// is first upgraded to that maximum. Example: 30 becomes the maximum and passes; 100
		// throws 319 quoting the maximum.
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 405, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
		int requestedLen = ((CharacterField) field).getMaxLength();

		// Rx core fields may get a different maximum than other forms.
		int maximumLen = getMaxLengthForCoreField(form,field, lengthUnits,254);
		int coreModifiedBySize = 30;
		// Only the exact value 30 is upgraded.
		if(requestedLen == coreModifiedBySize)
		{
			((CharacterField) field).setMaxLength(maximumLen);
			requestedLen =((CharacterField) field).getMaxLength();
		}
		
		// Any other value must equal the maximum exactly.
		if (requestedLen != maximumLen)
		{
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
			throw new ARException(2, 319, errMsg + " (Maximum length = " + maximumLen + ")");
		}
	}
	
	/**
	 * Verify that core field has correct length
	 * 
	 */
	private void verifyCoreFieldLength(Form form, Field field, int maxSize) throws ARException
	{
		// Non-character fields throw 405.
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 405, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
		int requestedLen = ((CharacterField) field).getMaxLength();

		// The maximum depends on units and on whether the form is Rx.
		int maximumLen = getMaxLengthForCoreField(form,field, lengthUnits,maxSize);
		// 0 (unlimited) or more than the maximum throws 319.
		if (requestedLen == 0 || requestedLen > maximumLen)
		{
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
			throw new ARException(2, 319, errMsg + " (Maximum length = " + maximumLen + ")");
		}
	}

    /**
     * get max len for core field id
     *
     * @param form       assigned to field
     * @param field      to get max len
     * @param lengthUnits units
     * @param maxSize    size to verify for a given field
     * @return int max len
     */
    private int getMaxLengthForCoreField(Form form, Field field, FieldLengthUnits lengthUnits, int maxSize)
    {
        // Rx definitions use Rx sizing for core fields other than Request ID and Record ID; every
        // other case uses standard sizing.
        int id = field.getId();
        // Non-Rx forms, non-core ids, Request ID and Record ID all use standard sizing.
        if (!form.isRxDefinition() || !CoreField.isReservedCoreFieldId(id) || id == CoreField.REQUEST_ID.id() || id == CoreField.RECORD_ID.id()) {
            return CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, maxSize);
        } else {
            return CharacterCountUtil.getRxCoreFieldMaxLength(lengthUnits, maxSize);
        }
    }

    /**
	 * Verify that core field has correct length
	 * 
	 */
	private void verifyReservedFieldLength(Form form, Field field, int maxSize, int errNum) throws ARException
	{
		// Unlimited length is not allowed by default.
		verifyReservedFieldLength(form, field, maxSize, errNum, false);
	}
	/**
	 * unlimitedLengthAllowed lets a length of 0 through; lengths above the unit-adjusted maximum
	 * throw errNum.
	 */
	private void verifyReservedFieldLength(Form form, Field field, int maxSize, int errNum, boolean unlimitedLengthAllowed) throws ARException
	{
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
        int requestedLen = ((CharacterField) field).getMaxLength();
        // Standard core sizing is used even for Rx forms.
        int maximumLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, maxSize);

        // Example: maxSize 255 and a length of 300 in byte units throws errNum.
        if ((!unlimitedLengthAllowed && requestedLen == 0) || requestedLen > maximumLen) {
            String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
            throw new ARException(2, errNum,  errMsg + " (Maximum length = " + maximumLen + ")");
        }

	}
	
	/**
	 * Verify that reserved field has the exact required length
	 * 
	 */
	private void verifyReservedFieldExactLength(Form form, Field field, int reqSize, int errNo) throws ARException
	{
		// The length must equal exactly the unit-adjusted size, Rx or standard, else 334.
		if (!(field instanceof CharacterField)) 
		{
			throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
		}
		
		FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
		int requestedLen = ((CharacterField) field).getMaxLength();
		
		// Rx and standard sizing may give different required lengths.
		int requiredLen = 0;
		
		// The form's Rx status chooses the sizing.
		if(form.isRxDefinition())
			requiredLen = CharacterCountUtil.getRxCoreFieldMaxLength(lengthUnits, reqSize);
		else
			requiredLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, reqSize);
		
		// Any difference, larger or smaller, throws 334.
		if (requestedLen != requiredLen)
		{
			String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
			throw new ARException(2, 334, errMsg + " (Required length = " + requiredLen + ")");
		}
	}	
	
	/**
	 * Verify that hashed field has correct length
	 * 
	 */
	private void verifyHashedFieldExactLength(Form form, CharacterField field) throws ARException
	{
		// Only hashed fields with ids 536870911 and above are checked; they must be exactly the
		// 30-unit length in their units.
		if(field.isFieldHashEnabled()) {
			
			// Lower ids return early.
			if(field.getId() < 536870911)
				return;
			
			// The hashed length base is 30.
			int reqSize = 30;
			FieldLengthUnits lengthUnits = field.getLengthUnits();
			int requestedLen = field.getMaxLength();
			
			int requiredLen = 0;
			
			// Rx forms use Rx sizing for the hashed length.
			if(form.isRxDefinition())
				requiredLen = CharacterCountUtil.getRxCoreFieldMaxLength(lengthUnits, reqSize);
			else
				requiredLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits, reqSize);
			
			// Example: a hashed field with length 40 throws 129 quoting the required length.
			if (requestedLen != requiredLen)
			{
				String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
				throw new ARException(2, 129, errMsg + " (Hashed field required length = " + requiredLen + ")");
			}

	    }	
		
	}


    /**
     * Dispatches reserved ids up to 536870911 to their length rules. The order matters: entry id,
     * the three user-name core fields, short description, group and dynamic access fields, any
     * hashed field, then specific reserved ids.
     */
    private void verifyFieldLimitForReservedField(ValidationContext validationContext, Form form, Field field) throws ARException
    {
      // Ids above 536870911 skip every reserved rule.
      int fieldId = field.getId();
      // only reserved field ids are checked here
      if(fieldId > 536870911)
      {
          return;
      }

      // The entry id may have its length reset rather than refused.
      if(fieldId == ReservedFieldId.CORE_ENTRY_ID.id())
      {
          verifyCoreEntryIdField(form, field);
      } else if(fieldId == ReservedFieldId.CORE_SUBMITTER.id() ||
          fieldId == ReservedFieldId.CORE_ASSIGNED_TO.id() ||
          fieldId == ReservedFieldId.CORE_LAST_MODIFIED_BY.id())
      {
          // Submitter, Assigned To and Last Modified By share one rule.
          verifyCoreSubmitterAssignedToModifiedByField(form, field);
      } else if(fieldId == ReservedFieldId.CORE_SHORT_DESCRIPTION.id())
      {
          // Short description must be 1..254 in its units.
          verifyCoreFieldLength(form, field, 254);
      } else if(fieldId == ReservedFieldId.GROUP_LIST.id() ||
          fieldId == ReservedFieldId.DISTRIB_ERR_PENDING_ERR.id() ||
          ReservedFieldId.isDynamicAccessField(fieldId))
      {
          // Group list must have a length; distribution pending-error and dynamic access fields
          // may be unlimited, and Rx calls allow unlimited for all three kinds.
          boolean unlimitedLengthAllowed = fieldId != ReservedFieldId.GROUP_LIST.id();
          boolean isRxCall = false;
          if(validationContext instanceof CallContext)
          {
              isRxCall = ((CallContext) validationContext).isRxCall();
          }
          // Rx calls always allow unlimited length here.
          if(isRxCall)
          {
              verifyReservedFieldLength(form, field, 6000, 397, true);
          } else
          {
              verifyReservedFieldLength(form, field, 6000, 397, unlimitedLengthAllowed);
          }
      } else if(field.isFieldHashEnabled())
      {
          // A hashed field that matched none of the earlier ids needs the exact hashed length.
          verifyReservedFieldExactLength(form, field, 30, 334);
      } else if(fieldId == ReservedFieldId.USER_NAME.id() ||
          fieldId == ReservedFieldId.GROUP_NAME.id())
      {
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          // A length of 30 for user or group name is upgraded to the 254 maximum before the
          // exact-length check.
          if(((CharacterField) field).getMaxLength() == 30)
          {
              int maxLength = CharacterCountUtil.getCoreFieldMaxLength(((CharacterField) field).getLengthUnits(), 254);
              ((CharacterField) field).setMaxLength(maxLength);
          }
          // User and group names must then equal the 254 maximum exactly.
          verifyReservedFieldExactLength(form, field, 254, 334);
      } else if(fieldId == ReservedFieldId.EMAIL.id())
      {
          // Email may be 1..255.
          verifyReservedFieldLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_CUR_SCHEMA.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_MAPPING.id() ||
          fieldId == ReservedFieldId.APPLIC_SCHEMA.id())
      {
          // These distribution and application ids may be 1..254.
          verifyReservedFieldLength(form, field, 254, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_CUR_SERVER.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_SERVER_2.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_POOL.id() ||
          fieldId == ReservedFieldId.APPLIC_COMMAND.id() ||
          fieldId == ReservedFieldId.APPLIC_ENTRY_ID.id() ||
          fieldId == ReservedFieldId.APPLIC_TAG.id() ||
          fieldId == ReservedFieldId.APPLIC_OTHER_SHORT.id())
      {
          // These may be 1..255.
          verifyReservedFieldLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_SOURCE_ID.id())
      {
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          // Byte units are required for the source id.
          if(((CharacterField) field).getLengthUnits() != FieldLengthUnits.AR_LENGTH_UNIT_BYTE)
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          // The source id must be exactly 255.
          verifyReservedFieldExactLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_ERR_PENDING_ID.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_ENTRYID.id() ||
          (fieldId == ReservedFieldId.DISTRIB_TO_ENTRYID.id() && !(field.getFieldMap() instanceof JoinFieldMapping)))
      {
          // DISTRIB_TO_ENTRYID with a join mapping skips these checks.
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          if(((CharacterField) field).getLengthUnits() != FieldLengthUnits.AR_LENGTH_UNIT_BYTE)
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          // These entry id references must be exactly 15 bytes.
          verifyReservedFieldExactLength(form, field, 15, 334);
      } else if(fieldId == ReservedFieldId.ENCRYPTED_STRING.id())
      {
          // Encrypted string may be 1..255.
          verifyReservedFieldLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.SCHEMA_UUID.id())
      {
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          // Schema UUID must be exactly 254.
          verifyReservedFieldExactLength(form, field, 254, 334);
      }
    }

    /**
     * Single-field overload with no batch to look in.
     */
    private void verifyFieldLimit(ValidationContext validationContext, Field field, Form form) throws ARException {
		verifyFieldLimit(validationContext, field, null, form);
    }

    /**
     * Type-specific limit checks. On join forms only table and column fields are checked; others
     * return at once. Reserved-id length rules run first. Most violations throw 129.
     */
    private void verifyFieldLimit(ValidationContext validationContext, Field field, Collection<Field> newFields,
			Form form) throws ARException {
		int fieldId = field.getId();
        String formName = form.getName();
        // Join forms return before the reserved-id rules too.
        if(form instanceof JoinForm && !(field instanceof TableField) && !(field instanceof ColumnField))
            return;
        // Reserved rules may reset lengths before the type checks read them.
        verifyFieldLimitForReservedField(validationContext, form, field);
        switch(field.getDataType())
        {
        // The low range may not exceed the high range.
        case INTEGER:
            IntegerField intField = (IntegerField)field;
            if(intField.getLowRange() > intField.getHighRange())
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case REAL:
            RealField realField = (RealField)field;
            // Precision must be non-negative or exactly -1, and the low range may not exceed the
            // high range.
            if(realField.getLowRange() > realField.getHighRange() || realField.getPrecision() < 0 && realField.getPrecision() != -1)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case CHAR:
            CharacterField charField = (CharacterField)field;
            // Hashed character fields need their exact length.
            verifyHashedFieldExactLength(form, charField);
            // The max length is converted to bytes before the literal full-text test.
            int maxLen = CharacterCountUtil.getLengthInBytes(charField.getLengthUnits(), charField.getMaxLength());
            int ftOptMask = charField.getFullTextOptionAsMask();
            // Literal full-text indexing needs a bounded length up to 32767 bytes, so unlimited
            // (0) is refused.
            if((ftOptMask & FullTextOptionBitIndex.LITERAL.value()) != 0 && (maxLen == 0 || maxLen > 32767))
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            // The pattern check is called for every character field.
            verifyCharacterPattern(charField.getPattern());
            break;

        case DIARY:
            DiaryField diaryField = (DiaryField)field;
            ftOptMask = diaryField.getFullTextOptionAsMask();
            // Diary full-text options must be NONE, MFS_ONLY or INDEXED.
            if(ftOptMask != FullTextOptionBitIndex.NONE.value() && ftOptMask != FullTextOptionBitIndex.MFS_ONLY.value() && ftOptMask != FullTextOptionBitIndex.INDEXED.value())
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        // Selection fields need at least one value.
        case ENUM:
            SelectionField selectionField = (SelectionField)field;
            Set<EnumItem> enums = selectionField.getUnmodifiableValues();
            // Example: a selection field with no values throws 408.
            if(enums.isEmpty())
                throw new ARException(2, 408, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case CURRENCY:
            CurrencyField currField = (CurrencyField)field;
            currField.getAllowableInfos();
            currField.getFunctionalInfos();

        case DECIMAL:
            DecimalField decimalField = (DecimalField)field;
            java.math.BigDecimal lowRange = decimalField.getLowRange();
            java.math.BigDecimal highRange = decimalField.getHighRange();
            // Two null ranges become 0..0 and are written back; one null range throws 129 with the
            // field name.
            if(lowRange == null && highRange == null)
            {
                lowRange = new BigDecimal(0);
                decimalField.setLowRange(lowRange);
                highRange = new BigDecimal(0);
                decimalField.setHighRange(highRange);
            }
            // Precision must be non-negative.
            if(lowRange == null || highRange == null || lowRange.compareTo(highRange) > 0 || decimalField.getPrecision() < 0)
                throw new ARException(2, 129, field.getName());
            break;

        case ATTACHMENT:
            AttachmentField attField = (AttachmentField)field;
            ftOptMask = attField.getFullTextOptionAsMask();
            // Size must be 0..2147483647 and type EMBED. The full-text mask must be NONE,
            // MFS_ONLY, INDEXED, or include the cognitive search bit; << binds tighter than &, so
            // the bit is 1 shifted by that index.
            if(attField.getMaxSize() > 2147483647L || attField.getMaxSize() < 0L || attField.getAttachType() != AttachmentField.AttachmentType.EMBED || ftOptMask != FullTextOptionBitIndex.NONE.value() && ftOptMask != FullTextOptionBitIndex.MFS_ONLY.value() && ftOptMask != FullTextOptionBitIndex.INDEXED.value() && (1 << FullTextOptionBitIndex.COGNITIVE_SEARCH.value() & ftOptMask) == 0)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case DATE:
            DateOnlyField dateField = (DateOnlyField)field;
            // Either date bound may be null.
            DateInfo minDate = dateField.getMinDate();
            DateInfo maxDate = dateField.getMaxDate();
            // Example: min date after max date throws 129.
            if(minDate != null && maxDate != null && minDate.compareTo(maxDate) > 0)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case TABLE:
            TableField tableField = (TableField)field;
            String server = tableField.getServerName();
            boolean local = false;
            // An empty or current-server name becomes '@' and marks the table as local; only local
            // tables get their qualification checked.
            if(isEmptyString(server) || ValidationUtils.isCurrentServerName(server, null))
            {
                tableField.setServerName("@");
                local = true;
            }
            String srcFormName = tableField.getFormName();
            // An empty source form name, or any name other than '@' on the form results list
            // field, becomes '@'.
            if(isEmptyString(srcFormName) || !srcFormName.equals("@") && fieldId == ReservedFieldId.FORM_RESULTS_LIST.id())
            {
                tableField.setFormName("@");
                srcFormName = "@";
            }
            // '@' resolves to this form's name for the lookup.
            if(srcFormName.equals("@"))
                srcFormName = form.getName();
            if(local)
                try
                {
                    // The source form is loaded by name; a missing form throws inside the try.
                    Form sourceForm = formRepository.get(srcFormName);
                    // The context is loaded with the table field, this form and the source form so
                    // the qualification's references resolve.
                    QualificationValidationContext qualContext = (CallContext)validationContext;
                    qualContext.set((TableField)field, form, sourceForm);
                    verifyQualification(qualContext, tableField.getQualifier());
					qualContext.resetQualValidationContext();
                }
                catch(ARException e)
                {
                    // Qualification errors are kept only outside import.
                    if(!validationContext.isImport())
                        throw e;
                }
            // Example: maxRetrieve 10000 throws 129.
            if(tableField.getMaxRetrieve() > 9999)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case COLUMN:
            ColumnField columnField = (ColumnField)field;
            // Column length above 255 throws 129.
            if(columnField.getColumnLength() > 255)
                throw new ARException(2, 129, (new StringBuilder()).append("columnLength for ").append(ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId())).toString());
            int tableFieldId = columnField.getTableFieldId();
            // The table field may be on the form or in the same batch.
            Field f = form.getField(tableFieldId);

            // A table field added in the same request is found in the batch.
            if(f == null) {
                //The table field has been just added.
                f =  getFieldFromNewFieldList(newFields, tableFieldId);

                if (f == null) {
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, tableFieldId));
                }
            }

            // The referenced field must be a table field (420).
            if(!(f instanceof TableField))
                throw new ARException(2, 420, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, tableFieldId));
            tableField = (TableField)f;
            // Only columns of local tables that show a data field are checked further.
            if(!ValidationUtils.isCurrentServerName(tableField.getServerName(), null) || columnField.getDataSource() != com.zaldetra.arsys.domain.field.ColumnField.DataSource.DATA_FIELD)
                break;
            // '@' or this form's name means the current form.
            srcFormName = tableField.getFormName();
            // The current form is used directly rather than reloaded.
            boolean isCurrentForm = srcFormName.equals("@") || srcFormName.equals(formName);
            try
            {
                // Other source forms are loaded; a missing one throws inside the try.
                Form sourceForm = isCurrentForm ? form : formRepository.get(srcFormName);
                int srcFieldId = columnField.getDataField();
                // Weight columns skip the source field check.
                if(columnField.isWeightField() || srcFieldId == ReservedFieldId.WEIGHT.id())
                    break;
                // The source field may be on the form or, for the current form, in the batch.
                Field srcField = sourceForm.getField(srcFieldId);
                
                // Only the current form's batch is searched.
                if (srcField == null) {
                	if (isCurrentForm)
						srcField =  getFieldFromNewFieldList(newFields, srcFieldId);
                }
                
                // A missing source field throws 314.
                if(srcField == null)
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(srcFormName, srcFieldId));
                // The source field must be a non-diary, non-display data field and not status
                // history (420).
                if(!(srcField instanceof DataField) || srcField instanceof DiaryField || srcField.getFieldOption() == Field.FieldOption.DISPLAY || srcField.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id())
                    throw new ARException(2, 420, ARMessageFormatter.createFormAndFieldIdErrMsg(srcFormName, srcFieldId));
            }
            catch(ARException e)
            {
                // Column errors are kept only outside import.
                if(!validationContext.isImport())
                    throw e;
            }
            break;

        default:
            break;
        }
	}

	/**
	 * Linear search by id; a null collection or no match gives null.
	 */
	private Field getFieldFromNewFieldList(Collection<Field> newFields, int tableFieldId) {
		if (newFields != null) {
			for (Field field : newFields) {
				if (field.getId() == tableFieldId) {
					return field;
				}
			}
		}
		
		return null;
	}	
	
    /**
     * Two passes over the field's per-VUI display properties. First, when the stored field belongs
     * to an ancestor overlay group of the caller and merge is requested, entries for VUIs whose
     * changed field list omits this field are dropped. Second, for every VUI id in either the new
     * or the stored display map, changes to progressive VUIs the caller may not edit are reverted
     * with warning 458.
     */
    private void verifyFieldDisplayInstances(CallContext context, Form form, Field field, Field existingField, FieldSetCriteria criteria) throws ARException{

        // The first pass edits this map in place.
        FieldDisplayPropertyMap disp = field.getDisplayInstance();
        int fieldOverlayId = existingField.getOverlayGroupId();
        // The stored field's group is compared with the caller's.
        boolean isFieldAnAncestor = overlayGroupService.isAncestor(fieldOverlayId, context.getOverlayGroup());

        // Only merges of a non-empty display map on an ancestor field are trimmed.
        if (isFieldAnAncestor && (disp.size() > 0) && criteria.shouldMergeDisplayInstanceList()) {
            Iterator<Map.Entry<Integer, DisplayPropertyMap>> iter = disp.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<Integer, DisplayPropertyMap> vuiIdDispPropPair = iter.next();
                int vid = vuiIdDispPropPair.getKey();

                Vui v = form.getVui(vid);

                // VUIs without a changed field list keep their entry.
                List<Integer> fieldIdList = v.getVuiOverlayChangedFieldList();

                // An entry is dropped only when the list exists and lacks this field.
                if ( fieldIdList != null && !fieldIdList.contains(field.getId()) ) {
                    iter.remove();
                }
            }
            // When nothing remains, the display list is not written.
            if(disp.isEmpty()) {
                criteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
            }
        }

        // Read again after the first pass, so trimmed entries are not considered.
        FieldDisplayPropertyMap dispProp = field.getDisplayInstance();
        // Stored display properties are loaded fresh from the repository.
        Form formWithDisplayProps = formRepository.getFormWithDisplayProperties(form.getId());
        Field existingFieldWithDisplayProps = formWithDisplayProps.getField(field.getId());
        FieldDisplayPropertyMap existingFieldDisplayPropMap = existingFieldWithDisplayProps.getDisplayInstance();

        // The union of new and stored VUI ids covers additions and removals.
        Set<Integer> vuiIdSet = new HashSet<Integer>();

        if(dispProp != null && !dispProp.isEmpty()) {
            vuiIdSet.addAll(dispProp.keySet());
        }
        
        if(existingFieldDisplayPropMap != null && !existingFieldDisplayPropMap.isEmpty()) {
        	vuiIdSet.addAll(existingFieldDisplayPropMap.keySet());
        }

        // for each vui id, restore the existing display properties if they were changed in a progressive view.

        for (Integer vuiId : vuiIdSet) {

            // VUI ids from either map are looked up on the form.
            Vui v = form.getVui(vuiId);
            DisplayPropertyMap vuiIdDispProp = (dispProp != null) ? dispProp.get(vuiId) : null;
            DisplayPropertyMap existingDisplayPropMap = existingFieldDisplayPropMap != null ? existingFieldDisplayPropMap.get(vuiId) : null;

            // Only progressive VUIs the caller may not edit are reverted.
            if(isPropChangedInProgressiveView(context, v, vuiIdDispProp, existingDisplayPropMap)) {

                // Remove then put replaces the entry; if the stored map had none, null is put.
                if(dispProp != null) {
                    dispProp.remove(vuiId);
                    dispProp.put(vuiId, existingDisplayPropMap);
                }
                // The message names form, field id and field name.
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), field.getName()) + "\n");
                errMsg.append("Fields added or modified in Non-Progressive Views are saved.  ");

                if(!context.isProgressiveViewSupported()) {
                    errMsg.append("Changes made in Progressive Views are ignored. Use client version 20.08 (9.1.11) or later to edit.  ");
                } else if(!commonConfiguration.isEnableProgressiveViews()) {
                    errMsg.append("Changes made in Progressive Views are ignored. Please set the CCS param to enable it.");
                }
                // DevStudio clients get an extra reload hint.
                if (PredefinedClientType.DevStudio.equals(context.getClientType())) {
                    errMsg.append("Please close the form and load again.");
                }

                // Added with severity argument 1, so the set continues.
                context.addMessage(1, 458, errMsg.toString());
            }
        }
    }

	/**
	 * Every VUI id used in the display map must exist on the form (388).
	 */
	private void verifyFieldDisplayInstancesWithoutObjProp(Form form, Field field) throws ARException {
        FieldDisplayPropertyMap disp = field.getDisplayInstance();
        if (disp != null) {
            Set<Integer> vuiIds = disp.keySet();
            for (int vid : vuiIds) {
                // Example: a display entry for VUI 99 on a form without it throws 388.
                if (!form.containsVui(vid)) {
                    String errMsg = ARMessageFormatter.createFormAndIdErrMsg(form.getName(), vid);
                    throw new ARException(2, 388, errMsg);
                }
            }
        }
    }

	/**
	 * A new field is allowed only when the form is in the caller's overlay group (8865). A
	 * column's table field, from the form or the same batch, must exist (314) and be in that group
	 * (8859). The field is then stamped with the group and its overlay property defaulted.
	 */
	private void verifyFieldOverlayGroup(int userOverlayGroup, Form form, Field newField, Collection<Field> newFields)
			throws ARException {

		// The form's group is compared, not the field's.
		if (form.getOverlayGroupId() != userOverlayGroup) {
			String errMsg = ARMessageFormatter
					.createFormAndFieldIdErrMsg(form.getName(), newField.getId());
			throw new ARException(2, 8865, errMsg);
		}

		// Column fields need their table field in the same group.
		if (newField instanceof ColumnField) {
			ColumnField colfield = (ColumnField) newField;
			int tableFieldId = colfield.getTableFieldId();

			Field tableField = form.getField(tableFieldId);
			// A table field added in the same request is found in the batch.
			if (tableField == null) {
				for (Field nf : newFields) {
					if (nf.getId() == tableFieldId) {
						tableField = nf;
						break;
					}
				}

			}

			if (tableField == null) {
				throw new ARException(
						2,
						314,
						ARMessageFormatter.createFormAndFieldIdErrMsg(
								form.getName(), tableFieldId));
			}

			// Example: column in group 3 with its table field in group 0 throws 8859.
			if (tableField.getOverlayGroupId() != userOverlayGroup) {
				String msg = String
						.format("%d overlay group mismatch with its parent table field %d",
								new Object[] { Integer.valueOf(colfield.getId()),
										Integer.valueOf(tableFieldId) });
				throw new ARException(2, 8859, msg);
			}

		}

		// Stamped only after all checks passed.
		newField.setOverlayGroupId(userOverlayGroup);

		// The overlay property default is based on the caller's group.
		verifyOverlayPropertyOnCreate(userOverlayGroup,
				newField.getServerManagedProperties());
	}

	/**
	 * The three lists are parallel: field i uses mapping i and reserved-range flag i; sizes must
	 * match (156). Categories are checked across the batch first, then each field fully, then
	 * names for duplicates within the batch (392).
	 */
	@Override
	public void validateCreateFields(CallContext context, String formName, List<Field> fields,
			List<FieldMapping> mappings, boolean[] isReservedRangeIdOK, Configurator configurator) throws ARException {
		// All three sizes must equal the number of fields.
		int numFields = fields.size();
		if ((numFields != mappings.size()) || (numFields != isReservedRangeIdOK.length)) {
			throw new ARException(2, 156, "not same size lists");
		}

		// Category duplicates in the batch are refused before any single field is validated.
		validateDuplicateCategory(fields);

		Iterator<FieldMapping> mappingItr = mappings.iterator();

		// Names are collected to detect duplicates within this batch.
		Set<String> fieldNameSet = new HashSet<>();

		int i = 0;
		for (Field field : fields) {
			FieldMapping mapping = mappingItr.next();
			// Each field is validated against the stored form and the whole batch.
			validateCreateField(context, formName, field, fields, mapping, isReservedRangeIdOK[i], configurator);

			// The name check runs after the field's own validation, so a field's own errors appear
			// first.
			if (!fieldNameSet.add(field.getName())) {
				throw new ARException(2, 392, field.getName());
			}

			i++;
		}

		// The form is reloaded for vendor processing after the batch passed.
		Form form = formRepository.get(formName);
		processVendorsInJoin(form);
	}

	/**
	 * Loads the stored form and validates with it as both form and existingForm.
	 */
	private void validateCreateField(CallContext context, String formName, Field field, Collection<Field> newFields,
			FieldMapping mapping, boolean isReservedRangeIdOK, Configurator configurator) throws ARException {
		if (field == null) {
			throw new ARException(2, 442, "field");
		}
		// A missing form throws from the repository.
		Form form = formRepository.get(formName);

		validateFieldForCreateField(context, form, form, field, newFields, mapping, isReservedRangeIdOK, configurator);
	}

	/**
	 * Only character fields measured in characters are checked: lengths above 536870911 throw
	 * 9181. Byte-unit fields are not limited here.
	 */
	@Override
	public void validateFieldLimit(Field field, Form form) throws ARException {
        // Other data types pass.
        if (field.getDataType().equals(DataType.CHAR)) {
            FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
            // Units are compared by value.
            if (lengthUnits != null && lengthUnits.value() == FieldLengthUnits.AR_LENGTH_UNIT_CHAR.value()) {
                int requestedLen = ((CharacterField) field).getMaxLength();
                // Example: length 600000000 in character units throws 9181.
                if (requestedLen > 536870911 && requestedLen <= Integer.MAX_VALUE) {
                    String errMsg = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId());
                    throw new ARException(2, 9181,
                            errMsg + " (Maximum length allowed is : " + 536870911 + ")");
                }
            }

        }

    }

	/**
	 * Full create-time chain for one field. Order: length cap, form type, operation restrictions,
	 * shadow rules, id, name defaulting to the id, option, mapping, create mode, limits, default
	 * value, display VUIs, object properties, overlay group, developer id, permissions. Display
	 * entries for progressive VUIs the caller may not edit are then removed with warning 458.
	 */
	private void validateFieldForCreateField(CallContext context, Form form, Form existingForm, Field field,
			Collection<Field> newFields, FieldMapping mapping, boolean isReservedRangeIdOK, Configurator configurator)
			throws ARException {
		String formName = form.getName();

		// The character cap runs first.
		validateFieldLimit(field, form);
		// The form must allow field create, set and delete.
		validateFormTypeForCreateSetDelete(form);
		// Restrictions are checked on the form passed as existingForm.
		validateNonOverlayFieldOperationRestrictions(context, "Create", existingForm, field, null, null);
		verifyOperationRestrictionProperties(context, field, null);
		// Shadow rules come before the id check.
		verifyShadowFieldOnCreate(context, form, field);

		// On set-form the stored form supplies id checks; on create-form it is null and the new
		// form is used.
		verifyFieldId(context, (existingForm == null) ? form : existingForm, field, newFields, isReservedRangeIdOK,
				configurator);

		String fieldName = field.getName();
		// A field without a name gets its id as name.
		if (isEmptyString(fieldName)) {
			fieldName = String.valueOf(field.getId());
			field.setName(fieldName);
		}

		// Chooses which form the name uniqueness check runs against.
		Form formToBeVerified = getFormToBeVerified(form, existingForm, field);

		// The chosen form may be the stored one to report clashes with stored fields.
		verifyFieldName(formToBeVerified, field.getId(), fieldName);
		// Non-data fields are forced to DISPLAY here.
		verifyFieldOption(form, field);
		updateFieldOption(context, form, field);
		verifyFieldMapping(form, field, mapping);
		verifyFieldCreateMode(formName, fieldName, field.getCreateMode());
		// Column fields may look up table fields in the batch.
		verifyFieldLimit(context, field, newFields, form);
		verifyFieldDefaultValue(context, form, field, field.getDefaultValue());
		verifyFieldDisplayInstancesWithoutObjProp(form, field);
		// Create path: no stored field and no criteria.
		verifyObjectProperties(context, form, field, null, null, null);
		// The overlay group is checked after all field content checks.
		verifyFieldOverlayGroup(context.getOverlayGroup(), form, field, newFields);
		verifyAndSetDeveloperId(context, field);

		// Role entries are removed outside import.
		if (!context.isImport()) {
			verifyObjectPermissionsWithOwner(context, form, field);
		}
		// Duplicate and unknown group ids are collected into one exception.
		verifyPermissions(context, field.getPermissions());
		// The record id field on Rx definitions gets fixed permissions.
		enforcePublicPermissionOnSpecialFields(context, form, field);

		// An empty owner defaults to the calling user.
		if (isEmptyString(field.getOwner())) {
			field.setOwner(context.getUser());
		}
		FieldDisplayPropertyMap displayProp = field.getDisplayInstance();
		// Fields without display entries end here.
		if ((displayProp == null) || (displayProp.isEmpty())) {
			return;
		}
		// Ids are collected first and removed after the loop, since removing inside the entrySet
		// loop would break the iteration.
		List<Integer> vuiIds = new ArrayList<>(displayProp.size());

		for (Map.Entry<Integer, DisplayPropertyMap> dispPropertyEntry : displayProp.entrySet()) {
			// A display entry for an unknown VUI passes, since a null VUI is never refused.
			Vui v = form.getVui(dispPropertyEntry.getKey().intValue());
			if (isVuiOperationNotAllowed(context, v)) {
				vuiIds.add(v.getId());

				StringBuilder errMsg = new StringBuilder(ARMessageFormatter
						.createFormAndFieldIdErrMsg(form.getName(), field.getId(), field.getName()) + "\n");

				errMsg.append("Fields added or modified in Non-Progressive Views are saved. ");
				if (!context.isProgressiveViewSupported()) {
					errMsg.append("Changes made in Progressive Views are ignored. Use client version 20.08 (9.1.11) or later to edit. ");
				} else if (!this.commonConfiguration.isEnableProgressiveViews()) {
					errMsg.append("Changes made in Progressive Views are ignored. Please set the CCS param to enable it.");
				}

				if (PredefinedClientType.DevStudio.equals(context.getClientType())) {
					errMsg.append("Please close the form and load again.");
				}

				context.addMessage(1, 458, errMsg.toString());
			}

		}

		// Removal happens after the loop finished iterating.
		for (Integer vuiId : vuiIds) {
			displayProp.remove(vuiId);
		}

	}

	/**
	 * Chooses which form the name uniqueness check runs against. If another stored field has this
	 * name and the incoming form still has that field under the same name, the stored form is
	 * used. If no other stored field has the name and the incoming form's overlay property is
	 * exactly 2, the stored form is used too. Otherwise the incoming form.
	 */
	private Form getFormToBeVerified(Form modifiedForm, Form existingForm, Field fieldToBeModified) {
		Form formToBeVerified = modifiedForm;
		if (existingForm != null) {
			// Looked up by name on the stored form.
			Field fieldWithSameNameAsModifiedFieldOnExistingForm = existingForm.getField(fieldToBeModified.getName());
			if ((fieldWithSameNameAsModifiedFieldOnExistingForm != null)
					&& (fieldWithSameNameAsModifiedFieldOnExistingForm.getId() != fieldToBeModified.getId())) {

				Field existingFieldOnModifiedForm = modifiedForm
						.getField(fieldWithSameNameAsModifiedFieldOnExistingForm.getId());

				// The other field must still have that name in the incoming form.
				if ((existingFieldOnModifiedForm != null)
						&& (fieldToBeModified.getName().equals(existingFieldOnModifiedForm.getName()))) {
					formToBeVerified = existingForm;
				}
			} else if (modifiedForm.getOverlayProperty() == 2) {
				// The stored form is used for overlay property exactly 2.
				formToBeVerified = existingForm;
			}
		}
		return formToBeVerified;
	}

	/**
	 * Reads the minimum and maximum field ids from common configuration each call. Id 0, reserved,
	 * core and dynamic access ids, or a bound of -1, skip the check. Out of range only adds
	 * warning 9177 and returns false; verifyFieldId does not use the result.
	 */
	public boolean validateFieldIDRange(CallContext context, Configurator configurator, Field field, Form form)
			throws ARException {
		// Read fresh each call rather than from the cached field.
		CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
		int minFieldId = commonConfig.getMinFieldId();
		int maxFieldId = commonConfig.getMaxFieldId();
		int fieldId = field.getId();

		// Any -1 bound disables the range entirely.
		if ((fieldId == 0) || (ReservedFieldId.isReservedField(fieldId)) || (CoreField.isReservedCoreFieldId(fieldId))
				|| (ReservedFieldId.isDynamicAccessField(fieldId)) || (minFieldId == -1) || (maxFieldId == -1)) {
			return true;
		}

		// Example: range 536870912..536879999 and id 600000000 adds 9177.
		if ((fieldId < minFieldId) || (fieldId > maxFieldId)) {
			context.addMessage(1, 9177,
					"Form:" + form.getName() + "-- FieldId:" + field.getId());
			return false;
		}

		return true;
	}

	/**
	 * True when the display instance list is set and none of the listed flags is; flags not in
	 * this list, such as the property list, do not matter.
	 */
	private boolean shouldOnlySetDisplayInstanceList(FieldSetCriteria criteria) {
		if ((criteria.shouldSetDisplayInstanceList()) && (!criteria.shouldSetNewName())
				&& (!criteria.shouldSetFieldMapping()) && (!criteria.shouldSetOption())
				&& (!criteria.shouldSetCreateMode()) && (!criteria.shouldSetAuditOption())
				&& (!criteria.shouldSetDefaultValue()) && (!criteria.shouldSetPermission())
				&& (!criteria.shouldSetFieldLimit()) && (!criteria.shouldSetHelpText()) && (!criteria.shouldSetOwner())
				&& (!criteria.shouldSetChangeDiary())) {

			return true;
		}

		return false;
	}

	/**
	 * New fields get full create validation plus the association property check. Changed stored
	 * fields, by equals, get operation restriction, special permission, association and
	 * hashed-property checks outside import. On import, stored fields are not validated; when a
	 * join form's members changed and excess fields are kept, their join mappings are rechecked
	 * against the new members.
	 */
	public void validateFieldsForSetFormWithFields(CallContext context, Form newForm, Form existingForm,
			FormSetCriteria criteria, Configurator configurator) throws ARException {
		Map<Integer, Field> newFields = newForm.getUnmodifiableFields();
		Map<Integer, Field> excessFields = null;
		// The excess map is created only when join members changed and excess fields are kept.
		if (shouldValidateExcessFields(criteria, existingForm, newForm)) {
			excessFields = new HashMap<>();
		}

		// Each field is compared with its stored version by id.
		for (Field field : newFields.values()) {
			Field existingField = existingForm.getField(field.getId());
			// Minimum lengths are checked for every field.
			verifyFieldMinMaxLength(newForm, field);
			// Fields missing from the stored form are new.
			if (existingField == null) {
				validateFieldForCreateField(context, newForm, existingForm, field, newFields.values(),
						field.getFieldMap(), true, configurator);
				// New fields also get the association check, with no criteria.
				verifyDisplayAssociatedFieldIdObjectProperty(newForm, field, existingField, null);
			}

			else if (context.isImport()) {
				// Imported stored fields are only collected for the mapping recheck.
				if (excessFields != null) {
					excessFields.put(Integer.valueOf(field.getId()), field);
				}

			} else if (!existingField.equals(field)) {
				// Changed fields are checked with bypass set, so form-level restrictions apply.
				validateNonOverlayFieldOperationRestrictions(context, "Update", existingForm, field, existingField,
						null, true);

				// Record id permissions are enforced on changed fields too.
				enforcePublicPermissionOnSpecialFields(context, existingForm, field);
				verifyDisplayAssociatedFieldIdObjectProperty(newForm, field, existingField, null);
				verifyPersistDataAsHashedObjectProperty(context, newForm, field, existingField, null);
			}

		}

		// Without an excess map no recheck is done.
		if (excessFields != null)

			for (Field excessField : excessFields.values()) {
				FieldMapping fm = excessField.getFieldMap();
				// Only join-mapped excess fields are rechecked.
				if ((fm instanceof JoinFieldMapping)) {
					verifyJoinFieldMapping(newForm, excessField, excessField.getFieldMap());
				}
			}
	}

	/**
	 * Only the core field at position 11 in CoreField's declaration order is checked: as a
	 * CharacterField its length must be at least 128 (8554).
	 */
	private void verifyFieldMinMaxLength(Form form, Field field)
			throws ARException {
		// Non-core ids return at once.
		CoreField coreField = CoreField.getCoreFieldById(field.getId());
		if (coreField == null) {
			return;
		}

		// The cached table turns the ordinal into a 1-based declaration position.
		switch ($SWITCH_TABLE$com$bmc$arsys$domain$field$CoreField()[coreField.ordinal()]) {
		case 11: {
			int requestedLen = ((CharacterField) field)
					.getMaxLength();
			// Example: length 100 throws 8554 quoting 128.
			if (requestedLen < 128) {
				String errMsg = ARMessageFormatter
						.createFormAndFieldIdErrMsg(form.getName(), field.getId());
				throw new ARException(
						2,
						8554,
						errMsg + " (length = " + 128 + ")");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * True only when excess fields are kept and a join form stays a join with at least one member
	 * name changed. Null member names give false.
	 */
	private boolean shouldValidateExcessFields(FormSetCriteria criteria, Form oldForm, Form newForm) {
		// Deleted excess fields need no recheck.
		if (criteria.shouldDeleteExcessFields()) {
			return false;
		}

		// Both forms must be joins.
		if ((oldForm.getFormType() != Form.FormType.JOIN) || (newForm.getFormType() != Form.FormType.JOIN)) {
			return false;
		}

		JoinForm oldJoinForm = (JoinForm) oldForm;
		JoinForm newJoinForm = (JoinForm) newForm;
		String oldMemberAName = oldJoinForm.getMemberAName();
		String oldMemberBName = oldJoinForm.getMemberBName();
		String newMemberAName = newJoinForm.getMemberAName();
		String newMemberBName = newJoinForm.getMemberBName();
		// Any null member name gives false.
		if ((oldMemberAName == null) || (oldMemberBName == null) || (newMemberAName == null) || (newMemberBName == null)) {
			return false;
		}

		// Unchanged members need no recheck.
		if ((oldMemberAName.equals(newMemberAName)) && (oldMemberBName.equals(newMemberBName))) {
			return false;
		}

		return true;
	}

	@Override
	public void validateSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria,
			Map<Integer, Field> newFields) throws ARException {
		// A null field is refused with 442.
		if (field == null) {
			throw new ARException(2, 442, "field");
		}

		// The stored form is loaded by name.
		Form form = this.formRepository.get(formName);

		// The form must belong to the caller's overlay group (303).
		verifyExistingObjectOverlayGroup(context, form, 303);

		int fieldId = field.getId();
		// The stored field must exist (314).
		Field existingField = form.getField(fieldId);
		if (existingField == null) {
			throw new ARException(2,
					314,
					ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
		}

		// Inherited-field restrictions come before the full set validation.
		verifySetOperationOnInheritedField(form, field, existingField, criteria);

		// The full set chain runs on the stored form.
		validateFieldForSetField(context, form, field, existingField, criteria, newFields);
	}

	/**
	 * Uses the stored form's inheritance sources and no form criteria.
	 */
	void verifySetOperationOnInheritedField(Form existingForm, Field field, Field existingField, FieldSetCriteria criteria)
			throws ARException {

		// Single-field set path.
		verifySetOperationOnInheritedField(existingForm, field, existingField, criteria,
				existingForm.getFieldInheritanceSourceForms(), null);
	}

	/**
	 * A field defined on this form (no source schema, or source equal to its own form) takes the
	 * stored overlay group and property. For an inherited field, every set flag is forbidden
	 * except display instances, and permissions or audit options unless the source inherits them.
	 * Overlays may also change properties after mask checks. Any forbidden flag throws 1723.
	 * Example: setting the field limit on an inherited field throws.
	 */
	void verifySetOperationOnInheritedField(Form existingForm, Field newField, Field existingField,
			FieldSetCriteria criteria, Map<String, FieldInheritanceInfo> sourceForms, FormSetCriteria formSetCriteria)

			throws ARException {
		// A field without a form gives a null name, which never equals a source schema.
		String newFieldFormName = newField.getForm() != null ? newField
				.getForm().getName() : null;

		// The stored field's source is used by default.
		String sourceSchemaName = existingField.getSourceSchemaName();
		// When inheritance info is being set, the new field's source decides.
		if ((formSetCriteria != null) && (formSetCriteria.shouldSetInheritanceInfo())) {
			sourceSchemaName = newField.getSourceSchemaName();
		}

		// Local fields keep their stored overlay group and property.
		if ((sourceSchemaName == null) || (sourceSchemaName.equals(newFieldFormName))) {
			newField.setOverlayGroupId(existingField.getOverlayGroupId());
			newField.setOverlayProperty(existingField.getOverlayProperty());
		} else {
			// Info may be null when the source is not listed.
			FieldInheritanceInfo info = sourceForms.get(sourceSchemaName);

			// Starts with every flag forbidden, then allows the display flags.
			FieldSetCriteria invalidSetCriteria = new FieldSetCriteria();
			invalidSetCriteria.setAllParameters();
			invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
			invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, false);
			invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, false);
			// Without info, audit options and permissions are allowed.
			boolean allowToChangeAuditOptions = (info == null) || (!info.isInheritingFieldAuditOptions());
			boolean allowToChangePermissions = (info == null) || (!info.isInheritingPermissions());

			// Allowed items are removed from the forbidden set.
			if ((allowToChangePermissions) || (allowToChangeAuditOptions)) {
				if (allowToChangePermissions) {
					invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
				}
				if (allowToChangeAuditOptions) {
					invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
				}
				// Overlays may also change properties, after mask checks.
				if (existingField.isOverlayPropertySet(2)) {
					invalidSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, false);

					// The masks may change the criteria.
					validateOverlayMasksForInheritedField(newField, existingField, criteria);
				}
			}

			// Bitwise AND of the two flag masks: any overlap means a forbidden item is being set.
			if ((criteria.getParametersAsMask() & invalidSetCriteria.getParametersAsMask()) != 0L) {
				throw new ARException(2,
						1723,
						ARMessageFormatter.createFormAndFieldIdErrMsg(existingField.getForm().getName(), existingField.getId()));
			}
		}
	}

	/**
	 * New masks missing: OBJ_PROP is cleared so properties are not written. Present: the 'other'
	 * overlay type from the masks must equal the stored one (8890); then the new masks are put on
	 * a copy of the stored properties, which replaces the new property map.
	 */
	private void validateOverlayMasksForInheritedField(Field field, Field existingField, FieldSetCriteria criteria)
			throws ARException {
		// Non-overlays and sets without properties return.
		if ((!existingField.isOverlayPropertySet(2))
				|| (!criteria.shouldSetPropertyList())) {
			return;
		}

		// A copy is used so the stored field's map is not edited.
		ObjectPropertyMap existingPropClone = existingField.getProperties().clone();
		ObjectPropertyMap newPropMap = field.getProperties();
		Value newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
		Value newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);

		// Without both masks, properties are not written.
		if ((newExtendMask == null) || (newInheritMask == null)) {
			criteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, false);
		} else {
			// The 'other' type is computed from the new masks.
			GranularOverlayType newOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()), Long.valueOf(newInheritMask.getLongValue()));

			Value existingExtendMask = existingPropClone.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			Value existingInheritMask = existingPropClone.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);

			GranularOverlayType existingOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(
					Long.valueOf(existingExtendMask.getLongValue()), Long.valueOf(existingInheritMask.getLongValue()));

			// Example: stored 'other' type inherited, new overwritten throws 8890.
			if (newOtherOverlayType != existingOtherOverlayType) {
				throw new ARException(
						2,
						8890,
						"extend " + Long.toString(newExtendMask.getLongValue()) + " inherit "
								+ Long.toString(newInheritMask.getLongValue()) + " Inherited field should always inherit other sectioin.");
			}

			// Only the two masks are taken from the new properties.
			existingPropClone.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, newExtendMask);
			existingPropClone.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, newInheritMask);
			// The copy replaces whatever properties were sent.
			field.setProperties(existingPropClone);
		}
	}


    /**
     * Set-time chain for one field. Overlay fields, except archive-shadow special fields, first go
     * through the permission overlay transition. Then unlimited length is refused for sort-list
     * fields, join-mapped fields have most set flags cleared, and overlay group, shadow, name,
     * audit, create mode, mapping and option checks run, followed by limits, default value,
     * permissions, display instances, owner and properties.
     */
    public void validateFieldForSetField(CallContext context, Form form, Field field, Field existingField, FieldSetCriteria criteria, Map<Integer, Field> newFields) throws ARException {
        String formName = form.getName();
        int fieldId = field.getId();
        validateFormTypeForCreateSetDelete(form);

        // Overlay status comes from the stored field.
        boolean isOverlayField = existingField.isOverlayPropertySet(2);
        // Archive shadow entry id and create date fields are exempt.
        boolean isArchiveSpecialFields = form.isArchiveShadowForm() && ((field.getId()== ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()) || (field.getId() == ReservedFieldId.ARCHIVE_CREATE_DATE.id()));

        // Permissions may be cleared or copied here.
        if( isOverlayField && !isArchiveSpecialFields ) {
            verifyGranularOverlayTransition(context, existingField, field, criteria);
        }

        // A field used in a sort list (own or overlay) cannot become unlimited in length
        if (criteria.shouldSetFieldLimit() && field instanceof CharacterField) {
            // Only a change from bounded to unlimited is checked.
            CharacterField charField = (CharacterField) field;
            // Example: a sort-list field from 255 to 0 throws 129; 0 to 0 is allowed.
            if (charField.getMaxLength() == 0 && ((CharacterField) existingField).getMaxLength()!=0) {
                List<SortInfo> sortList = form.getSortInfos();
                if (sortList != null) {
                    for (SortInfo s : sortList) {
                        if (s.getFieldId() == field.getId())
                            throw new ARException(2, 129,
                                    ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), "This field is added in Sort List, its input length cannot be unlimited"));
                    }
                }

                // Overlay sort lists are checked too.
                Map<Integer, MetadataInfo> overlays = form.getOverlayObjects();
                if (overlays != null) {
                    for (MetadataInfo overlay : overlays.values()) {
                        List<SortInfo> overlaidSortList = ((Form)overlay).getSortInfos();
                        if (overlaidSortList != null) {
                            for (SortInfo s : overlaidSortList) {
                                if (s.getFieldId() == field.getId())
                                    throw new ARException(2, 129,
                                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), "This field is added in Overlay Sort List, its input length cannot be unlimited"));
                            }
                        }
                    }
                }
            }
        }

        // Full-text options are compared between new and stored fields.
        int newFTSOption = FTSUtil.getFullTextOptionAsMask(field);
        int oldFTSOption = FTSUtil.getFullTextOptionAsMask(existingField);
        // Only join forms clear flags here.
        if ((form.getFormType() == Form.FormType.JOIN)) {
            FieldMapping fm = existingField.getFieldMap();
            // Join-mapped fields other than Request ID cannot change option, create mode, audit,
            // default, limit, permission or encryption; those flags are cleared, after FTS_PROPS
            // may have been raised.
            if ((fm != null) && (fm.getMappingType() == FieldMapping.MappingType.JOIN) && (fieldId != CoreField.REQUEST_ID.id())) {
                    // The full-text change is recorded before LIMIT is cleared.
                    if (criteria.shouldSetFieldLimit() && (oldFTSOption != newFTSOption))
                        criteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, true);
                // These flags stay cleared for the rest of the method.
                criteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, false);

                criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
                criteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, false);
            }
        }

        // The overlay group check is skipped when only display instances are set.
        if (!shouldOnlySetDisplayInstanceList(criteria)) {
            verifyExistingObjectOverlayGroup(context, existingField, 314);
        }

        // Server-managed properties must agree with the stored field's.
        verifyOverlayPropertyOnSet(field.getServerManagedProperties(), existingField.getServerManagedProperties());

        // Shadow rules may clear LIMIT and PERMISSION.
        verifyShadowFieldOnSet(context, form, field, existingField, criteria);

        // Overlay fields, empty names and unchanged names clear NEWNAME, except on Rx definitions
        // where the flag stays set.
        if (criteria.shouldSetNewName())
        {
            String newFieldName = field.getName();

            // Only non-overlay fields with a real new name are checked.
            if (!isOverlayField && !isEmptyString(newFieldName) && !newFieldName.equals(existingField.getName()))
            {
                verifyFieldName(form, fieldId, newFieldName);
            } else if (!form.isRxDefinition()) {
                // Resetting flag for overlay fields or if changed name is empty or same name
                criteria.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, false);
            }
        }

        // Log key rules apply only to forms with an audit shadow form.
        if (criteria.shouldSetAuditOption())
        {
            // The form has an audit shadow form.
            if (form.hasAuditShadowForm()) {
                verifyShadowFieldAuditOption(form, field);
            }
        }

        if (criteria.shouldSetCreateMode())
        {
            verifyFieldCreateMode(formName, field.getName(), field.getCreateMode());
        }

        // Mapping changes are checked with the overlay flag.
        if (criteria.shouldSetFieldMapping()) {
            verifyFieldMappingOnSet(context, form, field, existingField, criteria, isOverlayField);
        }

        // The new option is checked, then compared with the stored one.
        if (criteria.shouldSetOption()) {
            verifyFieldOption(form, field);
            Field.FieldOption existingFieldOption = existingField.getFieldOption();
            // DISPLAY changes are restricted.
            verifyFieldOptionOnSet(form, field, existingFieldOption);
        }
        //always update field option using field option mapping even if the user has not set the above field option.
        updateFieldOption(context, form, field);

        Value defaultVal = field.getDefaultValue();
        // Limit set: full-text changes, type limits, then type-specific set rules.
        if (criteria.shouldSetFieldLimit()) {

            // The full-text change raises FTS_PROPS.
            if (oldFTSOption != newFTSOption) {
                criteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, true);
            }
            // Limits are checked without a batch.
            verifyFieldLimit(context, field, form);
            // Character, column, data and table fields get different set rules.
            if (field instanceof CharacterField) {
                verifyFieldCharLimitOnSet(context, field, existingField, form);
            } else if (field instanceof ColumnField) {
                verifyFieldColumnAssociationOnSet(field, existingField, form);
            } else if (field instanceof DataField) {
                // Without a default change, the existing default is checked against the new
                // limits.
                if (!criteria.shouldSetDefaultValue()) {
                    /*
                     * Need to check to validate if the default value is valid
                     * or not in each case.
                     */
                    if (defaultVal != null) {
                        ((DataField) field).checkValueAgainstFieldLimit(
                                defaultVal);
                    }
                }
            } else if (field instanceof TableField) {
                // MFS table indexing needs a valid qualifier when it changes.
                if (FTSUtil.isTableIndexForMFS(field)) {
                    TableField oldTF = (TableField) existingField;
                    TableField newTF = (TableField) field;
                                Qualification oldQaul = oldTF.getQualifier();
                                Qualification newQual = newTF.getQualifier();
                    boolean didQualChange = false;
                                // ObjectUtils.equals handles nulls, so two nulls count as
                                // unchanged.
                                if (!ObjectUtils.equals(oldQaul, newQual)) {
                        didQualChange = true;
                    }
                    // Removing the qualifier is not checked.
                    if (didQualChange && (newQual != null)) {
                                // If the user removes the qualifier it does not matter
                        FTSUtil.validateTableQualifierForFTS(formRepository, form, field);
                    }
                }
            }
            // Fields of the MFS form cannot have full-text options (129).
            if ((newFTSOption != 0) && MFSServiceImpl.getMFSformName().equals(form.getName())) {
                // Full-text indexing is not allowed on fields of the MFS form.
                throw new ARException(2, 129,
                        ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            } else if ((oldFTSOption != newFTSOption) && newFTSOption == 0) {
                // Turning full-text off for a weighted relevancy field throws 876.
                if (FTSUtil.isWeightRelevancyField(form, field.getId())) {
                    throw new ARException(2, 876,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
                }
            }
        }

        // The default is checked when it or the limit changes.
        if (criteria.shouldSetDefaultValue() || criteria.shouldSetFieldLimit()) {
            // The stored default is used when only the limit changes.
            Value locDefaultValue = criteria.shouldSetDefaultValue() ? defaultVal : existingField.getDefaultValue();
            // A limit change uses the new field's limits; a default-only change uses the stored
            // field's.
            if (criteria.shouldSetFieldLimit()) {
                verifyFieldDefaultValueOnSet(context, form, field, existingField, locDefaultValue);
            } else {
                verifyFieldDefaultValueOnSet(context, form, null, existingField, locDefaultValue);
            }
        }

        // Permission changes: role clean-up outside import, then group checks.
        if (criteria.shouldSetPermission())
        {
            if (!context.isImport()) {
                verifyObjectPermissionsWithOwner(context, form, field);
            }
            verifyPermissions(context, field.getPermissions());
        }

        // Display changes may be trimmed or reverted.
        if (criteria.shouldSetDisplayInstanceList())
        {
            verifyFieldDisplayInstances(context, form, field, existingField, criteria);
        }

        // An empty owner is not written.
        if (criteria.shouldSetOwner())
        {
            if (isEmptyString(field.getOwner())) {
                criteria.setParameter(FieldSetCriteria.ParameterIndex.OWNER, false);
            }
        }

        // Properties are checked last, after earlier steps set their flags.
        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, form, field, existingField, criteria, newFields);
        }
    }

    /**
     * True when a progressive VUI's display properties for this field differ between stored and
     * new (one null and the other not, or unequal), the caller is not one of the exempt client
     * types, and progressive editing is unavailable.
     */
    private boolean isPropChangedInProgressiveView(CallContext context, Vui v, DisplayPropertyMap vuiIdDispProp, DisplayPropertyMap existingDisplayPropMap) {

        // Non-progressive VUIs always return false.
        if ((v.getVuiType() == VuiType.PROGRESSIVE && ((existingDisplayPropMap == null && vuiIdDispProp != null)
                || (existingDisplayPropMap != null && vuiIdDispProp == null)
                || (existingDisplayPropMap != null && !existingDisplayPropMap.equals(vuiIdDispProp))))
                && (!context.getClientType().equals(PredefinedClientType.D2P))
                && (! context.getClientType().equals(PredefinedClientType.ARMigrator))
                && (! context.getClientType().equals(PredefinedClientType.ObjStoreSync))
                && (!context.isProgressiveViewSupported() || !commonConfiguration.isEnableProgressiveViews())) {
            return true;

        }
        return false;
    }

    /**
     * For the record id field on Rx definitions, permissions must be exactly group 0 with VIEW;
     * anything else is replaced, with warning 8639 outside import. isEqualCollection ignores
     * order.
     */
    private void enforcePublicPermissionOnSpecialFields(CallContext context, Form form, Field field) {

        // Other fields and non-Rx forms are left alone.
        if (field.getId() == ReservedFieldId.RECORD_ID.id() && form.isRxDefinition()) {

            Collection<PermissionItem<FieldPermissionLevel>> expectedFieldPerm = new java.util.HashSet<PermissionItem<FieldPermissionLevel>>();
            expectedFieldPerm.add(new PermissionItemImpl<FieldPermissionLevel>(0, FieldPermissionLevel.VIEW));

            Collection<PermissionItem<FieldPermissionLevel>> permissions = field.getPermissions();

            // Null permissions are replaced too.
            if (permissions == null || !CollectionUtils.isEqualCollection(expectedFieldPerm, permissions)) {

                if (!context.isImport()) {
                    context.addMessage(8639, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
                }
                // The replacement happens on import as well.
                field.setPermissions(expectedFieldPerm);
            }
        }
    }

    /**
     * Field version covering only permissions. Case 1 clears them, case 2 copies the parent's and,
     * outside import, filters out roles and groups that no longer resolve through setPermissions,
     * case 4 turns the flag off.
     */
    private void verifyGranularOverlayTransition(CallContext context, Field existingField, Field newField, FieldSetCriteria criteria) {
        /*
         * The new overlay type is derived from the extend/inherit masks, which are
         * only taken into account when the property list is being updated.
         */
        Value newExtendMask=null,newInheritMask=null;

        // Masks are only read when properties are sent.
        if (criteria.shouldSetPropertyList()) {
            PropertyMap newPropMap = newField.getProperties();

            newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        }

        // The parent is read from the stored field.
        Field parent = (Field) ((MetadataDefImpl) existingField).getParentDef();
        GranularOverlayType existingType = existingField.getPermissionGranularOverlayType();
        GranularOverlayType newType = null;
        // Both masks are needed to compute a new type.
        if(newExtendMask!=null && newInheritMask != null){
            newType =  ((FieldImpl) existingField).getPermissionGranularOverlayType(Long.valueOf(newExtendMask.getLongValue()), Long.valueOf(newInheritMask.getLongValue()));
        }
        // The permission set flag is the third argument.
        int transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetPermission());
        // Modify newField directly.

        switch(transVal)
        {
            // Permissions are cleared and written.
            case 1:
                    criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
                    newField.setPermissions(null);
                    break;
            // Parent permissions are copied and written.
            case 2:
                    criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
                    // get the permissions of the base object
                    newField.setPermissions(context.isImport()? parent.getFullPermissions(): setPermissions(parent.getFullPermissions()));
                    break;
            // Permissions are not written.
            case 4:
                    criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
                    break;
            default:
                    break;
        }
    }

    /**
     * Returns a new list keeping only non-negative group ids whose group lookup succeeds and is
     * non-null; lookup errors count as missing. Example: [0, -3, 999 unknown] gives [0] when group
     * 0 resolves. Null input returns null.
     */
    protected Collection<PermissionItem<FieldPermissionLevel>> setPermissions(Collection<PermissionItem<FieldPermissionLevel>> fieldPermissions) {
        if( fieldPermissions == null)
        {
            return null;
        }

        List<PermissionItem<FieldPermissionLevel>> newFieldPermissions = new ArrayList<PermissionItem<FieldPermissionLevel>>(fieldPermissions.size());

        for (PermissionItem<FieldPermissionLevel> permItem : fieldPermissions) {
            int groupId = permItem.getGroupId();

            // Negative ids are always dropped.
            if(groupId < 0)
                    continue;

            Group group;

            // Any lookup error counts as a missing group.
            try
            {
                    group = accessControlUtil.getGroupService().getGroupById(groupId);
            }catch(ARException e)
            {
                    group = null;
            }
            // Only resolved groups are kept.
            if(group != null)
                    newFieldPermissions.add(permItem);
        }
        return newFieldPermissions;
    }

    /**
     * Gathers missing ids and overlay-mismatch ids to report each list at once (314, then 8865),
     * while shadow-field and relevancy errors throw at the first offending id. Group -2 may delete
     * in any overlay group. Status history cannot be deleted without Status (157).
     */
    @Override
    public void validateDeleteFields(CallContext context, String formName,
            Set<Integer> ids, DeleteOptions deleteOptions) throws ARException {
    	int userOverlayGroup = context.getOverlayGroup();
    	Form form = formRepository.get(formName);
        validateFormTypeForCreateSetDelete(form);
    	// Shadow status is read once.
    	boolean isShadowForm = form.isShadowForm();
    	Field field;

    	// Both lists are reported only after the loop.
    	List<Integer> nonExistingFields = new ArrayList<Integer>();
    	List<Integer> overlayMismatchFields = new ArrayList<Integer>();
    	for (int id: ids)
    	{
    		// The field is looked up in the form's full mode.
    		field = formRepository.getFieldFullModeAware(form, id);
    		// Missing ids are collected.
    		if (field==null)
    		{
    			nonExistingFields.add(id);
    		} else if ((field.getOverlayGroupId()!=userOverlayGroup) && (userOverlayGroup!=-2))		// -2 gives access to all overlay groups
            {
                // Overlay mismatches are collected.
                overlayMismatchFields.add(id);
            } else if (isShadowForm && field.isShadowDataType() && !deleteOptions.forceDelete() && !deleteOptions.shadowDelete()
                    && !field.isOverlayPropertySet(2) && !associationFieldOnAuditForm(field)) {
                throw new ARException(2, 8989, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id));
            } else {
                // validations for shadow and regular delete
                if (!deleteOptions.forceDelete() && FTSUtil.isWeightRelevancyField(form, field.getId())) {
                    // Weighted relevancy fields need forceDelete.
                    throw new ARException(2, 878,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id));
                }

                // Fields shown in progressive VUIs may be refused.
                FieldDisplayPropertyMap fieldDisplayPropMap = field.getDisplayInstance();
                if (fieldDisplayPropMap != null && !fieldDisplayPropMap.isEmpty()) {
                    // Stays true only if every VUI showing the field refuses the operation.
                    boolean isOnlyPV = true;
                    StringBuilder errMsg = new StringBuilder();


                    // Each VUI showing the field is checked.
                    for (Map.Entry<Integer, DisplayPropertyMap> dispPropMap : fieldDisplayPropMap.entrySet()) {
                        Vui v = form.getVui(dispPropMap.getKey());
                        if (isVuiOperationNotAllowed(context, v))
                            errMsg.append(ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), field.getName()) + "\n");
                        else
                            isOnlyPV = false;
                    }

                    // No refused VUI means nothing to report.
                    if (errMsg.length() > 0) {
                        // All refused: the delete throws 458. Some allowed: 458 is added as a
                        // warning and the delete continues.
                        if (isOnlyPV) {
                            if (!context.isProgressiveViewSupported()) {
                                errMsg.append("You can delete fields from Progressive Views only in client version 20.08 (9.1.11) or later. ");
                            } else if (!commonConfiguration.isEnableProgressiveViews()) {
                                errMsg.append("You can delete fields from Progressive Views only when CCS param is enabled.");
                            }
                            throw new ARException(2, 458, errMsg.toString());
                        } else {
                            if (!context.isProgressiveViewSupported()) {
                                errMsg.append("Fields are deleted from Non-Progressive and Progressive Views. Please use client version 20.08 (9.1.11) or later. ");
                            } else if (!commonConfiguration.isEnableProgressiveViews()) {
                                errMsg.append("Fields are deleted from Non-Progressive and Progressive Views. Please set the CCS param to enable it. ");
                            }
                            context.addMessage(1, 458, errMsg.toString());
                        }
                    }
                }
            }
    	}
    	// Missing ids are reported together.
    	if (nonExistingFields.size() > 0) //Report the list at once
    	{
    		String errMsg = ARMessageFormatter.createFormFieldsErrMsg(formName, nonExistingFields);
    		throw new ARException(2, 314, errMsg + " (overlayGroup " + userOverlayGroup + ")");
    	}
    	// Mismatched ids are reported together.
    	if (overlayMismatchFields.size() > 0) //Report the list at once
    	{
    		String errMsg = ARMessageFormatter.createFormFieldsErrMsg(formName, overlayMismatchFields);
    		throw new ARException(2, 8865, errMsg + " (overlayGroup " + userOverlayGroup + ")");
    	}

    	// Status history cannot be deleted without Status.
    	if (ids.contains(ReservedFieldId.CORE_STATUS_HISTORY.id()) && !ids.contains(ReservedFieldId.CORE_STATUS.id()))
    	{
    		throw new ARException(2, 157,
    				ARMessageFormatter.createFormAndFieldIdErrMsg(formName, ReservedFieldId.CORE_STATUS_HISTORY.id()));
    	}

    	// Vendor processing runs for join forms.
    	processVendorsInJoin(form);
    }

    @Override
    public void validateGetField(CallContext context, String formName, int fieldId) throws ARException {
    }

    @Override
    public void validateGetFieldIds(CallContext context, String formName,
            int fieldTypeMask, int changedSince) throws ARException {
    }

    /**
     * Deprecated core field validity: data type must match and the related-to field must be 1..max
     * long.
     */
    private boolean isValidDeprecatedCoreField(Field field)
    {
        // Get the field id
        int fId = field.getId();

        // Get the data type
        DataType fDataType = field.getDataType();

        // Get the deprecated core field for the id
        DeprecatedCoreField dcField = DeprecatedCoreField.getDeprecatedCoreFieldById(fId);

        // The field must be a core field and valid
        // -- verify against the corresponding deprecated core field attributes
        if (dcField != null)
        {
            // create data type must be the same
            DataType dt = dcField.getDataType();
            // Any null type fails.
            if ((dt == null) || (fDataType == null) || (dt != fDataType))
            {
                return false;
            }

            //  the related-to core field must be within a maximum char length
            int dCoreFieldId = ReservedFieldId.DEPRECATED_CORE_RELATED_TO.id();
            // Only the related-to field has a length rule.
            if (fId == dCoreFieldId)
            {
                FieldLengthUnits lengthUnits = ((CharacterField) field).getLengthUnits();
                int requestedLen = ((CharacterField)field).getMaxLength();
                int maximumLen = CharacterCountUtil.getCoreFieldMaxLength(lengthUnits,
                        DeprecatedCoreField.CharFieldLength.AR_CORE_RELATED_TO.length());

                // Example: related-to length 0 or above the unit-adjusted maximum is invalid.
                if (requestedLen == 0 || requestedLen > maximumLen)
                {
                    return false;
                }
            }
            // else, it is valid
            return true;
        }
        // non deprecated core fields are checked based on the field id -- they return false
        return false;
    }

    /**
     * The archive definition of an overlay form must match that of its parent form.
     */
    private void verifyCanSetArchiveInfoOnOverlayForm(CallContext context, Form overlayForm, Form parentForm) throws ARException {
        // Nothing to compare without a parent archive.
        if (overlayForm == null || parentForm == null || parentForm.getArchiveInfo() == null) {
            return;
        }

        // Empty or equivalent
        ArchiveSourceDef overlayArchive = overlayForm.getArchiveSourceDef();
        ArchiveSourceDef parentArchive = parentForm.getArchiveSourceDef();
        // Equivalent definitions pass.
        if (equalsArchiveInfoForOverlayForm(parentArchive, overlayArchive)) {
            return;
        }

        // not equal, but allowed for import
        if (context.isImport() && (parentArchive != null)) {
            // On import a differing overlay archive is replaced by the parent's.
            overlayForm.setArchiveSourceDef(parentArchive);
            // The warning is added only when the overlay had its own archive.
            if (overlayArchive != null) {
                String message = String.format("Incompatible overlay archive definition ignored(%s)", parentForm.getName());
                context.addMessage(1, 8859, message);
            }
            return;
        }
        // Outside import a difference throws 8859.
        String message = String.format("Modify Form Archive(%s)", parentForm.getName());
        throw new ARException(2, 8859, message);
    }

	/**
	 * For each association type in the new map, the selection type number may not drop below the
	 * parent's (8859). A type missing on either side returns at once.
	 */
	private void verifyCanSetAssociationsToFollow(Form form, Form parentForm) throws ARException {
		if (form == null || parentForm == null || parentForm.getAssociationsToFollows() == null
				|| form.getAssociationsToFollows() == null) {
			return;
		}

		Set<String> newAssociationsToFollowsTypes = form.getAssociationsToFollows().keySet();
		// Types are taken from the new map.
		for (String key : newAssociationsToFollowsTypes) {
			AssociationsToFollow parentAssoc = parentForm.getAssociationsToFollowForType(key);
			AssociationsToFollow newAssoc = form.getAssociationsToFollowForType(key);
			// The first missing type ends the check.
			if (parentAssoc == null || newAssoc == null) {
				return;
			}

			int parentSelectionType = parentAssoc.getSelectionType().getType();
			int newSelectionType = newAssoc.getSelectionType().getType();
			// Example: parent 2, new 1 throws 8859.
			if(newSelectionType < parentSelectionType) {
				String message = String.format("Modify Selection Type(%s)", parentForm.getName());
				throw new ARException(2, 8859, message);
			}
		}
	}

	/**
	 * Archive association selection may not drop below the parent's.
	 */
	private void verifyCanSetAssociationsToFollowForArchive(Form form, Form parentForm) throws ARException {
		if (form == null || parentForm == null || parentForm.getAssociationsToFollowForArchive() == null
				|| form.getAssociationsToFollowForArchive() == null) {
			return;
		}

		AssociationsToFollow parentAssoc = parentForm.getAssociationsToFollowForArchive();
		AssociationsToFollow newAssoc = form.getAssociationsToFollowForArchive();

		int parentSelectionType = parentAssoc.getSelectionType().getType();
		int newSelectionType = newAssoc.getSelectionType().getType();
		// Lower numbers than the parent's are refused.
		if(newSelectionType < parentSelectionType) {
			String message = String.format("Modify Selection Type(%s)", parentForm.getName());
			throw new ARException(2, 8859, message);
		}
	}

	/**
	 * Only overlay forms are checked. Adding audit where the parent has none is allowed; otherwise
	 * the overlay must keep audit, use the same AuditInfo class, and for main audit the same
	 * destination by isNameMatching, else 8859.
	 */
	private void verifyCanSetAuditInfoOnForm(Form form, Form parentForm) throws ARException {
		if (form == null || parentForm == null) {
			return;
		}

		// Non-overlays pass.
		if(form.isOverlayPropertySet(2)) {
			AuditInfo formAuditInfo = form.getAuditInfo();
			AuditInfo parentFormAuditInfo = parentForm.getAuditInfo();
			// No audit on either side passes.
			if (formAuditInfo == null && parentFormAuditInfo == null) {
				return;
			}

			// Audit added on the overlay passes.
			if (parentFormAuditInfo == null && formAuditInfo != null) {
				return;
			}

			//check if audit Info can be set
			boolean setAllowed = true;

			//if parent's audit info is not null, then form's audit info should not be null
			if (formAuditInfo == null && parentFormAuditInfo != null) {
				setAllowed = false;
			}

			// The classes must be the same.
			if (formAuditInfo != null) {
				Class formClz = formAuditInfo.getClass();
				Class parentFormClz = parentFormAuditInfo.getClass();

				//if parent's class is not equal to form's class, then throw exception.
				if (formClz != parentFormClz) {
					setAllowed = false;
				}
			}

			//for main form audit info, the audit destination should be the same
			if (formAuditInfo instanceof MainFormAuditInfo && parentFormAuditInfo instanceof MainFormAuditInfo) {
				String auditDest = ((MainFormAuditInfo) formAuditInfo).getAuditDest();
				String parentAuditDest = ((MainFormAuditInfo) parentFormAuditInfo).getAuditDest();
				// Destination names must match.
				if (!isNameMatching(auditDest, parentAuditDest)) {
					setAllowed = false;
				}
			}

			//throw the exception
			if (!setAllowed) {
				// The message names the form.
				String message = String.format("Modify Form Audit(%s)", form.getName());
				throw new ARException(2, 8859, message);
			}
		}
	}

	/**
	 * Returns whether an overlay archive is acceptable against the parent: style, destination,
	 * name (isNameMatching) and qualification must match; the enabled and appear-in-policy flags
	 * may only go from false to true.
	 */
	boolean equalsArchiveInfoForOverlayForm(ArchiveSourceDef archiveInfo, ArchiveSourceDef newArchiveInfo) {
		if (archiveInfo == null && newArchiveInfo == null)
			return true;
		else if(archiveInfo != null && newArchiveInfo == null)
			return false;
		else if(archiveInfo == null && newArchiveInfo != null)
			return false;

		// Both are non-null here.
		ArchiveStyle archiveStyle = archiveInfo.getArchiveStyle();
		ArchiveStyle newArchiveStyle = newArchiveInfo.getArchiveStyle();

		// Null styles must match null.
		if(archiveStyle == null) {
			if(newArchiveStyle != null)
				return false;
		}
		else if(!archiveStyle.equals(newArchiveStyle))
			return false;

		String archiveDestination = archiveInfo.getArchiveDest();
		String newArchiveDestination = newArchiveInfo.getArchiveDest();

		// Null destinations must match null.
		if(archiveDestination == null) {
			if (newArchiveDestination != null)
				return false;
		}
		else if(!archiveDestination.equals(newArchiveDestination))
			return false;

		//Check archive enabled/disabled condition
		//Only enabled -> disable is conflicting; other combinations are allowed
		boolean isArchiveEnabled = archiveInfo.isArchiveEnabled();
		// Enabled to disabled is refused.
		boolean newIsArchiveEnabled = newArchiveInfo.isArchiveEnabled();
		// Example: parent enabled, overlay disabled returns false.
		if(isArchiveEnabled && !newIsArchiveEnabled)
			return false;

		String archiveName = archiveInfo.getName();
		String newArchiveName = newArchiveInfo.getName();

		// Names must match.
		if(!isNameMatching(archiveName, newArchiveName))
			return false;

		Qualification archiveQuery = archiveInfo.getQualification();
		Qualification newArchiveQuery = newArchiveInfo.getQualification();
		// Null qualifications must match null.
		if(archiveQuery == null) {
			if (newArchiveQuery != null)
				return false;
		}
		else if(!archiveQuery.equals(newArchiveQuery))
			return false;

		//Check appearInArcivePolicy condition
		//Only true->false is conflicting. Other combination are allowed.
		boolean appearInArchivePolicy = archiveInfo.isAppearInArchivePolicy();
		boolean newAppearInArchivePolicy = newArchiveInfo.isAppearInArchivePolicy();
		// True to false is refused.
		if(appearInArchivePolicy && !newAppearInArchivePolicy)
			return false;

		return true;
	}

	/**
	 * A zero age field defaults to Modified Date and is stored. For ages above 0 days the field
	 * must be a TIME field on the new or stored form (9938); a new regular form may name Create or
	 * Modified Date before those fields exist.
	 */
	private void verifyAgeCriteria(Form form, Form existingForm) throws ARException {
		ArchiveSourceDef archive  = form.getArchiveSourceDef();
		if (archive==null)
			return;

		//Check to see if Age Qualifier Field is TIME
		int ageQualifier = archive.getAgeQualifierInDays();
		// Read before defaulting.
		int ageQualifierField = archive.getAgeQualifierField();

		// The default is stored on the definition.
		if(ageQualifierField == 0){
			ageQualifierField = CoreField.MODIFIED_DATE.id();
			archive.setAgeQualifierField(ageQualifierField);
		}

		// Ages of 0 or below skip the field check.
		if (ageQualifier>0){
			Field f = form.getField(ageQualifierField);
			// The stored form is searched when the new form lacks the field.
			if (f==null && existingForm!=null)
			{
				f = existingForm.getField(ageQualifierField);
			}

			// A new regular form may name these core dates before they exist.
			if (f == null		//This is a regular form without metadata
					&& existingForm==null
					&& form.getFormType() == Form.FormType.REGULAR
					&& (ageQualifierField ==  CoreField.CREATE_DATE.id()
					|| ageQualifierField ==  CoreField.MODIFIED_DATE.id()))
				return; //Pass. this is core field date
			// Example: age 30 with a CHAR field throws 9938.
			if (f ==null ||  f.getDataType() != DataType.TIME)
				throw new ARException(2, 9938);
		}
	}

	/**
	 * Copy-to-form archives get the DELETE bit added to their type bits, which are written back.
	 */
	protected void decommissionArchiveTypeCopy(ArchiveSourceDef archiveSourceDef)
	{
		if (archiveSourceDef != null) {
			ArchiveStyle archiveStyle = archiveSourceDef.getArchiveStyle();
			if ((archiveStyle != null) && (archiveStyle.value() == ArchiveStyle.STYLE.ARCHIVE_COPY_TO_FORM)) {
				BitSet archiveBits = archiveSourceDef.getArchiveType();
				archiveBits.set(ArchiveStyle.ArchiveTypeBitIndex.DELETE.value());
				archiveSourceDef.setArchiveType(archiveBits);
			}
		}
	}

	@Override
	public void validateFieldIdChange(CallContext context, String formName, int oldFieldId, int newFieldId)
			throws ARException {
		Form form = formRepository.get(formName);
		verifyExistingObjectOverlayGroup(context, form, 303);
		if (form.isArchiveShadowForm() || form.isAuditShadowForm()) {
			throw new ARException(2, 9941);
		}

		validateFieldIds(form, oldFieldId, newFieldId);
		validateReservedField(oldFieldId, newFieldId);
	}

	@Override
	public void validateVuiIdChange(CallContext context, String formName, int existingVuiId, int newVuiId)
			throws ARException {
		Form form = formRepository.get(formName);
		verifyExistingObjectOverlayGroup(context, form, 303);
		if (form.isArchiveShadowForm() || form.isAuditShadowForm()) {
			throw new ARException(2, 9941);
		}

		validateVuiIds(form, existingVuiId, newVuiId);
		validateReservedField(existingVuiId, newVuiId);
	}

	private void validateReservedField(int oldFieldId, int newFieldId) throws ARException {
		if (ReservedFieldId.isReservedField(oldFieldId) || ReservedFieldId.isReservedField(newFieldId)) {
			throw new ARException(2, 181);
		}

		if (CoreField.isReservedCoreFieldId(oldFieldId) || CoreField.isReservedCoreFieldId(newFieldId)) {
			throw new ARException(2, 52);
		}
	}

	private void validateFieldIds(Form form, int oldFieldId, int newFieldId) throws ARException {
		Field field = form.getField(oldFieldId);
		if (field == null) {
			throw new ARException(1, 314,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), oldFieldId));
		} else if (field.getOverlayProperty() == 2) {
			String message = String.format("Change Field Id  from %d to %d  for schema %s", oldFieldId, newFieldId,
					form.getName());
			throw new ARException(2, 8859, message);
		} else if (! ((FormImpl) form).isUniqueFieldVuiIdAcrossBaseAndOverlays(newFieldId, form.getOverlayObjects())){
			throw new ARException(2, 407,
					ARMessageFormatter.createFormAndIdErrMsg(form.getName(), newFieldId));
		}
	}

	private void validateVuiIds(Form form, int existingVuiId, int newVuiId) throws ARException {
		Vui vui = form.getVui(existingVuiId);
		if (vui == null) {
			throw new ARException(1, 388,
					ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), existingVuiId));
		} else if (vui.getOverlayProperty() == 2) {
			String message = String.format("Change Vui Id  from %d to %d  for schema %s", existingVuiId, newVuiId,
					form.getName());
			throw new ARException(2, 8859, message);
		} else if (! ((FormImpl) form).isUniqueFieldVuiIdAcrossBaseAndOverlays(newVuiId, form.getOverlayObjects())) {
			throw new ARException(2, 389,
					ARMessageFormatter.createFormAndIdErrMsg(form.getName(), newVuiId));
		}
	}

	protected void verifySaaSAdminOnlyPropertyOnSet(CallContext context, Form form,
													Set<FormLocator> depFormLocatorSet) throws ARException {
		if (context.isImport()) {
			return;
		}

		if (!depFormLocatorSet.isEmpty()) {
			for (FormLocator formLocator : depFormLocatorSet) {
				String formName = formLocator.getFormName();
				Form dependentForm = formRepository.get(formName, formLocator.getOverlayGroup());
				if ((dependentForm != null) && (!dependentForm.isSaaSAdminOnly()) && (form.isSaaSAdminOnly())) {
					String message = new StringBuilder("Failed to set SaaS Admin property on ").
							append(form.getName()).append(" as dependent Join form ").
							append(dependentForm.getName()).append(" is non SaaS Admin").toString();
					throw new ARException(2, 8627, message);
				}
				if ((dependentForm != null) && (dependentForm.isSaaSAdminOnly()) && (!form.isSaaSAdminOnly())) {
					String message = new StringBuilder("Failed to unset SaaS Admin property on ").
							append(form.getName()).append(" as dependent Join form ").
							append(dependentForm.getName()).append(" is SaaS Admin").toString();
					throw new ARException(2, 8627, message);
				}
			}
		}
	}

	private void validateIsIdentityFieldProperty(ObjectPropertyMap objPropMap, Field field) throws ARException {
		List<StatusInfo> statusList = new ArrayList<>();
		Value propertyValue = objPropMap.getProperty(ObjectPropertyName.IS_IDENTITY_FIELD);
		if (propertyValue != null &&
				(field.getDataType() == DataType.ATTACHMENT || field.getDataType() == DataType.ATTACHMENT_POOL ||
						(!ReservedFieldId.isIdentityFieldEnabled(field.getId())))) {
			if (propertyValue.getIntValue() == 1) {
				StatusInfo statusInfo = new StatusInfo(2, 420,
						String.format("%s:%s field cannot be set as Identity Field",field.getName(), field.getDataType()));
				statusList.add(statusInfo);
				throw new ARException(statusList);
			}
		}
	}

	void verifyFieldInheritanceInfo(Form form, Form existingForm, FormSetCriteria formSetCriteria) throws ARException {
		if (existingForm != null)
			verifyFieldInheritanceInfoForSetForm(form, existingForm, formSetCriteria);
		else
			verifyFieldInheritanceInfoForCreateForm(form);
	}

	void verifyFieldInheritanceInfoForCreateForm(Form form) throws ARException {
		if (form.isDataShared() || form.isInheritingFieldsFromOtherForms()
				|| form.getCoreFieldInheritanceSourceForm() != null) {
			validateFormTypeForInheritance(form);
			if (form.isDataShared() && form.getFormType() != Form.FormType.REGULAR) {
				throw new ARException(2, 1733);
			}

			validateSourceFormForCoreFieldInheritance(form);
			verifySourceFormForFieldInheritance(form, null, null);
		}
	}

	private void validateSourceFormForCoreFieldInheritance(Form form) throws ARException {
		String sourceFormName = form.getCoreFieldInheritanceSourceForm();
		if (sourceFormName != null && !form.isInheritingFieldsFrom(sourceFormName)) {
			throw new ARException(2, 1719,
					form.getCoreFieldInheritanceSourceForm());
		}
	}

	private void verifyFieldInheritanceInfoForSetForm(Form form, Form existingForm, FormSetCriteria formSetCriteria)
			throws ARException {
		if (!formSetCriteria.shouldSetInheritanceInfo()) {
			return;
		}

		if (form.isDataShared() || form.isInheritingFieldsFromOtherForms()
				|| form.getCoreFieldInheritanceSourceForm() != null) {
			validateFormTypeForInheritance(existingForm);
		}

		if (form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY) {
			validateInheritable(form, existingForm);
			validateSourceFormForCoreFieldInheritance(form, existingForm);
			validateDataSharing(form, existingForm);

			if (!EqualsUtil.isEqual(form.getSourceFormNames(), existingForm.getSourceFormNames()))
				verifySourceFormForFieldInheritance(form, existingForm, formSetCriteria);
		}
	}

	private void validateDataSharing(Form form, Form existingForm) throws ARException {
		if (form.getFormType() == Form.FormType.REGULAR) {
			if (form.isDataShared() != existingForm.isDataShared()) {
				if (((FormImpl) existingForm).isFieldInheritedByOtherForms()) {
					if (existingForm.isDataShared()) {
						throw new ARException(2, 1712,
								existingForm.getName() + "'s fields are inherited by other forms");
					}
					throw new ARException(2, 1713,
							existingForm.getName() + "'s  fields are inherited by other forms");
				}
				if (existingForm.isDataShared() && !existingForm.isRootSharedDataForm())
					throw new ARException(2, 1712,
							existingForm.getName() + " has inherited fields from a shared data form");
			} else if (existingForm.isDataShared() && !existingForm.getName().equalsIgnoreCase(existingForm.getDataFormName())) {
				if (!EqualsUtil.isEqual(form.getSourceFormNames(), existingForm.getSourceFormNames())) {
					throw new ARException(2, 1711);
				}
			}
		} else if (form.isDataShared()) {
			throw new ARException(2, 1733);
		}
	}

	private void validateSourceFormForCoreFieldInheritance(Form form, Form existingForm) throws ARException {
		if (!((!existingForm.isDataShared() && form.getCoreFieldInheritanceSourceForm() == null && existingForm
				.getCoreFieldInheritanceSourceForm() != null)
				|| Objects.equals(form.getCoreFieldInheritanceSourceForm(),
						existingForm.getCoreFieldInheritanceSourceForm()))) {
			throw new ARException(2, 1718);
		}
	}

	private void validateInheritable(Form form, Form existingForm) throws ARException {
		if (form.isInheritable() != existingForm.isInheritable() && (!form.isInheritable())
				&& ((FormImpl) existingForm).isFieldInheritedByOtherForms()) {
			throw new ARException(2, 1717);
		}
	}

	private void verifySourceFormForFieldInheritance(Form form, Form existingForm, FormSetCriteria setCritera)
			throws ARException {
		if (form.isInheritingFieldsFromOtherForms()) {

			Set<String> sourceFormNames = form.getSourceFormNames();
			Map<Integer, String> effectiveFields = getEffectiveFields(form, existingForm, setCritera);
			boolean isSourceFormSharingData = false;

			for (String sourceFormName : sourceFormNames) {
				if (sourceFormName.equals(getFormName(form, existingForm, setCritera))) {
					throw new ARException(2, 1728,
							sourceFormName);
				}

				if (!formRepository.isExist(sourceFormName)) {
					throw new ARException(2, 303,
							sourceFormName);
				}

				Form sourceForm = formRepository.get(sourceFormName);

				validateFormTypeForInheritance(sourceForm);

				if (form.getFormType() == Form.FormType.DISPLAY_ONLY && sourceForm.getFormType() == Form.FormType.REGULAR) {
					throw new ARException(2, 1720);
				}

				if (!sourceForm.isInheritable()) {
					throw new ARException(2, 1709,
							sourceFormName);
				}
				if (sourceForm.isShadowForm()) {
					throw new ARException(2,
							1707, sourceFormName);
				}

				if (sourceForm.isDataShared()) {
					if (existingForm != null && !existingForm.isInheritingFieldsFrom(sourceFormName)) {
						throw new ARException(2,
								1714);
					}

					if (sourceFormNames.size() > 1) {
						throw new ARException(2,
								1710);
					}

					form.setCoreFieldInheritanceSourceForm(sourceFormName);
					form.setDataShared(true);
					((FormImpl) form).setDataFormName(sourceForm.getDataFormName());
					isSourceFormSharingData = true;
				}

				if (existingForm != null && !existingForm.isInheritingFieldsFrom(sourceFormName)) {
					Set<String> sourceFormsInheritors = new HashSet<>();
					formRepository.getFieldInheritanceAllInheritorForms(sourceFormName, sourceFormsInheritors);
					if (sourceFormsInheritors.contains(existingForm.getName()))
						throw new ARException(2,
								1721);

					Set<String> sourceFormsSources = new HashSet<>();
					formRepository.getFieldInheritanceAllSourceForms(sourceFormName, sourceFormsSources);
					if (sourceFormsSources.contains(existingForm.getName()))
						throw new ARException(2,
								1706);
				}

				if (!sourceForm.isDataShared()) {
					if (existingForm != null) {
						if (!existingForm.isInheritingFieldsFrom(sourceFormName))
							checkDuplicateFieldIdAndName(effectiveFields, sourceForm);
					} else {
						checkDuplicateFieldIdAndName(effectiveFields, sourceForm);
					}
				}
			}

			if (form.isDataShared() && !isSourceFormSharingData)
				throw new ARException(2,
						1737);
		}
	}

    /**
     * Validates inherited fields from source forms.
     * 
     * Checks that each inherited field names a source form this form inherits from, and that the
     * source form contains the field. On import, offending fields are removed instead.
     * 
     * @param context
     * @param newForm
     * @param existingForm
     * @param formSetOperationCriteria
     * @throws ARException
     */
    private void validateInheritedField(CallContext context, Form newForm, Form existingForm,
                                        FormSetCriteria formSetOperationCriteria) throws ARException {
        boolean isCreateForm = existingForm == null;
        boolean isSetFormWithSetFields = (existingForm != null && formSetOperationCriteria != null && formSetOperationCriteria
                .shouldSetFields());
        Map<String, FieldInheritanceInfo> sourceForms = null;
        // If creating new form or replacing fields
        if (isCreateForm || isSetFormWithSetFields) {
            if (isCreateForm) {
                sourceForms = newForm.getFieldInheritanceSourceForms();
            } else {
                if (formSetOperationCriteria != null && formSetOperationCriteria.shouldSetInheritanceInfo()) {
                    sourceForms = newForm.getFieldInheritanceSourceForms();
                } else {
                    sourceForms = existingForm.getFieldInheritanceSourceForms();
                }
            }
            Set<String> validSourceFormNames = null;
            // no source forms defined
            if (sourceForms == null) {
                validSourceFormNames = new HashSet<>();
                sourceForms = new HashMap<>();
            } else {
                validSourceFormNames = sourceForms.keySet();
            }

            Set<Integer> fieldIds = new HashSet<>(newForm.getUnmodifiableFields().keySet());
            for (int fieldId : fieldIds) {

                Field field = newForm.getField(fieldId);

                String sourceSchemaName = field.getSourceSchemaName();
                if (sourceSchemaName != null) {

                    if (validSourceFormNames.contains(sourceSchemaName)) {

                        Form sourceForm = formRepository.get(sourceSchemaName);
                        Field sourceField = sourceForm.getField(fieldId);

                        if (sourceField == null) {
                            // The form doesn't have this field. If an import, remove this field. else error.
                            if (context.isImport()) {
                                newForm.removeField(fieldId);
                            } else {
                                throw new ARException(2, 1735, ARMessageFormatter
                                        .createFormAndFieldNameErrMsg(newForm.getName(), field.getName()) + ", source form " + sourceSchemaName
                                        + " does not contain this field. ");
                            }
                        } else {
                        	if (isSetFormWithSetFields) {
	                        	Field existingField = existingForm.getField(fieldId);
	                            if (existingField != null) {
	                            	Map<Integer, FieldSetCriteria> setCriteriaForFields = formSetOperationCriteria.getFieldSetCriteria();
	                                if (setCriteriaForFields == null) { 
	                                	setCriteriaForFields = new HashMap<>();
	                                }
                                    FieldSetCriteria fieldSetCriteria = setCriteriaForFields.get(fieldId);  
                                    if (fieldSetCriteria == null) {      
                                        fieldSetCriteria = new FieldSetCriteria(); 
                                        FieldInheritanceInfo info = sourceForms.get(sourceSchemaName);
										if (!info.isInheritingPermissions()) {
											fieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
										}
										if (!info.isInheritingFieldAuditOptions()){
	                                        fieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
										}
                                	    setCriteriaForFields.put(fieldId, fieldSetCriteria);
		                            } else {
		                                verifySetOperationOnInheritedField(existingForm,
		                                                                    field,
		                                                                    existingField,
		                                                                    fieldSetCriteria,
		                                                                    sourceForms,
		                                                                    formSetOperationCriteria);
		                            }
	                            }
                        	}
                        }
                    } else {
                        // the field names a source form this form does not inherit from
                        if (context.isImport()) {
                            newForm.removeField(fieldId);
                        } else {
                            throw new ARException(2, 1735, ARMessageFormatter
                                    .createFormAndFieldNameErrMsg(newForm.getName(), field.getName()) + ", form " + newForm.getName()
                                    + " is not inheriting fields from source form " + sourceSchemaName);
                        }
                    }
                }
            }
        }
    }

    private String getFormName(Form form, Form existingForm, FormSetCriteria formSetOperationCriteria) {
        String formName = form.getName();
        if (existingForm != null && formSetOperationCriteria.shouldSetNewName()) {
            formName = form.getNewName();
        }
        return formName;
    }
    
    /**
     * Check duplicate ids and names
     * 
     * @param effectiveFields
     * @param sourceForm
     * @throws ARException
     */
    private void checkDuplicateFieldIdAndName(Map<Integer, String> effectiveFields, Form sourceForm) throws ARException {

        for (Map.Entry<Integer, Field> fieldEntry : sourceForm.getFieldsForInheritance().entrySet()) {

            // check for duplicate inheritance Id

        	// During import, field 179 already present on the form is not treated as a duplicate id.
            if (ContextUtils.getContext().isImport() &&
            		fieldEntry.getKey().intValue() == 179 &&
            		effectiveFields.containsKey(fieldEntry.getKey())) {
            	continue;
            }

            if (effectiveFields.containsKey(fieldEntry.getKey())) {
                throw new ARException(2, 1715, ARMessageFormatter
                        .createFormAndFieldIdErrMsg(sourceForm.getName(), fieldEntry.getKey().intValue()));
            }
            // check for duplicate names
            if (effectiveFields.containsValue(fieldEntry.getValue().getName())) {
                throw new ARException(2, 1716, ARMessageFormatter
                        .createFormAndFieldNameErrMsg(sourceForm.getName(), fieldEntry.getValue().getName()));
            }
            effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
        }
    }
    
    private Map<Integer, String> getEffectiveFields(Form form, Form existingForm, FormSetCriteria setCriteria) {
        Map<Integer, String> effectiveFields = new HashMap<>();
        if (setCriteria != null) { // set
            if (setCriteria.shouldSetFields()) { // Replace fields list
                for (Map.Entry<Integer, Field> fieldEntry : form.getUnmodifiableFields().entrySet()) {
                    if (fieldEntry.getValue().getSourceSchemaName() == null) {
                        effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                    } 
                } 
                if (!setCriteria.shouldDeleteExcessFields()) {
                    // delete is disabled. so take current fields from existing form also into consideration       
                    for (Map.Entry<Integer, Field> fieldEntry : existingForm.getUnmodifiableFields().entrySet()) {
                        if (fieldEntry.getValue().getSourceSchemaName() == null) {
                            effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                        }
                    }             
                }
            } else { // no change
                for (Map.Entry<Integer, Field> fieldEntry : existingForm.getUnmodifiableFields().entrySet()) {
                    if (fieldEntry.getValue().getSourceSchemaName() == null) {
                        effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                    }
                }
            }           
        } else { // create
            if (form.getUnmodifiableFields() != null) {
                for (Map.Entry<Integer, Field> fieldEntry : form.getUnmodifiableFields().entrySet()) {
                    if (fieldEntry.getValue().getSourceSchemaName() == null) {
                        effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                    }
                }     
            }
        }
        return effectiveFields;
    }

    void validateFormTypeForInheritance(Form form) throws ARException {
        if((form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY)) {
            if(form.isShadowForm()){
                throw new ARException(2, 1707, form.getName());
            }
        } else {
            throw new ARException(2, 1708, form.getName());
        }
    }
    
    /**
     * Validate that the form allows field operation as per operation restrictions.
     * @param context
     * @param operationName
     * @param form
     * @param existingField
     * @throws ARException
     */
    protected void validateNonOverlayFieldOperationRestrictions(CallContext context, String operationName, Form form, Field newField, 
                                                       Field existingField, FieldSetCriteria criteria) 
        throws ARException
    {
        validateNonOverlayFieldOperationRestrictions(context, operationName, form, newField, existingField, criteria, false);
    }

    /**
     * Validate that the form allows field operation as per operation restrictions.
     * @param context
     * @param operationName
     * @param form
     * @param existingField
     * @throws ARException
     */
    protected void validateNonOverlayFieldOperationRestrictions(CallContext context, String operationName, Form form, Field newField, 
                                                       Field existingField, FieldSetCriteria criteria, boolean bypass) 
        throws ARException
    {
        if(existingField != null && existingField.isOverlayPropertySet(2))
        {
            return;
        }

        // Determine if we allow OOB display instance changes
        if (criteria != null && criteria.shouldSetDisplayInstanceList())
        {
            // Check OOB / Overlay Property restrictions
            Set<Integer> vuiIds = newField.getDisplayInstance().keySet();
            for(int vuiId: vuiIds)
            {
                Vui vui = form.getVui(vuiId);
                validateNonOverlayVuiOperationRestrictions(context, operationName, form, vui);
            }
            
            // check if we were just updating the display instances
            if (criteria.getSize() == 1)
            {
                return;
            }
        }
        
        // Normal validation
        if(bypass || existingField == null || !existingField.isOperationRestrictionPropertySet()) {
            validateFieldOrVuiOperationRestrictionsOnForm(context, operationName, form, true, newField instanceof DataField); 
        } else {
            // field-based operation restriction
            validateOperationRestrictions(context, operationName, existingField, newField, criteria);
        }
    }

    /**
     * Validate that the form allows VUI operation as per operation restrictions.
     * @param context
     * @param operationName
     * @param form
     * @param existingVui
     * @throws ARException
     */
    protected void validateNonOverlayVuiOperationRestrictions(CallContext context, String operationName, Form form, Vui existingVui) throws ARException
    {
        if(existingVui != null && existingVui.isOverlayPropertySet(2))
        {
            return;
        }
        validateFieldOrVuiOperationRestrictionsOnForm(context, operationName, form, false, false);
    }

    /**
     * Validate field/view operation based on existing restriction flags.
     * 
     * @param context
     * @param operationName
     * @param form
     * @throws ARException
     */
    private void validateFieldOrVuiOperationRestrictionsOnForm(CallContext context, String operationName, Form form, boolean isField, 
                                                               boolean isDataField) 
        throws ARException
    {
        if(form == null) 
        {
            return;
        }

        if (form.isOverlayPropertySet(2))
        // overlaid object
        {
            if (isOverlayRestrictionExempted(context)) 
            {
                return;
            }

            if (form.isCustomDefOperationRestrictedInOverlay(isField, isDataField, context.getRestrictOperationsAllowedTags()))
            {
                throw new ARException(2, 8629, operationName 
                                      + " Custom " + (isField ? "Field" : "View") + " for form " + form.getName() + " is restricted.");
            }
        }
        else
        {
            if (isOperationRestrictionExempted(context)) 
            {
                return;
            }

            if (form.isChildDefOperationRestricted(isField, isDataField, context.getRestrictOperationsAllowedTags())) 
            {
                throw new ARException(2, 8629, operationName 
                                      + " " + (isField ? "Field" : "View") + " for form " + form.getName() + " is restricted.");
            }
        }
    }

    /**
     * Verifies and sets the developer id on the field when its property list is being set.
     * @param context
     * @param field the field to which the property list belongs
     * @param criteria the field's set criteria
     * @throws ARException 
     */
    @Override
    public void verifyAndSetDeveloperIdOnSetField(CallContext context, Field field,
                                                  FieldSetCriteria criteria) 
        throws ARException 
    {
    	if (criteria != null && criteria.shouldSetPropertyList()) {
    	    verifyAndSetDeveloperId(context, field);
    	}
    }
    
    /**
     * Verifies and sets the developer id on a field of a form being created.
     * @param context
     * @param field the field to which the property list belongs
     * @throws ARException 
     */
    @Override
    public void verifyAndSetDeveloperIdOnCreateForm(CallContext context, Field field) 
        throws ARException 
    {
        verifyAndSetDeveloperId(context, field);
    }

    private Form getFormWithOverlays(CallContext context, Form form) throws ARException
    {
        Form cacheForm = form;
        Form formWithOverlays = form;
        // form not yet stored: look it up by name in the caller's overlay group
        if (cacheForm.getId() == 0)
        {
            try
            {
                cacheForm = formRepository.get(form.getName(), context.getOverlayGroup());
            }
            catch (ARException e)
            {
                return form;
            }
            if (cacheForm == null)
            {
                return form;
            }
        }
        if (cacheForm.getOverlayGroupId() == 0 && cacheForm.getOverlayProperty() == 2
                && ((FormImpl) cacheForm).getRootDef() != null)
        {
            formWithOverlays = formRepository.get(cacheForm.getId(),
                    ((FormImpl) cacheForm).getRootDef().getOverlayGroupId());
        }
        else
        {
            try
            {
                formWithOverlays = formRepository.get(cacheForm.getId());
            }
            catch (ARException e)
            {
                // keep the given form
            }
        }
        if (formWithOverlays == null)
        {
            formWithOverlays = form;
        }
        return formWithOverlays;
    }

    /**
     * Case positions of the switches over CoreField: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$field$CoreField() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$field$CoreField;
        if (table == null) {
            com.zaldetra.arsys.domain.field.CoreField[] values = com.zaldetra.arsys.domain.field.CoreField.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$field$CoreField = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over FormType: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType;
        if (table == null) {
            com.zaldetra.arsys.domain.form.Form.FormType[] values = com.zaldetra.arsys.domain.form.Form.FormType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over DataType: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;
        if (table == null) {
            com.zaldetra.arsys.domain.value.DataType[] values = com.zaldetra.arsys.domain.value.DataType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType = table;
        }
        return table;
    }
}
