package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringImpl;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class LocalizableStringServiceImpl implements LocalizableStringService
{

    private static final Logger LOGGER = PlatformLogFactory
            .getCommonLogger(LocalizableStringServiceImpl.class);

    private final LocalizableStringRepository repository;
    private final MetadataValidationHandler validationHandler;
    private final LocalizableStringCriteriaHandler criteriaHandler;
    private final MetadataServiceListener localizableStringServiceListenerRegistrar;

    public LocalizableStringServiceImpl(LocalizableStringRepository stringResourceRepository, MetadataValidationHandler validationHandler,
                                        LocalizableStringCriteriaHandler criteriaHandler, MetadataServiceListener localizableStringServiceListenerRegistrar)
    {
        this.repository = stringResourceRepository;
        this.validationHandler = validationHandler;
        this.criteriaHandler = criteriaHandler;
        this.localizableStringServiceListenerRegistrar = localizableStringServiceListenerRegistrar;
    }

	/* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#createLocalizableString(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.localizablestring.LocalizableString)
	 */
    @Override
    public void createLocalizableString(CallContext context, LocalizableString localizableString) throws ARException
    {
        try
        {
            // The database fallback stays off for the whole create, and the finally block sets it
            // back to true even if it was already false before the call.
            repository.setUseDBFallback(false);
            // Set Locale
            LocalizableStringRepository.massageLocale(localizableString);
            // Validate the createString API
            validationHandler.validateCreateLocalizableString(context, localizableString);
            // Call registered buzz handlers
            if (null != localizableStringServiceListenerRegistrar)
            {
                localizableStringServiceListenerRegistrar.beforeCreate(context, localizableString);
            }

            // Assign a GUID name if required
            setStringGuidNameIfRequired(localizableString);
            // Remove duplicate owner objects if any.
            localizableString.setOwnerObjects(removeDuplicateOwners(localizableString.getOwnerObjects()));
            // Perform pre-create processing and assign the null values to the defaults
            Date currentTime = new Date();
            String changedBy = context.getUser();

            // The user that originally created this string defining object
            if (localizableString.getOwner() == null || localizableString.getOwner().isEmpty())
            {
                localizableString.setOwner(changedBy);
            }

            // Take the overlay group from the context
            localizableString.setOverlayGroupId(context.getOverlayGroup());
            localizableString.setOverlayProperty(getOverlayProp(context.getOverlayGroup()));

            List<LocalizableStringOwnerObject> ownerObjects = localizableString.getOwnerObjects();
            if (null != ownerObjects)
            {
                for (LocalizableStringOwnerObject ownerObject : ownerObjects)
                {
                    ownerObject.setOverlayGroup(localizableString.getOverlayGroupId());
                }
            }

            // Set the common lmt properties
            localizableString.setLastUpdateTime(currentTime);
            localizableString.setLastChangedBy(changedBy);

            // Expand the diary entries with the current user and time
            if (null != localizableString.getDiary())
            {
                ((DiaryListValueImpl) localizableString.getDiary()).expandDiaryListValue(changedBy, currentTime);
            }

            // Persist the entity
            repository.create(localizableString);

            // call any post create buzz handlers that are registered with the server
            if (null != localizableStringServiceListenerRegistrar)
            {
                localizableStringServiceListenerRegistrar.afterCreate(context, localizableString);
            }
        }
        finally
        {
            repository.setUseDBFallback(true);
        }
    }

	/* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#setLocalizableString(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.localizablestring.LocalizableString, com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria)
	 */
    @Override
    public void setLocalizableString(CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria) throws ARException
    {
        // The one-step form always uses overwriteIfModified true.
        setLocalizableString(context, localizableString, criteria, true);
    }

    @Override
    public void setLocalizableString(CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, boolean overwriteIfModified) throws ARException
    {
        LocalizableString stringFromRepository = null;

        try
        {
            // First we try to obtain a copy of the entity to modify using its name/uuid
            stringFromRepository = getModifiableCopy(localizableString, false);
        }
        catch (ARException ex)
        {
            // we only ignore ar error 1740
            boolean isIgnorable = ExceptionUtil.isExceptionIgnorable(ex, 1740);
            if (isIgnorable)
            {
                // Retry the lookup by the {bundle, locale, stringId} triplet
                stringFromRepository = repository.getModifiableCopy(getNameByStringUniqueElem(localizableString.getBundle(),
                        localizableString.getLocale(), localizableString.getStringId()));
            }
            else
            {
                throw ex;
            }
        }

        //To throw an exception only if object is not found in overlay group or to all other group.
        if (stringFromRepository != null && context.getOverlayGroup() == stringFromRepository.getOverlayGroupId())
        {
            // validate the time stamp if needed
            validationHandler.validateModifiedDate(context, stringFromRepository, localizableString, overwriteIfModified);
            // A missing criteria means every property is applied; this is filled in after
            // validateModifiedDate, which never sees the criteria.
            if (criteria == null)
            {
                criteria = LocalizableStringSetCriteria.CRITERIA_ALL;
            }
            // Validate rest of request
            validationHandler.validateSetLocalizableString(context, localizableString, criteria);
            // Remove duplicate owner objects if any.
            localizableString.setOwnerObjects(removeDuplicateOwners(localizableString.getOwnerObjects()));
            // update the overlay group before applying criteria
            if (localizableString.getOverlayGroupId() != stringFromRepository.getOverlayGroupId())
            {
                localizableString.setOverlayGroupId(stringFromRepository.getOverlayGroupId());
            }
            if (localizableString.getOverlayProperty() != stringFromRepository.getOverlayProperty())
            {
                localizableString.setOverlayProperty(stringFromRepository.getOverlayProperty());
            }
            List<LocalizableStringOwnerObject> ownerObjects = localizableString.getOwnerObjects();
            if (null != ownerObjects)
            {
                for (LocalizableStringOwnerObject ownerObject : ownerObjects)
                {
                    ownerObject.setOverlayGroup(localizableString.getOverlayGroupId());
                }
            }

            // Merge the application of values to the localizable string import values object with the modifiable copy of the resource
            criteriaHandler.applySetCriteria(context, localizableString, stringFromRepository, criteria);

            // lets call any registered handlers
            if (null != localizableStringServiceListenerRegistrar)
            {
                localizableStringServiceListenerRegistrar.beforeSet(context, localizableString, criteria);
            }

            // Get the current time stamp;
            String changedBy = context.getUser();
            Date currentTime = new Date();

            // The audit fields are set on the stored copy after beforeSet, so a listener cannot
            // override them.
            stringFromRepository.setLastUpdateTime(currentTime);
            stringFromRepository.setLastChangedBy(changedBy);

            // repository update
            repository.update(stringFromRepository);

            // register any post update callbacks
            if (null != localizableStringServiceListenerRegistrar)
            {
                localizableStringServiceListenerRegistrar.afterSet(context, stringFromRepository, criteria);
            }
        }
        else
        {
            throw new ARException(2, 1740, "Object does not exist in overlay Group : " + context.getOverlayGroup());
        }
    }

    @Override
    public void deleteLocalizableString(CallContext context, String bundle, String locale, String stringId) throws ARException
    {
        List<String> stringIds = new ArrayList<String>();

        // A null or empty stringId leaves the list empty, which is passed on as no stringId.
        if (stringId != null && !stringId.isEmpty())
        {
            stringIds = new ArrayList<String>();
            stringIds.add(stringId);
        }

        deleteLocalizableStrings(context, bundle, locale, stringIds);
    }

    @Override
    public void deleteLocalizableStrings(CallContext context, String bundle,
            String locale, List<String>stringIds)
            throws ARException
    {
        // A bundle is required; null or empty fails with error 1745. An empty locale means no
        // locale filter is passed.
        if (bundle == null || bundle.isEmpty())
        {
            throw new ARException(2, 1745);
        }
        List<String> bundles = new ArrayList<String>();
        bundles.add(bundle);

        List<String> locales = new ArrayList<String>();

        // The locale is normalized the same way as at create time so the filter matches the stored
        // value.
        if (locale != null && !locale.isEmpty())
        {
            locale = LocalizableStringRepository.massageLocale(locale);
            locales = new ArrayList<String>();
            locales.add(locale);
        }

        List<LocalizableStringLocator> locators = repository.getObjectLocators(
                0L, bundles, locales,
                null,
                null,
                stringIds,
                context.getOverlayGroup(),
                false, false);

        // Each locator is deleted under its own overlay group; the finally block restores the
        // caller's group even if one delete throws, and deletions already done are not rolled
        // back.
        int originalOverlayGroupInContext = context.getOverlayGroup();
        try
        {
            for (LocalizableStringLocator locator: locators)
            {
                context.setOverlayGroup(locator.getOverlayGroup());
                deleteObject(context, locator.getMetadataDefName());
            }
        }
        finally
        {
            context.setOverlayGroup(originalOverlayGroupInContext);
        }
    }

    @Override
    public void deleteLocalizableString(CallContext context, String name) throws ARException
    {
        deleteObject(context, name);
    }

    protected void deleteObject(CallContext context, String name)
            throws ARException
    {
        LocalizableString localizableString = repository.get(name,
                context.getOverlayGroup());
        // overlaid objects: delete the copies in the other overlay groups first
        if (localizableString.isOverlayPropertySet(1))
        {
            int[] overlayGroups = repository.getObjectOverlayGroups(localizableString.getId());
            // Overlay restrictions are lifted for the thread while the other groups' copies are
            // deleted, and the finally block below turns them off again whether or not a nested
            // delete throws.
            ThreadLocalStorage.setSkipOverlayRestrictions(true);

            int originalOverlayGroupInContext = context.getOverlayGroup();
            try
            {
                for (int i = 1; i < overlayGroups.length; i++)
                {
                    context.setOverlayGroup(overlayGroups[i]);
                    deleteObject(context, name);
                }
            }
            finally
            {
                context.setOverlayGroup(originalOverlayGroupInContext);
                ThreadLocalStorage.setSkipOverlayRestrictions(false);
            }
        }
        repository.delete(name);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#getLocalizableString(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, java.lang.String, java.lang.String, com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria)
     */
    @Override
    public LocalizableString getLocalizableString(CallContext context, String bundle, String locale, String stringId, LocalizableStringCriteria criteria)
            throws ARException
    {
        return getLocalizableString(context, bundle, locale, stringId, criteria, true);
    }

    @Override
    public LocalizableString getLocalizableString(CallContext context,
            String bundle, String locale, String stringId,
            LocalizableStringCriteria criteria, boolean fallback)
            throws ARException {

        LocalizableString string = new LocalizableStringImpl();
        string.setBundle(bundle);
        // The locale is normalized before validation, so the validator and the lookup both see the
        // stored form.
        string.setLocale(LocalizableStringRepository.massageLocale(locale));
        string.setStringId(stringId);

        // Validate arguments before running off to service
        validationHandler.validateGetLocalizableString(context, string, criteria);

        // Get a modifiable copy of the localizable string resource object
        LocalizableString localizableString = getModifiableCopy(string, fallback);

        // Apply criteria to service callout
        return criteriaHandler.applyGetCriteria(context, localizableString, criteria);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#getLocalizableString(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria)
     */
    @Override
    public LocalizableString getLocalizableString(CallContext context, String name, LocalizableStringCriteria criteria) throws ARException
    {
        // Lookup by name goes straight to the repository, with no argument validation and no
        // locale fallback.
        LocalizableString localizableString = repository.getModifiableCopy(name);

        // Apply criteria to service callout
        return criteriaHandler.applyGetCriteria(context, localizableString, criteria);
    }

    @Override
    public List<LocalizableString> getListLocalizableString(CallContext context,
            long changedSince,
            List<String> bundles,
            List<String> locales,
            List<Integer> ownerTypes,
            List<String> ownerIds,
            List<String> stringIds,
            LocalizableStringCriteria criteria)
            throws ARException {
        return getListLocalizableString(context, changedSince, bundles, locales,
                ownerTypes, ownerIds, stringIds, criteria, true);
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#getListLocalizableString(com.zaldetra.arsys.domain.context.CallContext, long, java.util.List, java.util.List, java.util.List, java.util.List, java.util.List, com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria)
     */
    @Override
    public List<LocalizableString> getListLocalizableString(CallContext context,
            long changedSince, List<String> bundles, List<String> locales,
            List<Integer> ownerTypes, List<String> ownerIds,
            List<String> stringIds, LocalizableStringCriteria criteria,
            boolean includeLocaleFallbacks) throws ARException {
        // massage locales
        List<String> massagedLocales = massageLocales(locales);

        // validate the request parameters
        validationHandler.validateGetListLocalizableString(context, changedSince, bundles, massagedLocales, ownerTypes, ownerIds, stringIds, criteria);

        // Criteria are applied in place to each object, and the repository's own list is returned.
        List<LocalizableString> localizableStringList = repository.getObjects(context, changedSince, bundles, ownerTypes, ownerIds, stringIds, massagedLocales, false);

        // now apply criteria to each of the objects
        for (LocalizableString localizableString : localizableStringList)
        {
            criteriaHandler.applyGetCriteria(context, localizableString, criteria);
        }

        // and return
        return localizableStringList;
    }

    /**
     * Returns all the strings in the repository matching the passed in arguments.
     *
     * @param context - the call context. see {@link CallContext}
     * @param changedSince - return all the localizable strings which have changed since this time
     * @param bundles - the names of the bundles;
     * @param locales - the locales of interest;
     * @param ownerTypes - the object types of interest;
     * @param ownerIds - the optional unique ids of the objects owning the string resources.
     * @param stringIds - the stringId of interest;
     * @param criteria - the get criteria, see {@link LocalizableStringCriteria}
     * @return a collection of localizable string objects obtained by applying the supplied filter list

     * @throws ARException
     *             ar exception
     */
    @Override
    public List<LocalizableString> getAllLocalizableStrings(CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, LocalizableStringCriteria criteria) throws ARException
    {
        List<String> massagedLocales = massageLocales(locales);
        // validate the request parameters
        validationHandler.validateGetListLocalizableString(context, changedSince, bundles, massagedLocales, ownerTypes, ownerIds, stringIds, criteria);

        // Same as the list lookup above except for the final repository flag, which is true here
        // and false there.
        List<LocalizableString> localizableStringList = repository.getObjects(context, changedSince, bundles, ownerTypes, ownerIds, stringIds, massagedLocales, true);

        // now apply criteria to each of the objects
        for (LocalizableString localizableString : localizableStringList)
        {
            criteriaHandler.applyGetCriteria(context, localizableString, criteria);
        }

        // and return
        return localizableStringList;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#deleteAll(com.zaldetra.arsys.domain.context.CallContext, int)
	 */
    @Override
    public void deleteAll(CallContext context, int overlayGroup) throws ARException
    {
        Collection<MetadataDefLocator> locators = repository.getAll(overlayGroup);

        for (MetadataDefLocator locator : locators )
        {
            // A failure on one object is logged and the loop goes on, so deleteAll can finish with
            // some objects of the group still present.
            try
            {
                deleteLocalizableString(context, locator.getMetadataDefName());
            } catch (ARException ex)
            {
                String message = String.format("Cannot delete object %s for overlay group %s", locator.getMetadataDefName(), locator.getOverlayGroup());
                LOGGER.warn(message, ex);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#generateUniqueNameGuid()
	 */
    @Override
    public String generateUniqueNameGuid()
    {
        // Names are generated with the "LS" prefix from the current time in milliseconds.
        return Uuid32Generator.generate32ByteGuiD("LS", System.currentTimeMillis());
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#setStringGuidNameIfRequired(com.zaldetra.arsys.domain.localizablestring.LocalizableString)
	 */
    @Override
    public void setStringGuidNameIfRequired(LocalizableString localizableString)
    {
        // do we have to create a GUID name? if so, then do it
        if (localizableString.getName() == null || localizableString.getName().isEmpty())
        {
            localizableString.setName(generateUniqueNameGuid());
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.LocalizableStringService#getNameByStringUniqueElem(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String getNameByStringUniqueElem(String bundle, String locale,
            String stringId) throws ARException {
        String name = repository.getNameByStringUniqueElem(bundle, locale, stringId);
        // A missing name is reported as error 1740, which the callers above treat as the ignorable
        // not-found case.
        if (name == null)
        {
            throw new ARException(2, 1740);
        }
        return name;
    }

    /**
     * Utility method to overlay properties
     * @param overlayGroup
     * @return
     */
    private int getOverlayProp(Integer overlayGroup)
    {
        // A null or zero overlay group gives property 0; any other group gives 4.
        int overlayProp = 0;

        if (overlayGroup != null && overlayGroup != 0)
        {
            overlayProp = 4;
        }

        return overlayProp;
    }

    /**
     * This method tries to get a read-write version of the resource, if it exists; If the resource name is not passed
     * in the instance, then we try to get the resource by using the {locale, bundle, stringId} name
     *
     * @param localizableString -
     * @param fallback -  if fallbacks are enabled
     * @return LocalizableString - copy of the resource or null if no resource is found.
     */
    private LocalizableString getModifiableCopy(LocalizableString localizableString, boolean fallback) throws ARException
    {
        String name = localizableString.getName();

        if (name == null || name.isEmpty())
        {
            if (fallback)
            {
                name = getNameWithFallback(localizableString);
            }
            else
            {
                // we try to get the name using string unique elements that may be specified
                name = getNameByStringUniqueElem(localizableString.getBundle(), localizableString.getLocale(), localizableString.getStringId());
            }

        }

        // Null is returned only when the fallback search found nothing; the non-fallback lookup
        // throws error 1740 instead of returning null.
        return (name == null || name.isEmpty()) ? null : repository.getModifiableCopy(name);
    }

    /**
     * The name may not be specified in the localizable string incoming object; In this case, we try to get the string
     * name using the {locale, bundle, stringId} triplet, trying each fallback locale in turn. Null is returned if none
     * of the fallback locales match a localizable string.
     *
     * @param localizableString - the string to get the if it has a name property set against it.
     * @return the name if it is specified or found
     * @throws ARException in case of any errors
     */
    private String getNameWithFallback(LocalizableString localizableString) throws ARException
    {
        String name = localizableString.getName();

        if (name == null || name.isEmpty())
        {
            Set<String> locales = getLocaleWithFallback(localizableString.getLocale());
            for (String locale : locales)
            {
                try
                {
                    // A lookup that finds no name, or fails with error 1740, moves on to the next
                    // fallback locale; the first locale that matches wins, and any other error
                    // stops the search.
                    name = repository.getNameByStringUniqueElem(localizableString.getBundle(), locale, localizableString.getStringId());
                    if (name != null)
                    {
                        break;
                    }
                }
                catch (ARException ex)
                {
                    boolean isIgnorable = ExceptionUtil.isExceptionIgnorable(ex, 1740);
                    if (!isIgnorable)
                    {
                        throw ex;
                    }
                }
            }
        }

        return name;
    }

    /**
     * Get a list of valid locales including fallbacks for the given locale.
     * <br>
     * Fallbacks include:
     * <li> Original passed locale (eg: en_us)
     * <li> original passed locale in different case if it includes a region (eg: en_US, en_us)
     * <li> language version (eg: en) if original passed includes a region
     * <li> default locale (eg: default)
     *
     * @param locale locale to fallback for
     * @return list of all valid locales
     */
    private Set<String> getLocaleWithFallback(String locale) {

        // using a LinkedHashSet so that duplicates are dropped and the iteration order
        // matches insertion order
        Set<String> locales = new LinkedHashSet<>();
        if (StringUtils.isNotEmpty(locale)) {
            // add passed locale
            locales.add(locale);
            addRegionVariations(locale, locales);

            // last, add default and return
            locales.add("default");
        }
        return locales;
    }

    /**
     * Add variations for the given locale if there is a region. For example:
     * locale: en_US
     * adds en_us, en_US, en.
     *
     * @param locale locale to fallback for
     * @param locales collection to add fallbacks locales
     */
    private void addRegionVariations(String locale, Set<String> locales) {
        // split into language and region
        String[] localeSplit = locale.split("[_-]");
        if (localeSplit != null && localeSplit.length > 1) {
            String language = localeSplit[0];
            String region = localeSplit[1];

            // add different case of the region
            locales.add(language + "_" + StringUtils.lowerCase(region));
            locales.add(language + "_" + StringUtils.upperCase(region));
            // last, add just the language
            locales.add(language);
        }
    }

    /**
     * Massage all given locales in the given list.
     *
     * @param locales list of locales to massage
     * @return list of massaged locales
     */
    private List<String> massageLocales(List<String> locales) {
        // A null or empty list is returned as the same instance; otherwise a new list is built in
        // the same order with every locale normalized.
        if (locales != null && !locales.isEmpty()) {
            List<String> mLocales = new ArrayList<>(locales.size());
            for (String locale : locales) {
                mLocales.add(LocalizableStringRepository.massageLocale(locale));
            }
            return mLocales;
        }
        return locales;
    }

    /**
     * This method takes a list of owner objects and removes any duplicate ones. The method returns a new list
     * instance (non null if input is not null) of the object owners that are guaranteed to be unique.
     *
     * @param ownerObjects - the list of input objects owners
     * @return a new list with unique objects if input objects were not null, else a null list
     */
    private List<LocalizableStringOwnerObject> removeDuplicateOwners(List<LocalizableStringOwnerObject> ownerObjects)
    {
        // Owners are compared with equals, so duplicates depend on LocalizableStringOwnerObject's
        // equals. Nulls are dropped, the first occurrence keeps its position, and the check is
        // quadratic in the list size.
        List<LocalizableStringOwnerObject> uniqueOwnerObjects = ownerObjects;

        // A null input is returned as null; any other input yields a new list, never the caller's
        // instance.
        if (null != ownerObjects)
        {

            uniqueOwnerObjects = new ArrayList<LocalizableStringOwnerObject>(ownerObjects.size());
            for (LocalizableStringOwnerObject ownerObject : ownerObjects)
            {
                if (null != ownerObject && !uniqueOwnerObjects.contains(ownerObject))
                {
                    uniqueOwnerObjects.add(ownerObject);
                }
            }
        }
        return uniqueOwnerObjects;
    }

    @Override
    public void deleteAllLocalizableStrings(CallContext context, String bundleName, List<String> stringIds) throws ARException {
        repository.deleteAll(context, bundleName, stringIds);
    }
}
