package com.zaldetra.arsys.server.domain.enumfields;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;

import java.util.Set;

/**
 * Besides init and field value computation, implementations must react to configuration changes.
 */
public interface EnumFieldService extends ConfigurationChangeListener {

    /**
     * Initializes the service
     */
    void init();

    /**
     * Computes enum field values for the specified field IDs
     */
    void computeEnumFieldValues(Set<Integer> fieldIds);

}
