/*
 * Overlay descriptor for field definitions, adding nothing to its base class.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;

public class FieldDefinitionOverlayDescriptor extends OverlayDescriptor {}
