package com.zaldetra.arsys.domain.field;

/**
 * Represents display field mapping.
 */
public interface DisplayFieldMapping extends FieldMapping {
    
}
