/*
 * Clones a process definition so it can be saved as a new one. After the base transform, the name
 * and version are cleared and the definition gets a fresh "rx-" GUID. Flow elements (recursing
 * into sub-processes) and artifacts also get new GUIDs, and localizable string keys get plain
 * UUIDs. Every old-to-new pair goes into one shared map, which is then applied as text
 * replacements over the definition's JSON. The rewritten flow elements, artifacts, layout and
 * strings are copied back, and permissions are filtered by owner.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.rx.services.common.JsonObjectMapper;
import com.zaldetra.arsys.rx.services.process.domain.Artifact;
import com.zaldetra.arsys.rx.services.process.domain.Process;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionPermission;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ClonedProcessDefinitionTransformer extends ClonedDefinitionTransformer<ProcessDefinition> {

    private static final String RX_UUID_PREFIX = "rx-";
    
    public ClonedProcessDefinitionTransformer(boolean preserveRoles) {
        super(preserveRoles);
    }

    @Override
    public void transform(ProcessDefinition processDefinition) {
        // The base transformation runs first, before any GUIDs are reassigned.
        super.transform(processDefinition);

        // A LinkedHashMap keeps the pairs in insertion order, so the JSON replacements run in the
        // order the GUIDs were generated.
        Map<String, String> newGuidsByOldGuids = new LinkedHashMap<>();
        
        processDefinition.setName(null);
        processDefinition.setVersion(null);
        processDefinition.setGuid(generateGuid());

        //guids are regenerated, so the overlay descriptor would no longer match
        processDefinition.setOverlayDescriptor(null);
        
        // Flow elements, artifacts and strings must all be recorded in the map before the JSON
        // rewrite, or references to them would keep the old GUIDs.
        processProcessFlowElements(processDefinition.getFlowElements(), newGuidsByOldGuids);
        processArtifacts(processDefinition.getArtifacts(), newGuidsByOldGuids);
        processLocalizableStrings(processDefinition, newGuidsByOldGuids);

        // Replacing text across the whole serialized definition also catches references in places
        // the loops never visit, such as the layout.
        ProcessDefinition processDefinitionWithNewGuids = replaceOldGuidReferences(processDefinition, newGuidsByOldGuids);

        // Only these four parts are taken from the rewritten copy, and the rest of that copy is
        // discarded.
        processDefinition.setFlowElements(processDefinitionWithNewGuids.getFlowElements());
        processDefinition.setArtifacts(processDefinitionWithNewGuids.getArtifacts());
        processDefinition.setLayout(processDefinitionWithNewGuids.getLayout());
        processDefinition.setLocalizableStrings(processDefinitionWithNewGuids.getLocalizableStrings());
        
        // A null permission list is left unchanged. Otherwise only permissions whose owner id the
        // inherited shouldPreservePermissionOwner accepts are kept.
        List<ProcessDefinitionPermission> permissions = processDefinition.getPermissions();
        if (permissions != null) {
            processDefinition.setPermissions(permissions.stream()
                    .filter(permission -> shouldPreservePermissionOwner(permission.getOwnerId()))
                    .collect(Collectors.toList()));
        }
    }

    private void processLocalizableStrings(ProcessDefinition processDefinition,
            Map<String, String> newGuidsByOldGuids) {
        if (processDefinition.getLocalizableStrings() != null) {
            Map<String, String> localizableStrings = new LinkedHashMap<>();
            for (Entry<String, String> localizableString : processDefinition.getLocalizableStrings().entrySet()) {
                // String keys get a bare UUID without the "rx-" prefix.
                String newGuid = UUID.randomUUID().toString();
                newGuidsByOldGuids.put(localizableString.getKey(), newGuid);
                // The pair is also recorded in the inherited newLocalizedStringGuidsByOldGuids
                // map.
                newLocalizedStringGuidsByOldGuids.put(localizableString.getKey(), newGuid);
                localizableStrings.put(newGuid, localizableString.getValue());
            }
            processDefinition.setLocalizableStrings(localizableStrings);
        }
    }

    /**
     * A sub-process's nested elements and artifacts go into the same map, so references between
     * levels are rewritten together.
     */
    private void processSubProcessDefinition(SubProcessDefinition subProcessDefinition,
                                             Map<String, String> newGuidsByOldGuids) {
        subProcessDefinition.setVersion(null);
        processProcessFlowElements(subProcessDefinition.getFlowElements(), newGuidsByOldGuids);
        processArtifacts(subProcessDefinition.getArtifacts(), newGuidsByOldGuids);
    }

    private String generateGuid() {
        // Produces "rx-" followed by a random UUID string.
        return RX_UUID_PREFIX + UUID.randomUUID();
    }

    private void processProcessFlowElements(List<ProcessFlowElementDefinition> flowElementDefinitions,
                                            Map<String, String> newGuidsByOldGuids) {
        if (CollectionUtils.isNotEmpty(flowElementDefinitions)) {
            // One transformer instance is reused for every element at this level.
            ClonedProcessFlowElementDefinitionTransformer flowElementDefinitionTransformer
                    = new ClonedProcessFlowElementDefinitionTransformer();
            for (ProcessFlowElementDefinition flowElementDefinition : flowElementDefinitions) {
                // Each element is transformed before its GUID is swapped, and the old GUID is read
                // after the transform.
                flowElementDefinitionTransformer.transform(flowElementDefinition);
                String oldGuid = flowElementDefinition.getGuid();
                String newGuid = generateGuid();
                flowElementDefinition.setGuid(newGuid);
                newGuidsByOldGuids.put(oldGuid, newGuid);
                if (flowElementDefinition instanceof SubProcessDefinition) {
                    processSubProcessDefinition((SubProcessDefinition)flowElementDefinition, newGuidsByOldGuids);
                }
            }
        }
    }

    private void processArtifacts(List<Artifact> processArtifacts,
                                  Map<String, String> newGuidsByOldGuids) {
        if (CollectionUtils.isNotEmpty(processArtifacts)) {
            for (Artifact artifact : processArtifacts) {
                String oldGuid = artifact.getGuid();
                String newGuid = generateGuid();
                artifact.setGuid(newGuid);
                newGuidsByOldGuids.put(oldGuid, newGuid);
            }
        }
    }

    private ProcessDefinition replaceOldGuidReferences(Process processDefinition,
                                                       Map<String, String> newGuidsByOldGuids) {
        JsonObjectMapper mapper = new JsonObjectMapper();
        String processJson = mapper.convertToJson(processDefinition);

        for (Entry<String, String> entry : newGuidsByOldGuids.entrySet()) {
            // For example, the pair "rx-abc" to "rx-def" first replaces the full form. The second
            // replacement then turns any bare "abc" into "def". Keys without the prefix pass
            // through replace unchanged, so for them the second step repeats the first.
            processJson = StringUtils.replace(processJson, entry.getKey(), entry.getValue());
            // special case for replacing guids inside identifiers (which don't have any prefixes)
            processJson = StringUtils.replace(
                    processJson,
                    entry.getKey().replace(RX_UUID_PREFIX, ""),
                    entry.getValue().replace(RX_UUID_PREFIX, "")
            );
        }

        // The result is a separate object built from the rewritten JSON, and the caller copies
        // chosen parts of it back.
        return mapper.convertToObject(processJson, ProcessDefinition.class);
    }
}
