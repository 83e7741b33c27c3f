package com.zaldetra.arsys.rx.services.common.domain;

/**
 * How a definition stands as seen from one overlay group: created there, or not customized there.
 */
public enum CustomizationPerspective {
    CREATED_IN_THIS_OVERLAY_GROUP,
    NOT_CUSTOMIZED_IN_THIS_OVERLAY_GROUP
}
