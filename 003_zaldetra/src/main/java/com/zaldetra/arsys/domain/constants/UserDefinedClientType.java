package com.zaldetra.arsys.domain.constants;

import java.io.Serializable;

/**
 * A client type whose code is none of the predefined ones, as sent by a client the server does
 * not know by name. It is named after its code, e.g. "Client Type 5123". ClientTypeUtil keeps one
 * instance per code; equality is by code all the same.
 */
public class UserDefinedClientType implements ClientType, Serializable {

    private static final long serialVersionUID = 1L;

    private final int type;

    private final String name;

    public UserDefinedClientType(int type) {
        this.type = type;
        this.name = "Client Type " + type;
    }

    @Override
    public int value() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserDefinedClientType)) {
            return false;
        }
        return type == ((UserDefinedClientType) obj).type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
