package com.zaldetra.arsys.rx.services.record.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Provides a mapping between security labels and its permissions (range and member permissions)
 * NOTE: This is an empty interface. Properties will vary between data sources.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property="resourceType", include = JsonTypeInfo.As.PROPERTY)
public interface SecurityLabelMapping
{
}
