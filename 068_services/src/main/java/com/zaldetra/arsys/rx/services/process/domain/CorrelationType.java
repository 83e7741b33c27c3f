/*
 * Names the two correlation kinds, AUTOMATIC and CUSTOM, in declaration order.
 */
package com.zaldetra.arsys.rx.services.process.domain;

public enum CorrelationType {
    AUTOMATIC, CUSTOM
}
