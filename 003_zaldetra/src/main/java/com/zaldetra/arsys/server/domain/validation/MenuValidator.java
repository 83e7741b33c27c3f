/*
 * Declares the argument checks for menu operations: get, create, delete, set, listing, and
 * multiple gets by name or by locator. Each method reports invalid input by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

public interface MenuValidator {

  /**
   * A menu can be fetched by its name or by a locator, so a separate check exists for each form.
   */
  void validateGetMenu(CallContext context, String menuName, MenuGetCriteria criteria ) throws ARException;
  void validateGetMenu(CallContext context, MetadataDefLocator menuLocator, MenuGetCriteria criteria ) throws ARException;

  void validateCreateMenu(CallContext context, Menu menu ) throws ARException;

  void validateDeleteMenu(CallContext context, String menuName, DeleteOptions options ) throws ARException;

  void validateSetMenu(CallContext context, Menu menu, MenuSetCriteria criteria ) throws ARException;

  /**
   * The listing can be filtered by change time, object properties, bundles and locales.
   */
  void validateGetListMenu( CallContext context, int changedSince, ObjectPropertyMap objectProperties, List<String> bundles, List<String> locales ) throws ARException;

  void validateGetMultipleMenus(CallContext context, int changedSince, List<String> menuNames, MenuGetMultiCriteria getCriteria ) throws ARException;

  /**
   * The bounded wildcard accepts a list of any MetadataDefLocator subtype without copying it.
   */
  void validateGetMenusByLocators(CallContext context, int changedSince, List<? extends MetadataDefLocator> locators,
                                  MenuGetMultiCriteria criteria) throws ARException;


}
