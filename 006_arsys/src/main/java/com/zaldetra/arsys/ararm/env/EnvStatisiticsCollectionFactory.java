/*
 * Declares the factory that yields one collector for JVM environment statistics.
 */
package com.zaldetra.arsys.ararm.env;

public interface EnvStatisiticsCollectionFactory {
    public EnvStatisticsCollector createJVMEnvStatisticsCollector();
}
