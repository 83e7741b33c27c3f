/*
 * Enumerates three conversion kinds: to overlay, to base, or to custom.
 */
package com.zaldetra.arsys.domain.overlay;

public enum OverlayConversionType
{
    CONVERT_TO_OVERLAY,
    CONVERT_TO_BASE,
    CONVERT_TO_CUSTOM;
}
