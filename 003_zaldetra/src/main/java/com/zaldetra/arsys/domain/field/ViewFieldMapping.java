/*
 * Maps a view field onto an external field name and records that external field's data type as
 * text.
 */
package com.zaldetra.arsys.domain.field;

public interface ViewFieldMapping extends FieldMapping {

    public String getExternalFieldName();

    void setExternalFieldName(String externalName);

    public void setExtFieldDataType(String dataType);

    public String getExtFieldDataType();

}
