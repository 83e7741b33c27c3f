/*
 * Declares the server contract for localizable strings: create, update, fetch by name, list with
 * many filter lists, and delete. Every method takes a CallContext first and declares ARException.
 * The three delete overloads take only String arguments after the context, so the compiler chooses
 * among them purely by argument count.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import java.util.List;

public interface LocalizableStringFacade {
    void createLocalizableString(CallContext context, LocalizableString translatablePropertyStrings, String author, String primaryArgument) throws ARException;

    void setLocalizableString(CallContext context, LocalizableString key, LocalizableStringSetCriteria operator1, String apiCode, String secondary) throws ARException;

    /**
     * Takes four Strings after the context; the other deletes take three and five, so passing the
     * wrong count silently selects a different overload.
     */
    void deleteLocalizableString(CallContext callContext, String parameter, String functionName, String exceptionCode, String criticalErrorParameters) throws ARException;

    /**
     * The two getLocalizableString overloads differ by taking three Strings versus one before the
     * criteria argument.
     */
    LocalizableString getLocalizableString(CallContext callContext, String name, String description, String exTitle, LocalizableStringCriteria localizableStringCriteria) throws ARException;

    LocalizableString getLocalizableString(CallContext callContext, String name, LocalizableStringCriteria localizableStringCriteria) throws ARException;

    /**
     * Every filter is passed as a separate list alongside a long version number and the criteria
     * object.
     */
    List<LocalizableString> getListLocalizableString(CallContext callContext, long majorVersion, List<String> entryTitlesRestriction, List<String> formTags, List<Integer> neededFields,
            List<String> ids, List<String> pairCampaignGroups, LocalizableStringCriteria context) throws ARException;

    void deleteLocalizableString(CallContext callContext, String idPrefix, String detail, String excludedFields) throws ARException;

    void deleteLocalizableString(CallContext callContext, String bundle, String locale, String stringId, String omlLabel, String taskName) throws ARException;

}
