package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationDef;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkDef;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationDef;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterDef;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ImportHandlerImpl implements ImportHandler {
    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ImportHandlerImpl.class);

    /** DSOMapService. */
    protected final DSOMapService dsoMapService;

    /** DSOPoolService. */
    protected final DSOPoolService dsoPoolService;

    private static final String DATA_IMPORT_OPTIONS = "dataImportOptions";

    private static final String SCHEMA_DATA_IMPORT_ORDER = "schemaDataImportOrder";

    protected ImportHandler proxiedImportHandler;

    protected void setDataImportOptionConfigSetting(String key, ApplicationData info,
            Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition) {
        Set dataimportKey = dataImportOptionsByConfigRecordDefinition.keySet();
        // When the key has an entry in the option file, its merge option is used. Otherwise the
        // merge option defaults to 128.
        if (dataimportKey.contains(key) && dataImportOptionsByConfigRecordDefinition != null && !dataImportOptionsByConfigRecordDefinition.isEmpty() ) {
            setDataImportOptionFromOptionFile(key, info, dataImportOptionsByConfigRecordDefinition);
        } else {
            info.setMergeOption(128);
        }

        // These three match fields are set in both branches.
        info.setMatchFields(Arrays.asList(ReservedFieldId.CONFIGURATION_SETTING_NAME.id(), ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id(), ReservedFieldId.APPLICATION_NAME.id()));
    }

    protected void setDataImportOptionFromOptionFile(String key, ApplicationData info,
            Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition) {
        DataImportOptions dataImportOptions = dataImportOptionsByConfigRecordDefinition.get(key);
        // The merge option is the numeric value of the duplicate-data action type.
        int mergeOption = dataImportOptions.getDuplicateDataActionType().getActionTypeValue();
        info.setMergeOption(mergeOption);
    }


    /**
     * Keys other than these two leave info unchanged.
     */
    private void setOptionsForChatbotData(String key, ApplicationData info) {
        if(key.equals(SystemFormType.RESOURCE_DEF.getDefaultName())){
            info.setMergeOption(1024);
            info.setMatchFields(
                    Arrays.asList(ReservedFieldId.TXTFMT_TMPL_NAME.id(), ReservedFieldId.TXTFMT_TMPL_TYPE.id() ,ReservedFieldId.TXTFMT_TMPL_SUBTYPE.id(), ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()));
        }else if(key.equals(SystemFormType.COGNITIVE_SERVICE_CHATBOT_APPLICATION.getDefaultName())){
            info.setMergeOption(128);
            info.setMatchFields(Arrays.asList(ReservedFieldId.APPLICATION_NAME.id()));
        }
    }

    private Map<String, ApplicationData> getSchemaDataWithImportOrder(Map<String, ApplicationData> dataToImport){
        Map<String, ApplicationData> orderedBundleDataToImport = filterAndSortBundleDataBasedOnDataImportOption(dataToImport);
        Map<String, ApplicationData> orderedConfigurationDataToImport = filterAndSortConfigurationDataBasedOnSchemaDataImportOrder(dataToImport);
        Map<String, ApplicationData> orderedConsolidatedDataToImport = new LinkedHashMap<String, ApplicationData>();
        orderedConsolidatedDataToImport.putAll(orderedConfigurationDataToImport);
        // The two filter calls above removed their keys from dataToImport, so no key appears twice
        // here. The order is configuration data in the thread-local schema order first, then
        // whatever is left in its original order, then bundle data sorted by import order.
        orderedConsolidatedDataToImport.putAll(dataToImport);
        orderedConsolidatedDataToImport.putAll(orderedBundleDataToImport);

        // Functional roles go after role mapping when both are present
        if(orderedConsolidatedDataToImport.containsKey(SystemFormType.FUNCTIONAL_ROLES.getDefaultName())
                && orderedConsolidatedDataToImport.containsKey(SystemFormType.ROLE_MAPPING.getDefaultName())){
            ApplicationData functionlRoleFormData = orderedConsolidatedDataToImport.get(SystemFormType.FUNCTIONAL_ROLES.getDefaultName());
            // Removing before re-putting is required, because putting an existing key into a
            // LinkedHashMap keeps its old position. Removing moves functional roles to the end,
            // after role mapping.
            orderedConsolidatedDataToImport.remove(SystemFormType.FUNCTIONAL_ROLES.getDefaultName());
            orderedConsolidatedDataToImport.put(SystemFormType.FUNCTIONAL_ROLES.getDefaultName(),functionlRoleFormData);
        }
        return orderedConsolidatedDataToImport;
    }

    @SuppressWarnings("unchecked")
    private Map<String, DataImportOptions> getDataImportOptionsForBundleData() {
        Map<String, DataImportOptions> dataImportOptionsNullOrderFiltered = null;
        Map<String, DataImportOptions> dataImportOptionsByRecordDefinition = (Map<String, DataImportOptions>) ThreadLocalContext.getValue(DATA_IMPORT_OPTIONS);
        if (dataImportOptionsByRecordDefinition != null && !dataImportOptionsByRecordDefinition.isEmpty()) {
            // Entries without an import order are dropped here, so only ordered record definitions
            // are moved to the end of the import. The result is a plain unordered map; sorting
            // happens in the caller.
            dataImportOptionsNullOrderFiltered = dataImportOptionsByRecordDefinition.entrySet()
                    .stream()
                    .filter(e -> e.getValue().getImportOrder() != null)
                    .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
        }
        // Returns null, not an empty map, when the thread-local value is absent or empty.
        return dataImportOptionsNullOrderFiltered;
    }

    private Map<String, ApplicationData> filterAndSortBundleDataBasedOnDataImportOption(Map<String, ApplicationData> dataToImport) {
        Map<String, ApplicationData> sortedDataBasedOnDataImportOption = new LinkedHashMap<>();
        Map<String, DataImportOptions> dataImportOptionsForBundleData = getDataImportOptionsForBundleData();
        if(dataImportOptionsForBundleData == null || dataImportOptionsForBundleData.isEmpty()){
            return sortedDataBasedOnDataImportOption;
        }
        // Entries are sorted ascending by import order and collected into a LinkedHashMap to keep
        // that order. Keys are already unique, so the merge function never chooses. Ties keep the
        // arbitrary order of the HashMap they came from.
        Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionSortByOrder
                = dataImportOptionsForBundleData.entrySet().stream()
                    .sorted((e1, e2) -> e1.getValue().getImportOrder().compareTo(e2.getValue().getImportOrder()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
        Set<String> orderedDataNames = dataImportOptionsByRecordDefinitionSortByOrder.keySet();
        for (String dataFormName : orderedDataNames) {
            if(dataToImport.containsKey(dataFormName)){
                sortedDataBasedOnDataImportOption.put(dataFormName, dataToImport.get(dataFormName));
                // This removes the entry from the caller's map on purpose.
                // getSchemaDataWithImportOrder relies on it so the leftover putAll does not re-add
                // these keys in their old position.
                dataToImport.remove(dataFormName);
            }
        }
        return sortedDataBasedOnDataImportOption;
    }

    @SuppressWarnings("unchecked")
    private Map<String, ApplicationData> filterAndSortConfigurationDataBasedOnSchemaDataImportOrder(Map<String, ApplicationData> dataToImport) {
        Map<String, ApplicationData> orderedConfigurationDataToImport= new LinkedHashMap<String, ApplicationData>();
        List<String> orderedDataSchemaNames = (List<String>) ThreadLocalContext.getValue(SCHEMA_DATA_IMPORT_ORDER);
        if(orderedDataSchemaNames == null || orderedDataSchemaNames.isEmpty()){
            return orderedConfigurationDataToImport;
        }
        // The thread-local list sets the order. Names not in dataToImport are skipped. A name
        // listed twice is only taken once, because the first hit removes it.
        for (String dataFormName : orderedDataSchemaNames) {
            if(dataToImport.containsKey(dataFormName)){
                orderedConfigurationDataToImport.put(dataFormName, dataToImport.get(dataFormName));
                dataToImport.remove(dataFormName);
            }
        }
        return orderedConfigurationDataToImport;
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createEntryBackedObject(final CallContext context, final ImportContext impCtx, final ImportItemInfo item) throws ARException
    {
        createEntryBackedObject(item);
    }

    protected void createEntryBackedObject(ImportItemInfo item) throws ARException {
        EntryBackedObject ebo = (EntryBackedObject) item.getObjectToImport();
        // Only DSOMap and DSOPool are created. Other entry-backed objects are ignored with no
        // event. The event is recorded only after create returns normally.
        if (ebo instanceof DSOMap) {
            dsoMapService.create((DSOMap) ebo);
            getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
        } else if (ebo instanceof DSOPool) {
            dsoPoolService.create((DSOPool) ebo);
            getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
        }
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public void createNewFormReferencesInApplication(final CallContext context,
            final Map<String, ApplicationContainer> apps) {
        proxiedImportHandler.createNewFormReferencesInApplication(apps);
    }

    @Override
    @CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public ApplicationContainer getOwnerApplication(final ImportContext context, final String owner,
            final Map<String, ApplicationContainer> secondaryContainersToUpdate, final int overlayGroup) {
        return proxiedImportHandler.getOwnerApplication(owner, secondaryContainersToUpdate, overlayGroup);
    }

    @Override
    public void importPlaceholderForms(final ImportContext impCtx, final Map<String, Integer> placeholderForms) throws ARException {
        if (placeholderForms != null) {
            for (final Map.Entry<String, Integer> formEntry : placeholderForms.entrySet()) {
                final CallContext context = impCtx.getCallContext();
                try {
                    // This goes through proxiedImportHandler, so the transactional overload
                    // handles each form. A failure is recorded and the loop continues with the
                    // next form.
                    proxiedImportHandler.createPlaceHolderForm(context, formEntry.getKey(), formEntry.getValue());
                } catch (final ARException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Creation of Placeholder form failed for " + formEntry.getKey(), e);
                    }
                    // The statuses from the ARException are passed on to the caller's context.
                    context.addMessages(e.getLastStatus());
                } catch (final Throwable e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Creation of Placeholder form failed for " + formEntry.getKey(), e);
                    }
                    // Any other failure adds one fixed message naming the form instead of the
                    // exception's details.
                    context.addMessage(1, 55, formEntry.getKey());
                }
            }
        }
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public void createPlaceHolderForm(final CallContext context, final String formName, final int overlayGroupId) throws ARException {
        proxiedImportHandler.createPlaceHolderForm(formName, overlayGroupId);
    }

    @Override
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public Map<String, Integer> getPlaceholderFormCandidates(final ImportContext impCtx, final Map<String, Form> formsToImport,
            final Map<String, Filter> filtersToImport, final Map<String, ActiveLink> activeLinksToImport,
            final Map<String, Escalation> escalationsToImport, final Map<String, Association> associationsToImport,
            final boolean createPlaceHolder) {
        final CallContext context = impCtx.getCallContext();
        final Map<String, Integer> fullList = new HashMap<>();
        Map<String, Integer> lst = null;

        @SuppressWarnings("unchecked")
        final Map<String, ImportItemInfo<EntryBackedObject>> consolidatedListOfForms =
                (Map<String, ImportItemInfo<EntryBackedObject>>) ThreadLocalContext.getValue("consolidatedListOfForms");

        if (consolidatedListOfForms != null && !consolidatedListOfForms.isEmpty()) {
            // Forms that are part of the bundle are added to formsToImport so that
            // no placeholder forms are created for them
            final Iterator<String> iterator = consolidatedListOfForms.keySet().iterator();
            String consolidatedFormName;
            while (iterator.hasNext()) {
                consolidatedFormName = iterator.next();
                // Bundle forms are put with a null value into the caller's map, which changes it
                // for the rest of the import. Nothing is added when formsToImport is null.
                if (formsToImport != null && !formsToImport.containsKey(consolidatedFormName)) {
                    formsToImport.put(consolidatedFormName, null);
                }
            }
        }

        // The association, filter, active-link and escalation maps are iterated without null
        // checks, so callers must pass empty maps rather than null.
        for (final Map.Entry<String, Association> association : associationsToImport.entrySet()) {
            final AssociationDef item = (AssociationDef) association.getValue().getAssociationDef();
            lst = getMissingFormList(context, item, formsToImport);
            // Association misses are only collected when placeholders are requested. Unlike
            // workflow, they do not need any referenced form to be present.
            if (lst != null && lst.size() > 0 && createPlaceHolder) {
                fullList.putAll(lst);
            }
        }

        // Collect the missing forms referenced by filters, active links and escalations
        for (final Map.Entry<String, Filter> filter : filtersToImport.entrySet()) {
            final FilterDef item = filter.getValue().getFilterDef();
            buildMissingFormListForWorkflowDef(context, item, formsToImport, fullList, item.getIfActions(), item.getElseActions(),
                    createPlaceHolder);
        }
        for (final Map.Entry<String, ActiveLink> activeLink : activeLinksToImport.entrySet()) {
            final ActiveLinkDef item = activeLink.getValue().getActiveLinkDef();
            buildMissingFormListForWorkflowDef(context, item, formsToImport, fullList, item.getIfActions(), item.getElseActions(),
                    createPlaceHolder);

        }
        for (final Map.Entry<String, Escalation> escalation : escalationsToImport.entrySet()) {
            final EscalationDef item = escalation.getValue().getEscalationDef();
            buildMissingFormListForWorkflowDef(context, item, formsToImport, fullList, item.getIfActions(), item.getElseActions(),
                    createPlaceHolder);
        }

        return fullList;
    }

    private void buildMissingFormListForWorkflowDef(final CallContext context, final WorkflowDef importObject,
            final Map<String, Form> formsToImport, final Map<String, Integer> listToAdd, final List<? extends Action> ifActionList,
            final List<? extends Action> elseActionList, final boolean createPlaceHolder) {
        boolean bFound = false;
        bFound = false;
        final Map<String, Integer> missingList = getMissingFormList(context, importObject, formsToImport);
        // True when the missing count differs from the size of the form list, meaning at least one
        // referenced form is present. Example: three forms with one missing gives true, and all
        // three missing gives false, so nothing is added. Three forms with none missing also gives
        // true, so push-action forms are still collected.
        if (missingList != null && (missingList.size() != importObject.getFormList().size())) {
            bFound = true;
        }

        // Missing forms are added only when placeholders are requested. Push-action forms below
        // are added whenever bFound is true, whatever createPlaceHolder is.
        if (missingList != null && missingList.size() > 0 && bFound && createPlaceHolder) {
            listToAdd.putAll(missingList);
        }

        if (bFound) {
            // Later putAll calls overwrite the overlay group already stored for the same form
            // name.
            listToAdd.putAll(getFormNamesForPushActions(ifActionList, importObject));
            listToAdd.putAll(getFormNamesForPushActions(elseActionList, importObject));
        }
    }

    private Map<String, Integer> getMissingFormList(final CallContext context, final WorkflowDef importObject,
            final Map<String, Form> formsToImport) {
        final Map<String, Integer> lst = new HashMap<>();
        final Iterator iterator = importObject.getFormList().iterator();
        while (iterator.hasNext()) {
            final String formName = (String) iterator.next();
            // Check if this formName is part of the forms to import or not.
            final boolean missing = isFormMissing(context, formName, formsToImport);
            if (missing) {
                // Each missing name maps to the overlay group of the object that references it. A
                // name listed twice collapses to one entry.
                lst.put(formName, importObject.getOverlayGroupId());
            }
        }
        return lst;
    }

}
