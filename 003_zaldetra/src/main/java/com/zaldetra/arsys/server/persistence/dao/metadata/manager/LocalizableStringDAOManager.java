/*
 * Extends the LocalizableString-typed metadata contract with a batch delete by locators, two
 * locator searches, a delete of all strings for given owner names, an id map and the last id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract interface LocalizableStringDAOManager
  extends MetadataDAOManager<LocalizableString>
{
  /**
   * Apart from getLastLocalizableStringId, the only method here that declares no ARException.
   */
  public abstract void deleteObjects(List<LocalizableStringLocator> locators);
  
  public abstract List<LocalizableStringLocator> getSearchMetadata(long lastChangedTime, List<String> ownerNames, List<String> stringTypes, List<Integer> ids, List<String> locales, List<String> ownerTypes, int[] overlayGroups)
    throws ARException;
  
  /**
   * Adds bundle names and an owner-to-bundle map of HashSets to the first overload's filters.
   */
  public abstract List<LocalizableStringLocator> getSearchMetadata(long lastChangedTime, List<String> ownerNames, List<String> bundleNames, List<String> stringTypes, Map<String, HashSet<String>> ownerToBundleMap, List<Integer> ids, List<String> locales, List<String> ownerTypes, int[] overlayGroups)
    throws ARException;
  
  public  abstract void deleteAllStrings(String ownerType, List<String> ownerNames)
    throws ARException;
  
  /**
   * Returns a map from strings to sets of integer ids.
   */
  public abstract Map<String, Set<Integer>> getIdsByBundleOwnerType(long lastChangedTime, Set<String> ownerTypes, Set<Integer> ids, int[] overlayGroups)
    throws ARException;
  
  public abstract int getLastLocalizableStringId();
}
