/*
 * Adds a subtype code and a maximum size to a data field.
 */
package com.zaldetra.arsys.domain.field;

public interface ListField extends DataField {

    public int getSubType();

    public void setSubType(int subtype);

    public int getMaxSize();

    public void setMaxSize(int maxSize);
}
