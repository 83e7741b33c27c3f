/*
 * Maps a vendor field onto an external field name, which can be read and written.
 */
package com.zaldetra.arsys.domain.field;

public interface VendorFieldMapping extends FieldMapping {
    String getExternalFieldName();

    void setExternalFieldName(String externalName);
}
