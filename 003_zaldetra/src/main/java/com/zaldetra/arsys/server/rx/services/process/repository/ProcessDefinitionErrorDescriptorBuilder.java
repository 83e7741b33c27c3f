/*
 * Collects the business errors declared on error end events of a process and of the sub-processes
 * and called processes it reaches, and groups them into one ErrorDescriptor per owner name. build
 * loads the root process and its localized strings, then starts a recursive walk. The plural
 * method loops over a container's flow elements, and the singular method handles end events and
 * recurses into sub-processes and call activities. One result list and one set of visited process
 * names are passed through the whole walk. Because a container adds its descriptor only after its
 * children, nested descriptors come first: for root P containing sub-process S, both with errors,
 * the result is [S, P].
 */
package com.zaldetra.arsys.server.rx.services.process.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.CallActivity;
import com.zaldetra.arsys.domain.process.EndEvent;
import com.zaldetra.arsys.domain.process.ErrorEvent;
import com.zaldetra.arsys.domain.process.Event;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.impl.SubProcessImpl;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.domain.BusinessErrorDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ProcessDefinitionErrorDescriptorBuilder {


    private ProcessService arProcessService;
    private LocalizationService localizationService;

    public ProcessDefinitionErrorDescriptorBuilder(ProcessService arProcessService, LocalizationService localizationService) {
        this.arProcessService = arProcessService;
        this.localizationService = localizationService;
    }

    /**
     * Returns an empty list when no error end event is reached. An ARException from loading or
     * walking is rethrown wrapped in RxFrameworkException.
     */
    public List<ErrorDescriptor> build(String processDefinitionName) {

        try {
            com.zaldetra.arsys.domain.process.Process process = arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(processDefinitionName), null);

            String bundleId = Definition.getBundleIdFromDefinitionName(processDefinitionName);
            // Maps each localized string key of the root process to its text; end events look up
            // their error reference here to get the message.
            Map<String, String> localizedStringsByKey = getLocalizedStringsByKey(bundleId, LocalizedStringId.OwnerType.ProcessDefinition, process.getGuid());
            List<ErrorDescriptor> result = new ArrayList<>();
            Set<String> visitedProcessDefinitionNames = new HashSet<>();
            // The root name is seeded so that a call activity whose resolved name equals it is not
            // expanded again.
            visitedProcessDefinitionNames.add(processDefinitionName);
            Map<String, ProcessFlowElement> flowElements = process.getFlowElements();

            populateErrorDescriptorForFlowElements(processDefinitionName, flowElements, localizedStringsByKey, result, visitedProcessDefinitionNames);

            return result;
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    /**
     * The returned set holds only errors from this container's own end events, because the
     * singular method returns an empty set for sub-processes and call activities, whose errors are
     * added to the result by their own recursive call.
     */
    private Set<ErrorDefinition> populateErrorDescriptorForFlowElements(String ownerName, Map<String, ProcessFlowElement> flowElements, Map<String, String> localizedStringsByKey, List<ErrorDescriptor> result, Set<String> visitedProcessDefinitionNames) throws ARException {

        ErrorDescriptor errorDescriptor = new ErrorDescriptor();
        errorDescriptor.setOwner(ownerName);
        Set<ErrorDefinition> businessErrorDefinitions = new HashSet<>();
        for (ProcessFlowElement flowElement : flowElements.values()) {
            businessErrorDefinitions.addAll(populateErrorDescriptorForFlowElement(localizedStringsByKey, result, flowElement, visitedProcessDefinitionNames));
        }

        // A descriptor is added only when at least one error was found, so owners without errors
        // do not appear in the result.
        if (businessErrorDefinitions != null && businessErrorDefinitions.size() > 0) {
            errorDescriptor.setErrors(businessErrorDefinitions);
            result.add(errorDescriptor);
        }

        return businessErrorDefinitions;
    }

    /**
     * Returns at most one error, and only for an end event carrying an ErrorEvent; every other
     * element type yields an empty set.
     */
    private Set<ErrorDefinition> populateErrorDescriptorForFlowElement(Map<String, String> localizedStringsByKey, List<ErrorDescriptor> result, ProcessFlowElement flowElement, Set<String> visitedProcessDefinitionNames) throws ARException {
        FlowElementType flowElementType = flowElement.getFlowElementType();

        Set<ErrorDefinition> businessErrorDefinitions = new HashSet<>();
        switch(flowElementType) {
            case END_EVENT:
                EndEvent endEvent = (EndEvent) flowElement;
                BusinessErrorDefinition businessErrorDefinition = buildBusinessErrorDefinition(localizedStringsByKey, endEvent);
                if (businessErrorDefinition != null) {
                    businessErrorDefinitions.add(businessErrorDefinition);
                }
                break;
            case SUB_PROCESS: //SUB PROCESS
                SubProcessImpl subProcessDefinition = (SubProcessImpl) flowElement;
                Map<String, ProcessFlowElement> subProcessflowElements = subProcessDefinition.getFlowElements();
                // A sub-process is reported under its own name but reuses the enclosing process's
                // localized strings; the set returned here is discarded because the recursive call
                // has already added its descriptor.
                populateErrorDescriptorForFlowElements(subProcessDefinition.getName(), subProcessflowElements, localizedStringsByKey, result, visitedProcessDefinitionNames);
                break;

            case CALL_ACTIVITY:
                CallActivity callActivity = (CallActivity) flowElement;
                String calledProcessGuid = null;
                // A called id that matches the unary-expression pattern is not used as a GUID, so
                // calledProcessGuid stays null and the call activity is skipped.
                if (!ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(callActivity.getCalledProcessId()).find()) {
                    calledProcessGuid = callActivity.getCalledProcessId();
                }
                if (StringUtils.isNotBlank(calledProcessGuid)) {
                    String processName = arProcessService.getProcessNameByGuid(calledProcessGuid);

                    // Checking and recording the name before recursing stops mutual calls from
                    // looping. A process called from several places is also walked only once, so
                    // its errors appear in one descriptor.
                    if (!visitedProcessDefinitionNames.contains(processName)) {
                        visitedProcessDefinitionNames.add(processName);

                        com.zaldetra.arsys.domain.process.Process calledProcess =
                                arProcessService.getProcess(ContextUtils.getContext(), processName, null);
                        Map<String, ProcessFlowElement> calledActivityElements = calledProcess.getFlowElements();

                        String bundleId = Definition.getBundleIdFromDefinitionName(processName);
                        // A called process uses its own bundle and GUID to load its strings, so
                        // its error messages do not come from the caller's map.
                        Map<String, String> calledActivityLocalizedStringsByKey = getLocalizedStringsByKey(bundleId, LocalizedStringId.OwnerType.ProcessDefinition, calledProcess.getGuid());

                        populateErrorDescriptorForFlowElements(processName, calledActivityElements, calledActivityLocalizedStringsByKey, result, visitedProcessDefinitionNames);
                    }
                }
        }
        return businessErrorDefinitions;
    }

    /**
     * Returns null unless the end event's event is an ErrorEvent. The message is null when the
     * error reference has no entry in the given map.
     */
    private BusinessErrorDefinition buildBusinessErrorDefinition(Map<String, String> localizedStringsByKey, EndEvent endEvent) {
        BusinessErrorDefinition businessErrorDefinition = null;
        Event event = endEvent.getEvent();
        if (event instanceof ErrorEvent) {
            ErrorEvent errorEvent = (ErrorEvent) event;
            String localizedStringId = errorEvent.getErrorRef();
            String message = localizedStringsByKey.get(localizedStringId);
            businessErrorDefinition = new BusinessErrorDefinition();
            businessErrorDefinition.setStringGuid(localizedStringId);
            businessErrorDefinition.setMessage(message);
        }
        return businessErrorDefinition;
    }
    /**
     * Requests the strings for one bundle, the fixed value "default" and one owner. If two strings
     * share a key, the later one overwrites the earlier, and an empty or null result gives an
     * empty map.
     */
    private Map<String, String> getLocalizedStringsByKey(String bundleId, LocalizedStringId.OwnerType ownerType, String ownerGuid) {
        Map<String, String> localizedStringsByGuid = new HashMap<>();

        List<LocalizedString> localizedStrings = localizationService.getStringList(Collections.singletonList(bundleId),
                Collections.singletonList("default"),
                Collections.singletonList(ownerGuid),
                Collections.singletonList(ownerType),
                Collections.emptyList());

        if (CollectionUtils.isNotEmpty(localizedStrings)) {
            for (LocalizedString localizedString : localizedStrings) {
                localizedStringsByGuid.put(localizedString.getId().getKey(), localizedString.getLocalizedString());
            }

            return localizedStringsByGuid;
        } else {
            return localizedStringsByGuid;
        }
    }
}
