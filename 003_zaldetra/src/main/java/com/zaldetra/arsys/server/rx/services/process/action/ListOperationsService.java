/*
 * Declares one operation that combines a source list with an item.
 */
package com.zaldetra.arsys.server.rx.services.process.action;

import java.util.List;

public interface ListOperationsService {
    public List<Object> createList(List<Object> inputList, Object item);
}
