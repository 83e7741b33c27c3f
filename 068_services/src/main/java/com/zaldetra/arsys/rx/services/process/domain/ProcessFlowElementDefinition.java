/*
 * Serves as the base of every flow element of a process, adding an id, guid, help text and
 * developer id to the inherited definition fields. Jackson writes the concrete class name into a
 * resourceType property and reads it back to pick the subclass, so renaming or moving a subclass
 * stops stored JSON from being read back.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import java.util.Date;

/**
 * An element of the flow of a process (a node or a sequence flow).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public abstract class ProcessFlowElementDefinition extends Definition {
    private String id;
    private String guid;
    private String helpText;
    private String developerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public ProcessFlowElementDefinition() {
    }

    /**
     * Sets the element id and help text directly and the rest through inherited setters; the guid
     * is left null until setGuid is called.
     */
    public ProcessFlowElementDefinition(String id, String name, String helpText, String lastChangedBy,
            Date lastUpdateTime, String owner, String version, DefinitionPropertyMap definitionPropertyMap) {
        this.id = id;
        this.helpText = helpText;
        setName(name);
        setLastChangedBy(lastChangedBy);
        setLastUpdateTime(lastUpdateTime);
        setOwner(owner);
        setVersion(version);
        setDefinitionPropertyMap(definitionPropertyMap);
    }
}
