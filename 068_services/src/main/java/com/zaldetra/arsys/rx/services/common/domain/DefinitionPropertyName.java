package com.zaldetra.arsys.rx.services.common.domain;

/**
 * Names of the properties kept in a DefinitionPropertyMap.
 */
public enum DefinitionPropertyName {
    PROCESS_PARAMETER_TYPE,
    RECORD_DEFINITION_TYPE,
    RECORD_DEF_CORE_FIELD_PREFIX,
    EVENT_STATISTICS_RECORD
}
