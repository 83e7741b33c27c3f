/*
 * Extends the workflow contract, typed to ActiveLink, with string-keyed queries and renames over
 * stored actions. Every method except getLastActiveLinkId declares ARException, and each query by
 * guide or menu name sits next to a void rename of that name.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import java.util.List;
import java.util.Map;

public abstract interface ActiveLinkDAOManager
  extends WorkflowDAOManager<ActiveLink>
{
  public abstract List<String> getActiveLinksWithCallGuideAction(String guideName)
    throws ARException;
  
  public abstract void renameCallGuideName(String oldName, String newName)
    throws ARException;
  
  public abstract List<String> getActiveLinksWithChangeFieldMenu(String menuName)
    throws ARException;
  
  public abstract void renameChangeFieldMenuName(String oldName, String newName)
    throws ARException;
  
  /**
   * Takes active-link ids with overlay groups and returns a map from MetadataDefLocator to lists
   * of strings.
   */
  public abstract Map<MetadataDefLocator, List<String>> getMenusForActiveLinks(List<Integer> activeLinkIds, int[] overlayGroups)
    throws ARException;
  
  /**
   * Unlike the two renames above, this one returns a List<String> instead of void.
   */
  public abstract List<String> renameFormInActlinkActions(String oldFormName, String newFormName)
    throws ARException;
  
  public abstract int getLastActiveLinkId();
}
