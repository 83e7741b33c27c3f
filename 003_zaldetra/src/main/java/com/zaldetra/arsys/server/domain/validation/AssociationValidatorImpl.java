/*
 * Validates association definitions that link a primary form to a secondary form, for create,
 * update, delete and get requests, and marks stored associations as valid or invalid for runtime
 * use. The create and set paths check the name, the server-managed properties, the forms,
 * cardinality, modality, enforcement and qualifications. They also check the key mappings: a
 * direct association pairs primary-key fields with foreign-key fields, and an indirect one links
 * both forms through a third association form. Each check throws ARException at the first rule
 * broken. Field-level checks are skipped when the call context is an import.
 * markValidityForRuntime always runs them and turns any ARException into a false validity flag.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationEnforcement;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.QualificationValidationContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers called here without a local body, such as verifyReservedStringInName, verifyObjectExists
 * and the single-argument verifyQualification, are inherited. Forms are always looked up by name
 * through the inherited formRepository.
 */
public class AssociationValidatorImpl extends MetadataDefValidatorImpl implements AssociationValidator {

    private final AssociationRepository associationRepository;
    private final DSOMapService dsoMapService;
    /**
     * Non-character types accepted for key-mapping and qualification fields. CHAR is left out
     * because it is accepted only when the column is not a CLOB, which isValidFieldDataType
     * decides. The static block fills the set once, and it is only read afterwards.
     */
    private static final Set<DataType> VALID_FIELD_DATA_TYPES = new HashSet<>();
    /**
     * Kept here as well as being passed to the superclass, because isClobField needs it to read a
     * field's JDBC column type.
     */
    private final SQLHelper sqlHelper;

    static {
        VALID_FIELD_DATA_TYPES.add(DataType.ENUM);
        VALID_FIELD_DATA_TYPES.add(DataType.INTEGER);
        VALID_FIELD_DATA_TYPES.add(DataType.REAL);
        VALID_FIELD_DATA_TYPES.add(DataType.DECIMAL);
        VALID_FIELD_DATA_TYPES.add(DataType.DATE);
        VALID_FIELD_DATA_TYPES.add(DataType.TIME);
        VALID_FIELD_DATA_TYPES.add(DataType.TIME_OF_DAY);
    }

    public AssociationValidatorImpl(FormRepository formRepository, ContainerRepository containerRepository, AssociationRepository associationRepository,
                                    DSOMapService dsoMapService, KeywordEvaluator keywordEvaluator, SQLHelper sqlHelper, Configurator configurator) {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.associationRepository = associationRepository;
        this.dsoMapService = dsoMapService;
        this.sqlHelper = sqlHelper;
    }

    /**
     * Only the name is looked up in the repository; any existing association with that name raises
     * error 492. Create passes the association's own name, and a rename passes the new name.
     */
    private void verifyDuplicateAssociation(ValidationContext validationContext, String name, String guid) throws ARException {
        if (associationRepository.isExist(name)) {
            throw new ARException(2, 492, name);
        }
    }

    @Override
    public void validateCreateAssociation(CallContext context, Association association) throws ARException {

        // Gives the association an empty property map when it has none, so the server-managed
        // property check below always receives a non-null map; the caller's object is changed in
        // place.
        if (association.getServerManagedProperties() == null) {
            association.setServerManagedProperties(new SMObjectPropertyMap());
        }

        // Both forms are fetched up front but used only by the qualification checks, which run
        // after verifyForms. An unknown form name therefore fails with error 303 before these form
        // objects are used.
        Form primaryForm = formRepository.get(association.getPrimaryForm());

        Form secondaryForm = formRepository.get(association.getSecondaryForm());

        // validation - name , Form
        verifyReservedStringInName(association.getName());
        verifySMOPropertiesOnCreate(context, association.getServerManagedProperties(), association.getName());
        verifyObjectProperties(context, association, null);
        verifyForms(association, true);
        verifyCardinality(context, association);
        verifyPrimaryFormModality(context, association);
        verifyEnforcement(context, association);
        // The duplicate-name check comes after the structural checks, so a malformed definition
        // reports its structural error even if the name is already taken.
        verifyDuplicateAssociation(context, association.getName(), association.getGuid());
        verifyQualification(context, association, association.getPrimaryFormQualification(), primaryForm);
        verifyQualification(context, association, association.getSecondaryFormQualification(), secondaryForm);

        // A missing or empty owner defaults to the calling user, and this is written back into the
        // association.
        if (isEmptyString(association.getOwner())) {
            association.setOwner(context.getUser());
        }
        // Mapping rules depend on the concrete subtype; an association that is neither a
        // DirectAssociation nor an IndirectAssociation gets no mapping check.
        if (association instanceof DirectAssociation) {
            verifyPKFKMapping(context, (DirectAssociation) association);
        }
        if (association instanceof IndirectAssociation) {
            verifyAssociationFormDetails(context, (IndirectAssociation) association);
        }
    }

