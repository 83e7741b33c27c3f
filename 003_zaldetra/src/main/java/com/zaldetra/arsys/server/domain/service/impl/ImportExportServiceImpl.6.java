package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.AliasMappingType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.export.def.ExportableApplicationImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.rx.services.functionalrole.repository.ArFunctionalRoleRepository;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportExportServiceImpl implements ImportExportService {

    private final static Logger LOGGER = LoggerFactory.getLogger(ImportExportServiceImpl.class);

    private final AccessControlService accessControlService;
    private final EntryService entryService;
    private final FormService formService;
    private final FormRepository formRepository;
    private final GenericService genericService;
    private final SystemFormService systemFormService;
    private final OverlayGroupService overlayGroupService;

    /**
     * Adds the inheritance source forms of the exported forms to the export items, if they are not exported already.
     */
    private void getAllSourceFormsForExport(CallContext callContext, List<StructItemInfo> exportItems) throws ARException {
        Set<String> schemasInExportList = new HashSet<>();
        Set<String> sourceSchemaToBeExported = new HashSet<>();
        int originalOverlayGroup = callContext.getOverlayGroup();
        try {
            for (StructItemInfo item : exportItems) {
                final int itemType = item.getType();
                final StructItemInfo.Type iType = StructItemInfo.Type.getType(itemType);
                if (iType == StructItemInfo.Type.SCHEMA) {
                    String schemaName = fromFullMode(item, callContext);
                    schemasInExportList.add(schemaName);
                    Set<String> sourceSchemas = new HashSet<>();
                    formRepository.getFieldInheritanceAllSourceForms(schemaName, sourceSchemas);
                    sourceSchemaToBeExported.addAll(sourceSchemas);
                }
            }
            // Forms already named in the export list are dropped so each source form is added once
            // and only when it would otherwise be missing.
            sourceSchemaToBeExported.removeAll(schemasInExportList);
            // Items are appended only after the loop over exportItems ends; adding inside it would
            // make that iterator throw ConcurrentModificationException.
            for (String sourceSchemaName : sourceSchemaToBeExported) {
                // Source forms are added with their plain name, with no "__o" suffix.
                exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), sourceSchemaName));
            }
        } finally {
            // fromFullMode overwrites the overlay group on the shared call context for every
            // schema item, so the value captured before the loop must be put back even when a
            // repository call throws.
            callContext.setOverlayGroup(originalOverlayGroup);
        }
    }

    private ApplicationContainer processApplicationContainer(CallContext callContext, StructItemInfo item, ApplicationContainer def, int vuiType, List<ExportOption> exportOption) throws ARException {

        List<MetadataDef> relatedObjects = null;
        // process the application def
        Map<MetadataDefLocator, List<Entry>> formData = retrieveApplicationFormData(callContext, def.getFormDatas());
        // Application data is collected only when overlay property 2 is not set on the definition;
        // the form data named by the definition is always collected.
        if (!def.isOverlayPropertySet(2)) {
            retrieveDataForApplication(callContext, item.getName(), formData);
        }
        relatedObjects = getObjectsInApplication(callContext, def, VuiType.getEnum(vuiType), item.getSelectedElements());
        relatedObjects = filterDefObjects(item, relatedObjects, exportOption);
        List<Definition> relatedDefinitions = getDefinitionsInApplication(callContext, def, exportOption);
        List<LocalizableString> relatedLocalizableStrings = getApplicationLocalizableStrings(callContext, def, exportOption);
        //remove server objects if any exists for rx definitions
        removeNativeDefsForRxDefs(relatedObjects, relatedDefinitions);
        // If relatedObjects is null the original definition is returned without the form data and
        // related definitions.
        if (relatedObjects != null) {
            def = new ExportableApplicationImpl(def, formData, relatedObjects, relatedDefinitions, relatedLocalizableStrings);
        }
        return def;
    }

    /**
     * in the relatedObjects list, there will be menu, association and filter/escalation server objects.
     * For each rx definition, the first server object of the matching type and name is removed from the relatedObjects list.
     */
    private void removeNativeDefsForRxDefs(List<MetadataDef> relatedObjects, List<Definition> relatedDefinitions) {
        // Nothing to match when either list is missing.
        if (relatedDefinitions == null || relatedObjects == null) return;
        for (Definition relatedDefintion : relatedDefinitions) {
            Iterator itr = relatedObjects.iterator();
            while (itr.hasNext()) {
                final MetadataDef relatedObject = (MetadataDef) itr.next();
                if ((relatedDefintion instanceof AssociationDefinition && relatedObject.getType() == MetadataType.ASSOCIATION) && relatedDefintion.getName().equals(relatedObject.getName())) {
                    itr.remove();
                    // Only the first matching server object is removed per rx definition; a second
                    // object with the same type and name stays in the list.
                    break;
                }
                if ((relatedDefintion instanceof NamedListDefinition && relatedObject.getType() == MetadataType.MENU) && relatedDefintion.getName().equals(relatedObject.getName())) {
                    itr.remove();
                    break;
                }
                if ((relatedDefintion instanceof RuleDefinition && (relatedObject.getType() == MetadataType.FILTER || relatedObject.getType() == MetadataType.ESCALATION)) && relatedDefintion.getName().equals(relatedObject.getName())) {
                    itr.remove();
                    break;
                }
            }
        }
    }

    /*
        This method creates Relational Qualification.
       building a qual - (<associationGuidFieldId> = "<Association_Guid>")
    */
    private Qualification getIndirectAssociationGuidQual(int associationGuidFieldId, String assocGuid){
        Qualification associationDataQual;
        ArithmeticOrRelationalOperand left = new FieldOperand(associationGuidFieldId);
        ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(assocGuid));
        associationDataQual = new RelationalQualificationImpl(left,RelationalQualification.OPERATOR.Equal,right);
        return associationDataQual;
    }

    /**
     * Roles, functional roles, localized messages and alias mappings log their own ARException and
     * add it to the call context messages, so one failure there does not stop the others; only the
     * system form step can throw to the caller.
     */
    protected void retrieveDataForApplication(CallContext callContext, String itemName, Map<MetadataDefLocator, List<Entry>> formData) throws ARException {

        retrieveSystemApplicationFormData(callContext, itemName, formData);

        retrieveApplicationReports(callContext, itemName, formData);

        retrieveApplicationRoles(callContext, itemName, formData);

        retrieveApplicationFunctionalRoles(callContext, itemName, formData);

        retrieveApplicationLocalizedMessages(callContext, itemName, formData);

        retrieveApplicationFlashboards(callContext, itemName, formData);

        retrieveApplicationAliasMapping(callContext, itemName, formData);


    }

    private void appendOverlayGroupName(CallContext callContext, MetadataDef def, StructItemInfo.Type iType) throws ARException {
        // SCHEMA_DEFN and SCHEMA_VIEW items keep their names unchanged.
        if (iType != StructItemInfo.Type.SCHEMA_DEFN && iType != StructItemInfo.Type.SCHEMA_VIEW) {
            String appending = "__o";
            // Only export versions above 12 append the overlay group name. With a group named X,
            // "Form" becomes "Form__oX"; otherwise it becomes "Form__o".
            if (getExportVersion(callContext) > 12) {
                OverlayGroup overlayGroup = overlayGroupService.getOverlayGroupById(def.getOverlayGroupId());
                if (overlayGroup != null) {
                    appending = appending + overlayGroup.getName();
                }
            }
            def.setName(def.getName() + appending);
        }
    }

    /**
     * Returns the item name cut at the first "__o", so "Form__o" and "Form" both yield "Form".
     */
    private String fromFullMode(StructItemInfo item, CallContext context) {
        String fullModeName = item.getName();
        int overlayGroupId = 0;
        int index = fullModeName.indexOf("__o");
        //given name is of type __o in full element mode
        if (index > -1) {
            fullModeName = fullModeName.substring(0, index);
            index += "__o".length();

            if (index < fullModeName.length()) {
                String overlayGroupStr = fullModeName.substring(index);
                overlayGroupId = Integer.parseInt(overlayGroupStr);
            } else {
                overlayGroupId = 1;
            }
            context.setOverlayGroup(overlayGroupId);
        } else {
            // Side effect: the overlay group of the call context is always set here, to -2 when
            // the name carries no "__o" marker; callers that need the previous group must save and
            // restore it themselves.
            context.setOverlayGroup(-2);
        }
        return fullModeName;
    }

    /**
     * Collects the entries of the built-in application data forms and of the forms
     * containing an application name field for the given application
     */
    private void retrieveSystemApplicationFormData(CallContext callContext, String appName,
                                                   Map<MetadataDefLocator, List<Entry>> formData)
            throws ARException {
        final Set<String> appDataformNames = systemFormService.getFormNamesForCategory(
                SystemFormType.SystemFormCategory.APP_DATA_OBJECT);
        appDataformNames.addAll(formService.getFormsContainingApplicationNameField(callContext));
        // Chatbot specific forms are excluded even when they carry an application name field.
        removeChatotSpecificDataForms(appDataformNames);
        Qualification qualification = generateAppDataQualification(appName);
        Map<String, String> formNames = new HashMap<>();
        for (final String formName : appDataformNames) {
            if (formExistsAndVisible(callContext, formName)) {
                final Form form = formService.getForm(callContext, formName);
                // Only the keys of this map are read later, to locate the approval forms; the same
                // application-name qualification is stored for every form.
                formNames.put(form.getName(), qualification.toString());
                List<Integer> fieldIDs = new ArrayList<>(form.getUnmodifiableFields().keySet());

                // Fetches every field of every entry whose application name equals appName, capped
                // at 999999999 entries.
                List<Entry> entries = entryService.getEntries(callContext, formName, qualification, fieldIDs, null, 0, 999999999, null);
                // Forms with no matching entries get no key in formData.
                if (entries != null && !entries.isEmpty()) {
                    formData.put(form.getMetadataDefLocator(), entries);
                }
            }
        }
        handleApprovalIndirectAssociationData(callContext, formNames, formData);
    }

    private void handleApprovalIndirectAssociationData(CallContext callContext, Map<String, String> formNames, Map<MetadataDefLocator, List<Entry>> formData) throws ARException{
        //fetching indirect association records
        if (formData.keySet().stream().anyMatch(o -> o.getMetadataDefName().equalsIgnoreCase("AP:Notification")) && formData.keySet().stream().anyMatch(o ->o.getMetadataDefName().equalsIgnoreCase("AP:Process Definition"))){
            addIndirectAssociationDataForApproval(callContext,formNames,formData);
        }
    }

    private void addIndirectAssociationDataForApproval(CallContext callContext, Map<String, String> formNames, Map<MetadataDefLocator, List<Entry>> formData) throws ARException{

        List<Field> fieldList = new ArrayList<>();
        List<Integer> fieldIds= null;
        List<Entry> finalEntryList = new ArrayList<>();

        //Indirect association form record for the AP:Notification and the AP:Process Definition
        final Form indirectAssociationForm = formService.getForm(callContext, "IndirectAssociationRecordDefinition");
        fieldList.addAll(indirectAssociationForm.getUnmodifiableFields().values());
        fieldIds = new ArrayList<Integer>(indirectAssociationForm.getUnmodifiableFields().keySet());
        //Filter on Indirect association records

        Qualification associationDataQual = getIndirectAssociationGuidQual(ReservedFieldId.ASSOCIATION_GUID.id(),"IDGADGG8ECDC0APRUNV9PQXJ3POFB1");

        List<Form> primaryForms = getSelectedForms(callContext, formNames.keySet(), "AP:Notification");
        List<Form> secondaryForms = getSelectedForms(callContext, formNames.keySet(), "AP:Process Definition");


        List<Entry> selectedDataFromNodeA = getSelectedEntries(formData, primaryForms);
        //Narrow the qualification to the selected records only when there are at most 10000 of them
        if (selectedDataFromNodeA !=null && selectedDataFromNodeA.size() > 0 && selectedDataFromNodeA.size() <= 10000) {
            associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeA, associationDataQual, ReservedFieldId.NODE_A_ID.id());
        }

        List<Entry> selectedDataFromNodeB = getSelectedEntries(formData, secondaryForms);
        //Narrow the qualification to the selected records only when there are at most 10000 of them
        if (selectedDataFromNodeB !=null && selectedDataFromNodeB.size() > 0 && selectedDataFromNodeB.size() <= 10000) {
            associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeB, associationDataQual, ReservedFieldId.NODE_B_ID.id());
        }

        List<Entry> entries = getIndirectAssociationDataEntries(callContext, fieldIds, associationDataQual);

        finalEntryList.addAll(entries);

        if (finalEntryList.size() > 0){
            List<Entry> alreadySelectedIndirectAssociationData = formData.get(indirectAssociationForm.getMetadataDefLocator());
            if (alreadySelectedIndirectAssociationData != null){
                finalEntryList.addAll(alreadySelectedIndirectAssociationData);
            }
            // New records come first and records already collected for the indirect association
            // form are appended after them; the map entry is replaced only when this query found
            // something.
            formData.put(indirectAssociationForm.getMetadataDefLocator(), finalEntryList);
        }
    }

    private boolean formExistsAndVisible(CallContext callContext, String formName) {
        boolean formVisible = false;
        try {
            // getInfo runs only when the form exists; any ARException is swallowed and counts as
            // not visible, so a broken form is skipped instead of failing the export.
            formVisible = formService.isExist(formName) && formRepository.getInfo(formName, true) != null;
        } catch (ARException e) {

        }
        return formVisible;
    }

    private void removeChatotSpecificDataForms(Set<String> appDataformNames) {
        for (String systemForm : EXCLUDED_CHATBOT_SPECIFIC_FORMS) {
            if (appDataformNames.contains(systemForm)) {
                appDataformNames.remove(systemForm);
            }
        }
    }

    private Qualification generateAppDataQualification(String appName) {
        Qualification ret = null;
        ret = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.APPLICATION_NAME.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(appName)));
        return ret;
    }

    /**
     * Collects nothing; flashboards are not exported.
     */
    private void retrieveApplicationFlashboards(CallContext callContext, String name, Map<MetadataDefLocator, List<Entry>> formData) {
    }

    /**
     * look up the message catalog entries for a given application
     */
    private void retrieveApplicationLocalizedMessages(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        try {
            List<String> entryIds = genericService.getApplicationMessages(callContext, applicationName);
            if (entryIds != null && entryIds.size() > 0) {
                String msgCatFormName = systemFormService.getFormName(SystemFormType.MESSAGE_CATALOG, true);
                Map<String, Entry> entries = entryService.getEntries(callContext, msgCatFormName, entryIds, null, false);
                List<Entry> entryList = new ArrayList<>();
                if (entries != null) {
                    entryList.addAll(entries.values());
                }
                if (entries != null && entries.size() > 0) {
                    FormLocator locator = formService.getForm(callContext, msgCatFormName).getMetadataDefLocator();
                    List<Entry> msgCatalogEntries = formData.get(locator);
                    // The catalog form may already have entries in formData from an earlier step;
                    // new entries are merged in and ones already present, by Entry equality, are
                    // not added twice.
                    if (msgCatalogEntries != null) {
                        for (Entry entry : entryList) {
                            if (!msgCatalogEntries.contains(entry)) {
                                msgCatalogEntries.add(entry);
                            }
                        }
                    } else {
                        // With no earlier entries the fetched list is stored as it is.
                        msgCatalogEntries = entryList;
                    }
                    formData.put(locator, msgCatalogEntries);
                }
            }
        }catch (ARException e) {
            LOGGER.error("failed to retrieve messages from the catalog form", e);
            callContext.addMessages(e.getLastStatus());
        }
    }

    /**
     * Retrieve the related roles for given application
     */
    private void retrieveApplicationRoles(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        try {
            List<Role> roles = accessControlService.getRolesForApplication(callContext, applicationName, callContext.getUser(), null);
            List<Entry> entries = new ArrayList<>(roles);
            String value = null;
            if (entries != null && entries.size() > 0) {
                for (Entry entry : entries) {
                    // check if the line is part of a functional role
                    if (isApplicationRolePartOfFunctionalRole(callContext, entry)) {
                        value = entry.getAsString(ReservedFieldId.APP_STATE_PRODUCTION.id());
                        try {
                            // A trailing ";" is stripped before parsing, e.g. "1000001;" becomes
                            // "1000001". A lone ";" is kept and then fails to parse.
                            if (value != null && value.endsWith(";") && value.length() >= 2) {
                                value = value.substring(0, value.length() - 1);
                            }
                            if (value != null && !value.isEmpty()) {
                                int groupId = Integer.parseInt(value);
                                // A parsed value of 1000000 or more clears both the production and
                                // test values on this role entry; smaller values leave the entry
                                // unchanged.
                                if (groupId >= 1000000) {
                                    entry.put(ReservedFieldId.APP_STATE_PRODUCTION.id(), new ValueImpl());
                                    entry.put(ReservedFieldId.APP_STATE_TEST.id(), new ValueImpl());
                                }
                            }
                        } catch (Exception e) {
                            LOGGER.info("failed to retrieve mapped group id {}", value, e);
                        }
                    }
                }
                // All roles are exported, whether or not they belong to a functional role.
                String rolesFormName = systemFormService.getFormName(SystemFormType.ROLE_MAPPING, true);
                formData.put(formService.getForm(callContext, rolesFormName).getMetadataDefLocator(), entries);
            }
        } catch (ARException e) {
            LOGGER.error("failed to retrieve any roles", e);
            callContext.addMessages(e.getLastStatus());
        }
    }

    private boolean isApplicationRolePartOfFunctionalRole(CallContext context, Entry roleEntry) {
        // get the application name and role-id
        String appName = roleEntry.getAsString(ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
        String roleId = roleEntry.getAsString(ReservedFieldId.ROLE_MAPPING_ROLE_ID.id());
        // A role without an application name or role id never counts as part of a functional role.
        if (appName == null || appName.isEmpty() || roleId == null || roleId.isEmpty()) {
            return false;
        }

        //build a qualification
        FieldOperand leftOperandAppName = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        // Both LIKE conditions test the same application-roles field, each as a substring match
        // with "%" on both sides; an entry matches when it contains the application name and the
        // role id anywhere in that field.
        ValueOperand rightOperandAppName = new ValueOperand(new ValueImpl("%" + appName + "%"));
        Qualification qualAppName = new RelationalQualificationImpl(leftOperandAppName, RelationalQualification.OPERATOR.Like, rightOperandAppName);

        FieldOperand leftOperandRoleId = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        ValueOperand rightOperandRoleId = new ValueOperand(new ValueImpl("%" + roleId + "%"));
        Qualification qualRoleId = new RelationalQualificationImpl(leftOperandRoleId, RelationalQualification.OPERATOR.Like, rightOperandRoleId);

        Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAppName, BinaryLogicalQualification.OPERATOR.And, qualRoleId);

        try {
            Value numMatches = new ValueImpl(0);

            final List<Entry> resultList = entryService.getEntries(context, SystemFormType.FUNCTIONAL_ROLES.getDefaultName(), completeQualification, ArFunctionalRoleRepository.getFunctionalRoleFieldIds(),
                    null, 0, 2 /*stop if there is more than one match*/, numMatches);

            if (resultList == null || resultList.isEmpty()) {
                return false;
            }
        } catch (ARException e) {
            LOGGER.info(e.getMessage());
            return false;
        }
        return true;
    }

    private void retrieveApplicationFunctionalRoles(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        try {

            final FieldOperand leftOperand = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id());
            final ValueOperand rightOperand = new ValueOperand(new ValueImpl(applicationName));
            final Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

            String functionalRolesFormName = systemFormService.getFormName(SystemFormType.FUNCTIONAL_ROLES, true);
            Value numMatches = new ValueImpl();
            List<Entry> entries = entryService.getEntries(callContext, functionalRolesFormName,
                    qual, ArFunctionalRoleRepository.getFunctionalRoleFieldIds(), null, 0, -1, numMatches);



            if (entries != null && entries.size() > 0) {
                formData.put(formService.getForm(callContext, functionalRolesFormName).getMetadataDefLocator(), entries);
            }
        } catch (ARException e) {
            LOGGER.error("failed to retrieve functional roles", e);
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void retrieveApplicationAliasMapping(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        try {
            // Only EMAIL alias mappings are exported for the application.
            final Qualification qual = buildCompleteQualification(AliasMappingType.EMAIL.getAliasMappingType() /*type*/, applicationName /*application name*/);
            String aliasMappingFormName = systemFormService.getFormName(SystemFormType.ALIAS_MAPPING, true);

            Value numMatches = new ValueImpl();
            // Only these reserved fields are read from the alias mapping form, not the whole
            // entry.
            final List<Integer> fields = Arrays.asList(ReservedFieldId.RECORD_ID.id(), ReservedFieldId.ALIAS_TYPE.id(),
                    ReservedFieldId.ALIAS_APPLICATION_ID.id(), ReservedFieldId.APP_SHORT_NAME.id(),
                    ReservedFieldId.ALIAS_NAME.id(), ReservedFieldId.ALIAS_VALUE.id(),
                    ReservedFieldId.CORE_SHORT_DESCRIPTION.id());

            final List<Entry> entries = entryService.getEntries(callContext, aliasMappingFormName, qual, fields,
                    null, 0, -1, numMatches);

            if (entries != null && entries.size() > 0) {
                formData.put(formService.getForm(callContext, aliasMappingFormName).getMetadataDefLocator(), entries);
            }
        } catch (ARException e) {
            LOGGER.error("failed to retrieve alias mapping ", e);
            callContext.addMessages(e.getLastStatus());
        }
    }

}
