package com.zaldetra.arsys.rx.services.document.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * These strings must match the inherited property names exactly, or Jackson will still serialize
 * those properties.
 */
@JsonIgnoreProperties({"permissionsOverlayType", "otherPropertiesOverlayType"})
public class DocumentDefinitionOverlayDescriptor extends OverlayDescriptor{
    // Permission and other-property overlay types are not serialized for document definitions.
}
