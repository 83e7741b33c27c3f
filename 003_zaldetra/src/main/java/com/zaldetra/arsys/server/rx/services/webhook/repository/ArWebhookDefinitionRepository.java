/*
 * Stores webhook definitions as documents through DocumentService and keeps a rule for each one in
 * the rule repository, keyed by the webhook GUID. create writes the document and then the rule,
 * while delete loads the definition to find its GUID, removes the rule and then the document.
 * enableWebhookDefinition and disableWebhookDefinition flip the enabled flag and rewrite the
 * document through updateDocument; only enabling also tries to create the rule.
 * getWebhookDefinitionDataPage checks the query predicate names, fetches documents filtered only
 * by name, then converts them and filters by record definition name, enabled flag and record
 * events in memory.
 */
package com.zaldetra.arsys.server.rx.services.webhook.repository;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;
import com.zaldetra.arsys.rx.services.webhook.repository.WebhookDefinitionRepository;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.rule.repository.ArRuleDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.webhook.converter.DocumentToWebhookDefinitionConverter;
import com.zaldetra.arsys.server.rx.services.webhook.converter.WebhookDefinitionToDocumentConverter;
import com.zaldetra.arsys.server.rx.services.webhook.converter.WebhookRecordEventToRuleDefinitionConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

public class ArWebhookDefinitionRepository extends ArDefinitionRepository implements WebhookDefinitionRepository {

    /**
     * Used on the enable path to log rule creation errors and rules skipped because the record
     * definition is not public.
     */
    protected static final ProcessLogger LOGGER = new ProcessLogger(ArWebhookDefinitionRepository.class);

    private DocumentService arDocumentService;
    private ArRuleDefinitionRepository ruleRepository;

    public static final String PARAM_RECORD_DEFINITION_NAME = "recordDefinitionName";
    public static final String PARAM_RECORD_EVENT = "recordEvent";
    public static final String WEBHOOK_EVENT_CONTEXT = "webhookContext";

    /**
     * The predicate names getWebhookDefinitionDataPage accepts; any other key makes
     * validateQueryPredicates throw error 12045.
     */
    private static final Set<String> DATAPAGE_PARAM_NAMES;

    static {
        DATAPAGE_PARAM_NAMES = new HashSet<>();
        DATAPAGE_PARAM_NAMES.add(PARAM_RECORD_DEFINITION_NAME);
        DATAPAGE_PARAM_NAMES.add(PARAM_RECORD_EVENT);
        DATAPAGE_PARAM_NAMES.add("isEnabled");
        DATAPAGE_PARAM_NAMES.add("name");
    }

    public void setArDocumentService(DocumentService arDocumentService) {
        this.arDocumentService = arDocumentService;
    }

    public void setRuleRepository(ArRuleDefinitionRepository ruleRepository) {
        this.ruleRepository = ruleRepository;
    }

