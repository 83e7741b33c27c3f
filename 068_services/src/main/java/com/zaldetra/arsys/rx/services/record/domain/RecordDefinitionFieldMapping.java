package com.zaldetra.arsys.rx.services.record.domain;

/**
 * How a field of a record definition maps to the data it is stored in, for example a field of an
 * external data source.
 */
public interface RecordDefinitionFieldMapping {
}
