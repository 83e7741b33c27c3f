/*
 * Pairs a form name with the alias shown for it. Both fields can be changed through the setters,
 * and neither the constructors nor the setters check for null.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.FormAlias;

import java.io.Serializable;

/**
 * A form name with the alias that a view of the form shows for it.
 */
public class FormAliasImpl implements FormAlias, Serializable {

    private static final long serialVersionUID = 1L;

    private String formName;

    private String alias;

    /**
     * Leaves both the form name and the alias null until the setters fill them in.
     */
    public FormAliasImpl() {
    }

    public FormAliasImpl(String formName, String alias) {
        this.formName = formName;
        this.alias = alias;
    }

    @Override
    public String getFormName() {
        return formName;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setFormName(String formName) {
        this.formName = formName;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return "FormAlias [formName=" + formName + ", alias=" + alias + "]";
    }
}
