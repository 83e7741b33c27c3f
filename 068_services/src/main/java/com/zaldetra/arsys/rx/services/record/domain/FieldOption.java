package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Whether a field needs a value: required, optional, or set by the system.
 */
public enum FieldOption {
    REQUIRED,
    OPTIONAL,
    SYSTEM
}
