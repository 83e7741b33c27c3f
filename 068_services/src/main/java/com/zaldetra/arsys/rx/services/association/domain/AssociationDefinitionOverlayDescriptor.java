package com.zaldetra.arsys.rx.services.association.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;

/**
 * How an overlay of an association definition treats its parts.
 */
public class AssociationDefinitionOverlayDescriptor extends OverlayDescriptor {
}
