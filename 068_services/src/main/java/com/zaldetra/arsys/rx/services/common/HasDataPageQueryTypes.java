/*
 * Lets a bundle type list the DataPageQuery classes it supplies.
 */
package com.zaldetra.arsys.rx.services.common;

import java.util.List;

public interface HasDataPageQueryTypes extends Type
{
    List<Class<? extends DataPageQuery>> getDataPageQueryTypes();
}
