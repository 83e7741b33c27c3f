package com.zaldetra.arsys.rx.services.common.domain;

/**
 * Static web resources that a bundle serves: the path inside the bundle and the alias they
 * are served under.
 */
public class WebResourceDefinition {
    private String alias;
    private String path;

    public WebResourceDefinition() {
    }

    public WebResourceDefinition(String alias, String path) {
        this.alias = alias;
        this.path = path;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
