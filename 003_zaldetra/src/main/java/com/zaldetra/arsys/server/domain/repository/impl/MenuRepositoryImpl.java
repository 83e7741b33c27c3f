/*
 * Menu-specific metadata repository that lists, caches and updates menus on top of the shared
 * metadata repository base, and keeps menu references in forms and active links in step. Searches
 * go through the DAO manager and are then filtered in memory by inclusion list, overlay version
 * and properties. At startup, init loads menus and caches each one, running both the load and each
 * caching step through ARTransactionalManager by building a join point and a closure by hand.
 * Renaming or deleting a menu updates the database first, then patches cached character fields in
 * forms and their overlays, then renames, reservation-checks and invalidates affected active
 * links.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.OverlayPropertyAware;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MenuDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

public class MenuRepositoryImpl extends MetadataRepositoryImpl<Menu, MetadataInfo> implements MenuRepository
{

    /**
     * Gives the menus referenced by active links and the active links of each form, and renames
     * menu references inside active links.
     */
    private final ActiveLinkRepository actLinkRepository;
    /**
     * Gives the menus used by forms and the forms whose cached fields get patched;
     * updateMenuInCache casts it to FormRepositoryImpl, so it must be that class.
     */
    private final FormRepository formRepository;

    // Join points for the cache-only transaction around initAddToCache and getObjects
    private static JoinPoint.StaticPart initAddToCacheJoinPoint;
    private static JoinPoint.StaticPart getObjectsJoinPoint;

    /**
     * Runs once when the class loads, so both static parts exist before initAddToCache or
     * getObjects passes them to Factory.makeJP.
     */
    static
    {
        initJoinPoints();
    }

    public MenuRepositoryImpl(MetadataRelationshipRepository pRelationshipRepository, MetadataDAOManager<Menu> pMetadataDAOManager,
            MetadataCache<MetadataInfo> pMetadataCache, Configurator pConfigurator, ActiveLinkRepository pActLinkRepository,
            FormRepository pFormRepository)
    {
        super(pRelationshipRepository, pMetadataDAOManager, pMetadataCache, pConfigurator);
        actLinkRepository = pActLinkRepository;
        formRepository = pFormRepository;
    }

    @Override
    protected void addToCache(Menu pMetadata, boolean local) throws ARException
    {
        super.addToCache(pMetadata, local);
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getObjectNames(long pChangedSince, ObjectPropertyMap pProperties) throws ARException
    {
        // The cast picks the List overload over the Qualification one; a null list turns off the
        // inclusion filter.
        return getObjectNames(pChangedSince, pProperties, (List<String>) null);
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getObjectNames(long pChangedSince, ObjectPropertyMap pProperties, List<String> pInclusionList) throws ARException
    {
        // Filtering happens in getObjectLocators; only the surviving locators are mapped to names.
        List<MetadataDefLocator> locators = getObjectLocators(pChangedSince, pProperties, pInclusionList);
        List<String> names = MetadataDefLocatorImpl.toNamesList(locators);
        return names;
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getObjectNames(long pChangedSince, ObjectPropertyMap pProperties, Qualification queryQualification) throws ARException
    {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public List<MetadataDefLocator> getObjectLocators(long pChangedSince, ObjectPropertyMap pProperties, List<String> pInclusionList) throws ARException
    {
        // The overloads chain down, filling a null query here and null entity classes next, so all
        // of them end in the five-argument version.
        return getObjectLocators(pChangedSince, pProperties, pInclusionList, null);
    }

    /** {@inheritDoc} */
    @Override
    public List<MetadataDefLocator> getObjectLocators(long pChangedSince, ObjectPropertyMap pProperties, List<String> pInclusionList,
            Qualification pQuery) throws ARException
    {
        return getObjectLocators(pChangedSince, pProperties, pInclusionList, pQuery, null);
    }

    /** {@inheritDoc} */
    @Override
    public List<MetadataDefLocator> getObjectLocators(long pChangedSince, ObjectPropertyMap pProperties, List<String> pInclusionList,
            Qualification pQuery, Set<Class<?>> pEntityQueryClasses) throws ARException
    {
        // The DAO search spans the user's overlay group and its family tree, and each hit is then
        // checked against the user's own group.
        int userOverlay = getCurrentUserOverlayGroup();
        int[] searchOverlays = getOverlayGroupsFamilyTree(userOverlay);
        List<MetadataDefLocator> locators = daoManager.getSearchMetadata(pChangedSince, searchOverlays, pQuery, pEntityQueryClasses);
        // Empty lists and maps count as no filter, the same as null.
        boolean applyInclusionList = (pInclusionList != null && pInclusionList.size() > 0);
        boolean applyPropertyFilters = (pProperties != null && pProperties.size() > 0);
        // An explicit iterator lets failing locators be removed from the returned list in place
        // during the loop.
        Iterator<MetadataDefLocator> itr = locators.iterator();

        while (itr.hasNext())
        {
            MetadataDefLocator locator = itr.next();
            String menuName = locator.getMetadataDefName();
            // Checks run cheapest first: with an inclusion list of ["A"], a locator named "B" is
            // removed before its overlay version or info is ever looked at.
            if (applyInclusionList && !pInclusionList.contains(menuName))
            {
                itr.remove();
                continue;
            }
            if (!checkSearchResultOverlayVersion(locator, userOverlay))
            {
                itr.remove();
                continue;
            }
            // Properties are only checked when filters are given or the user overlay group is -2
            if (!applyPropertyFilters && userOverlay != -2)
                continue;

            // Loading the info also copies its overlay property onto the locator, which requires
            // every locator from the DAO manager to implement OverlayPropertyAware.
            MetadataInfo info = getInfo(locator);
            ((OverlayPropertyAware) locator).setOverlayProperty(info.getOverlayProperty());
            if (!containAllProperties(pProperties, info))
                itr.remove();

        }

        return locators;
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getAssociatedMenuNames(CallContext pCallContext, List<String> pFormNames, List<String> pActLinkNames) throws ARException
    {
        // Sets merge duplicates, so a menu used by both a form and an active link appears once,
        // and the order of the returned list is not defined.
        Set<String> menuNames = new HashSet<String>();
        Set<String> actionLinkNames = new HashSet<String>();
        if (pActLinkNames != null)
            actionLinkNames.addAll(pActLinkNames);

        // fetching menu names for given form
        menuNames.addAll(formRepository.getMenusForForms(pFormNames));

        // fetching menu names for form's active link
        if (pFormNames != null && pFormNames.size() > 0)
        {
            // Each form's active links join the caller's names so all of them go to a single
            // getMenusForActiveLinks call.
            for (String formName : pFormNames)
                actionLinkNames.addAll(getAssociatedActiveLinksForForm(pCallContext, formName));
        }
        menuNames.addAll(actLinkRepository.getMenusForActiveLinks(new ArrayList<String>(actionLinkNames)));

        return new ArrayList<String>(menuNames);
    }

    /**
     * Lists this form's active links with a change-since value of 0, no property filter and the
     * form name.
     */
    private Collection<? extends String> getAssociatedActiveLinksForForm(CallContext pCallContext, String pFormName)
    {
        Set<String> acts = new HashSet<String>();
        try
        {
            acts.addAll(actLinkRepository.getObjectNames(0L, null, pFormName));
        }
        catch (ARException pException)
        {
            // active links of this form are skipped on failure
        }
        return acts;
    }

    @Override
    public void update(Menu pObject) throws ARException
    {
        // The stored copy is read by id to compare menu types; when they differ, the DAO entry for
        // this name and overlay group is removed before super.update runs.
        Menu oldMenu = this.get(pObject.getId());
        if (oldMenu.getMenuType() != pObject.getMenuType())
        {
            daoManager.remove(pObject.getName(), pObject.getOverlayGroupId());
        }
        super.update(pObject);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void expandMetadataInfoProperties(Collection<MetadataInfo> pInfos) throws ARException
    {
        this.applicationRepository.expandMenuInfoProperties(pInfos);
    }
    /** {@inheritDoc} */
    @Override
    protected int getDupErrorCode()
    {
        return 356;
    }

    /** {@inheritDoc} */
    @Override
    protected int getObjectNotExistError()
    {
        // A missing menu reports the same code as denied access, 320, so callers cannot tell the
        // two cases apart by code.
        return getNoAccessError();
    }

    /** {@inheritDoc} */
    @Override
    public int getNoAccessError()
    {
        return 320;
    }

    /** {@inheritDoc} */
    @Override
    protected String getInfoTypeString()
    {
        return "MenuInfo"; //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    @Override
    protected String getTypeString()
    {
        return "Menu"; //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    @Override
    public List<String> renameFormInCharMenuQueryAndDD(String origFormName, String newFormName) throws ARException
    {
        // Like getMenuLocators and the reference updates, this requires daoManager to be a
        // MenuDAOManager.
        return ((MenuDAOManager) daoManager).renameFormInCharMenuQueryAndDD(origFormName, newFormName);
    }

    /** {@inheritDoc} */
    @Override
    public void invalideInCache(List<String> pSavedQueryNameList) throws ARException
    {
        // A null list does nothing; each name is invalidated by its own call.
        if (null != pSavedQueryNameList)
        {
            for (String savedQuery : pSavedQueryNameList)
            {
                this.invalidateInCache(savedQuery);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<MetadataDefLocator> getMenuLocators(String pMetadataDefName) throws ARException
    {
       return ((MenuDAOManager) daoManager).getMenuLocators(pMetadataDefName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init()
    {
        try
        {
            // Loading happens once, then each menu is cached in its own transaction; an
            // ARException from any step ends the loop.
            List<Menu> objects = getObjects();
            if (MetadataRepositoryImpl.STARTUP_LOGGER.isStartupTraceEnabled()) MetadataRepositoryImpl.STARTUP_LOGGER.info("Loading all menus into cache."); //$NON-NLS-1$
            for (Menu object : objects)
                initAddToCache(object);

            // Runs only after all loaded menus were cached, and is skipped if an earlier step
            // throws.
            initDisabledBundlesCache();
        }
        catch (ARException e)
        {
            if (MetadataRepositoryImpl.LOGGER.isDebugEnabled())
                MetadataRepositoryImpl.LOGGER.debug("Failed to initialize", e); //$NON-NLS-1$
            else
                MetadataRepositoryImpl.LOGGER.error("Failed to initialize Association Repository"); //$NON-NLS-1$
            // init declares no checked exceptions, so a failed startup load surfaces as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Builds a join point from the static part and this menu, wraps the body in
     * InitAddToCacheClosure and lets ARTransactionalManager run it; the state order must match the
     * indices the closure reads.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void initAddToCache(Menu object) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(initAddToCacheJoinPoint, this, this, object);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = object;
            state[2] = point;
            manager.manageCacheOnlyTransaction(((AroundClosure) new InitAddToCacheClosure(state)).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable undeclared)
        {
            // Any throwable, checked or not, leaves through rethrow as it was thrown, so an
            // ARException reaches init unwrapped.
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Same pattern as initAddToCache with a two-slot state read by GetObjectsClosure; the
     * unchecked cast is needed because the manager returns Object.
     */
    @SuppressWarnings("unchecked")
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private List<Menu> getObjects() throws ARException    
    {
        try
        {
            JoinPoint point = Factory.makeJP(getObjectsJoinPoint, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            return (List<Menu>) manager.manageCacheOnlyTransaction(((AroundClosure) new GetObjectsClosure(state)).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }


    @Override
    public void updateMenuReferences(CallContext context, MetadataDef object) throws ARException
    {

        //Update the menu in the database Menu tab.
        List<List<Object[]>> allAffected = ((MenuDAOManager) daoManager).updateMenuReferences(context, object);

        //Update the menu resource name in the forms and the active links in the caches
        updateMenuInCache(allAffected, object.getNewName());
        // Form caches are patched before the active-link pass, which takes both the old and the
        // new name.
        updateMenuReferencesInActiveLinks(object.getName(), object.getNewName());

    }

    @Override
    public void deleteMenuReferences(CallContext context, MetadataDef object) throws ARException
    {

        //Update the menu in the database Menu tab.
        List<List<Object[]>> allAffected = ((MenuDAOManager) daoManager).deleteMenuReferences(context, object);

        //Update the menu resource name in the forms and the active links in the caches
        updateMenuInCache(allAffected, ""); //$NON-NLS-1$
        updateMenuReferencesInActiveLinks(object.getName(), ""); //$NON-NLS-1$

    }

    /**
     * Each affected row holds the field id, the form id and the overlay group as a string; the
     * nested lists are flattened and all rows are handled alike, so a row (8, 42, "1") patches
     * field 8 of form 42 in overlay group 1.
     */
    private void updateMenuInCache(List<List<Object[]>> allAffected, String newMenuName) throws ARException
    {
        FormRepositoryImpl formRepoImpl = (FormRepositoryImpl) formRepository;

        for (List<Object[]> outer : allAffected)
        {
            for (Object[] inner : outer)
            {
                Integer fieldId = (Integer) inner[0];
                Integer formId = (Integer) inner[1];
                // A null or non-numeric group string makes parseInt throw NumberFormatException,
                // which leaves overlayGroup at 0.
                int overlayGroup = 0;
                String overlayGroupStr = (String) inner[2];
                try
                {
                    overlayGroup = Integer.parseInt(overlayGroupStr);
                }
                catch (NumberFormatException ignore)
                {

                }

                // Rows whose form is not found are skipped.
                Form form = formRepository.get(formId.intValue(), overlayGroup);
                if (form != null)
                {
                    // The cast requires the field to be a CharacterFieldImpl or absent; any other
                    // field type throws ClassCastException.
                    CharacterField charField = (CharacterFieldImpl) form.getField(fieldId.intValue());
                    if (charField != null)
                    {
                        charField.setCharMenuName(newMenuName);
                    }

                    // overlays
                    if (form.getOverlayObjects() != null)
                    {
                        // Overlay copies get the same field patched, so base and overlay versions
                        // carry the same menu name.
                        for (MetadataInfo overlayFormInfo : form.getOverlayObjects().values())
                        {
                            Form overlayForm = (Form) overlayFormInfo;
                            CharacterField field = (CharacterFieldImpl) overlayForm.getField(fieldId.intValue());
                            if (field != null)
                            {
                                field.setCharMenuName(newMenuName);
                            }
                        }
                    }
                    // The form goes back into the cache only after the base and all overlay fields
                    // are changed.
                    formRepoImpl.setInCache(form);
                }
            }

        }

    }

    private void updateMenuReferencesInActiveLinks(String oldMenuName, String newMenuName) throws ARException
    {
        actLinkRepository.renameChangeFieldMenuName(oldMenuName, newMenuName);
        // This lookup runs after renameChangeFieldMenuName and searches by newMenuName; each link
        // found gets a reservation check, then all of them leave the cache in one call.
        List<String> activeLinksToUpdate = actLinkRepository.getActiveLinksWithChangeFieldMenu(newMenuName);
        for (String activeLinkName : activeLinksToUpdate)
        {
            getObjectVersionService().verifyRippleObjectReservation(actLinkRepository, activeLinkName, StructItemInfo.Type.ACTIVE_LINK.value(),false, ModificationType.MODIFY);
        }

        actLinkRepository.invalidateInCache(activeLinksToUpdate);
    }

    /**
     * The static bodies get the repository as a parameter because the closures keep it in their
     * state array instead of calling through an instance.
     */
    static final void initAddToCacheBody(MenuRepositoryImpl repository, Menu object, JoinPoint point)
    {
        try
        {
            // true is passed as the local flag of addToCache.
            repository.addToCache(object, true);
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    static final List<Menu> getObjectsBody(MenuRepositoryImpl repository, JoinPoint point)
    {
        try
        {
            // Uses 0 as the change-since value, as getAssociatedActiveLinksForForm does for active
            // links.
            List<Menu> objects = repository.daoManager.getObjects(0L);
            return objects;
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * The signatures name each method, its declaring class, parameter type and name, exception and
     * return type, and must stay in step with initAddToCache and getObjects.
     */
    private static void initJoinPoints()
    {
        Factory factory = new Factory("MenuRepositoryImpl.java", MenuRepositoryImpl.class); //$NON-NLS-1$
        initAddToCacheJoinPoint = factory.makeSJP("method-execution", //$NON-NLS-1$
                factory.makeMethodSig("2", "initAddToCache", //$NON-NLS-1$ //$NON-NLS-2$
                        "com.zaldetra.arsys.server.domain.repository.impl.MenuRepositoryImpl", "com.zaldetra.arsys.domain.menu.Menu", //$NON-NLS-1$ //$NON-NLS-2$
                        "object", "com.zaldetra.arsys.domain.etc.ARException", "void"), 275); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        getObjectsJoinPoint = factory.makeSJP("method-execution", //$NON-NLS-1$
                factory.makeMethodSig("2", "getObjects", //$NON-NLS-1$ //$NON-NLS-2$
                        "com.zaldetra.arsys.server.domain.repository.impl.MenuRepositoryImpl", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 280); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is erased at runtime, so the cast never fails and the original throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
