package com.zaldetra.arsys.rx.services.common;

/**
 * The root of the types that a bundle registers (services, REST resources, record, field and
 * command types). RxBundle looks at which of the Has... interfaces a type implements.
 */
public interface Type {
}
