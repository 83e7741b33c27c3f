/*
 * Validates and normalizes knowledge-search and article requests, then delegates every
 * KnowledgeService operation to an implementation class resolved by name at call time. Each public
 * method calls getComAroundService. That method looks the class up among registered bundle
 * classes, falls back to Class.forName, and invokes its static getInstance reflectively. Nothing
 * is cached, so the lookup repeats on every call. Only the tag-based search and
 * getKnowledgeArticle check their arguments first: page number and size limits for the former, and
 * locale syntax plus ISO language and country codes for the latter, through isLocaleValid,
 * convertLocale and parseLocale. The remaining methods pass their arguments straight through.
 */
package com.zaldetra.arsys.server.rx.services.knowledge;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.knowledge.KnowledgeService;
import com.zaldetra.arsys.rx.services.knowledge.domain.ARCompany;
import com.zaldetra.arsys.rx.services.knowledge.domain.ArticleFeedback;
import com.zaldetra.arsys.rx.services.knowledge.domain.HighlightOption;
import com.zaldetra.arsys.rx.services.knowledge.domain.OutputFormat;
import com.zaldetra.arsys.rx.services.knowledge.domain.SortByOption;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.microsoft.sqlserver.jdbc.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;

public class KnowledgeServiceImpl implements KnowledgeService, Service
{
	private static final Logger LOGGER = PlatformLogFactory
	        .getCommonLogger(KnowledgeServiceImpl.class);

	/**
	 * Upper bound on pageSize; a larger request is rejected with error 14076, which carries this
	 * value as text.
	 */
	private static int MAX_ARTICLES_PER_PAGE = 100;
    /**
     * Substituted when the caller passes -1 as pageSize.
     */
    private static int DEFAULT_ARTICLES_PER_PAGE = 20;


