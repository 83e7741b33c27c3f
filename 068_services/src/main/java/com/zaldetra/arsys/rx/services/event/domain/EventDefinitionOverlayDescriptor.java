/*
 * Event-definition overlay descriptor whose JSON form omits and ignores the permissions and
 * other-properties overlay type fields.
 */
package com.zaldetra.arsys.rx.services.event.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"permissionsOverlayType", "otherPropertiesOverlayType"})
public class EventDefinitionOverlayDescriptor extends OverlayDescriptor {}
