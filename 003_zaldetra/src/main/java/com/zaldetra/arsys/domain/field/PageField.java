/*
 * Marks the page field type; it adds no members to Field.
 */
package com.zaldetra.arsys.domain.field;

public interface PageField extends Field {

}
