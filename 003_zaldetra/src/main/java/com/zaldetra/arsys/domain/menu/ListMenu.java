/*
 * Menu that holds an explicit list of menu items along with a path string.
 */
package com.zaldetra.arsys.domain.menu;

import java.util.List;

public interface ListMenu extends Menu {
    public String getPath();
    public void setPath(String path);

    public List<MenuItem> getItems();

    public void setItems(List<MenuItem> items);
}
