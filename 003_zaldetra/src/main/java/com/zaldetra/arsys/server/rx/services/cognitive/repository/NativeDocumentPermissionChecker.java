/*
 * Keeps the search document ids whose record entries are returned by an entry lookup run under a
 * run-as-user workflow context. The permission context map supplies the mapping from record
 * definitions to entries and documents, plus the entry, form and access-control services.
 * getPermittedDocumentIds stores those services in fields that the private helpers then use. For
 * each record definition, getPermittedEntries switches the call context, fetches entries by id and
 * resets the context afterwards; entries that come back are mapped back to document ids.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.rx.services.search.domain.DocumentPermissionChecker;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class NativeDocumentPermissionChecker implements DocumentPermissionChecker {
    private EntryService arEntryService;
    private FormRepository formRepository;
    private AccessControlService arAccessControlService;

    /**
     * "recordDefToEntryInfo" maps record definition GUID to a map of entry id to document id; e.g.
     * {"G1":{"E1":"D1","E2":"D2"}} with only E1 returned by the lookup yields {"D1"}.
     */
    @Override
    public Set<String> getPermittedDocumentIds(Set<String> documentIds, Map<String, Object> permissionContext) {
        Map<String, Map<String, String>> recordDefToEntryInfoForPermissionCheck =
                (Map<String, Map<String, String>>) permissionContext.get("recordDefToEntryInfo");
        // These fields are overwritten on every call and read by getPermittedEntries,
        // setContextRunAsUser and getFormName, so they must be set before those helpers run.
        arEntryService = (EntryService) permissionContext.get("arEntryService");
        formRepository = (FormRepository) permissionContext.get("formRepository");
        arAccessControlService = (AccessControlService) permissionContext.get("arAccessControlService");

        String recordDefinitionGuid = null;
        Map<String, String> entryToDocIdMap = null;
        List<String> entryIdsForPermissionCheck = new ArrayList<>();
        Set<String> permittedDocIds = new HashSet<>();
        for (String recDefGuid : recordDefToEntryInfoForPermissionCheck.keySet()) {
            recordDefinitionGuid = recDefGuid;
            entryToDocIdMap = recordDefToEntryInfoForPermissionCheck.get(recDefGuid);
            entryIdsForPermissionCheck = new ArrayList<>(entryToDocIdMap.keySet());
            // One entry lookup per record definition.
            List<String> permittedEntryIds = getPermittedEntries(recordDefinitionGuid, entryIdsForPermissionCheck);

            for (String permittedEntryId : permittedEntryIds) {
                String docId = entryToDocIdMap != null ? entryToDocIdMap.get(permittedEntryId) : null;
                // Permitted entries with no document mapping are skipped.
                if (docId != null) {
                    permittedDocIds.add(docId);
                }
            }
        }

        return permittedDocIds;
    }

    /**
     * Callers get null here, not an empty set.
     */
    public Set<String> getPermittedDocumentIds(Set<String> documentIds, Map<String, Object> permissionContext, List<String> knowledgeStates) {
        // not supported
        return null;
    }

    /**
     * Fetches only the core entry id field for the given ids. An entry counts as permitted when it
     * comes back non-null with a non-empty entry id, and an ARException becomes
     * RxFrameworkException.
     */
    private List<String> getPermittedEntries(String recordDefinitionGuid, List<String> entryIds) {
        List<String> permittedEntryIds = new ArrayList<>();

        try {
            // Set before getFormName and getEntries so both run under the workflow context.
            setContextRunAsUser(true);

            String formName = getFormName(recordDefinitionGuid);

            List<Integer> fieldIds = new ArrayList<>(Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id()));
            Map<String, Entry> entryMap = arEntryService.getEntries(ContextUtils.getContext(), formName,
                    entryIds, fieldIds, false);

            if (entryMap != null) {
                for (String entryId : entryMap.keySet()) {
                    Entry entry = entryMap.get(entryId);
                    if (entry != null && !StringUtils.isEmpty(entry.getEntryId())) {
                        permittedEntryIds.add(entryId);
                    }
                }
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        finally {
            // Restores the call context whether the lookup succeeds or throws.
            ContextUtils.resetCallContext();
        }

        return permittedEntryIds;
    }

    /**
     * Builds a workflow call context from the current one, copies its messages, REST URL and rx
     * flag, and installs it as current; the caller must reset it afterwards.
     */
    private void setContextRunAsUser(boolean runAsUser) {
        CallContext currentContext = ContextUtils.getContext();
        InternalCallContext callContext = arAccessControlService.createWorkflowCallContext(currentContext, runAsUser, true);
        callContext.setMessages(currentContext.getMessages());
        callContext.setRestUrl(currentContext.getRestUrl());
        callContext.setRxCall(currentContext.isRxCall());
        ContextUtils.setCallContext(callContext);
    }

    /**
     * Turns a record definition GUID into a numeric form id, then into that form's name.
     */
    private String getFormName(String recordDefinitionGuid) throws ARException {
        int formId = formRepository.getIdByGuid(recordDefinitionGuid);
        Form form = formRepository.get(formId);
        String formName = form.getName();
        return formName;
    }
}
