package com.zaldetra.arsys.server.domain.configuration;

import com.zaldetra.arsys.domain.constants.ARDBCLDAPConfigKey;
import com.zaldetra.arsys.domain.constants.AREALDAPConfigKey;
import com.zaldetra.arsys.domain.constants.ApprovalConfigKey;
import com.zaldetra.arsys.domain.constants.AssignmentConfigKey;
import com.zaldetra.arsys.domain.constants.CMDBConfigKey;
import com.zaldetra.arsys.domain.constants.CMDBServicesConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.OtherConfigKey;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;

/**
 * This enum defines all of the component types for which a configuration object exists.
 * It also contains a mapping to the list of {@link ConfigKey} instances that this component is responsible for.
 */
public enum ManagedConfigurations {

    /**
     * SERVER, APPROVAL and CMDB use the four-argument constructor, so both of their sync flags are
     * true; entries with six arguments set the flags explicitly.
     */
    SERVER("AR Server",
            "com.zaldetra.arsys.server",
            ServerConfigKey.class,
            true),
    APPROVAL("Approval Server",
        "com.zaldetra.arsys.approval",
        ApprovalConfigKey.class,
        false),
    CMDB("CMDB Engine",
            "com.zaldetra.cmdb.server",
            CMDBConfigKey.class,
            true),
    AREALDAP("AREA Ldap",
            "com.zaldetra.arsys.ldap.area",
            AREALDAPConfigKey.class,
            true,
            false,
            false),
    ARDBCLDAP("ARDBC Ldap",
            "com.zaldetra.arsys.ldap.ardbc",
            ARDBCLDAPConfigKey.class,
            true,
            false,
            false),
    ASSIGNMENT("Assignment Engine ",
            "com.zaldetra.arsys.assignment",
            AssignmentConfigKey.class,
            false,
            false,
            false),
    CMDB_SERVICES("CMDB Services",
            "com.zaldetra.cmdb.services",
            CMDBServicesConfigKey.class,
            false,
            false,
            false),
    OTHER("Other Component",
            "com.zaldetra.arsys.other",
            OtherConfigKey.class,
            true,
            true,
            true);

    /**
     * Linear scan over all constants with an exact, case-sensitive match. Returns null when
     * nothing matches, including for a null argument, so callers must handle null.
     */
    public static ManagedConfigurations getByComponentType(String componentType){
        for(ManagedConfigurations managedConfig : ManagedConfigurations.values()){
            if(managedConfig.getComponentType().equals(componentType)){
                return managedConfig;
            }
        }
        return null;
    }

    /**
     * The name of this component type.
     */
	private final String description;
    private final boolean initialMigration;
    /**
     * The component type for this instance.
     */
	private final String componentType;
    /**
     * The configkey class for this instance.
     */
	private final Class<? extends ConfigKey> configKeyClass;

    /**
     * Not final, but they are private and assigned only in the constructor, so they keep their
     * initial values.
     */
    private boolean syncToFile;
    private boolean syncFromFile;

	/**
	 * Instantiates a new managed configurations.
	 *
	 * @param description
	 *            the description
	 * @param componentType
	 *            the component type
	 */
    <E extends Enum<E> & ConfigKey> ManagedConfigurations(String description, String componentType, Class<E> configKeyClass, boolean initialMigration){
        // Delegates with syncToFile and syncFromFile both true.
        this(description, componentType, configKeyClass, initialMigration, true, true);
    }

	/**
	 * Instantiates a new managed configurations.
	 *
	 * @param description
	 *            the description
	 * @param componentType
	 *            the component type
	 */
    <E extends Enum<E> & ConfigKey> ManagedConfigurations(String description, String componentType, Class<E> configKeyClass, boolean initialMigration, boolean syncToFile, boolean syncFromFile){
        this.description = description;
        this.componentType = componentType;
        this.configKeyClass = configKeyClass;
        this.initialMigration = initialMigration;
        this.syncToFile = syncToFile;
        this.syncFromFile = syncFromFile;
	}

	/**
	 * Get the name of this component type.
	 *
	 * @return the name
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get the component type for this object.
	 *
	 * @return the component type
	 */
	public String getComponentType() {
		return componentType;
	}

    /**
     * The constructor bound E extends Enum<E> guarantees that configKeyClass is an enum, so this
     * returns its constants in declaration order rather than null.
     */
    public ConfigKey[] getConfigKeyInstances(){
        return configKeyClass.getEnumConstants();
    }

    public boolean doInitialMigration(){
        return initialMigration;
    }

    public boolean isSyncToFile(){
        return syncToFile;
    }

    public boolean isSyncFromFile(){
        return syncFromFile;
    }
}
