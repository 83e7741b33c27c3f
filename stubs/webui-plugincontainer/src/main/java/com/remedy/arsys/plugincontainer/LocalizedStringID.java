// Stand-in for the web UI plugin container's LocalizedStringID (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

import java.util.Objects;

/** Names a localized string: the definition key of its message and its number within that message. */
public final class LocalizedStringID {
    private final DefinitionKey key;
    private final int number;

    public LocalizedStringID(DefinitionKey key, int number) {
        this.key = key;
        this.number = number;
    }

    public DefinitionKey getKey() {
        return key;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalizedStringID)) {
            return false;
        }
        LocalizedStringID other = (LocalizedStringID) o;
        return number == other.number && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, number);
    }

    @Override
    public String toString() {
        return key + "#" + number;
    }
}
