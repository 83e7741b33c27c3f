/*
 * Manages WebApi definitions by coordinating a repository, a validation handler, a criteria
 * handler and an optional listener registrar. Create, set and delete validate first. Create and
 * set then stamp the change user, the time and, if blank, the owner. Each write calls the
 * listener's before and after hooks around the repository call, and both hooks are skipped when
 * the listener is null. Reads return repository copies, and getWebApi filters its result through
 * the get criteria. Some repository errors are rethrown under service error codes.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.WebApiCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WebApiServiceImpl implements WebApiService
{
    private WebApiRepository                  repository;
    private MetadataValidationHandler         validationHandler;
    /**
     * May be null; every write checks it before calling the before or after hooks.
     */
    private MetadataServiceListenerRegistrar  metadataServiceListener;
    private WebApiCriteriaHandler             criteriaHandler;

    public WebApiServiceImpl(WebApiRepository repository, MetadataValidationHandler validationHandler,
            MetadataServiceListenerRegistrar metadataServiceListener, WebApiCriteriaHandler criteriaHandler)
    {
        this.repository = repository;
        this.validationHandler = validationHandler;
        this.metadataServiceListener = metadataServiceListener;
        this.criteriaHandler = criteriaHandler;
    }

    @Override
    public void createWebApi(CallContext context, WebApi webApi) throws ARException
    {

        // Metadata is stamped before validation, so the validators see the owner, last-changed
        // user and time set here.
        updateWebApiMetadata(context.getUser(), webApi);

        validationHandler.validateCreateWebApi(context, webApi);
        if (metadataServiceListener != null)
            metadataServiceListener.beforeCreate(context, webApi);
        try
        {
            repository.create(webApi);
        } catch (ARException e)
        {
            // A repository error containing 382 is reported as ARException(2, 5000) without the
            // original as cause. Any other ARException is rethrown unchanged. afterCreate runs
            // only when the create succeeded.
            if (ExceptionUtil.hasException(e, 382))
            {
                throw new ARException(2, 5000);
            }
            throw e;
        }
        if (metadataServiceListener != null)
            metadataServiceListener.afterCreate(context, webApi);
    }

    /**
     * Every call sets the last-changed user and time. The owner is filled only when it is null,
     * empty or whitespace, as StringUtils.isBlank decides. A present diary is expanded with the
     * same user and Date, so all stamps match. The cast requires the diary to be a
     * DiaryListValueImpl; any other type throws ClassCastException.
     */
    private void updateWebApiMetadata(String changedBy, WebApi webApi)
    {
        Date currentTime = new Date();
        webApi.setLastChangedBy(changedBy);
        webApi.setLastUpdateTime(currentTime);
        String owner = webApi.getOwner();
        if (StringUtils.isBlank(owner))
        {
            webApi.setOwner(changedBy);
        }
        if (webApi.getDiary() != null)
        {
            DiaryListValueImpl viewtDiaryListValue = (DiaryListValueImpl) webApi.getDiary();
            viewtDiaryListValue.expandDiaryListValue(changedBy, currentTime);
        }
    }

    @Override
    public void setWebApi(CallContext context, WebApi webApi, WebApiSetCriteria criteria) throws ARException
    {
        // Defaults overwriteIfModified to true.
        setWebApi(context, webApi, criteria, true);
    }

    @Override
    public WebApi getWebApi(CallContext context, String name, WebApiGetCriteria criteria) throws ARException
    {

        // Validation runs before the repository lookup. The modifiable copy then passes through
        // the criteria handler, whose result is returned.
        validationHandler.validateGetWebApi(context, name, criteria);
        WebApi webApi = repository.getModifiableCopy(name);
        return criteriaHandler.applyGetCriteria(context, webApi, criteria);
    }

    @Override
    public void deleteWebApi(CallContext context, String name) throws ARException
    {
        validationHandler.validateDeleteWebApi(context, name);
        // The WebApi is loaded before deletion so that both listener hooks receive the object.
        // afterDelete therefore gets a WebApi that has already been removed from the repository.
        WebApi webApi = repository.getModifiableCopy(name);

        if (metadataServiceListener != null)
        {
            metadataServiceListener.beforeDelete(context, webApi);
        }

        repository.delete(name);

        if (metadataServiceListener != null)
        {
            metadataServiceListener.afterDelete(context, webApi);
        }
    }

    @Override
    public void setWebApi(CallContext context, WebApi webApi, WebApiSetCriteria criteria, boolean overwriteIfModified)
            throws ARException
    {
        // The stored copy is fetched first because validateModifiedDate compares it with the
        // incoming webApi, using the overwriteIfModified flag.
        WebApi exisitingWebApi = repository.getModifiableCopy(webApi.getName());
        validationHandler.validateModifiedDate(context, exisitingWebApi, webApi, overwriteIfModified);
        validationHandler.validateSetWebApi(context, webApi, criteria);
        updateWebApiMetadata(context.getUser(), webApi);
        if (metadataServiceListener != null)
            metadataServiceListener.beforeSet(context, webApi, criteria);
        // Criteria are applied onto exisitingWebApi, and that object, not the incoming webApi, is
        // saved and passed to afterSet. beforeSet receives the incoming one.
        criteriaHandler.applySetCriteria(context, webApi, exisitingWebApi, criteria);
        repository.update(exisitingWebApi);
        if (metadataServiceListener != null)
            metadataServiceListener.afterSet(context, exisitingWebApi, criteria);
    }

    @Override
    public List<String> getWebApiNames(CallContext context, ObjectPropertyMap propertyMap) throws ARException
    {
        // Both name queries pass 0L as the first repository argument and ignore the call context.
        return repository.getObjectNames(0L, propertyMap);
    }

    @Override
    public List<String> getWebApiNames(CallContext context, ObjectPropertyMap propertyMap, Qualification queryQual)
            throws ARException
    {
        return repository.getObjectNames(0L, propertyMap, queryQual);
    }

    @Override
    public List<WebApi> getWebApis(CallContext context, List<String> webApiNames) throws ARException
    {

        return repository.getObjects(0L, webApiNames);
    }

    @Override
    public String getGuidByName(String name) throws ARException
    {
        // Reads the guid through repository.get rather than a modifiable copy.
        return repository.get(name).getGuid();
    }

    @Override
    public WebApi getWebApiByGuid(String guid) throws ARException
    {
        // Resolves the guid to a name, then returns a modifiable copy loaded by that name.
        String name = repository.getNameByGuid(guid);
        return repository.getModifiableCopy(name);
    }

    @Override
    public String getNameByGuid(String guid) throws ARException
    {
        return repository.getNameByGuid(guid);
    }

    @Override
    public ScopeLocator getScopeLocatorByName(String name) throws ARException
    {
        try
        {
            WebApi webApi = repository.get(name);
            return new ScopeLocatorImpl(webApi.getScope(), webApi.getMetadataDefLocator());
        } catch (ARException e)
        {
            // Any ARException from the lookup is rethrown as ARException(2, 5001), with the
            // original as cause.
            throw new ARException(2, 5001, e);
        }
    }

}
