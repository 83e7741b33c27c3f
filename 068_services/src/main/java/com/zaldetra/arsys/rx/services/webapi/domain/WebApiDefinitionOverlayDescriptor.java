/*
 * Overlay descriptor for web API definitions that adds nothing to the parent type.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;

public class WebApiDefinitionOverlayDescriptor extends OverlayDescriptor {
	
}