    @Override
    public void create(WebhookDefinition webhookDefinition) {
        // The GUID is assigned before conversion so the document and the rule carry the same
        // value; delete and createRuleIfNotPresent later find the rule by this GUID.
        webhookDefinition.setGuid(generateGuid());

        WebhookDefinitionToDocumentConverter converter = new WebhookDefinitionToDocumentConverter(arFormService, webhookDefinition);

        try {
            // If the document cannot be created, the exception is thrown here and no rule is
            // built.
            arDocumentService.createDocument(ContextUtils.getContext(), converter.convert());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        // Unlike createRuleIfNotPresent, this path checks neither that the record definition
        // exists nor its scope before building the rule from the webhook GUID and record event.
        WebhookRecordEventToRuleDefinitionConverter ruleConverter = new WebhookRecordEventToRuleDefinitionConverter(webhookDefinition.getGuid(),
                (WebhookRecordEvent) webhookDefinition.getEvent());
        ruleRepository.create(ruleConverter.convert());
    }

    @Override
    public void delete(String name) {

        //Get definition by name to delete the underlying rule if any
        WebhookDefinition webhookDefinition = get(name);

        //delete underlying rule if any
        if (ruleRepository.isExist(webhookDefinition.getGuid())) {
            // The rule is keyed by GUID rather than name, which is why the definition is loaded
            // first; the rule is removed before the document.
            ruleRepository.delete(webhookDefinition.getGuid());
        }

        try {
            arDocumentService.deleteDocument(ContextUtils.getContext(), name);
        } catch (ARException e) {
            // The failure is rewrapped as a new ARException (2, 1880) that carries only the
            // original message text, not the original exception.
            throw new RxFrameworkException(new ARException(2, 1880, e.getMessage()));
        }
    }

    @Override
    public WebhookDefinition get(String name, boolean shouldDecryptAuthentication) {
        try {
            // The third converter argument is the flag buildDataPageQueryResult passes as
            // shoudlConvertGuidToName, fixed at true here; shouldDecryptAuthentication is passed
            // straight through.
            Document document = arDocumentService.getDocument(ContextUtils.getContext(), name, DocumentGetCriteria.CRITERIA_GET_ALL);
            DocumentToWebhookDefinitionConverter converter = new DocumentToWebhookDefinitionConverter(arFormService, document, true,
                                                                                                      shouldDecryptAuthentication);
            return converter.convert();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public WebhookDefinition get(String name) {
        //By default decrypt the authentication
        return get(name, true);
    }

    @Override
    public void update(WebhookDefinition webhookDefinition) {
        //Nothing to do here
    }


    @Override
    public DataPage getWebhookDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
        List<Object> result = new ArrayList<>();
        try {
            Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

            //Validate
            validateQueryPredicates(queryPredicatesByName);

            //If "name" is passed then use it to  filter
            List<String> fullyQualifiedNames = getNameParamValue(queryPredicatesByName);
            // Only the name filter reaches the document query; the record definition, enabled and
            // event filters are applied afterwards in buildDataPageQueryResult.
            List<Document> documents = arDocumentService.getDocuments(ContextUtils.getContext(), 0L, "", false, fullyQualifiedNames,
                                                                      DocumentGetMultiCriteria.CRITERIA_GET_ALL, null, null, 1);
            // A null or empty document list leaves result empty, so the page reports a total of 0.
            if (null == documents || documents.isEmpty()) {
                //No document found, return empty list
            } else {
                Boolean isEnabled = getIsEnabledParamValue(queryPredicatesByName);
                String recordDefinitionName = getRecordDefinitionNameValue(queryPredicatesByName);
                Set<String> recordEvents = getRecordEventValue(queryPredicatesByName);

                Collection<?> dataPageQueryResult = buildDataPageQueryResult(recordDefinitionName, recordEvents, isEnabled, documents);
                result.addAll(dataPageQueryResult);
            }

            // The page total is the number of definitions left after in-memory filtering, and
            // every match is returned in one page.
            return new DataPage(result.size(), result);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     *
     * Validates that only valid queries are allowed on resource
     *
     * @param queryPredicatesByName
     */
    private void validateQueryPredicates(Map<String, QueryPredicate> queryPredicatesByName) {
        List<String> invalidParamaList = new ArrayList<>();
        for (String param : queryPredicatesByName.keySet()) {
            if (!DATAPAGE_PARAM_NAMES.contains(param)) {
                invalidParamaList.add(param);
            }
        }

        if (!invalidParamaList.isEmpty()) {
            // All unknown names are gathered before throwing, so for the keys name, owner and sort
            // the message lists [owner, sort].
            throw new RxFrameworkException(12045, "Invalid Property Name: " + invalidParamaList.toString());
        }
    }

    /**
     *
     * Get the recordEvent from queryPredicate
     *
     * @param queryPredicatesByName
     * @return Set of record event names
     */
    private Set<String> getRecordEventValue(Map<String, QueryPredicate> queryPredicatesByName) {
        // Returns an empty set when the predicate is absent or blank, which
        // buildDataPageQueryResult treats as no event filter.
        Set<String> recordEvents = new HashSet<>();
        if (MapUtils.isNotEmpty(queryPredicatesByName) && queryPredicatesByName.containsKey(PARAM_RECORD_EVENT)) {
            QueryPredicate eventQueryPredicate = queryPredicatesByName.get(PARAM_RECORD_EVENT);
            String commaSeperatedEventList = eventQueryPredicate.getRightOperand();
            if (null != commaSeperatedEventList && !commaSeperatedEventList.isEmpty()) {
                // The split is on commas with no trimming, so "CREATE,DELETE" gives {CREATE,
                // DELETE}, while "CREATE, DELETE" keeps the leading space in " DELETE" and that
                // entry will not equal a stored event name.
                List<String> eventNames = new ArrayList<>(Arrays.asList(commaSeperatedEventList.split(",")));
                recordEvents.addAll(eventNames);
            }
        }

        return recordEvents;
    }

    /**
     *
     * Get the recordDefinitionName from queryParameters
     *
     * @param queryPredicatesByName
     * @return recordDefinitionName passed else null
     */
    private String getRecordDefinitionNameValue(Map<String, QueryPredicate> queryPredicatesByName) {
        if (MapUtils.isNotEmpty(queryPredicatesByName) && queryPredicatesByName.containsKey(PARAM_RECORD_DEFINITION_NAME)) {
            QueryPredicate recordNameQueryPredicate = queryPredicatesByName.get(PARAM_RECORD_DEFINITION_NAME);
            String recordDefinitionName = recordNameQueryPredicate.getRightOperand();
            if (null != recordDefinitionName && !recordDefinitionName.isEmpty()) {
                return recordDefinitionName;
            }
        }

        // An empty right operand also returns null, which turns the record definition name filter
        // off.
        return null;
    }

    /**
     *
     * This method applies recordDefinitionName, isEnabled and recordEvent filters and builds the result
     *
     * @param recordDefinitionName
     * @param recordEvents
     * @param isEnabled
     * @param documents
     * @return List of filtered objects
     */
    private Collection<?> buildDataPageQueryResult(String recordDefinitionName, Set<String> recordEvents, Boolean isEnabled,
                                                   List<Document> documents) {
        List<WebhookDefinition> webhookDefinitionList = new ArrayList<>();
        if (null != documents && !documents.isEmpty()) {

            // Conversion stays on unless a record name filter is given and arFormService reports
            // no such record definition; in that case it is off for every document in this call.
            boolean shoudlConvertGuidToName = true;
            if (null != recordDefinitionName && !recordDefinitionName.isEmpty()) {
                shoudlConvertGuidToName = arFormService.isExist(recordDefinitionName);
            }

            for (Document document : documents) {
                DocumentToWebhookDefinitionConverter converter = new DocumentToWebhookDefinitionConverter(arFormService, document,
                                                                                                          shoudlConvertGuidToName, false);
                WebhookDefinition webhookDefinition = converter.convert();
                // The cast requires each stored webhook's event to be a WebhookRecordEvent. The
                // record name must equal the event's name exactly, and the enabled filter applies
                // only when isEnabled is non-null.
                WebhookRecordEvent event = (WebhookRecordEvent) webhookDefinition.getEvent();

                //Apply record definition name and enabled filters
                if ((null != recordDefinitionName && !recordDefinitionName.isEmpty()
                        && !recordDefinitionName.equals(event.getRecordDefinitionName()))
                        || (isEnabled != null && isEnabled != webhookDefinition.isEnabled())) {

                    //Since does not match, continue
                    continue;
                }

                //Apply recordEvent filters
                if (null != recordEvents && !recordEvents.isEmpty()) {

                    //check if one of the event is present
                    boolean addToResult = false;
                    // A webhook passes if any of its events is in the requested set; for webhook
                    // events [CREATE, DELETE], the filter {DELETE} keeps it and {UPDATE} skips it.
                    for (String eventName : event.getRecordEvents()) {
                        if (recordEvents.contains(eventName)) {
                            addToResult = true;
                            break;
                        }
                    }

                    if (!addToResult) {
                        //does not match, continue
                        continue;
                    }
                }

                // Only definitions that pass all three filters are added, in document order.
                webhookDefinitionList.add(webhookDefinition);
            }
        }

        return webhookDefinitionList;
    }

    @Override
    public String getNameByGuid(String guid) {
        try {
            // ARException from the lookup is wrapped in RxFrameworkException, as in the other
            // public methods.
            return arDocumentService.getNameByGuid(guid);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    protected void setDefinitionToContainer(String arName, Container container) {
        //not supported.

    }

    @Override
    protected void removeDefinitionFromContainer(String definition, Container container) throws ARException {
        //not supported.

    }

    @Override
    protected void restrictAllOverlays(Definition defintion) {
        //not supported for Webhook.

    }

    /**
     *
     * Marks isEnable flag to true
     *
     * @param name
     */
    @Override
    public void enableWebhookDefinition(String name) {
        WebhookDefinition webhook = get(name);
        // An already enabled webhook is left untouched, so no rule check happens for it.
        if (!webhook.isEnabled()) {
            //Mark it as enabled and update it
            webhook.setEnabled(true);
            updateDocument(webhook);

            try {
                // Rule creation errors are only logged, so the document stays enabled even when no
                // rule is created.
                createRuleIfNotPresent(webhook);
            } catch (ARException e) {
                LOGGER.error(ContextUtils.getContext(), "Error Creating WebhookRecordEvent Rule. Webhook Name: " + name + "Error: " + e);
            }

        }
    }

    /**
     *
     * If rule is not already present then create the rule
     *
     * @param webhookDefinition
     * @throws ARException
     */
    private void createRuleIfNotPresent(WebhookDefinition webhookDefinition) throws ARException {
        // Checking by GUID first means enabling again never creates a second rule for the same
        // webhook.
        if (!ruleRepository.isExist(webhookDefinition.getGuid())) {
            WebhookRecordEvent event = (WebhookRecordEvent) webhookDefinition.getEvent();

            // When the record definition does not exist, no rule is created and nothing is logged.
            if (!arFormService.isExist(event.getRecordDefinitionName())) {
                //We do not create rules if record definition is not present
                return;
            }

            Form form = arFormService.getForm(ContextUtils.getContext(), event.getRecordDefinitionName());
            // Rules are created only on PUBLIC-scoped record definitions; any other scope is
            // logged at debug level and skipped.
            if (!Scope.PUBLIC.equals(form.getScope())) {
                LOGGER.debug(ContextUtils.getContext(), "Cannot create WebhookRecordEvent Rule on non-public scoped record definition. Webhook Name: "
                        + webhookDefinition.getName() + ", Record Name: " + form.getName());
                return;
            }

            WebhookRecordEventToRuleDefinitionConverter ruleConverter = new WebhookRecordEventToRuleDefinitionConverter(
                    webhookDefinition.getGuid(), (WebhookRecordEvent) webhookDefinition.getEvent());
            ruleRepository.create(ruleConverter.convert());
        }
    }

    /**
     *
     * Marks isEnable flag to false
     *
     * @param name
     */
    @Override
    public void disableWebhookDefinition(String name) {
        WebhookDefinition webhook = get(name);
        // Disabling only rewrites the document; any rule created for the webhook stays in the rule
        // repository.
        if (webhook.isEnabled()) {
            //Mark it as disabled and update it
            webhook.setEnabled(false);
            updateDocument(webhook);
        }
    }


    /**
     *
     * Update the record using DocumentService
     *
     * @param webhookDefinition
     */
    private void updateDocument(WebhookDefinition webhookDefinition) {
        // The whole in-memory definition is converted again, so whatever the converter writes
        // replaces the stored values, not just the enabled flag.
        WebhookDefinitionToDocumentConverter converter = new WebhookDefinitionToDocumentConverter(arFormService, webhookDefinition);

        try {
            // The converted document is written with CRITERIA_SET_ALL, and ARException is wrapped
            // in RxFrameworkException.
            arDocumentService.setDocument(ContextUtils.getContext(), converter.convert(), DocumentSetCriteria.CRITERIA_SET_ALL);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void reCacheDefinition(Definition definition) throws ARException {
        //not supported.
    }

}
