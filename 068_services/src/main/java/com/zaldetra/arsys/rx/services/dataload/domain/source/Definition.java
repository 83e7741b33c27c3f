package com.zaldetra.arsys.rx.services.dataload.domain.source;

/**
 * The definition a data load sheet holds rows of, as its first row names it: the type in cell A1
 * and the full definition name in cell B1.
 */
public class Definition {
    private String type;
    private String name;

    public Definition() {
    }

    public Definition(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
