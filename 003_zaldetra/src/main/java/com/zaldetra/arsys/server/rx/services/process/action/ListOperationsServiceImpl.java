/*
 * Exposes the list-combining operation as a named action with two named parameters. The result is
 * a new list holding the source entries followed by the item, except when there is no item to add.
 */
package com.zaldetra.arsys.server.rx.services.process.action;

import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListOperationsServiceImpl implements ListOperationsService,
    Service {

    @Override
    @Action(name = "createList", displayName = "Create List")
    public List<Object> createList(
        @ActionParameter(name = "Source List") List<Object> list,
        @ActionParameter(name = "Item To Add") Object item) {

        // A null item returns the caller's list itself, not a copy, and that list may itself be
        // null.
        if (item == null) {
            return list;
        }
        List<Object> tempList = new ArrayList<Object>();
        if (list != null && !list.isEmpty()) {
            tempList.addAll(list);
        }
        // A List item is flattened: source [a] with item [b, c] gives [a, b, c], not [a, [b, c]].
        if (item instanceof List) {
            tempList.addAll((Collection<Object>) item);
        } else {
            tempList.add(item);
        }
        return tempList;

    }

}
