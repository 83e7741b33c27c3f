/*
 * Converts process definitions between the domain model and persistence entities, in both
 * directions. A shared MetadataDefConverterHelper maps the common metadata fields first. Process
 * fields, permissions, flow elements and process variables are then mapped, with flow elements
 * delegated to ProcessFlowElementConverter (which gets the same helper and a FormRepository) and
 * variables to ProcessVariableConverter. Going to the entity, the process id and audit fields are
 * written into each domain flow element and variable, so the input objects are changed. Going
 * back, form GUIDs of user tasks are collected from the rebuilt flow elements.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.process.impl.UserTaskImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ProcessEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowElementEntity;
import com.zaldetra.arsys.server.persistence.ProcessPermissionEntity;
import com.zaldetra.arsys.server.persistence.ProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ProcessConverter implements MetadataDefConverter<Process, ProcessEntity> {

    
    /**
     * One helper instance serves both this converter and the flow element converter built in the
     * constructor.
     */
    private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();
    
    private final ProcessFlowElementConverter elementConverter;
    
    private final ProcessVariableConverter processVariableConverter;

    public ProcessConverter(FormRepository formRepository){
        elementConverter = new ProcessFlowElementConverter(metadataDefConverterHelper, formRepository);
        processVariableConverter = new ProcessVariableConverter();
    }

    /**
     * Returns null for null input. Needs non-null getScope() and getFlowElements(). Permissions
     * are added straight to the list returned by entity.getProcessPermission(), so a new entity
     * must already hold a mutable list there.
     */
    @Override
    public ProcessEntity domainToEntity(Process domain) throws ARException {
        if (domain==null)
            return null;
        ProcessEntity entity = new ProcessEntity();
        metadataDefConverterHelper.domainToEntity(domain, entity);

        ObjectPropertyMap props = domain.getProperties();
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        // A null property map leaves the column null rather than storing a serialized empty map.
        String propStr = props == null ? null : objPropConverter.stringify(props);
        entity.setObjProp(propStr);
        entity.setId(domain.getId());
        entity.setGuid(domain.getGuid());
        // Scope is stored as its ordinal, so the stored number depends on the declaration order of
        // the Scope constants.
        entity.setScope(domain.getScope().ordinal());
        if(domain instanceof ProcessImpl) {
            // Stored as 1 or 0; entityToDomain treats only 1 as enabled.
            entity.setEnable(((ProcessImpl)domain).isEnable()?1:0);
            List<ProcessPermissionEntity> entityPermissionList=entity.getProcessPermission();
            Collection<PermissionItem<ProcessPermissionLevel>> domainPermissionList = ((ProcessImpl)domain).getPermissions();
            if(domainPermissionList != null) {
                int processId = domain.getId();
                // Every permission row gets this overlay group and the process id. The read
                // happens after the helper call above, which is the only step on this path that
                // could have set it on the new entity.
                String overlayGroup=entity.getOverlayGroup();
                for(PermissionItem<ProcessPermissionLevel> domainPemrission:domainPermissionList) {
                    entityPermissionList.add(toEntityProcessPermission(domainPemrission, processId, overlayGroup));
                }
            }
        }
        entity.setSubProcess(domain.isSubProcess()?1:0);
        entity.setLayout(domain.getLayout());
        entity.setArtifact(domain.getArtifact());

        // The element count is taken from the map size, so it matches the number of element
        // entities built below.
        entity.setNumElements(domain.getFlowElements().size());
        List<ProcessFlowElementEntity> elementEntities = new ArrayList<>();
        entity.setFlowElements(elementEntities);
        int processId = domain.getId();
        for(ProcessFlowElement e:domain.getFlowElements().values()){
            // Stamps the owning process id on the domain element itself before conversion, so the
            // element entity points at this process.
            e.setProcessId(processId);
            elementEntities.add(elementConverter.domainToEntity(e));
        }
        List<ProcessVariableEntity> processVariableEntities = new ArrayList<>();
        Map<Integer, ProcessVariable> domainProcessVariables = domain.getProcessVariables();
        if (domainProcessVariables != null && !domainProcessVariables.isEmpty()) {
            for (Map.Entry<Integer, ProcessVariable> domainProcessVariableEntry: domainProcessVariables.entrySet()) {
                ProcessVariable domainProcessVariable = domainProcessVariableEntry.getValue();
                // Each variable inherits the process id, owner and last-change audit fields,
                // overwriting its own values. Variables that convert to null are dropped.
                domainProcessVariable.setProcessId(processId);
                domainProcessVariable.setOwner(domain.getOwner());
                domainProcessVariable.setLastChangedBy(domain.getLastChangedBy());
                domainProcessVariable.setLastUpdateTime(domain.getLastUpdateTime());
                ProcessVariableEntity processVariableEntity = processVariableConverter.domainToEntity(domainProcessVariable);
                if(processVariableEntity != null) {
                    processVariableEntities.add(processVariableEntity);
                }
            }
        }

        entity.setProcessVariables(processVariableEntities);
        entity.setNextProcessVariableId(domain.getNextProcessVariableId());
        // Only ProcessImpl carries the synchronous flag; for other implementations the entity
        // keeps its default.
        if(domain instanceof ProcessImpl) {
            entity.setSynchronousBoolean(((ProcessImpl)domain).isSynchronous());
        }
        return entity;
    }

    private ProcessPermissionEntity toEntityProcessPermission(PermissionItem<ProcessPermissionLevel> domainPemrission, int processId, String overlayGroup) {
        ProcessPermissionEntity processPermissionEntity = new ProcessPermissionEntity();
        processPermissionEntity.setGroupId(domainPemrission.getGroupId());
        // The level is stored as its type value and turned back into the enum through
        // ProcessPermissionLevel.getEnum.
        processPermissionEntity.setPermission(domainPemrission.getPermissionLevel().getTypeValue());
        processPermissionEntity.setOverlayGroup(overlayGroup);
        processPermissionEntity.setProcessId(processId);
        return processPermissionEntity;
    }

    @Override
    public Process entityToDomain(ProcessEntity entity) throws ARException {
        if (entity==null)
            return null;
        // The result is always a ProcessImpl, and the casts below rely on this.
        Process process = new ProcessImpl();
        metadataDefConverterHelper.entityToDomain(entity, process);

        process.setGuid(entity.getGuid());
        process.setScope(Scope.get(entity.getScope()));
        ((ProcessImpl)process).setEnable(entity.getEnable() == 1);
        ((ProcessImpl)process).setPermissions(toDomainProcessPermissions(entity.getProcessPermission()));
        Map<String,ProcessFlowElement> elements = new HashMap<>();
        int processId=entity.getId();
        process.setId(processId);
        Set<String> userTaskSchemaGuids = new HashSet<>();
        for(ProcessFlowElementEntity e:entity.getFlowElements()){
            ProcessFlowElement processFlowElement = elementConverter.entityToDomain(e);
            // Elements are keyed by entity GUID, so if two entities share a GUID only the last one
            // survives.
            elements.put(e.getGuid(), processFlowElement);
            // Only UserTaskImpl elements supply form GUIDs.
            if (processFlowElement instanceof UserTaskImpl) {
                addToUserTaskFormId(userTaskSchemaGuids, processFlowElement);
            }
        }
        process.setFlowElements(elements);
        // When no user task names a form, the process's user task form GUIDs are not set at all
        // rather than set to an empty set.
        if (!userTaskSchemaGuids.isEmpty()) {
            ((ProcessImpl)process).setUserTaskFormGuids(userTaskSchemaGuids);
        }

        process.setLayout(entity.getLayout());
        process.setArtifact(entity.getArtifact());

        String objProp = entity.getObjProp();
        // A null or empty string leaves the domain properties unset.
        if (objProp != null && !objProp.isEmpty()) {
            ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
            ObjectPropertyMap objPropMap = objPropConverter.destringify(objProp);
            process.setProperties(objPropMap);
        }

        Map<Integer, ProcessVariable> domainProcessVariables = new HashMap<>();
        List<ProcessVariableEntity> processVariableEntities = entity.getProcessVariables();
        if (processVariableEntities != null && !processVariableEntities.isEmpty()) {
            for (ProcessVariableEntity processVariableEntity: processVariableEntities) {
                ProcessVariable domainProcessVariable = processVariableConverter.entityToDomain(processVariableEntity);
                if (domainProcessVariable != null) {
                    // Variables are keyed by entity id, and null conversions are skipped. For
                    // example, entities with ids 1 and 3 yield a map with keys 1 and 3, while the
                    // next variable id comes separately from the stored counter.
                    domainProcessVariables.put(processVariableEntity.getId(), domainProcessVariable);
                }
            }
        }
        process.setProcessVariables(domainProcessVariables);
        process.setNextProcessVariableId(entity.getNextProcessVariableId());
        ((ProcessImpl)process).setSynchronous(entity.isSynchronous());
        return process;
    }
    /**
     * Skips null or empty form GUIDs. Because the target is a set, two user tasks on the same form
     * add a single entry.
     */
    private void addToUserTaskFormId(Set<String> userTaskFormGuids, ProcessFlowElement processFlowElement) {
        String userTaskFormGuid = ((UserTaskImpl) processFlowElement).getFormGuid();
        if (StringUtils.isNotEmpty(userTaskFormGuid)) {
            userTaskFormGuids.add(((UserTask) processFlowElement).getFormGuid());
        }
    }

    /**
     * Expects a non-null list; an empty list gives an empty collection. Each row becomes a
     * PermissionItemImpl holding its group id and level, and the overlay group and process id are
     * not carried back.
     */
    private Collection<PermissionItem<ProcessPermissionLevel>> toDomainProcessPermissions(
            List<ProcessPermissionEntity> processPermissions) {
        Collection<PermissionItem<ProcessPermissionLevel>> resultPermissionList=new ArrayList<>();
        for(ProcessPermissionEntity processPermisionEntity:processPermissions) {
            PermissionItem<ProcessPermissionLevel> item = new PermissionItemImpl<>();
            item.setGroupId(processPermisionEntity.getGroupId());
            int arPermLevel=processPermisionEntity.getPermission();
            // Maps the stored integer back to the enum, mirroring getTypeValue in
            // toEntityProcessPermission.
            item.setPermissionLevel(ProcessPermissionLevel.getEnum(arPermLevel));
            resultPermissionList.add(item);
        }
        return resultPermissionList;
    }

}
