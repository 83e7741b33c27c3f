/*
 * Extends the Menu-typed metadata contract with a form rename, a locator lookup by form name, and
 * reference update and delete calls; all of them declare ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.List;

public abstract interface MenuDAOManager
  extends MetadataDAOManager<Menu>
{
  public abstract List<String> renameFormInCharMenuQueryAndDD(String oldFormName, String newFormName)
    throws ARException;
  
  public abstract List<MetadataDefLocator> getMenuLocators(String formName)
    throws ARException;
  
  /**
   * Both reference calls take a CallContext with the MetadataDef and return nested lists of
   * Object[] rows.
   */
  public abstract List<List<Object[]>> updateMenuReferences(CallContext callContext, MetadataDef metadataDef)
    throws ARException;
  
  public abstract List<List<Object[]>> deleteMenuReferences(CallContext callContext, MetadataDef metadataDef)
    throws ARException;
}
