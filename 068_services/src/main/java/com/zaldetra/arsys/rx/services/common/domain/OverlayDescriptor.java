package com.zaldetra.arsys.rx.services.common.domain;

/**
 * How an overlay of a definition is made: the overlay group it overlays and, for each part
 * of the definition, how the overlay treats it.
 */
public class OverlayDescriptor {
    private String parentOverlayGroupId;
    private OverlayType permissionsOverlayType;
    private OverlayType otherPropertiesOverlayType;

    public String getParentOverlayGroupId() {
        return parentOverlayGroupId;
    }

    public void setParentOverlayGroupId(String parentOverlayGroupId) {
        this.parentOverlayGroupId = parentOverlayGroupId;
    }

    public OverlayType getPermissionsOverlayType() {
        return permissionsOverlayType;
    }

    public void setPermissionsOverlayType(OverlayType permissionsOverlayType) {
        this.permissionsOverlayType = permissionsOverlayType;
    }

    public OverlayType getOtherPropertiesOverlayType() {
        return otherPropertiesOverlayType;
    }

    public void setOtherPropertiesOverlayType(OverlayType otherPropertiesOverlayType) {
        this.otherPropertiesOverlayType = otherPropertiesOverlayType;
    }
}
