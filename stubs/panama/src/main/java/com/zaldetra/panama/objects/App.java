/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.objects;

import java.util.List;
import java.util.Map;

public class App {
    private String id;
    private String name;
    private String lowerCaseName;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLowerCaseName() {
        return lowerCaseName;
    }

    public void setLowerCaseName(String lowerCaseName) {
        this.lowerCaseName = lowerCaseName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
