package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.impl.MenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ServerSideMenuImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.accesscontrol.MenuAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.imports.data.KeywordExpander;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import org.slf4j.Logger;

/**
 * Implementation of the {@link MenuService} interface
 */
public class MenuServiceImpl implements MenuService,
        MetadataServiceListener
{
    private final MenuRepository menuRepository;
    private final ActiveLinkRepository actLinkRepository;
    private final FormService formService;
    private final MenuCriteriaHandler criteriaHandler;
    private final MetadataValidationHandler validationHandler;
    private final MetadataServiceListenerRegistrar metadataServiceListener;
    private final FormRepository formRepository;

    private static final Logger LOGGER = PlatformLogFactory
            .getLogger(MenuServiceImpl.class);
    private ObjectVersionService objectVersionService;
    private final MenuAuthorizationProcessorHelper authorizationHelper;
    private final Configurator configurator;

    /**
     * Creates a new instance of the MenuServiceImpl class and registers it as
     * the menu metadata listener.
     * 
     * @param repository
     *            the menu repository
     * @param actLinkRepository
     *            the active link repository
     * @param formService
     *            the form service
     * @param criteriaHandler
     *            the criteria handler
     * @param validationHandler
     *            the validation handler
     * @param metadataServiceListener
     *            the metadata service listener registrar
     * @param configurator
     *            the configurator
     * @param formRepository
     *            the form repository
     * @param authorizationHelper
     *            the menu authorization helper
     */
    public MenuServiceImpl(MenuRepository repository,
            final ActiveLinkRepository actLinkRepository,
            final FormService formService, MenuCriteriaHandler criteriaHandler,
            MetadataValidationHandler validationHandler,
            MetadataServiceListenerRegistrar metadataServiceListener,
            Configurator configurator, FormRepository formRepository,
            MenuAuthorizationProcessorHelper authorizationHelper)
    {
        menuRepository = repository;
        this.actLinkRepository = actLinkRepository;
        this.formService = formService;
        this.criteriaHandler = criteriaHandler;
        this.validationHandler = validationHandler;
        this.metadataServiceListener = metadataServiceListener;
        this.configurator = configurator;
        this.formRepository = formRepository;
        this.authorizationHelper = authorizationHelper;
        // Registration is the last step, so every field is assigned before the registrar holds
        // this instance.
        metadataServiceListener.registerListener(MetadataType.MENU, this);
    }

    /**
     * This method is used to get the menu definition.
     * 
     * @param context
     *            The CallContext object contains information about the context
     *            of the called method, such as client type and API version.
     * 
     * @param name
     *            The menu name.
     * 
     * @return The method returns the menu object.
     * 
     * @exception ARException
     *                if the operation cannot be done.
     */
    @Override
    public Menu getMenu(CallContext context, String name) throws ARException
    {
        Menu menu = menuRepository.getModifiableCopy(name);
        // For user clients with API version above 7, sql menus and file menus
        // with location 1 are returned as server side menus
        if (context.getClientApiVersion() > 7
                && context.getClientType().equals(PredefinedClientType.User))
        {
            switch (menu.getMenuType())
            {
                case File:
                    FileMenu fileMenu = (FileMenu) menu;
                    if (fileMenu.getLocation() == 1)
                    {            
                        // Only the attributes set below carry over from the file menu. Nothing
                        // else on the stored menu is copied to the server-side replacement.
                        menu = new ServerSideMenuImpl(menu.getName(), null, null);
                        menu.setName(fileMenu.getName());
                        menu.setId(fileMenu.getId());
                        menu.setOverlayGroupId(fileMenu.getOverlayGroupId());
                        menu.setHelpText(fileMenu.getHelpText());
                        menu.setDiary(fileMenu.getDiary());
                        menu.setProperties(fileMenu.getProperties());
                        menu.setServerManagedProperties(fileMenu.getServerManagedProperties());
                        menu.setOwner(fileMenu.getOwner());
                        menu.setLastChangedBy(fileMenu.getLastChangedBy());
                    }
                    break;
                case Sql:
                    SqlMenu sqlMenu = (SqlMenu) menu;
                    // The keyword and parameter strings are stored serialized and are split into
                    // lists for the server-side menu. Sql menus are converted whatever their
                    // location, unlike file menus.
                    menu = new ServerSideMenuImpl(sqlMenu.getName(),
                            Util.deserializeKeywordOrParameterList(sqlMenu
                                    .getKeywordString()), Util
                                    .deserializeKeywordOrParameterList(sqlMenu
                                            .getParameterString()));
                    menu.setName(sqlMenu.getName());
                    menu.setId(sqlMenu.getId());
                    menu.setOverlayGroupId(sqlMenu.getOverlayGroupId());
                    menu.setHelpText(sqlMenu.getHelpText());
                    menu.setDiary(sqlMenu.getDiary());
                    menu.setProperties(sqlMenu.getProperties());
                    menu.setServerManagedProperties(sqlMenu.getServerManagedProperties());
                    menu.setOwner(sqlMenu.getOwner());
                    menu.setLastChangedBy(sqlMenu.getLastChangedBy());
                    break;
                default:
                    break;
            }
        }
        convertServerNameifNeeded(context, menu);
        return menu;
    }

    /**
     * This method is used to create a new menu definition.
     * 
     * @param context
     *            The CallContext object contains information about the context
     *            of the called method, such as the user name.
     * 
     * @param menuObject
     *            The menuObject parameter specifies the menu definition.
     * 
     * @exception ARException
     *                if the operation cannot be done.
     * 
     * @see #getMenu(CallContext, String)
     */
    @Override
    public void createMenu(CallContext context, Menu menuObject)
            throws ARException
    {
        // The order matters: authorization, then beforeCreate, then the change stamps, then
        // validation. The validator therefore sees the final user, time and GUID.
        authorizationHelper.createMenuPreprocess(context, menuObject);
        if (metadataServiceListener != null)
        {
            metadataServiceListener.beforeCreate(context, menuObject);
        }
        Date currentTime = new Date();
        String changedBy = context.getUser();
        menuObject.setLastChangedBy(changedBy);
        menuObject.setLastUpdateTime(currentTime);
        // A GUID supplied by the caller is kept. Otherwise, one is derived from a hash of the menu
        // name.
        if (menuObject.getGuid() == null)
        {
            menuObject.setGuid(EncodeDecodeUtil.computeHash(menuObject
                    .getName()));
        }
        // The diary must be a DiaryListValueImpl, or the cast fails. New entries are stamped with
        // the same user and time as the menu.
        if (menuObject.getDiary() != null)
        {
            ((DiaryListValueImpl) menuObject.getDiary())
                    .expandDiaryListValue(changedBy, currentTime);
        }
        validationHandler.validateCreateMenu(context, menuObject);
        menuRepository.create(menuObject);
        if (metadataServiceListener != null)
        {
            metadataServiceListener.afterCreate(context, menuObject);
        }

    }

    /**
     * This method is used to delete a menu definition.
     * 
     * @param context
     *            The CallContext object contains information about the context
     *            of the called method.
     * 
     * @param name
     *            The name of the menu to delete.
     * 
     * @param options
     *            The delete options.
     * 
     * @exception ARException
     *                if the operation cannot be done.
     * 
     * @see #getMenu(CallContext, String)
     */
    @Override
    public void deleteMenu(CallContext context, String name,
            DeleteOptions options) throws ARException
    {
        authorizationHelper.deleteMenuPreprocess(context, name);
        validationHandler.validateDeleteMenu(context, name, options);
        // The definition is read before the delete, so both listeners receive the full menu even
        // after it is gone from the repository.
        Menu menuFromRepository = menuRepository.getModifiableCopy(name);
        if (metadataServiceListener != null)
        {
            metadataServiceListener.beforeDelete(context,
                    menuFromRepository);
        }
        menuRepository.delete(name);
        if (metadataServiceListener != null)
        {
            metadataServiceListener.afterDelete(context,
                    menuFromRepository);
        }
    }

    /**
     * Deletes all menus of the given overlay group; failures are logged and
     * skipped.
     * 
     * @param context
     *            the call context
     * @param overlayGroup
     *            the overlay group
     * @throws ARException
     *             if the menus cannot be listed
     */
    @Override
    public void deleteAll(CallContext context, int overlayGroup)
            throws ARException
    {
        Collection<MetadataDefLocator> locators = menuRepository
                .getAll(overlayGroup);
        // Failing menus are logged and skipped. Only an ARException from listing the menus, or any
        // non-ARException, reaches the caller.
        for (MetadataDefLocator locator : locators)
        {
            try
            {
                // Every menu is deleted with option 0.
                int option = 0;
                deleteMenu(context, locator.getMetadataDefName(),
                        new DeleteOptions(option));
            }
            catch (ARException ex)
            {
                String message = String.format(
                        "Cannot delete object %s for overlay group %s",
                        locator.getMetadataDefName(),
                        locator.getOverlayGroup());
                LOGGER.warn(message, ex);
            }
        }
    }

    /**
     * This method is used to modify an existing menu definition.
     * 
     * @param context
     *            This parameter specifies the context of the call.
     * @param newMenu
     *            The menu object that defines the new properties of the menu
     *            definition.
     * @param criteria
     *            The criteria that select which attributes of the menu are
     *            set.
     * 
     * @see #getMenu(CallContext, String)
     * @see #createMenu(CallContext, Menu)
     */
    @Override
    public void setMenu(CallContext context, Menu newMenu,
            MenuSetCriteria criteria) throws ARException
    {
        // The single-argument form always overwrites, passing true for overwriteIfModified.
        setMenu(context, newMenu, criteria, true);
    }

    @Override
    public void setMenu(CallContext context, Menu newMenu,
            MenuSetCriteria criteria, boolean overwriteIfModified)
            throws ARException
    {
        authorizationHelper.setMenuPreprocess(context, newMenu);

        MenuSetCriteria copyFromParentCriteria = new MenuSetCriteria();

        Menu menuFromRepository = menuRepository.get(newMenu.getName());
        validationHandler.validateModifiedDate(context, menuFromRepository,
                newMenu, overwriteIfModified);

        // Criteria are rewritten only for stored menus with overlay property 2. This must run
        // before validateSetMenu and the equals check below, because both read the adjusted
        // criteria.
        if (menuFromRepository.isOverlayPropertySet(2))
        {
            modifyCriteria(context, newMenu, menuFromRepository, criteria,
                    copyFromParentCriteria);
        }

        Date currentTime = new Date();
        String changedBy = context.getUser();
        if (newMenu.getDiary() != null)
        {
            ((DiaryListValueImpl) newMenu.getDiary()).expandDiaryListValue(
                    changedBy, currentTime);
        }

        validationHandler.validateSetMenu(context, newMenu, criteria);

        // Check if menu is equal to current read from repository
        boolean updateMenu = !menuFromRepository.equals(newMenu, criteria);

        if (updateMenu || !copyFromParentCriteria.isEmpty())
        {
            if (metadataServiceListener != null)
            {
                metadataServiceListener.beforeSet(context,
                        menuFromRepository, criteria);
            }
            // Changes go to this object, not to menuFromRepository, which beforeSet has already
            // received in its unchanged form.
            Menu modifiableMenu = menuRepository
                    .getModifiableCopyFromObject(menuFromRepository);
            if (updateMenu)
            {
                modifiableMenu = criteriaHandler.applySetCriteria(context,
                        newMenu, modifiableMenu, criteria);
            }
            // This runs after the caller's values are applied, so for attributes in
            // copyFromParentCriteria the parent's values take precedence.
            if (!copyFromParentCriteria.isEmpty())
            {
                modifiableMenu = copyAttributesFromParent(context,
                        modifiableMenu, copyFromParentCriteria);
            }

            if (!context.isImport())
            {
                modifiableMenu.setLastUpdateTime(currentTime);
            }

            if (!context.isImport())
            {
                modifiableMenu.setLastChangedBy(changedBy);
            }

            // On import, the stored last update time and changed-by values are not overwritten.
            // The current time and user go into the changeable attribute holder instead.
            if (context.isImport())
            {
                MetadataServiceHelper
                        .createAndSetChangeableAttributeHolder(modifiableMenu,
                                currentTime, changedBy,
                                modifiableMenu.getOwner());
            }

            menuRepository.update(modifiableMenu);

            if (metadataServiceListener != null)
            {
                metadataServiceListener.afterSet(context, modifiableMenu,
                        criteria);
            }
        }
    }

    private void modifyCriteria(CallContext context, Menu newMenu,
            Menu existingMenu, MenuSetCriteria criteria,
            MenuSetCriteria copyFromParentCriteria) throws ARException
    {
        // When the property list is not being set, newMenu takes the stored properties, so
        // validation and the equals check see no property change. An inherited menu also has its
        // other attributes removed from the criteria.
        if (!criteria.shouldSetPropertyList()) // The property list should not
                                               // be changed
        {
            // keep the properties of the existing menu
            newMenu.setProperties(existingMenu.getProperties());
            if (existingMenu.getOtherGranularOverlayType() == GranularOverlayType.INHERITED)
            {
                MenuSetCriteria.unsetOtherAttributes(criteria);
            }
        }
        else
        {
            // setting the overlay mask to the value of the existing menu if it
            // was not passed
            if (newMenu.getProperties().get(
                    ObjectPropertyName.OVERLAY_INHERIT_MASK) == null)
            {
                newMenu.getProperties()
                        .put(ObjectPropertyName.OVERLAY_INHERIT_MASK,
                                existingMenu
                                        .getProperties()
                                        .get(ObjectPropertyName.OVERLAY_INHERIT_MASK));
            }
            if (newMenu.getProperties().get(
                    ObjectPropertyName.OVERLAY_EXTEND_MASK) == null)
            {
                newMenu.getProperties()
                        .put(ObjectPropertyName.OVERLAY_EXTEND_MASK,
                                existingMenu
                                        .getProperties()
                                        .get(ObjectPropertyName.OVERLAY_EXTEND_MASK));
            }

            if (!newMenu.isOverlayPropertySet(2))
            {
                newMenu.setOverlayProperty(2);
            }

            GranularOverlayType existingOtherOverlayType = existingMenu
                    .getOtherGranularOverlayType();
            GranularOverlayType newOtherOverlayType = newMenu
                    .getOtherGranularOverlayType();
            // Switching to INHERITED drops custom properties and copies both the property list and
            // the other attributes from the parent, ignoring the caller's values. Switching away
            // from INHERITED copies nothing, so the caller's values apply.
            if (existingOtherOverlayType != newOtherOverlayType)
            {
                // Switching to inherited: the other attributes and the
                // property list are copied from the parent
                if (newOtherOverlayType == GranularOverlayType.INHERITED)
                {
                    // call method for removing custom properties
                    newMenu.getProperties().removeNonOverlayProperties();

                    copyFromParentCriteria
                            .setParameter(
                                    MenuSetCriteria.ParameterIndex.PROPERTY_LIST,
                                    true);
                    MenuSetCriteria.setOtherAttributes(copyFromParentCriteria);
                    MenuSetCriteria.unsetOtherAttributes(criteria);
                }
            }
            else
            {
                // Still inherited: non-overlay properties are removed and the
                // property list is copied from the parent
                if (newOtherOverlayType == GranularOverlayType.INHERITED)
                {
                    newMenu.getProperties().removeNonOverlayProperties();
                    copyFromParentCriteria
                            .setParameter(
                                    MenuSetCriteria.ParameterIndex.PROPERTY_LIST,
                                    true);
                    MenuSetCriteria.unsetOtherAttributes(criteria);
                }
                // Do nothing if CUSTOM
            }
        }
    }

    private Menu copyAttributesFromParent(CallContext context,
            Menu modifiableMenu, MenuSetCriteria copyFromParentCriteria)
            throws ARException
    {
        // This requires a MenuImpl. A menu without a parent definition is returned unchanged, even
        // when copyFromParentCriteria is not empty.
        Menu parentMenu = (Menu) ((MenuImpl) modifiableMenu).getParentDef();
        if (parentMenu != null)
        {
            // The parent is read again by id and overlay group, so the values copied are the
            // stored ones rather than those held by the definition link.
            parentMenu = menuRepository.getModifiableCopy(parentMenu.getId(),
                    parentMenu.getOverlayGroupId());
            // Clear the diary before copying it from the parent
            if (copyFromParentCriteria.shouldSetChangeDiary())
            {
                modifiableMenu.setDiary(null);
            }
            modifiableMenu = criteriaHandler.applySetCriteria(context,
                    parentMenu, modifiableMenu, copyFromParentCriteria);
        }
        return modifiableMenu;
    }

    /**
     * Replaces references to a renamed menu in character fields and active
     * links.
     * 
     * @param context
     *            the call context
     * @param oldMenuName
     *            the old menu name
     * @param newMenuName
     *            the new menu name
     * @throws ARException
     *             if the references cannot be updated
     */
    @Override
    public void updateMenuReferences(CallContext context, String oldMenuName,
            String newMenuName) throws ARException
    {
        int originalOverlayGroup = context.getOverlayGroup();
        try
        {
            Map<FormLocator, SortedSet<Integer>> formFields = formService
                    .getFieldsContainingReferencedMenu(oldMenuName);

            FieldSetCriteria criteria = new FieldSetCriteria();
            criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);

            Set<FormLocator> keyset = formFields.keySet();
            for (FormLocator key : keyset)
            {
                String formName = key.getMetadataDefName();
                SortedSet<Integer> fieldIds = formFields.get(key);

                // Field reads and writes run in each form's overlay group. The finally block
                // restores the caller's group even when an update fails.
                context.setOverlayGroup(key.getOverlayGroup());

                List<Field> fields = formService.getFields(context, formName,
                        new ArrayList<Integer>(fieldIds),
                        FieldGetMultiCriteria.CRITERIA_GET_ALL);

                for (Field f : fields)
                {
                    // Only character fields carry a menu name, so other field types returned for
                    // the ids are left untouched. Only the LIMIT attribute is written.
                    if (f instanceof CharacterField)
                    {
                        ((CharacterField) f).setCharMenuName(newMenuName);
                        formService.setField(context, formName, f, criteria);
                    }
                }
            }

            // The rename must come before the lookup below, which finds the active links by the
            // new menu name.
            actLinkRepository.renameChangeFieldMenuName(oldMenuName,
                    newMenuName);

            // Verify the reservation of the active links that now reference
            // the renamed menu
            List<String> activeLinksToUpdate = actLinkRepository
                    .getActiveLinksWithChangeFieldMenu(newMenuName);
            for (String activeLinkName : activeLinksToUpdate)
            {
                getObjectVersionService().verifyRippleObjectReservation(
                        actLinkRepository, activeLinkName,
                        StructItemInfo.Type.ACTIVE_LINK.value(), false, ModificationType.MODIFY);
            }

            // The cache is invalidated after all reservations are verified. If a verification
            // throws, invalidation does not happen.
            actLinkRepository.invalidateInCache(activeLinksToUpdate);
        }
        finally
        {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * This call is used to get a list of menu names stored in the server.
     * 
     * @param context
     *            This parameter specifies the context of the call.
     * @param changedSince
     *            Only menus changed since this time are returned.
     * @param properties
     *            The object properties to match.
     * @param actLinkList
     *            Active links whose associated menus are returned.
     * @param formList
     *            Forms whose associated menus are returned.
     * 
     * @return The method return list of menu names.
     * 
     * @exception ARException
     *                if the operation cannot be done.
     *          
     * @see #getMenu(CallContext, String)
     */
    @Override
    public List<String> getMenuNames(CallContext context, long changedSince, ObjectPropertyMap properties, List<String> actLinkList, List<String> formList) throws ARException
    {
        return getMenuNames(context, changedSince, properties, actLinkList, formList, null);
    }
    
    @Override
    public List<String> getMenuNames(CallContext context, long changedSince,
            ObjectPropertyMap properties, List<String> actLinksList,
            List<String> formsList, Qualification queryQual)
            throws ARException
    {
        return getMenuNames(context, changedSince, properties, actLinksList, formsList, queryQual, null);    
    }

    @Override
    public List<String> getMenuNames(CallContext context, long changedSince,
            ObjectPropertyMap properties, List<String> actLinksList,
            List<String> formsList, Qualification queryQual, Set<Class<?>> entityQueryClasses)
            throws ARException
    {
        List<MetadataDefLocator> locators = 
               getMenuLocators(context, changedSince, properties, actLinksList, formsList, queryQual, entityQueryClasses);
        
        authorizationHelper.getMenuLocatorsPostprocess(context, locators);
        List<String> outList = MetadataDefLocatorImpl.toNamesList(locators);
        return outList;
    }

    /**
     * This call is used to get a list of menu locators stored in the server.
     * 
     * @param context
     *            This parameter specifies the context of the call.
     * @param changedSince
     *            Only menus changed since this time are returned.
     * @param properties
     *            The object properties to match.
     * @param actLinkList
     *            Active links whose associated menus are returned.
     * @param formList
     *            Forms whose associated menus are returned.
     * 
     * @return The method return list of menu locators.
     * 
     * @exception ARException
     *                if the operation cannot be done.
     *          
     * @see #getMenu(CallContext, String)
     */
    @Override
    public List<MetadataDefLocator> getMenuLocators(CallContext context, long changedSince,
            ObjectPropertyMap properties, List<String> actLinkList, List<String> formList) throws ARException
    {
        return getMenuLocators(context, changedSince, properties, actLinkList, formList, null);
    }
    
    @Override
    public List<MetadataDefLocator> getMenuLocators(CallContext context, long changedSince,
            ObjectPropertyMap properties, List<String> actLinksList,
            List<String> formsList, Qualification queryQual)
            throws ARException
    {
        return getMenuLocators(context, changedSince, properties, actLinksList, formsList, queryQual, null);    
    }
    
    @Override
    public List<MetadataDefLocator> getMenuLocators(CallContext context, long changedSince,
            ObjectPropertyMap properties, List<String> actLinkList, List<String> formList, Qualification queryQual, Set<Class<?>> entityQueryClasses) throws ARException
    {
        validationHandler.validateGetMenuNames(context, (int) changedSince,
                properties, actLinkList, formList);        

        List<MetadataDefLocator> outList = null;

        // If either list is non-empty, only associated menus are returned, and queryQual and
        // entityQueryClasses are not used. When no menu is associated, outList stays null.
        if ((actLinkList != null && actLinkList.size() != 0)
                || (formList != null && formList.size() != 0))
        {
            List<String> inclusionList = menuRepository
                    .getAssociatedMenuNames(context, formList, actLinkList);
            if (inclusionList.size() > 0)
            {
                outList = menuRepository.getObjectLocators(changedSince,
                        properties, inclusionList);
            }
        }
        else
        {
            outList = menuRepository.getObjectLocators(changedSince,
                    properties, null, queryQual, entityQueryClasses);
        }
        authorizationHelper.getMenuLocatorsPostprocess(context, outList);
        return outList;
    }

    private void convertServerNameifNeeded(CallContext context, Menu menu)
            throws ARException
    {
        // The QueryMenu and SqlMenu casts below hold because getMenu turns Sql menus into
        // server-side menus only for API versions above 7, so below 7 a Sql menu is still a
        // SqlMenu. A client at exactly version 7 gets neither conversion.
        if (context.getClientApiVersion() < 7)
        {
            switch (menu.getMenuType())
            {
                case Query:
                    // Convert "@" server to real server name in order to be
                    // compatible with older clients
                    if ("@".equals(((QueryMenu) menu).getServer()))
                    {
                        ImmutableConfiguration immutableConfig = configurator
                                .getConfiguration(ImmutableConfiguration.class);
                        ((QueryMenu) menu).setServer(immutableConfig
                                .getServerNameWithDomain());
                    }
                    break;
                case Sql:
                    if ("@".equals(((SqlMenu) menu).getServer()))
                    {
                        ImmutableConfiguration immutableConfig = configurator
                                .getConfiguration(ImmutableConfiguration.class);
                        ((SqlMenu) menu).setServer(immutableConfig
                                .getServerNameWithDomain());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Collection<String> getAssociatedMenuNamesForForm(
            CallContext context, String formName)
    {
        // The set drops duplicate names from several fields and skips null or empty menu names.
        Set<String> menuNames = new HashSet<String>();
        try
        {
            Form form = formService.getForm(context, formName,
                    FormGetCriteria.CRITERIA_GET_FIELDS, null);
            Map<Integer, Field> fields = form.getUnmodifiableFields();
            Collection<Field> values = fields.values();
            for (Field field : values)
            {
                if (field instanceof CharacterField)
                {
                    String menuName = ((CharacterField) field)
                            .getCharMenuName();
                    if (menuName != null && menuName.length() != 0)
                    {
                        menuNames.add(menuName);
                    }
                }
            }
        }
        catch (ARException e)
        {
            context.addMessages(e.getLastStatus());
        }
        return menuNames;
    }

    /**
     * This call is used to get menu definitions.
     * 
     * @param context
     *            This parameter specifies the context of the call.
     * @param changedSince
     *            Only menus changed since this time are returned.
     * @param inclusionList
     *            The names of the menus to return.
     * 
     * @return The method return the menu objects.
     * 
     * @exception ARException
     *                if the operation cannot be done.
     * 
     * @see #getMenu(CallContext, String)
     */
    @Override
    public List<Menu> getMenus(CallContext context, int changedSince,
            List<String> inclusionList) throws ARException
    {
        authorizationHelper.getMenuNamesPostprocess(context, inclusionList);
        return getMenus(context, changedSince, inclusionList,
                (MenuGetMultiCriteria) null);
    }

    @Override
    public Menu getMenu(CallContext context, String name,
            MenuGetCriteria criteria) throws ARException
    {
        authorizationHelper.getMenuPreprocess(context, name);
        // A name equal to the NULL keyword is not looked up. Message 302 is added to the context
        // and null is returned instead of an exception.
        if (name.equals(KeywordExpander.KeywordInfo.NULL.getStringValue()))
        {
            context.addMessage(2,
                    302,
                    "name = " + KeywordExpander.KeywordInfo.NULL.getStringValue());
            return null;
        }

        Menu menu = getMenu(context, name);
        return criteriaHandler.applyGetCriteria(context, menu, criteria);
    }

    @Override
    public Menu getMenu(CallContext context, MetadataDefLocator locator,
            MenuGetCriteria criteria) throws ARException
    {
        authorizationHelper.getMenuPreprocess(context, locator);
        validationHandler.validateGetMenu(context, locator, criteria);

        // Validation runs in the caller's overlay group. Only the read switches to the locator's
        // group, and the finally block restores the caller's group even on failure.
        int originalOverlayGroupId = context.getOverlayGroup();
        Menu menu = null;
        try
        {
            // switch overlay group
            context.setOverlayGroup(locator.getOverlayGroup());
            menu = getMenu(context, locator.getMetadataDefName(), criteria);
        }
        finally
        {
            // restore the original overlay group
            context.setOverlayGroup(originalOverlayGroupId);
        }

        return menu;
    }

    @Override
    public List<Menu> getMenus(CallContext context, int changedSince,
            List<String> names, MenuGetMultiCriteria criteria)
            throws ARException
    {
        authorizationHelper.getMenuNamesPostprocess(context, names);
        validationHandler.validateGetMenus(context, changedSince, names,
                criteria);
        List<Menu> menus = menuRepository.getObjects(changedSince, names);
        // Server name conversion and criteria are applied to each returned menu before the list is
        // handed back.
        postProcessMenus(context, menus, criteria);

        return menus;
    }

    @Override
    public List<Menu> getMenusByLocators(CallContext context,
            int changedSince, List<? extends MetadataDefLocator> locators,
            MenuGetMultiCriteria criteria) throws ARException
    {
        authorizationHelper.getMenuLocatorsPostprocess(context, locators);
        validationHandler.validateGetMenusByLocators(context, changedSince,
                locators, criteria);
        List<Menu> menus = menuRepository.getObjectsByLocators(changedSince,
                locators);
        postProcessMenus(context, menus, criteria);

        return menus;
    }

    /**
     * Every menu in the list is processed, so callers receive the converted server names with the
     * criteria applied.
     */
    private void postProcessMenus(CallContext context, List<Menu> menus,
            MenuGetMultiCriteria criteria) throws ARException
    {
        for (Menu menu : menus)
        {
            convertServerNameifNeeded(context, menu);
            criteriaHandler.applyGetMultiCriteria(context, menu, criteria);
        }
    }

    /**
     * Of the listener hooks, only afterSet does any work for menus.
     */
    @Override
    public void afterCreate(CallContext context, MetadataDef object)
            throws ARException
    {
        return;
    }

    @Override
    public void afterSet(CallContext context, MetadataDef object,
            MetadataSetCriteria criteria) throws ARException
    {
        // Make sure to call menu reference method after menu name is updated
        if (criteria.shouldSetNewName())
        {
            // Update menu name references for another workflow objects
            menuRepository.updateMenuReferences(context, object);
        }
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef object)
            throws ARException
    {
        return;
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay)
            throws ARException
    {
        return;
    }

    @Override
    public void beforeCreate(CallContext context, MetadataDef object)
            throws ARException
    {
        return;
    }

    @Override
    public void beforeDelete(CallContext context, MetadataDef object)
            throws ARException
    {
        return;
    }

    @Override
    public void beforeSet(CallContext context, MetadataDef object,
            MetadataSetCriteria criteria) throws ARException
    {
        return;
    }

    private ObjectVersionService getObjectVersionService()
    {
        // The service is resolved on first use and kept in the field, and later calls reuse it.
        if (objectVersionService == null)
        {
            objectVersionService = (ObjectVersionService) ContextFactory
                    .createSpringBean("objectVersionService");
        }
        return objectVersionService;
    }

    /**
     * The annotation restricts this call to administrator level.
     */
    @Override
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    public void invalidateInCache(CallContext context, List<String> names) throws ARException
    {
        menuRepository.invalideInCache(names);
    }

    @Override
    public Map<String, List<Menu>> getMenusFromDef(CallContext callContext,
            byte[] defBuffer, List<String> filteringMenuNames,
            int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException
    {
        // TreeMap keeps the result ordered by parsed menu name. Menus that are filtered out,
        // skipped or missing get no key at all.
        Map<String, List<Menu>> returnMenusByMenuName = new TreeMap<String, List<Menu>>();

        int orgOverlayGrp = callContext.getOverlayGroup();

        try
        {
            // parse the menus from the def buffer
            ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
            Parser parser = ParserFactory.getInstance().getParser(
                    impContext, true);
            parser.parse(impContext);

            Map<String, Menu> parsedMenus = parser.getMenus();

            // The early return still passes through the finally block below, which restores the
            // overlay group.
            if (parsedMenus == null)
            {
                return returnMenusByMenuName;
            }

            // A null or empty filter keeps every parsed menu. Otherwise, names not in
            // filteringMenuNames are removed before any server reads happen.
            if (filteringMenuNames != null && !filteringMenuNames.isEmpty())
            {
                Iterator<String> menuIterator = parsedMenus.keySet().iterator();
                while (menuIterator.hasNext())
                {
                    if (!filteringMenuNames.contains(menuIterator.next()))
                        menuIterator.remove();
                }
            }

            for (String menuName : parsedMenus.keySet())
            {
                Menu parsedMenu = parsedMenus.get(menuName);
                // With ignoreOverlayAndCustomInDef set, parsed menus whose overlay property is 4
                // or 2 are skipped and never reach the result.
                if (ignoreOverlayAndCustomInDef
                        && (parsedMenu.getOverlayProperty() == 4 || parsedMenu
                                .getOverlayProperty() == 2))
                {
                    continue;
                }

                List<Menu> menus = new ArrayList<Menu>();
                menus.add(parsedMenu);

                // Each entry built below has a fixed layout: index 0 is the parsed menu, index 1
                // the base menu from overlay group 0 or null when the base is missing, and index 2
                // the menu read from overlay group 1. For example, a base menu whose overlay
                // property is 1 yields [parsed, base, overlay]. A missing base with returnOption
                // other than 1 yields [parsed, null, overlay], or just [parsed] when overlay group
                // 1 has no such menu either.
                String menuNameToFetch = parsedMenu.getEffectiveName();

                // fetch menu from server's base
                callContext.setOverlayGroup(0);
                Menu menu = null;

                try
                {
                    menu = getMenu(callContext, menuNameToFetch,
                            MenuGetCriteria.CRITERIA_GET_ALL);
                    menus.add(menu);
                }
                catch (ARException arException)
                {
                    // Only message 320 is treated as a missing base menu. Any other failure is
                    // logged and rethrown, and the finally block still restores the caller's
                    // overlay group.
                    if (arException.getLastStatus().first()
                            .getMessageNum() == 320)
                    {
                        // With returnOption 1, a menu that has no base is left out of the result.
                        // Otherwise it is returned with whatever overlay group 1 holds.
                        if (returnOption != 1)
                        {
                            // then try to fetch menu in overlay group
                            try
                            {
                                callContext.setOverlayGroup(1);
                                menu = getMenu(callContext, menuNameToFetch,
                                        MenuGetCriteria.CRITERIA_GET_ALL);
                                // The null keeps the overlay menu at index 2, so callers can tell
                                // a missing base from a missing overlay. If the overlay read
                                // fails, the exception is thrown before this add, so the list
                                // stays [parsed].
                                menus.add(null); // can't find base
                                menus.add(menu);
                            }
                            catch (ARException e)
                            {
                                // menu not found
                            }

                            returnMenusByMenuName.put(menuName, menus);
                        }
                        continue;
                    }
                    LOGGER.error(String
                            .format("Could not retrieve menu %s from server's base",
                                    menuName));
                    throw arException;
                }

                // also fetch the menu from overlay group 1
                if (menu != null
                        && menu.getOverlayProperty() == 1)
                {
                    // This read is not wrapped in a try, so a failure here propagates out of the
                    // whole call instead of skipping this menu.
                    callContext.setOverlayGroup(1);
                    menu = getMenu(callContext, menuNameToFetch,
                            MenuGetCriteria.CRITERIA_GET_ALL);
                    menus.add(menu);

                }
                else if (menu.getOverlayProperty() == 0
                        && returnOption == 1)
                {
                    continue;
                }

                returnMenusByMenuName.put(menuName, menus);
            }
        }
        finally
        {
            // return to original call contexts overlay group
            callContext.setOverlayGroup(orgOverlayGrp);
        }
        return returnMenusByMenuName;
    }

    @Override
    public List<String> renameFormInCharMenuQueryAndDD(String origFormName,
            String newFormName) throws ARException
    {
        return menuRepository.renameFormInCharMenuQueryAndDD(origFormName,
                newFormName);
    }

    @Override
    public List<MetadataDefLocator> getMenuLocators(String formName)
            throws ARException
    {
        return menuRepository.getMenuLocators(formName);
    }

    /**
     * Gets menu name by id
     * 
     * @param id
     *            - menu id
     * @return menu name
     */
    @Override
    public String getNameById(int id) throws ARException
    {
        // Any repository failure is rethrown as message 320 with the original as the cause, so
        // callers see a single message number.
        try
        {
            return menuRepository.getNameById(id);
        }
        catch (ARException e)
        {
            throw new ARException(2,
                    320, e);
        }
    }

    /**
     * Returns menu id for the specific menu name
     * 
     * @param name
     *            - menu name
     * @return menu id
     */
    @Override
    public int getIdByName(String name) throws ARException
    {
        try
        {
            return menuRepository.getIdByName(name);
        }
        catch (ARException e)
        {
            throw new ARException(2,
                    320, e);
        }
    }

    /**
     * Gets menu name by guid
     * 
     * @param guid
     *            - menu guid
     * @return menu name
     */
    @Override
    public String getNameByGuid(String guid) throws ARException
    {
        // Unlike the lookups around it, failures here are passed through without being wrapped as
        // message 320.
        return menuRepository.getNameByGuid(guid);
    }
    
    /**
     * Gets menu guid by name
     * 
     * @param name
     *            - menu name
     * @return menu guid
     */
    @Override
    public String getGuidByName(String name) throws ARException
    {
        try
        {
            Menu menu = menuRepository.get(name);
            return menu.getGuid();
        }
        catch (ARException e)
        {
            throw new ARException(2,
                    320, e);
        }
    }

    /**
     * Gets menu scope by name
     * 
     * @param name
     *            - menu name
     * @return menu scope
     */
    @Override
    public ScopeLocator getScopeLocatorByName(String name) throws ARException
    {
        try
        {
            Menu menu = menuRepository.get(name);
            // The scope and the locator both come from the same stored menu read.
            return new ScopeLocatorImpl(menu.getScope(), menu
                    .getMetadataDefLocator());
        }
        catch (ARException e)
        {
            throw new ARException(2,
                    320, e);
        }
    }
}
