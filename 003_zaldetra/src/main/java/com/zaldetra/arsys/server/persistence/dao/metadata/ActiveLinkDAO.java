/*
 * Declares active-link persistence on top of the WorkflowDAO contract. It covers lookups and
 * renames of call-guide, change-field menu and form names used in actions, menu names grouped by
 * locator for a list of active-link ids, and the last issued id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.List;
import java.util.Map;

public interface ActiveLinkDAO extends WorkflowDAO {
    
    List<String> getActiveLinksWithCallGuideAction(String srcCallGuideName) throws ARException;
    
    void renameCallGuideName(String oldCallGuideName, String newCallGuideName) throws ARException;
    
    List<String> getActiveLinksWithChangeFieldMenu(String menuName) throws ARException;
    
    void renameChangeFieldMenuName(String oldMenuName, String newMenuName) throws ARException;
    
    Map<MetadataDefLocator, List<String>> getMenuNamesForActiveLinks(List<Integer> activeLinksIds, int[] excludedConfigs) throws ARException;
    
    List<String> renameFormInActlinkActions(String schemaName, String newName) throws ARException;
    
    /**
     * This is the only method here that declares no checked ARException.
     */
    int getLastActiveLinkId();
}
