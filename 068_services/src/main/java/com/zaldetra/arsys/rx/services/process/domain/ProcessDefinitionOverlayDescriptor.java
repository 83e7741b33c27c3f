package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;

/**
 * How an overlay of a process definition treats its parts.
 */
public class ProcessDefinitionOverlayDescriptor extends OverlayDescriptor {
}
