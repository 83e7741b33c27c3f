/*
 * Registry that JAXB reads when a context is built from this package, giving it one create method
 * per bound class. Each method just returns a new empty instance.
 */
package com.zaldetra.arsys.artools.ccu.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * New instances come back with lists null until their getter runs and all other fields at Java
     * defaults.
     */
    public InvalidHashList createInvalidHashList() {
        return new InvalidHashList();
    }

    public Customization createCustomization() {
        return new Customization();
    }

    public ValidHashList createValidHashList() {
        return new ValidHashList();
    }

    public RunInfo createRunInfo() {
        return new RunInfo();
    }

    public App createApp() {
        return new App();
    }

    public HashFile createHashFile() {
        return new HashFile();
    }

    public DiffReport createDiffReport() {
        return new DiffReport();
    }

    public DashboardItem createDashboardItem() {
        return new DashboardItem();
    }

    public EnvInfo createEnvInfo() {
        return new EnvInfo();
    }

    public ServerObject createServerObject() {
        return new ServerObject();
    }

    public Dashboard createDashboard() {
        return new Dashboard();
    }

    public Objects createObjects() {
        return new Objects();
    }

}
