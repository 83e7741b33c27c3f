/*
 * Mutable pairing of a form name with an alias.
 */
package com.zaldetra.arsys.domain.form;

public interface FormAlias {
    String getFormName();

    String getAlias();

    void setFormName(String formName);

    void setAlias(String alias);
}
