// Stand-in for the web UI plugin container's DefinitionKey (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** The name a definition is stored under, optionally within a prefix (a bundle or group name). */
public final class DefinitionKey {
    private final String prefix;
    private final String name;

    public DefinitionKey(String prefix, String name) {
        if (name == null) {
            throw new IllegalArgumentException("definition name is null");
        }
        this.prefix = prefix;
        this.name = name;
    }

    public DefinitionKey(String name) {
        if (name == null) {
            throw new IllegalArgumentException("definition name is null");
        }
        this.prefix = null;
        this.name = name;
    }

    /** The prefix, or null if the key has none. */
    public String getPrefix() {
        return prefix;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DefinitionKey && ((DefinitionKey) o).name.equals(name)
                && java.util.Objects.equals(((DefinitionKey) o).prefix, prefix);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(prefix, name);
    }

    @Override
    public String toString() {
        return prefix == null ? name : prefix + "/" + name;
    }
}
