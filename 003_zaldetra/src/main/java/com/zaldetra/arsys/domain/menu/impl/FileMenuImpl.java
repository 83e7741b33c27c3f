package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.Menu;

import java.io.Serializable;

/**
 * Implementation of the File Menu: the items are read from a file, on the server (location 1)
 * or on the client (location 2).
 */
public class FileMenuImpl extends MenuImpl implements FileMenu, Serializable {

    /**
     * Serialization id
     */
    private static final long serialVersionUID = 4377851130947460286L;

    /**
     * Where the file is read: 1 on the server, 2 on the client
     */
    private int location;

    /**
     * The name of the file holding the items
     */
    private String fileName;

    public FileMenuImpl() {
    }

    /**
     * @param location            Where the file is read: 1 on the server, 2 on the client
     * @param fileName            The name of the file holding the items
     */
    public FileMenuImpl(int location, String fileName) {
        super();
        this.location = location;
        this.fileName = fileName;
    }

    @Override
    public int getLocation() {
        return this.location;
    }

    @Override
    public void setLocation(int location) {
        this.location = location;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public MenuType getMenuType() {
        return MenuType.File;
    }

    @Override
    public String toString() {
        return (getName() != null ? super.toString() :
            String.format("File Menu: location %d, file %s.", location, fileName));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result + location;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        return compareDefinition((FileMenuImpl) obj);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.menu.Menu#equals(com.zaldetra.arsys.domain.menu.Menu, com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
     */
    @Override
    public boolean equals(Menu other, MenuSetCriteria criteria) {
        if (!super.equals(other, criteria))
            return false;
        if (!(other instanceof FileMenu))
            return false;
        if (criteria.shouldSetMenuDefinition()) {
            FileMenu otherFile = (FileMenu) other;
            if (location != otherFile.getLocation())
                return false;
            if (fileName == null ? otherFile.getFileName() != null : !fileName.equals(otherFile.getFileName()))
                return false;
        }
        return true;
    }

    /**
     * Compare that the other file menu object has the same definition as this one
     *
     * @param other
     *            the other file menu implementation
     * @return true if all is equal
     */
    private boolean compareDefinition(FileMenuImpl other) {
        if (location != other.location)
            return false;
        if (fileName == null) {
            if (other.fileName != null)
                return false;
        } else if (!fileName.equals(other.fileName))
            return false;
        return true;
    }
}
