/*
 * Menu that refers to a named menu on a server. It exposes keyword and parameter value lists and
 * can hold an SqlMenu.
 */
package com.zaldetra.arsys.domain.menu;

import com.zaldetra.arsys.domain.value.FieldValue;

import java.util.List;

public interface ServerSideMenu extends Menu {
    public String getServer();
    public String getMenuName();

    public void setServer(String server);
    public void setMenuName(String menuName);

    public List<FieldValue> getKeywordList();
    public List<FieldValue> getParameterList();

    public SqlMenu getSqlMenu();

    public void setSqlMenu(SqlMenu sqlMenu);
}
