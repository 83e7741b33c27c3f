/*
 * Menu entry that carries a string value, which can be read and replaced.
 */
package com.zaldetra.arsys.domain.menu;

public interface ValueMenuItem extends MenuItem {
    public String getValue();

    public void setValue(String value);
}
