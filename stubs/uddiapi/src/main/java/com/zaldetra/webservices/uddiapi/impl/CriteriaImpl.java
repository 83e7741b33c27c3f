// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.impl.CriteriaImpl (written from this project's callers).
package com.zaldetra.webservices.uddiapi.impl;

import com.zaldetra.webservices.uddiapi.Criteria;

import java.util.Objects;

public class CriteriaImpl implements Criteria {
    private final String keyName;
    private final String keyValue;

    public CriteriaImpl(String keyName, String keyValue) {
        this.keyName = keyName;
        this.keyValue = keyValue;
    }

    @Override
    public String getKeyName() {
        return keyName;
    }

    @Override
    public String getKeyValue() {
        return keyValue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Criteria)) {
            return false;
        }
        Criteria c = (Criteria) o;
        return Objects.equals(keyName, c.getKeyName()) && Objects.equals(keyValue, c.getKeyValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyName, keyValue);
    }

    @Override
    public String toString() {
        return keyName + "=" + keyValue;
    }
}
