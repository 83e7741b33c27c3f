/*
 * Describes a process definition as a data holder. It keeps flags for enablement, overlay,
 * internal use, synchronous running and running as the user, along with lists of parameter and
 * variable field definitions, the flow elements and artifacts of its layout, localizable strings,
 * permissions and tags. It implements Process through its flow element and layout accessors, and
 * Identifiable through getId, which returns the inherited name rather than the guid. Each list and
 * map is stored and returned as the same object, so changes a caller makes to a returned
 * collection show in the definition.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import java.util.List;
import java.util.Map;

/**
 * A definition of a process: its parameters, variables and flow.
 */
public class ProcessDefinition extends Definition implements Identifiable<String>, Process {
    private String guid;
    /**
     * A boxed Boolean, so it stays null until set, unlike the primitive flags below, which default
     * to false; callers reading it must handle null.
     */
    private Boolean isEnabled;
    private boolean allowOverlay;
    private boolean internal;
    private boolean synchronous;
    private boolean runAsUser;
    /**
     * Held as a plain name string; nothing here checks that it names one of the input parameters.
     */
    private String contextKeyParam;
    private String layout;
    /**
     * Each entry may use a different storage type, since the wildcard sits on the element type
     * rather than on the list.
     */
    private List<FieldDefinition<? extends StorageType>> inputParams;
    private List<FieldDefinition<? extends StorageType>> outputParams;
    private List<FieldDefinition<? extends StorageType>> localVariables;
    private List<ProcessFlowElementDefinition> flowElements;
    private Map<String, String> localizableStrings;
    private List<Artifact> artifacts;
    private List<ProcessDefinitionPermission> permissions;
    private List<String> tags;
    private ProcessDefinitionOverlayDescriptor overlayDescriptor;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Named getAllowOverlay, so bean-style readers expose the property as allowOverlay; it
     * defaults to false.
     */
    public boolean getAllowOverlay() {
        return allowOverlay;
    }

    public void setAllowOverlay(boolean allowOverlay) {
        this.allowOverlay = allowOverlay;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public boolean getRunAsUser() {
        return runAsUser;
    }

    public void setRunAsUser(boolean runAsUser) {
        this.runAsUser = runAsUser;
    }

    public String getContextKeyParam() {
        return contextKeyParam;
    }

    public void setContextKeyParam(String contextKeyParam) {
        this.contextKeyParam = contextKeyParam;
    }

    /**
     * Serves Process.getLayout; the layout is held as an opaque string and never parsed here.
     */
    @Override
    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public List<FieldDefinition<? extends StorageType>> getInputParams() {
        return inputParams;
    }

    public void setInputParams(List<FieldDefinition<? extends StorageType>> inputParams) {
        this.inputParams = inputParams;
    }

    public List<FieldDefinition<? extends StorageType>> getOutputParams() {
        return outputParams;
    }

    public void setOutputParams(List<FieldDefinition<? extends StorageType>> outputParams) {
        this.outputParams = outputParams;
    }

    public List<FieldDefinition<? extends StorageType>> getLocalVariables() {
        return localVariables;
    }

    public void setLocalVariables(List<FieldDefinition<? extends StorageType>> localVariables) {
        this.localVariables = localVariables;
    }

    public List<ProcessFlowElementDefinition> getFlowElements() {
        return flowElements;
    }

    /**
     * Replaces the whole list; no entry is checked or copied.
     */
    public void setFlowElements(List<ProcessFlowElementDefinition> flowElements) {
        this.flowElements = flowElements;
    }

    public Map<String, String> getLocalizableStrings() {
        return localizableStrings;
    }

    public void setLocalizableStrings(Map<String, String> localizableStrings) {
        this.localizableStrings = localizableStrings;
    }

    public List<Artifact> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(List<Artifact> artifacts) {
        this.artifacts = artifacts;
    }

    public List<ProcessDefinitionPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<ProcessDefinitionPermission> permissions) {
        this.permissions = permissions;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public ProcessDefinitionOverlayDescriptor getOverlayDescriptor() {
        return overlayDescriptor;
    }

    public void setOverlayDescriptor(ProcessDefinitionOverlayDescriptor overlayDescriptor) {
        this.overlayDescriptor = overlayDescriptor;
    }

    /**
     * The id is the inherited name, not the guid, so two definitions with the same name share an
     * id, and renaming a definition changes its id.
     */
    @Override
    public String getId() {
        return getName();
    }
}
