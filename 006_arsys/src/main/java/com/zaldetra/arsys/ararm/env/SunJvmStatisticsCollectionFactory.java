/*
 * Builds the composite JVM collector for callers of the factory interface. The first construction
 * in a JVM creates one application definition named jvm, identified by the running VM's version
 * and vendor system properties, and later constructions reuse it. Each call to
 * createJVMEnvStatisticsCollector then wraps new CPU, memory and GC collectors in a composite and
 * initialises them against that definition.
 */
package com.zaldetra.arsys.ararm.env;

import com.zaldetra.arsys.ararm.env.collector.CompositeStatisticsCollector;
import com.zaldetra.arsys.ararm.env.collector.GCStatisticsCollector;
import com.zaldetra.arsys.ararm.env.collector.MemoryStatisticsCollector;
import com.zaldetra.arsys.ararm.env.collector.sun.cpu.CpuStatisticsCollector;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplicationDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionFactory;

import java.util.ArrayList;

import org.opengroup.arm40.transaction.ArmIdentityProperties;

public class SunJvmStatisticsCollectionFactory implements EnvStatisiticsCollectionFactory {
    private static ETMArmApplicationDefinition jvmAppDef;

    public SunJvmStatisticsCollectionFactory() {

        // The definition is static, so this check keeps a single one across all factory instances.
        if (jvmAppDef == null) {
            ETMArmTransactionFactory transactionFactory = new ETMArmTransactionFactory();
            String[] identityNames = new String[2];
            String[] identityValues = new String[2];
            identityNames[0] = "java.vm.version";
            identityNames[1] = "java.vm.vendor";
            identityValues[0] = System.getProperty(identityNames[0]);
            identityValues[1] = System.getProperty(identityNames[1]);
            ArmIdentityProperties identityProperties = transactionFactory.newArmIdentityProperties(identityNames, identityValues, null);
            jvmAppDef = transactionFactory
                    .newArmApplicationDefinition("jvm",
                            identityProperties,
                            null);
        }
    }

    public EnvStatisticsCollector createJVMEnvStatisticsCollector() {
        // A new list and new collectors are made on each call, so each returned composite keeps
        // its own start times and samples; the children are called in the order CPU, memory, GC.
        ArrayList<EnvStatisticsCollector> collectors = new ArrayList<EnvStatisticsCollector>(3);
        collectors.add(new CpuStatisticsCollector());
        collectors.add(new MemoryStatisticsCollector());
        collectors.add(new GCStatisticsCollector());
        CompositeStatisticsCollector envCollector = new CompositeStatisticsCollector(collectors);
        envCollector.init(jvmAppDef);
        return envCollector;
    }
}
