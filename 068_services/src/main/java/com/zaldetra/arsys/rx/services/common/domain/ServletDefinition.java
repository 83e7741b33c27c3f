/*
 * Pairs the alias a bundle's servlet is reached under with the HttpServlet instance that serves
 * it; either may be set by constructor or setters, and neither is checked for null.
 */
package com.zaldetra.arsys.rx.services.common.domain;

import javax.servlet.http.HttpServlet;

/**
 * A servlet that a bundle registers under an alias.
 */
public class ServletDefinition {
    private String alias;
    private HttpServlet servlet;

    public ServletDefinition() {
    }

    public ServletDefinition(String alias, HttpServlet servlet) {
        this.alias = alias;
        this.servlet = servlet;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public HttpServlet getServlet() {
        return servlet;
    }

    public void setServlet(HttpServlet servlet) {
        this.servlet = servlet;
    }
}
