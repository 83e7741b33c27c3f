package com.zaldetra.arsys.rx.services.view.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;

/**
 * How an overlay of a view definition treats its parts.
 */
public class ViewDefinitionOverlayDescriptor extends OverlayDescriptor {
}
