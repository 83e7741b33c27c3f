/*
 * Serves menu metadata through the shared MetadataDAO and adds menu calls that cast it to
 * MenuDAOImpl: form renames in character menus, menu locators per form, and updating or deleting
 * menu references. updateCofo moves a stored menu between overlay groups. It reads the entity
 * under the old group, deletes it and rebuilds it through the converter with the new overlay
 * values. For list menus it copies the new group onto the item and sub-menu rows, then creates the
 * result as a new entity.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.persistence.ListDDSubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListFileSubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListMenuEntity;
import com.zaldetra.arsys.server.persistence.ListMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListQuerySubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListSqlSubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.impl.MenuDAOImpl;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MenuDAOManager;

import java.util.List;

public class MenuDAOManagerImpl
        extends MetadataDAOManagerImpl<Menu>
        implements MenuDAOManager
{

    public MenuDAOManagerImpl(MetadataDAO metadataDAO, MetadataDefConverter<Menu, ObjectEntity> converter) {
		super(metadataDAO, converter);
	}

    @Override
    public List<String> renameFormInCharMenuQueryAndDD(String origFormName, String newFormName) throws ARException {
        // Needs metadataDAO to be a MenuDAOImpl; the constructor accepts any MetadataDAO, so
        // another implementation makes this cast throw ClassCastException.
        return ((MenuDAOImpl)metadataDAO).renameFormInCharMenuQueryAndDD(origFormName, newFormName);
    }

    @Override
    public Menu updateCofo(int id,
                           int oldOverlayGroup,
                           int newOverlayGroup,
                           int overlayProp,
                           String lastChanged,
                           long timestamp) throws ARException {
        // get existing entity
        boolean readOnly = false;
        // The row is looked up by id under the old overlay group, not the new one, and fetched
        // with readOnly false before being deleted.
        ManagedObjectEntity entity = metadataDAO.get(id, oldOverlayGroup, readOnly);
        // Deletion comes before the create at the end, and the deleted entity object is still used
        // as the source for the conversion that follows.
        metadataDAO.delete(entity);

        // get existing domain object
        Menu menuObject = converter.entityToDomain(entity);

        // rebuild the entity and apply the new overlay values
        entity = (ManagedObjectEntity) converter.domainToEntity(menuObject);
        // Entities store the overlay group as a string, so it is formatted once and reused for the
        // parent and its child rows; e.g. group 1 becomes 1 as text.
        String overlayGroupStr = Integer.toString(newOverlayGroup);
        entity.setOverlayGroup(overlayGroupStr);
        entity.setOverlayProp(overlayProp);
        entity.setLastChanged(lastChanged);
        entity.setTimestamp((int) timestamp);

        // Navigate through the entity and update all the related Entities
        if (entity instanceof  ListMenuEntity) {
            // Only list menus carry item and sub-menu rows here; other menu types keep just the
            // top-level overlay values set above.
            ListMenuEntity listMenuEntity = (ListMenuEntity) entity;

            List<ListMenuItemEntity> listMenuItem = listMenuEntity.getListMenuItem();
            // Each child list may be null, so each one is checked before its rows are given the
            // new group string.
            if (listMenuItem!=null){
                for (ListMenuItemEntity item : listMenuItem)
                    item.setOverlayGroup(overlayGroupStr);
            }

            List<ListSqlSubMenuItemEntity> sqlSubMenus = listMenuEntity.getSqlSubMenus();
            if (sqlSubMenus!=null) {
                for (ListSqlSubMenuItemEntity item : sqlSubMenus)
                    item.setOverlayGroup(overlayGroupStr);
            }

            List<ListDDSubMenuItemEntity> ddSubMenus = listMenuEntity.getDdSubMenus();
            if (ddSubMenus!=null){
                for (ListDDSubMenuItemEntity item : ddSubMenus)
                    item.setOverlayGroup(overlayGroupStr);
            }

            List<ListFileSubMenuItemEntity> fileSubMenus =  listMenuEntity.getFileSubMenus();
            if(fileSubMenus!=null){
                for (ListFileSubMenuItemEntity item : fileSubMenus)
                    item.setOverlayGroup(overlayGroupStr);
            }

            List<ListQuerySubMenuItemEntity> querySubMenus = listMenuEntity.getQuerySubMenus();
            if (querySubMenus!=null){
                for (ListQuerySubMenuItemEntity item : querySubMenus)
                    item.setOverlayGroup(overlayGroupStr);
            }
        }

        // Convert the updated entity back to domain
        menuObject = converter.entityToDomain(entity);

        // A second domainToEntity pass yields the entity handed to create, built from the domain
        // object that already reflects the updated entity.
        ManagedObjectEntity newEntity = (ManagedObjectEntity) converter.domainToEntity(menuObject);

        metadataDAO.create(newEntity);
        // Returns the domain object converted from the updated entity, not one read back from the
        // entity passed to create.
        return menuObject;
    }

    @Override
    public List<MetadataDefLocator> getMenuLocators(String formName) throws ARException {
        return ((MenuDAOImpl)metadataDAO).getMenuLocators(formName);
    }

    @Override
    public List<List<Object[]>> updateMenuReferences(CallContext context, MetadataDef object) throws ARException{
        // Passes the call context and changed object to MenuDAOImpl and returns its nested lists
        // unchanged.
        return ((MenuDAOImpl)metadataDAO).updateMenuReferences(context, object);
    }

    @Override
    public List<List<Object[]>> deleteMenuReferences(CallContext context, MetadataDef object) throws ARException{
        return ((MenuDAOImpl)metadataDAO).deleteMenuReferences(context, object);
    }
}