    /**
     * A null cardinality fails with 496. MANY_TO_MANY is refused only when all three hold: an Rx
     * definition, MANY_TO_MANY and DIRECT type. A non-Rx direct MANY_TO_MANY association passes
     * this step. The cardinality and cascade-delete combination is checked last.
     */
    void verifyCardinality(CallContext context, Association association) throws ARException {
        AssociationCardinality cardinality = association.getCardinality();
        if (cardinality == null) {
            throw new ARException(2, 496, "cardinality can't be null; " + association.getName());
        } else if (association.isRxDefinition() && AssociationCardinality.MANY_TO_MANY.equals(cardinality) && AssociationType.DIRECT.equals(association.getAssociationType())) {
            throw new ARException(2, 496, "cardinality can't be MANY_TO_MANY for direct associations; " + association.getName());
        }
        verifyCardinalityEnforcementCombination(context, association);
    }

    /**
     * Only an indirect association with a REQUIRED primary modality is refused (8012); any
     * modality is accepted for a direct association.
     */
    void verifyPrimaryFormModality(CallContext context, Association association) throws ARException {
        if (AssociationType.INDIRECT.equals(association.getAssociationType()) && association.getPrimaryFormModality() == Modality.REQUIRED) {
            throw new ARException(2, 8012,
                "Primary form modality can not be set REQUIRED for an Indirect association. " + association.getName());
        }
    }

    /**
     * The combination check runs here as well as in verifyCardinality, so an update that sets only
     * enforcement or only cardinality still has the pair checked.
     */
    void verifyEnforcement(CallContext context, Association association) throws ARException {
        AssociationEnforcement enforcement = association.getEnfocement();
        if (enforcement == null) {
            throw new ARException(2, 497, "enforcement can't be null; " + association.getName());
        }
        verifyCardinalityEnforcementCombination(context, association);
    }

    /**
     * MANY_TO_MANY together with cascade delete fails with 497; every other cardinality passes
     * regardless of cascade delete.
     */
    private void verifyCardinalityEnforcementCombination(CallContext context, Association association) throws ARException {
        AssociationCardinality cardinality = association.getCardinality();
        if (AssociationCardinality.MANY_TO_MANY.equals(cardinality) && association.isCascadeDelete()) {
            throw new ARException(2, 497, "can not enforce many to many relationship;" + association.getName());
        }
    }

    /**
     * The overloads narrow step by step: context to skip flag, skip flag to fetched forms, forms
     * to the actual check. markValidityForRuntime enters at the boolean level with false, so field
     * checks run there even for imported definitions.
     */
    private void verifyPKFKMapping(CallContext context, DirectAssociation association) throws ARException {
        verifyPKFKMapping(isSkipFieldValidation(context), association);
    }

    private void verifyPKFKMapping(boolean skipFieldValidation, DirectAssociation association) throws ARException {
        Form primaryForm = formRepository.get(association.getPrimaryForm());
        Form secondaryForm = formRepository.get(association.getSecondaryForm());

        verifyPKFKMapping(skipFieldValidation, association, primaryForm, secondaryForm);
    }

    /**
     * A null or empty mapping set fails with 494 even on import; only the per-field checks are
     * skipped when the flag is set.
     */
    private void verifyPKFKMapping(boolean skipFieldValidation, DirectAssociation association, Form primaryForm, Form secondaryForm) throws ARException {
        Set<PKFKMapping> pkfkMapping = association.getPKFKMapping();

        if (pkfkMapping == null || pkfkMapping.isEmpty()) {
            throw new ARException(2, 494, association.getName());
        }

        if (skipFieldValidation) {
            return;
        }

        verifyMapping(primaryForm, secondaryForm, pkfkMapping);
    }

