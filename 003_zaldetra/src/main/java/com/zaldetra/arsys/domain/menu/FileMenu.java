/*
 * Menu whose items are tied to a file name and an integer location, both readable and settable.
 */
package com.zaldetra.arsys.domain.menu;

public interface FileMenu extends Menu {
    public int getLocation();

    public String getFileName();
    public void setFileName(String fileName);

    public void setLocation(int location);
}
