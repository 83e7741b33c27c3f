package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.ServerSideMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.value.FieldValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the server side menu: a reference to another menu (by name) that the server
 * expands, with the keywords and field values its SQL needs. When the referenced SQL menu reads
 * a remote server, the expanded SQL menu and that server are carried instead of the items.
 */
public class ServerSideMenuImpl extends MenuImpl implements ServerSideMenu, Serializable {

    /**
     * Serialization id
     */
    private static final long serialVersionUID = -6042381279215306127L;

    /**
     * The server the items come from, set only for a remote SQL menu
     */
    private String server;

    /**
     * The name of the referenced menu
     */
    private String menuName;

    /**
     * The keywords referenced in the SQL of the menu
     */
    private List<FieldValue> keywordList;

    /**
     * The field values referenced in the SQL of the menu
     */
    private List<FieldValue> parameterList;

    /**
     * The expanded SQL menu to run on a remote server
     */
    private SqlMenu sqlMenu;

    public ServerSideMenuImpl() {
        this.keywordList = new ArrayList<FieldValue>();
        this.parameterList = new ArrayList<FieldValue>();
    }

    /**
     * @param menuName            The name of the referenced menu
     * @param keywordList         The keywords referenced in its SQL, may be null
     * @param parameterList       The field values referenced in its SQL, may be null
     */
    public ServerSideMenuImpl(String menuName, List<FieldValue> keywordList, List<FieldValue> parameterList) {
        super();
        this.menuName = menuName;
        // Null lists are read as empty, so the getters never return null.
        this.keywordList = keywordList != null ? keywordList : new ArrayList<FieldValue>();
        this.parameterList = parameterList != null ? parameterList : new ArrayList<FieldValue>();
    }

    @Override
    public String getServer() {
        return this.server;
    }

    @Override
    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public String getMenuName() {
        return this.menuName;
    }

    @Override
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    @Override
    public List<FieldValue> getKeywordList() {
        return this.keywordList;
    }

    @Override
    public List<FieldValue> getParameterList() {
        return this.parameterList;
    }

    @Override
    public SqlMenu getSqlMenu() {
        return this.sqlMenu;
    }

    @Override
    public void setSqlMenu(SqlMenu sqlMenu) {
        this.sqlMenu = sqlMenu;
    }

    @Override
    public MenuType getMenuType() {
        return MenuType.ServerSide;
    }

    @Override
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // The lists are copied and the SQL menu cloned, so the copy can be expanded on its own.
        ServerSideMenuImpl menu = (ServerSideMenuImpl) super.clone(extendMask, inheritMask);
        if (this.keywordList != null) {
            menu.keywordList = new ArrayList<FieldValue>(this.keywordList);
        }
        if (this.parameterList != null) {
            menu.parameterList = new ArrayList<FieldValue>(this.parameterList);
        }
        if (this.sqlMenu != null) {
            menu.sqlMenu = (SqlMenu) this.sqlMenu.clone();
        }
        return menu;
    }

    @Override
    public String toString() {
        return (getName() != null ? super.toString() :
            String.format("Server Side Menu: menu %s, server %s.", menuName, server));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((menuName == null) ? 0 : menuName.hashCode());
        result = prime * result + ((server == null) ? 0 : server.hashCode());
        result = prime * result + ((keywordList == null) ? 0 : keywordList.hashCode());
        result = prime * result + ((parameterList == null) ? 0 : parameterList.hashCode());
        result = prime * result + ((sqlMenu == null) ? 0 : sqlMenu.hashCode());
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
        ServerSideMenuImpl other = (ServerSideMenuImpl) obj;
        if (!compareDefinition(other))
            return false;
        if (keywordList == null) {
            if (other.keywordList != null)
                return false;
        } else if (!keywordList.equals(other.keywordList))
            return false;
        if (parameterList == null) {
            if (other.parameterList != null)
                return false;
        } else if (!parameterList.equals(other.parameterList))
            return false;
        return true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.menu.Menu#equals(com.zaldetra.arsys.domain.menu.Menu, com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
     */
    @Override
    public boolean equals(Menu other, MenuSetCriteria criteria) {
        if (!super.equals(other, criteria))
            return false;
        if (!(other instanceof ServerSideMenu))
            return false;
        if (criteria.shouldSetMenuDefinition()) {
            ServerSideMenu otherMenu = (ServerSideMenu) other;
            if (menuName == null ? otherMenu.getMenuName() != null : !menuName.equals(otherMenu.getMenuName()))
                return false;
            if (server == null ? otherMenu.getServer() != null : !server.equals(otherMenu.getServer()))
                return false;
            if (sqlMenu == null ? otherMenu.getSqlMenu() != null : !sqlMenu.equals(otherMenu.getSqlMenu()))
                return false;
            if (keywordList == null ? otherMenu.getKeywordList() != null : !keywordList.equals(otherMenu.getKeywordList()))
                return false;
            if (parameterList == null ? otherMenu.getParameterList() != null : !parameterList.equals(otherMenu.getParameterList()))
                return false;
        }
        return true;
    }

    /**
     * Compare that the other server side menu object references the same menu as this one
     *
     * @param other
     *            the other server side menu implementation
     * @return true if all is equal
     */
    private boolean compareDefinition(ServerSideMenuImpl other) {
        if (menuName == null) {
            if (other.menuName != null)
                return false;
        } else if (!menuName.equals(other.menuName))
            return false;
        if (server == null) {
            if (other.server != null)
                return false;
        } else if (!server.equals(other.server))
            return false;
        if (sqlMenu == null) {
            if (other.sqlMenu != null)
                return false;
        } else if (!sqlMenu.equals(other.sqlMenu))
            return false;
        return true;
    }
}
