/*
 * Mutable name and source pair for one value a view hands out. It has the same shape as
 * ViewInputParameter but is a separate, unrelated type.
 */
package com.zaldetra.arsys.rx.services.view.domain;

/**
 * An output parameter of a view.
 */
public class ViewOutputParameter {
    private String name;
    private String source;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
