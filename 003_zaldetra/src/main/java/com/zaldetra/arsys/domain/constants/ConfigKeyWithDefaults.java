/*
 * Adds typed default getters; callers pick the one that matches getConfigType.
 */
package com.zaldetra.arsys.domain.constants;

public interface ConfigKeyWithDefaults extends ConfigKey  {
    String getDefaultValue();
    int getIntDefaultValue();
    double getDoubleDefaultValue();
    boolean getBoolDefaultValue();
    long getLongDefaultValue();
}
