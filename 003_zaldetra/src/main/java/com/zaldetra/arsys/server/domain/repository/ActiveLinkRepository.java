package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;

import java.util.List;
import java.util.Set;

/**
 * Workflow repository for ActiveLink objects, with ActiveLinkInfo summaries.
 */
public interface ActiveLinkRepository extends WorkflowRepository<ActiveLink, ActiveLinkInfo>
{
  /**
   * Used to get the Active link names which have the Call Guide Action referencing the given
   * Guide.
   * 
   * @param actLinkGuideName
   * @return List of Active Link names having Call Guide Action.
   * @throws ARException
   */
  List<String> getActiveLinksWithCallGuideAction(String actLinkGuideName) throws ARException;
  
  /**
   * Replaces references to the guide oldName with newName in Call Guide actions.
   */
  void renameCallGuideName(final String oldName, final String newName) throws ARException;
  
  /**
   * Used to get the Active link names which has changeFieldMenuInfo with the given menu name
   * 
   * @param menuName
   * @return List of Active Link names having menu id.
   * @throws ARException
   */
  
  public List<String> getActiveLinksWithChangeFieldMenu(final String menuName) throws ARException;
  /**
   * Used to rename/replace menu name with the given menu name
   * 
   * @param oldName,newName
   * @throws ARException
   */
  
  public void renameChangeFieldMenuName(final String oldName, final String newName) throws ARException;
  
  /**
   * Returns a Set, so a menu used by several active links appears only once.
   */
  public Set<String> getMenusForActiveLinks(List<String> activeLinkNames) throws ARException;
  
  /**
   * Replaces the form name oldName with newName in active link actions and returns a list of
   * names.
   */
  List<String> renameFormInActlinkActions(String oldName, String newName) throws ARException;
}
