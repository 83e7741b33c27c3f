/*
 * Declares localizable-string persistence on top of MetadataDAO. It covers two locator searches
 * with different filter sets, ids grouped by String key for given owners and types, bulk deletion
 * and the last issued id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface LocalizableStringDAO extends MetadataDAO {
    
    /**
     * Declares no ARException, unlike the searches and deleteAllLocalizedStrings.
     */
    void deleteObjects(List<com.zaldetra.arsys.domain.locators.LocalizableStringLocator> localizableStrings);
    
    List<com.zaldetra.arsys.domain.locators.LocalizableStringLocator> getSearchMetadata(long lastChangedTime, List<String> owners, List<String> names, List<Integer> types, List<String> customTypes, List<String> locales, int[] excludedConfigs) throws ARException;

    /**
     * Adds to the first search hints, hiddens, categories and a typeLocales map from String keys
     * to HashSet values.
     */
    List<com.zaldetra.arsys.domain.locators.LocalizableStringLocator> getSearchMetadata(long lastChangedTime, List<String> owners, List<String> hints, List<String> hiddens, Map<String, HashSet<String>> typeLocales, List<Integer> types, List<String> categories, List<String> locales, int[] excludedConfigs) throws ARException;

    Map<String, Set<Integer>> getIdsByBundleOwnerType(long lastModifiedTime, Set<String> owners, Set<Integer> types, int[] excludedConfigs) throws ARException;

    void deleteAllLocalizedStrings(String schemaName, List<String> externalNameList) throws ARException;

    int getLastLocalizableStringId();
}
