/*
 * Extends MetadataRepository for LocalizableString objects and adds static helpers that normalize
 * locale strings. getNoTerritoryLocale keeps the text before the first underscore or hyphen, and
 * both massageLocale methods turn hyphens into underscores, the object form writing the result
 * back through setLocale. The abstract members look up by name, locale and type, return a
 * modifiable copy, delete by a name and a list of locales, and list locators or objects filtered
 * by several lists.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.List;

public interface LocalizableStringRepository extends MetadataRepository<LocalizableString, MetadataInfo> {

	/**
	 * A character class matching one underscore or one hyphen, used to split locales; interface
	 * fields are implicitly public static final, so the explicit final here changes nothing.
	 */
	final String LOCALE_SEPARATOR_REGEX = "[_-]";
	String LOCALE_SEPARATOR_HYPHEN = "-";
	String LOCALE_SEPARATOR_UNDERSCORE = "_";
	String DEFAULT_LOCALE_VALUE = "default";

	List<LocalizableStringLocator> getObjectLocators(long l, List<String> nameAndTypeList, List<String> localeList, List<Integer> referenceOrdinal,
			List<String> keywordOrTag, List<String> containerName, int changeSet, boolean subclasses, boolean keywordsOrTags)
					throws ARException;

	String getNameByStringUniqueElem(String name, String locale, String type) throws ARException;

	LocalizableString getModifiableCopy(String origName, String origLocale, String origLocalesAttrValue)
			throws ARException;

	boolean isExistByStringUniqueElemAllTenants(CallContext ctxt, String val, String changeBy, String value);

	/**
	 * Splits on every underscore or hyphen and returns the first piece when there are two or more,
	 * so "en_US" and "en-US" both give "en", while "fr" yields one piece and comes back as is. A
	 * null locale fails inside split. As a static interface method it is called as
	 * LocalizableStringRepository.getNoTerritoryLocale and is not inherited by implementing
	 * classes.
	 */
	public static String getNoTerritoryLocale(String locale) {
		String[] temp = locale.split(LOCALE_SEPARATOR_REGEX);
		if (temp != null && temp.length > 1) {
			return temp[0];
		}
		return locale;
	}

	/**
	 * Does nothing for a null object or for a null or empty locale; otherwise it calls setLocale
	 * even when the value has no hyphen and stays the same.
	 */
	public static void massageLocale(LocalizableString localizableString) {

		if (localizableString == null) {
			return;
		}

		String actualLocale = localizableString.getLocale();
		if (actualLocale != null && !actualLocale.isEmpty()) {
			localizableString.setLocale(massageLocale(actualLocale));
		}
	}

	/**
	 * String.replace changes every hyphen, not just the first, so "zh-Hant-TW" becomes
	 * "zh_Hant_TW"; null and empty input are returned unchanged.
	 */
	public static String massageLocale(String localeValue) {
		if (localeValue != null && !localeValue.isEmpty()) {
			if (localeValue.contains(LocalizableStringRepository.LOCALE_SEPARATOR_HYPHEN)) {
				localeValue = localeValue.replace(LocalizableStringRepository.LOCALE_SEPARATOR_HYPHEN,
						LocalizableStringRepository.LOCALE_SEPARATOR_UNDERSCORE);
			}
		}
		return localeValue;
	}

	List<LocalizableStringLocator> getObjectLocators(long l, List<String> schema, List<String> names, List<Integer> fblist, List<String> usedJoinFormList,
			List<String> parseQualResult, int maxItems, boolean r, boolean postingPolicies, boolean andTagSearch) throws ARException;

	List<LocalizableString> getObjects(CallContext ctxt, long l, List<String> luaValues, List<Integer> luaTypes, List<String> logTag,
			List<String> names, List<String> originalNames, boolean r) throws ARException;

	void deleteAll(CallContext ctxt, String origName, List<String> origLocalesList) throws ARException;

	List<LocalizableString> getObjects(CallContext ctxt, long l, List<String> luaValues, List<Integer> luaTypes, List<String> logTag,
			List<String> names, List<String> originalNames, int r, boolean b) throws ARException;

	List<LocalizableString> getObjects(CallContext ctxt, long l, List<String> qualNames, List<Integer> lstIds, List<String> synonyms,
			List<String> textList, List<String> arSchema, boolean queryOptimization, boolean isNeededMyNotify) throws ARException;

}