    /**
     * Puts a one-element list holding this form into the context under
     * SINGLE_FORM_SEARCH_CRITERION, so the inherited qualification check resolves field references
     * against this form alone. The context is reset afterwards so later checks do not see that
     * form.
     */
    private void verifyQualification(CallContext context, Association association, Qualification formQualification, Form form) throws ARException {
        List<FieldAwareDataStore> forms = new ArrayList<FieldAwareDataStore>();
        forms.add(form);

        context.set(QualificationValidationContext.QualificationCategory.SINGLE_FORM_SEARCH_CRITERION, forms);
        verifyQualification(context, formQualification);
        context.resetQualValidationContext();

        // A null qualification passes here, and on import only the inherited syntax check above
        // runs.
        if (formQualification != null && !isSkipFieldValidation(context)) {
            verifyFieldInQualification(form, formQualification);
        }
    }

    /**
     * Collects every field operand referenced by the qualification and requires each one to exist
     * on the form with an accepted data type.
     */
    private void verifyFieldInQualification(Form form, Qualification formQualificaiton) throws ARException {
        List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands(formQualificaiton);
        for (QueryFieldLocator queryFieldLocator : fieldOperands) {
            verifyField(form, queryFieldLocator.getFieldId());
        }
    }

    /**
     * A field id missing from the form fails with 314. A field that exists but has an unaccepted
     * type fails with 499, with its data type added to the message.
     */
    private void verifyField(Form form, int fieldId) throws ARException {
        Field field = form.getField(fieldId);
        if (field == null) {
            throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId));
        }

        if (!isValidFieldDataType(field)) {
            throw new ARException(2, 499, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId) + ", DataType : "
                    + field.getDataType().toString());
        }
    }

    /**
     * The import flag is the only thing that turns field-level checks off.
     */
    private boolean isSkipFieldValidation(CallContext context) {
        return context.isImport();
    }

    /**
     * The && binds tighter than ||, so this reads as (CHAR and not CLOB) or a type in
     * VALID_FIELD_DATA_TYPES. A CHAR field stored as a CLOB is rejected, a CHAR field with any
     * other JDBC type is accepted, and an INTEGER field is accepted whatever its column type.
     */
    private boolean isValidFieldDataType(Field field) {

        if (field.getDataType() == DataType.CHAR && !isClobField(field) || VALID_FIELD_DATA_TYPES.contains(field.getDataType())) {
            return true;
        }

        return false;
    }

    /**
     * True only when the SQL helper maps the field to java.sql.Types.CLOB.
     */
    private boolean isClobField(Field field) {
        if (sqlHelper.getJDBCType(field) == java.sql.Types.CLOB) {
            return true;
        }
        return false;
    }

    /**
     * Checks the mappings first and the association form's own qualification second, against that
     * form's fields.
     */
    private void verifyAssociationFormDetails(CallContext context, IndirectAssociation association) throws ARException {
        Form associationForm = formRepository.get(association.getAssociationForm());

        verifyAssociationFormDetails(isSkipFieldValidation(context), association);
        verifyQualification(context, association, association.getAssociationFormQualification(), associationForm);
    }

    private void verifyAssociationFormDetails(boolean skipFieldValidation, IndirectAssociation association) throws ARException {
        Form primaryForm = formRepository.get(association.getPrimaryForm());
        Form secondaryForm = formRepository.get(association.getSecondaryForm());
        Form asssociationForm = formRepository.get(association.getAssociationForm());

        verifyAssociationFormDetails(skipFieldValidation, association, primaryForm, secondaryForm, asssociationForm);
    }

    /**
     * The association form may not be an archive shadow or a join form (498). The key-mapping
     * holder must exist (494), and both of its mapping sets must be non-empty; the error message
     * names the side that is missing.
     */
    private void verifyAssociationFormDetails(boolean skipFieldValidation, IndirectAssociation association, Form primaryForm, Form secondaryForm,
                                              Form associationForm) throws ARException {
        if (associationForm.isArchiveShadowForm() || associationForm.getFormType() == Form.FormType.JOIN) {
            throw new ARException(2, 498, association.getName());
        }

        AssociationFormKeyMapping keyMappingToAssociationForm = association.getKeyMappingToAssociationForm();

        if (keyMappingToAssociationForm == null) {
            throw new ARException(2, 494, association.getName());
        }

        Set<PKFKMapping> pkfkMappingPrimaryToAssociationForm = keyMappingToAssociationForm.getPrimaryFormKeyMapping();
        if (pkfkMappingPrimaryToAssociationForm == null || pkfkMappingPrimaryToAssociationForm.isEmpty()) {
            throw new ARException(2, 494, association.getName() + " - primary to association form");
        }

        Set<PKFKMapping> pkfkMappingSecondaryToAssociationForm = keyMappingToAssociationForm.getSecondaryFormKeyMapping();
        if (pkfkMappingSecondaryToAssociationForm == null || pkfkMappingSecondaryToAssociationForm.isEmpty()) {
            throw new ARException(2, 494, association.getName() + " - secondary to assoication form");
        }

        if (skipFieldValidation) {
            return;
        }

        // The association form is the second argument on both calls, so it holds the foreign-key
        // fields for both the primary side and the secondary side.
        verifyMapping(primaryForm, associationForm, pkfkMappingPrimaryToAssociationForm);
        verifyMapping(secondaryForm, associationForm, pkfkMappingSecondaryToAssociationForm);
    }

    /**
     * For each pair, the primary-key field is checked on the first form and the foreign-key field
     * on the second. Because both verifyField calls pass first, the getField lookups for the
     * compatibility check return non-null fields.
     */
    private void verifyMapping(Form primaryForm, Form secondaryForm, Set<PKFKMapping> pkfkMapping) throws ARException {
        for (PKFKMapping mapping : pkfkMapping) {
            verifyField(primaryForm, mapping.getPrimaryKeyFieldId());
            verifyField(secondaryForm, mapping.getForeignKeyFieldId());

            verifyDataTypeIsCompatible(primaryForm.getField(mapping.getPrimaryKeyFieldId()), secondaryForm.getField(mapping.getForeignKeyFieldId()));
        }
    }

    /**
     * Only the CHAR versus non-CHAR split is checked. CHAR to CHAR and INTEGER to REAL both pass,
     * while CHAR to INTEGER, in either direction, fails with 313 and a message naming both fields
     * and their types.
     */
    void verifyDataTypeIsCompatible(Field primary, Field secondary) throws ARException {

        if (primary.getDataType() == DataType.CHAR && secondary.getDataType() != DataType.CHAR || secondary.getDataType() == DataType.CHAR
                && primary.getDataType() != DataType.CHAR) {
            throw new ARException(2, 313, ARMessageFormatter.createFormAndFieldIdErrMsg(primary.getForm().getName(), primary.getId())
                    + ", DataType : " + primary.getDataType().toString() + " and " + ARMessageFormatter.createFormAndFieldIdErrMsg(secondary.getForm().getName(), secondary.getId())
                    + ", DataType : " + secondary.getDataType().toString());
        }
    }

    /**
     * Create and set allow placeholder forms; markValidityForRuntime passes false so that a
     * placeholder makes the association invalid at runtime.
     */
    private void verifyForms(Association association, boolean allowPlaceHolderForm) throws ARException {
        // verify Primary Form
        String formName = association.getPrimaryForm();
        verifyForm(association, formName, allowPlaceHolderForm);
        formName = association.getSecondaryForm();
        // verify Secondary form
        verifyForm(association, formName, allowPlaceHolderForm);
    }

    /**
     * An unknown name fails with 303, and a shadow or join form fails with 498. A placeholder form
     * fails with 303 unless it is allowed. For Rx definitions an audit shadow form also fails with
     * 498. verifyForms does not use the returned form.
     */
    private Form verifyForm(Association association, String formName, boolean allowPlaceHolderForm) throws ARException {
        boolean valid = isValidForm(formName);
        if (!valid) {
            throw new ARException(2, 303, formName);
        } else {
            Form form = formRepository.get(formName);
            if (form.isArchiveShadowForm() || form.getFormType() == Form.FormType.JOIN) {
                throw new ARException(2, 498, association.getName());
            }

            if (form.getFormType() == Form.FormType.PLACEHOLDER && !allowPlaceHolderForm) {
                throw new ARException(2, 303, formName);
            }

            if (association.isRxDefinition() && form.isAuditShadowForm()) {
                throw new ARException(2, 498, association.getName());
            }

            return form;
        }
    }

    /**
     * Returns at once when there is no call context on the thread. The method only adds message
     * 9023 to the context and never throws, and only forms that have an archive definition are
     * considered.
     */
    private void validateAssociationForArchive(CallContext context, Association association, Form form) throws ARException {
        if (context == null) {
            return;
        }

        ArchiveSourceDef archiveInfo = form.getArchiveSourceDef();
        if (archiveInfo != null) {
            boolean willBeFollowedForArchive = isAssocTobeFollowedForArchiving(form, association);
            // The message is added only when the archive settings select this association and its
            // cardinality is MANY_TO_MANY.
            if (willBeFollowedForArchive && association.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
                String message = "Association '" + association.getName() + "'  will not be followed while archiving form '" + form.getName() + "'";
                context.addMessage(9023, message);
            }
        }

    }

    /**
     * Reads the form's full archive follow settings. NONE never selects and ALL always does.
     * SPECIFIC_ONLY needs the name in the list. ALL_ENFORCED accepts an enforced association or
     * one named in the list, so a named unenforced association is still followed.
     */
    private boolean isAssocTobeFollowedForArchiving(Form form, Association association) {
        AssociationsToFollow assocToFollow = form.getFullAssociationsToFollowForArchive();
        AssociationSelectionType selType = assocToFollow.getSelectionType();
        Set<String> specificAssociations = assocToFollow.getSpecificAssociationNames();

        switch (selType) {
            case NONE:
                return false;

            case SPECIFIC_ONLY:
                if (specificAssociations != null && specificAssociations.contains(association.getName())) {
                    return true;
                }

                return false;

            case ALL_ENFORCED:
                if (association.isEnforced() || (specificAssociations != null && specificAssociations.contains(association.getName()))) {
                    return true;
                }

                return false;

            case ALL:
                return true;

        }

        // Reached only for a selection type that no case above handles.
        return false;
    }

    @Override
    public void validateSetAssociation(CallContext context, Association association, AssociationSetCriteria associationSetCriteria) throws ARException {

        // Checks run against the stored definition of the same name, which must exist in the
        // caller's overlay group, otherwise error 493 is used.
        Association cachedAssociation = associationRepository.get(association.getName());
        verifyExistingObjectOverlayGroup(context, cachedAssociation, 493);

        // When the stored association has overlay property 2 set, the association type may not
        // change (896), and a property-list update must also pass the granular overlay mask check.
        if (cachedAssociation.isOverlayPropertySet(2)) {
            if (cachedAssociation.getAssociationType() != association.getAssociationType()) {
                throw new ARException(2, 896);
            }
            if (associationSetCriteria.shouldSetPropertyList()) {
	            validateGranularOverlayMask(association.getProperties(), MetadataType.ASSOCIATION);
            }
        }

        if (association.getServerManagedProperties() == null) {
            association.setServerManagedProperties(new SMObjectPropertyMap());
        }

        verifySMOPropertiesOnSet(context, association, cachedAssociation);

        // Each following block runs only when the criteria flag for that part is set, so an update
        // is checked only on the parts it changes.
        if (associationSetCriteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, association, cachedAssociation);
        }

        if (associationSetCriteria.shouldSetForms()) {
            verifyForms(association, true);
        }

       // An empty new name, or one equal to the current name, clears the NEW_NAME flag instead of
       // failing. Any other new name must avoid reserved strings, must not rename an overlay, and
       // must not already be in use.
       if (associationSetCriteria.shouldSetNewName()) {
            String newAssociationName = association.getNewName();
            if (isEmptyString(newAssociationName) || newAssociationName.equals(association.getName())) {
                associationSetCriteria.setParameter(AssociationSetCriteria.ParameterIndex.NEW_NAME, false);
            } else {
            	verifyReservedStringInName(newAssociationName);
                verifyNotRenamingOverlay(context, cachedAssociation, newAssociationName);
                verifyDuplicateAssociation(context, newAssociationName, null);
            }
        }

        if (associationSetCriteria.shouldSetForms()) {
            verifyForms(association, true);
        }

        if (associationSetCriteria.shouldSetCardinality()) {
            verifyCardinality(context, association);
        }

        if (associationSetCriteria.shouldSetPrimaryFormModality()) {
            verifyPrimaryFormModality(context, association);
        }

        if (associationSetCriteria.shouldSetEnforcement()) {
            verifyEnforcement(context, association);
        }

        // The forms are fetched by the names carried in the incoming association, which may differ
        // from the stored ones when the forms are also being changed.
        if (associationSetCriteria.shouldSetPrimaryFormQualification()) {
            Form primaryForm = formRepository.get(association.getPrimaryForm());
            verifyQualification(context, association, association.getPrimaryFormQualification(), primaryForm);
        }

        if (associationSetCriteria.shouldSetSecondaryFormQualification()) {
            Form secondaryForm = formRepository.get(association.getSecondaryForm());
            verifyQualification(context, association, association.getSecondaryFormQualification(), secondaryForm);
        }

        // Mapping checks need both the matching subtype and the matching criteria flag set.
        if (association instanceof DirectAssociation && associationSetCriteria.shouldSetPKFKMappings()) {
            verifyPKFKMapping(context, (DirectAssociation) association);
        }
        if (association instanceof IndirectAssociation && associationSetCriteria.shouldSetAssociationFormDetails()) {
            verifyAssociationFormDetails(context, (IndirectAssociation) association);
        }

        // An empty owner clears the OWNER flag in the criteria instead of raising an error.
        if (associationSetCriteria.shouldSetOwner() && isEmptyString(association.getOwner())) {
            associationSetCriteria.setParameter(AssociationSetCriteria.ParameterIndex.OWNER, false);
        }
    }

    /**
     * Adapts to the inherited check, supplying the stored app owner and stored properties for
     * comparison with the new properties.
     */
    private void verifySMOPropertiesOnSet(CallContext context, Association association, Association cachedAssociation) throws ARException {
        String workflowObjName = association.getName();
        SMObjectPropertyMap newServerManagedProperties = association.getServerManagedProperties();

        verifySMOPropertiesOnSet(context, workflowObjName, cachedAssociation.getAppOwner(), newServerManagedProperties, cachedAssociation
                .getServerManagedProperties());
    }

    /**
     * Deletion only requires the name to exist in the caller's overlay group; error 493 is used
     * otherwise.
     */
    @Override
    public void validateDeleteAssociation(CallContext context, String name, DeleteOptions option) throws ARException {
        verifyObjectExists(associationRepository, name, context.getOverlayGroup(), 493);
    }

    /**
     * Fetches the definition in the caller's overlay group and applies the inherited
     * overlay-property check to it.
     */
    @Override
    public void validateGetAssociation(CallContext context, String name, AssociationGetCriteria criteria) throws ARException {
        MetadataInfo info = associationRepository.get(name, context.getOverlayGroup());
        verifyOverlayPropertyOnGet(info);
    }

    /**
     * Listing names and multi-get requests are accepted without any checks.
     */
    @Override
    public void validateGetAssociationNames(CallContext context, String formName, int type, int enforcement, long changedSince, int cardinality) throws ARException {
    }

    @Override
    public void validateGetAssociations(CallContext context, List<String> names, String formName, int type, int strength, long changedSince,
            AssociationGetMultiCriteria criteria) throws ARException {
    }

    @Override
    public void validateGetAssociationsByLocators(CallContext context, List<? extends MetadataDefLocator> locators, String formName,
            int type, int strength, long changedSince,
            AssociationGetMultiCriteria criteria) throws ARException {


    }
    
    /**
     * Runs create-time checks without the import shortcut and without allowing placeholder forms.
     * The archive check only adds messages to the thread's call context. An ARException from any
     * step stops the checks and records the association as invalid; otherwise it is marked valid.
     */
    @Override
    public void markValidityForRuntime(Association association) {
        boolean valid = true;
        try {
            verifyForms(association, false);
            Form primaryForm = formRepository.get(association.getPrimaryForm());
            Form secondaryForm = formRepository.get(association.getSecondaryForm());
            validateAssociationForArchive(ThreadLocalStorage.getCallContext(), association, primaryForm);
            verifyFieldInQualification(primaryForm, association.getPrimaryFormQualification());
            verifyFieldInQualification(secondaryForm, association.getSecondaryFormQualification());
            if (association instanceof DirectAssociation) {
                verifyPKFKMapping(false, (DirectAssociation) association);
            } else if (association instanceof IndirectAssociation) {
                IndirectAssociation indirectAssoc = (IndirectAssociation) association;
                Form associationForm = formRepository.get(indirectAssoc.getAssociationForm());
                verifyAssociationFormDetails(false, indirectAssoc);
                verifyFieldInQualification(associationForm, indirectAssoc.getAssociationFormQualification());
            }

        } catch (ARException e) {
            valid = false;
        }
        association.setValid(valid);
    }

    /**
     * The existence check by locator runs only when the context's overlay group equals -2; for any
     * other group this method accepts the request.
     */
    @Override
	public void validateGetAssociation(CallContext context, AssociationLocator locator, AssociationGetCriteria criteria) throws ARException {
    	if(context.getOverlayGroup() == -2) {
    		verifyObjectExists(associationRepository, locator, 493);
    	}
	}
}
