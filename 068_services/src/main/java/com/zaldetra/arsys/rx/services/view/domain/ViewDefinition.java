/*
 * Holds one view definition as a bean that Jackson can map: layout, styles, input and output
 * parameters, components, permissions, per-component localizable strings, overlay settings, a
 * target view and extension container, and a view type. Its identity for Identifiable is the
 * inherited name, while guid is a separate required field. The component list is created on first
 * read, and the type can only move from its regular default to shell.
 */
package com.zaldetra.arsys.rx.services.view.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;

public class ViewDefinition extends Definition implements Identifiable<String> {
    @Override
    @JsonIgnore
    public String getId() {
        return getName();
    }

    @NotBlank
    private String guid;

    private String layout;
    private List<ViewInputParameter> inputParams;
    private List<ViewOutputParameter> outputParams;
    private List<ComponentDefinition> componentDefinitions;
    private List<ViewDefinitionPermission> permissions;
    private Map<String, Map<String, String>> localizableStringsByComponentId;
    private ViewDefinitionOverlayDescriptor overlayDescriptor;
    /**
     * Overlay is allowed unless a caller turns it off.
     */
    private boolean allowOverlay = true;
    /**
     * Every new definition starts as a regular view; see setType for how it can change.
     */
    private String type = ViewType.REGULAR.getTypeValue();
    private String styles;
    private String targetViewDefinitionName;
    private String targetExtensionContainerGuid;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLayout() {
        return this.layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Creates an empty list on first read so callers can add components without a null check; the
     * other lists and maps here stay null until set.
     */
    public List<ComponentDefinition> getComponentDefinitions() {
        if (this.componentDefinitions == null) {
            this.componentDefinitions = new ArrayList<>(1);
        }
        return this.componentDefinitions;
    }

    public void setComponentDefinitions(List<ComponentDefinition> componentDefinitions) {
        this.componentDefinitions = componentDefinitions;
    }

    public List<ViewDefinitionPermission> getPermissions() {
        return this.permissions;
    }

    public void setPermissions(List<ViewDefinitionPermission> permissions) {
        this.permissions = permissions;
    }

    public Map<String, Map<String, String>> getLocalizableStringsByComponentId() {
        return localizableStringsByComponentId;
    }

    public void setLocalizableStringsByComponentId(Map<String, Map<String, String>> localizableStringsByComponentId) {
        this.localizableStringsByComponentId = localizableStringsByComponentId;
    }

    public ViewDefinitionOverlayDescriptor getOverlayDescriptor() {
        return overlayDescriptor;
    }

    public void setOverlayDescriptor(ViewDefinitionOverlayDescriptor overlayDescriptor) {
        this.overlayDescriptor = overlayDescriptor;
    }

    public List<ViewInputParameter> getInputParams() {
        return this.inputParams;
    }

    public void setInputParams(List<ViewInputParameter> inputParams) {
        this.inputParams = inputParams;
    }

    public List<ViewOutputParameter> getOutputParams() {
        return this.outputParams;
    }

    public void setOutputParams(List<ViewOutputParameter> outputParams) {
        this.outputParams = outputParams;
    }

    public boolean getAllowOverlay() {
        return this.allowOverlay;
    }

    public void setAllowOverlay(boolean allowOverlay) {
        this.allowOverlay = allowOverlay;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Only the shell value is accepted: null, empty or any other string leaves type unchanged. So
     * passing the regular value after shell was set keeps shell, and a new object stays regular.
     */
    public void setType(String type) {
        if (!StringUtils.isEmpty(type) && ViewType.SHELL.getTypeValue().equals(type)) {
            this.type = ViewType.SHELL.getTypeValue();
        }
    }

    public String getStyles() {
        return styles;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public String getTargetViewDefinitionName() {
        return targetViewDefinitionName;
    }

    public void setTargetViewDefinitionName(String targetViewDefinitionName) {
        this.targetViewDefinitionName = targetViewDefinitionName;
    }

    public String getTargetExtensionContainerGuid() {
        return targetExtensionContainerGuid;
    }

    public void setTargetExtensionContainerGuid(String targetExtensionContainerGuid) {
        this.targetExtensionContainerGuid = targetExtensionContainerGuid;
    }
}
