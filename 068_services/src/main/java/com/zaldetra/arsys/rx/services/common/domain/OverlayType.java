package com.zaldetra.arsys.rx.services.common.domain;

/**
 * How an overlay treats one part of the definition it overlays: left unmodified, added to, or overwritten.
 */
public enum OverlayType {
    UNMODIFIED,
    ADDITIVE,
    OVERWRITE
}
