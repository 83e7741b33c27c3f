package com.zaldetra.arsys.rx.services.record.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * How a field of a record definition maps to the data it is stored in, for example a field of an
 * external data source.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public interface RecordDefinitionFieldMapping {
}
