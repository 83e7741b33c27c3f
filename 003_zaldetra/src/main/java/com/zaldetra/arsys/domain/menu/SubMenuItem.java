/*
 * Menu entry that opens a child menu, which can be read and replaced.
 */
package com.zaldetra.arsys.domain.menu;

public interface SubMenuItem extends MenuItem {
    public Menu getChildMenu();

    public void setChildMenu(Menu childMenu);
}
