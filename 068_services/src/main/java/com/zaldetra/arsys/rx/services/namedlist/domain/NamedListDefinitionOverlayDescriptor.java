package com.zaldetra.arsys.rx.services.namedlist.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Overlay descriptor for NamedLists of the hybridData module.
 *
 */
@JsonIgnoreProperties(
	{"permissionsOverlayType",
	 "otherPropertiesOverlayType"})
public class NamedListDefinitionOverlayDescriptor extends OverlayDescriptor {

}
