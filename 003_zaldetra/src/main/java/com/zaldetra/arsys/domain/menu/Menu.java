/*
 * Defines a character menu as a metadata definition that has a type, a refresh code, an
 * application owner and a list of menu items. Items can be added singly or in bulk, and the
 * boolean argument decides whether they are formatted. A menu can copy another menu, compare
 * itself with another under given criteria, and change a field id referenced inside it; the
 * field-id change can throw ARException.
 */
package com.zaldetra.arsys.domain.menu;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

public interface Menu extends MetadataDef, MetadataInfo {
    public enum MenuType {

        /**
         * toInt returns the position of each constant, so None through DataDictionary map to 0
         * through 6. These match the codes in MenuTypeEnum, and reordering the constants would
         * change both the codes and that match.
         */
        None, List, Query, File, Sql, ServerSide, DataDictionary;

        public int toInt() {
            return this.ordinal();
        }
    }

    @Override
    ObjectPropertyMap getProperties();
    @Override
    void setProperties(ObjectPropertyMap properties);

    public MenuType getMenuType();
    public int getRefreshCode();

    public void setRefreshCode(int refreshCode);

    public List<MenuItem> getContent();
    public List<MenuItem> getCondensedContent(List<MenuItem> path);
    public void setContent(List<MenuItem> content);

    public void addItem (MenuItem item,boolean bFormat);
    public void addItems (List<MenuItem> items,boolean bFormat);

    public int getAppOwner();
    public void setAppOwner (int appOwner);

    public boolean equals(Menu other, MenuSetCriteria criteria);

    public void copy(Menu source);

    public void changeFieldId(MenuSetCriteria criteria, String aliasFieldPrefix, int leafFieldId, int newFieldId) throws ARException;
}
