/*
 * Declares storage for localizable strings addressed by name, guid and locale, including creating,
 * updating and deleting them, and getting one or many with LocalizableStringCriteria. Most
 * operations have an overload with a checkVUIDependencies flag. It extends ARService directly
 * rather than MetadataService. Besides the abstract methods it carries one static helper that
 * turns Integer owner ids into strings.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import java.util.ArrayList;
import java.util.List;

public interface LocalizableStringService extends ARService {


    void createLocalizableString(
            CallContext context,
            LocalizableString localizableObject) throws ARException;

    void setLocalizableString(
            CallContext context,
            LocalizableString localizableObject,
            LocalizableStringSetCriteria setCriteria) throws ARException;

    /**
     * Adds the checkVUIDependencies flag to the previous overload; the shorter form leaves the
     * choice to the implementation.
     */
    void setLocalizableString(
            CallContext context,
            LocalizableString localizableObject,
            LocalizableStringSetCriteria setCriteria,
            boolean checkVUIDependencies) throws ARException;

    void deleteLocalizableString(
            CallContext context,
            String name,
            String guid,
            String locale) throws ARException;

    /**
     * Takes a List of locales, where the previous method takes a single locale, for the same name
     * and guid.
     */
    void deleteLocalizableStrings(
            CallContext context,
            String name,
            String guid,
            List<String> locales) throws ARException;

    LocalizableString getLocalizableString(
            CallContext context,
            String name,
            String guid,
            String locale,
            LocalizableStringCriteria getCriteria) throws ARException;

    /**
     * Same lookup as above, with the checkVUIDependencies flag added.
     */
    LocalizableString getLocalizableString(
            CallContext context,
            String name,
            String guid,
            String locale,
            LocalizableStringCriteria getCriteria,
            boolean checkVUIDependencies) throws ARException;

    /**
     * Filters by a long timestamp and by lists of names, guids, owner ids, locales and string
     * types; owner ids arrive as Integers, and convertOwnerIdsFromIntToString turns such a list
     * into strings.
     */
    List<LocalizableString> getListLocalizableString(
            CallContext context,
            long timeStamp,
            List<String> names,
            List<String> guids,
            List<Integer> ownerIList,
            List<String> locales,
            List<String> stringtypes,
            LocalizableStringCriteria getCriteria) throws ARException;

    List<LocalizableString> getListLocalizableString(
            CallContext context,
            long timeStamp,
            List<String> names,
            List<String> guids,
            List<Integer> ownerIList,
            List<String> locales,
            List<String> stringtypes,
            LocalizableStringCriteria getCriteria,
            boolean checkVUIDependencies) throws ARException;

    /**
     * Looks up by a single id string instead of the name, guid and locale triple.
     */
    LocalizableString getLocalizableString(
            CallContext context,
            String id,
            LocalizableStringCriteria getCriteria) throws ARException;

    /**
     * Takes no arguments and returns a new String.
     */
    String generateUniqueNameGuid();

    void setStringGuidNameIfRequired(LocalizableString entity);

    /**
     * Resolves a name from guid, server name and locale; unlike most methods here, it takes no
     * CallContext.
     */
    String getNameByStringUniqueElem(String guid, String serverName,String locale) throws ARException;

    /**
     * Identifies the string to delete by a locator given as JSON text rather than as name, guid
     * and locale.
     */
    void deleteLocalizableString(
            CallContext context,
            String locatorJson) throws ARException;

    void deleteAll(
            CallContext context,
            int locType) throws ARException;

    /**
     * Has exactly the same parameter list as the first getListLocalizableString overload but no
     * checkVUIDependencies flag.
     */
    List<LocalizableString> getAllLocalizableStrings(CallContext context, long timestamp, List<String> names,
            List<String> guids, List<Integer> ownerIList, List<String> locales, List<String> stringtypes,
            LocalizableStringCriteria criterea) throws ARException;

    /**
     * Static interface methods are not inherited by implementing classes, so this helper is called
     * as LocalizableStringService.convertOwnerIdsFromIntToString.
     */
    static List<String> convertOwnerIdsFromIntToString(List<Integer> oIdLIst) {
        // Starts as null and stays null when the input is null, so null in gives null out, while
        // an empty input list gives a new empty list.
        List<String> ownerList = null;

        if(oIdLIst!=null) {
            ownerList = new ArrayList<>();

            // Keeps the input order and skips null elements, so [3, null, 12] becomes ["3", "12"]
            // and the result can be shorter than the input.
            for(Integer ownerId : oIdLIst) {
                if(ownerId != null) {
                    // Integer.toString gives the plain decimal form, with a leading minus sign for
                    // negatives: -7 becomes "-7".
                    ownerList.add(ownerId.toString());
                }
            }
        }

        return ownerList;
    }

	/**
	 * Deletes by one name and a list of guids, where deleteLocalizableStrings takes one guid and a
	 * list of locales.
	 */
	void deleteAllLocalizableStrings(CallContext context, String name, List<String> guidList) throws ARException;

}
