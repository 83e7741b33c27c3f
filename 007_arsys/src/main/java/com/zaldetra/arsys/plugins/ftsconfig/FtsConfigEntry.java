/*
 * Declares typed accessors for a full-text-search configuration record whose properties are keyed
 * by the integer ids in Fields. It also declares the Mode enum, which maps server-configuration
 * codes to constants. FtsConfigEntryImpl stores each property under its Fields id, and
 * Mode.intValue and Mode.valueOf convert between the codes and the constants in both directions.
 */
package com.zaldetra.arsys.plugins.ftsconfig;

public interface FtsConfigEntry
{
    public String getFtsCollectionDir();

    public void setFtsCollectionDir(String data);

    public String getFtsConfigurationDir();

    public void setFtsConfigurationDir(String data);

    /**
     * Returns a primitive, so an unset agent flag cannot be told apart from false.
     */
    public boolean getFtsAgent();

    public void setFtsAgent(boolean data);

    public Mode getServerConfiguration();

    public void setServerConfiguration(Mode data);

    public String getPrimaryServerName();

    public void setPrimaryServerName(String data);

    public Integer getFtsPort2();

    public void setFtsPort2(Integer data);

    public Integer getMaxJvmMemory2();

    public void setMaxJvmMemory2(Integer data);

    /**
     * Holds the property ids used as keys for reading and writing each accessor's value.
     */
    public static class Fields
    {
        public static final int FTS_COLLECTION_DIR = 16305;
        public static final int FTS_CONFIGURATION_DIR = 16323;
        public static final int FTS_AGENT = 500007970;
        public static final int SERVER_CONFIGURATION = 500007980;
        public static final int PRIMARY_SERVER_NAME = 500008010;
        public static final int FTS_PORT_2 = 500008020;
        public static final int MAX_JVM_MEMORY_2 = 500008030;

        /**
         * Private so the class serves only as a holder of constants.
         */
        private Fields()
        {
        }
    }

    /**
     * Each constant carries the int code that is stored for it: 0, 1 or 2.
     */
    public static enum Mode
    {
        SINGLE_SERVER(0),
        SERVER_GROUP_PRIMARY(1),
        SERVER_GROUP_SECONDARY(2)
        ;

        private int value;

        private Mode(int value)
        {
            this.value = value;
        }

        public int intValue()
        {
            return value;
        }

        /**
         * Scans the constants in turn and returns null for any code without a match, so valueOf(3)
         * gives null and callers must check.
         */
        public static Mode valueOf(int value)
        {
            for (Mode type : values())
            {
                if (type.value == value)
                {
                    return type;
                }
            }
            return null;
        }

    }
}
