/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.objects;

import java.util.List;
import java.util.Map;

public class Profile {
    private String id;
    private String displayName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
