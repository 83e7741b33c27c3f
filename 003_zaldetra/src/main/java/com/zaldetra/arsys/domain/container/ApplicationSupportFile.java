/*
 * Describes a named support file whose content is held as a byte list value, with both name and
 * content replaceable.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.value.ByteListValue;

public interface ApplicationSupportFile extends ApplicationItem {

    String getName();

    void setName(String name);

    ByteListValue getContent();

    void setContent(ByteListValue content);
}