	/**
	 * Resolves the delegate: registered bundle classes are searched first, and Class.forName is
	 * used only when that lookup returns null. A missing class is logged and turned into error
	 * 14006. A missing, inaccessible or throwing getInstance is logged and turned into error 12035
	 * with the class name. The cast to KnowledgeService is unchecked, so the named class is
	 * expected to implement it.
	 */
	@SuppressWarnings("unchecked")
    private KnowledgeService getComAroundService() {
		String comaroundServiceClassName = "com.zaldetra.dsm.chatbot.service.impl.ExternalComAroundKnowledgeServiceImpl";
		Class<? extends KnowledgeService> KnowledgeServiceClass = null;
		try
		{
			KnowledgeServiceClass = (Class<? extends KnowledgeService>)RxBundle
			        .getRegisteredClassFromAllBundles(
			                comaroundServiceClassName);
			if(KnowledgeServiceClass == null)
			{
				KnowledgeServiceClass = (Class<? extends KnowledgeService>) Class.forName(comaroundServiceClassName);
			}
		} catch (ClassNotFoundException e)
		{
			LOGGER.error(
			        "Cannot find knowledge service class : " + comaroundServiceClassName,
			        e);
			throw new RxFrameworkException(
			        14006, new Object[0]);
		}

		Method method;
		try
		{
			method = KnowledgeServiceClass.getMethod("getInstance");
			// invoke(null) passes no receiver, so getInstance must be static; its return value is
			// used as the delegate directly.
			KnowledgeService instance = (KnowledgeService) method.invoke(null);
			return instance;
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
		{
			LOGGER.error(
			        "Cannot get knowledge service class instance: "
			                + comaroundServiceClassName,
			        e);
			throw new RxFrameworkException(
			        12035,
			        comaroundServiceClassName);
		}

	}

	/**
	 * Pagination counts as enabled only for Boolean.TRUE; null or false forces pageNumber to -1
	 * before delegation, so any incoming page number is ignored. With pagination on, a negative
	 * page number fails with 14075.
	 */
	@Override
    public String searchKnowledgeArticles(String searchKey, SortByOption sortBy, int pageNumber,
            int pageSize, List<String> locales, HighlightOption highlightOption,
            OutputFormat outputFormat, Boolean enablePagination, List<String> tags,
            List<String> knowledgeStates, String contentTagsOperator)
	{
	    if (enablePagination != null && enablePagination)
        {
	        if (pageNumber < 0)
	        {
                throw new RxFrameworkException(14075, new Object[0]);
	        }
        }
	    else
	    {
	        pageNumber = -1;
	    }
		// Only -1 requests the default size of 20; 0 and other negatives are not adjusted here.
		// Example: pageSize 150 fails against the cap of 100, while pageSize -1 becomes 20 and
		// passes.
		if(pageSize == -1)
		{
		    pageSize = DEFAULT_ARTICLES_PER_PAGE;
		}
		if(pageSize > MAX_ARTICLES_PER_PAGE)
        {
            throw new RxFrameworkException(14076, String.valueOf(MAX_ARTICLES_PER_PAGE));
        }

		return getComAroundService().searchKnowledgeArticles(searchKey, sortBy,
		        pageNumber, pageSize, locales, highlightOption, outputFormat, enablePagination, tags, knowledgeStates, contentTagsOperator);
	}

	/**
	 * Error 14077 is thrown in two cases: updateViewCount is true and the locale is empty or
	 * invalid, or any non-empty locale is invalid. Example: updateViewCount false with a null
	 * locale passes, and updateViewCount true with an empty locale fails. en-US-x-y fails in
	 * either mode, because parseLocale returns null for four parts.
	 */
	@Override
	public String getKnowledgeArticle(String articleId,
	        OutputFormat outputFormat, boolean updateViewCount, String locale, boolean includeViewCount) {

		// Both clauses test StringUtils.isEmpty before calling isLocaleValid, so the validator is
		// reached only for locales that test non-empty.
		if ((updateViewCount && (StringUtils.isEmpty(locale) || !isLocaleValid(locale))) || (!StringUtils.isEmpty(locale) && !isLocaleValid(locale)))
		{
			throw new RxFrameworkException(
					14077, locale);
		}

		return getComAroundService().getKnowledgeArticle(articleId,
		        outputFormat, updateViewCount, locale, includeViewCount);
	}

    /**
     * Turns underscore forms such as en_US into en-US so that parseLocale, which splits only on
     * hyphens, sees separate parts; empty input is returned unchanged.
     */
    private String convertLocale(String locale)
    {
        if(!StringUtils.isEmpty(locale))
        {
            //convert "_" separators to the BCP47 "-" separator
            return locale.replace("_", "-");
        }
        return locale;
    }

    /**
     * A locale is valid when parseLocale produced a Locale, its language is in
     * Locale.getISOLanguages, and any country is in Locale.getISOCountries; the variant is not
     * checked. Example: en_US becomes en-US and parses to language en and country US, which both
     * lists contain, so it is valid; zz-US fails on the language.
     */
    private boolean isLocaleValid(String localeStr) {

        Locale locale = parseLocale(convertLocale(localeStr));
        if(locale == null){
            return false;
        }

        //locale language must be existing
        Set<String> languageSet = new HashSet<String>(Arrays.asList(Locale.getISOLanguages()));
        if(!languageSet.contains(locale.getLanguage())){
            return false;
        }

        //locale country must be existing if it is set
        if(!StringUtils.isEmpty(locale.getCountry())) {
            Set<String> countrySet = new HashSet<String>(Arrays.asList(Locale.getISOCountries()));
            if(!countrySet.contains(locale.getCountry())){
                return false;
            }
        }
        return true;
    }

    /**
     * Splits on hyphens and maps one to three parts onto Locale's language, country and variant
     * constructors; four or more parts return null. The Locale constructors lowercase the language
     * and uppercase the country, so en-us is checked as en and US.
     */
    private Locale parseLocale(String locale){

        String[] localeArr = locale.split("-");
        switch(localeArr.length){
            case 1:
                return new Locale(localeArr[0]);
            case 2:
                return new Locale(localeArr[0], localeArr[1]);
            case 3:
                // A second part of latn is treated as a script marker: it becomes the variant and
                // the third part becomes the country, so sr-latn-RS yields language sr, country RS
                // and variant latn. Otherwise the order is language, country, variant.
                if("latn".equalsIgnoreCase(localeArr[1])){
                    return new Locale(localeArr[0], localeArr[2], localeArr[1]);
                }else{
                    return new Locale(localeArr[0], localeArr[1], localeArr[2]);
                }
            default:
                return null;
        }
    }

	@Override
	public void updateKnowledgeArticleFeedback(ArticleFeedback feedback) {
		getComAroundService().updateKnowledgeArticleFeedback(feedback);	
	}

    @Override
    public ArrayList<ARCompany> getARCompaniesWithSupportGroups(RecordService srv,
            Boolean isIncludeMappingData)
    {
        return getComAroundService().getARCompaniesWithSupportGroups(srv, isIncludeMappingData);
    }

	@Override
	public Map<String, Object> getPermissionGroupsByUser(RecordService srv, @NotNull String user, String locationAccess) {
		return getComAroundService().getPermissionGroupsByUser(srv, user, locationAccess);
	}

    @Override
    public String httpGetKnowledgeAccess(String comAroundApiVersion) throws Exception
    {
        return getComAroundService().httpGetKnowledgeAccess(comAroundApiVersion);
    }

    @Override
    public String httpCommonGetRequest(String comAroundRequest)
    {
        return getComAroundService().httpCommonGetRequest(comAroundRequest);
    }

    @Override
    public void httpCommonDeleteRequest(String comAroundRequest)
    {
        getComAroundService().httpCommonDeleteRequest(comAroundRequest);
    }

    @Override
    public void httpCommonPostRequest(String comAroundRequest, String requestBody)
    {
        getComAroundService().httpCommonPostRequest(comAroundRequest, requestBody);
    }

	@Override
    public void deleteMappingRecordDefinition(String hkmGroupMappingId) {
	    getComAroundService().deleteMappingRecordDefinition(hkmGroupMappingId);
    }

	@Override
    public void createOrUpdateGroupMappingRecordDefinitions(String hkmGroupMapping) {
	    getComAroundService().createOrUpdateGroupMappingRecordDefinitions(hkmGroupMapping);
    }

	@Override
	public String httpGetKnowledgeCategories() throws Exception {
		return getComAroundService().httpGetKnowledgeCategories();
	}

	@Override
	public String getHKMConfigSettings() {
		return getComAroundService().getHKMConfigSettings();
	}

	/**
	 * Searches the knowledge articles with a saved search filter of the knowledge provider in
	 * place of tags.
	 */
	@Override
	public String searchKnowledgeArticles(String searchKey, SortByOption sortBy, int pageNumber, int pageSize,
			List<String> locales, HighlightOption highlightOption, OutputFormat outputFormat,
			Boolean enablePagination, List<String> knowledgeStates, String searchFilterId) {
		// Unlike the tag-based overload, no pagination or page-size checks run here; every
		// argument, including pageNumber and pageSize, reaches the delegate unchanged.
		return getComAroundService().searchKnowledgeArticles(searchKey, sortBy, pageNumber, pageSize, locales,
				highlightOption, outputFormat, enablePagination, knowledgeStates, searchFilterId);
	}
}
