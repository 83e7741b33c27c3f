/*
 * Adds a maximum length limit to a data field.
 */
package com.zaldetra.arsys.domain.field;

public interface ViewField extends DataField {

    public int getMaxLength();

    public void setMaxLength(int maxLength);
}
