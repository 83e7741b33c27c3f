/*
 * Fills a menu's content with items computed at request time from the menu's definition. Query
 * menus read entries of a form, SQL menus run a statement, file menus read a file that may be
 * localized, server-side menus resolve another named menu, and data-dictionary menus list fields,
 * forms or licenses. The public expand overloads all funnel into the five-argument one, which
 * dispatches on menu type to a private expand overload; each of these builds MenuItem lists
 * through a helper and calls setContent. containsValue reuses that path to test whether a string
 * is one of a menu's values. The entry, generic and form services arrive through init, not the
 * constructor, so init must run before any expansion or lookup that uses them.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.ServerSideMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.BMCLicenseDetail;
import com.zaldetra.arsys.server.domain.ebo.license.DataDictionaryLicenseType;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseDetail;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.license.MiscLicenseDetail;
import com.zaldetra.arsys.server.domain.ebo.license.PricingModelLicenseMapping;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.util.service.menu.DataDictionaryMenuHelper;
import com.zaldetra.arsys.server.domain.util.service.menu.DefaultFileMenuHelper;
import com.zaldetra.arsys.server.domain.util.service.menu.FieldDataDictionaryMenuHelper;
import com.zaldetra.arsys.server.domain.util.service.menu.FileMenuHelperContext;
import com.zaldetra.arsys.server.domain.util.service.menu.FormDataDictionaryMenuHelper;
import com.zaldetra.arsys.server.domain.util.service.menu.LicenseDataDictionaryMenuHelper;
import com.zaldetra.arsys.server.domain.util.service.menu.QueryMenuHelper;
import com.zaldetra.arsys.server.domain.util.service.menu.SQLMenuHelper;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * Expand the menu contents.
 */
public class ExpandMenuServiceImpl implements ExpandMenuService {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(ExpandMenuServiceImpl.class);
    /**
     * Looked up by name in containsValue and for server-side menus; the returned menu is the one
     * that gets expanded and receives content.
     */
    private final MenuRepository menuRepository;

    /**
     * Source of the application containers scanned when a license data-dictionary menu asks for
     * application or application-user licenses.
     */
    private final ContainerRepository containerRepository;

    // set through init()
    private EntryService entryService;
    /**
     * Runs SQL menu statements and supplies the password placed in front of SQL that is sent to a
     * remote server.
     */
    private GenericService genericService;
    /**
     * Supplies forms, fields, form names, form ids and aliases for query, field, form and license
     * menus.
     */
    private FormService formService;

    /**
     * Consulted only for form data-dictionary menus whose form type is 9, to get its map of form
     * infos.
     */
    private final MFSService mfsService;

    /**
     * Read for the localization switch that decides whether file menus try locale-specific file
     * names, and for the license pricing-model mask.
     */
    private final Configurator configurator;

    // Unique Menu start index
    private static final int UNIQUE_MENU_START_INDEX = 0;


    /**
     * @param menuRepository
     */
    public ExpandMenuServiceImpl(MenuRepository menuRepository, ContainerRepository containerRepository, MFSService mfsService, Configurator configurator) {
        // Only the repositories, mfsService and configurator are set here; entryService,
        // genericService and formService stay null until init is called.
        this.menuRepository = menuRepository;
        this.containerRepository = containerRepository;
        this.configurator = configurator;
        this.mfsService =mfsService;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ExpandMenuService#init(com.zaldetra.arsys.server.domain.service.EntryService, com.zaldetra.arsys.server.domain.service.GenericService, com.zaldetra.arsys.server.domain.service.FormService)
     */
    @Override
    public void init(EntryService entryService, GenericService genericService, FormService formService) {
        this.entryService = entryService;
        this.genericService = genericService;
        this.formService = formService;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ExpandMenuService#expand(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.menu.Menu)
     */
    @Override
    public void expand(CallContext context, Menu menu) throws ARException {
        // Passes the constant 0 as maxEntries and a null match counter, so this overload fetches
        // without a caller limit, and in the unique named-list path 0 also skips the final cap.
        expand(context, menu, UNIQUE_MENU_START_INDEX, null);
    }

    @Override
	public void expand(CallContext context, Menu menu, int maxEntries, Value num_matches) throws ARException {
    	// Starts at index 0 and forwards the caller's limit and match counter unchanged.
    	this.expand(context, menu, UNIQUE_MENU_START_INDEX, maxEntries, num_matches);       
    }

    @Override
	public void expand(CallContext context, Menu menu, int startIndex, int maxEntries, Value num_matches) throws ARException {
        Menu.MenuType menuType = menu.getMenuType();
        // The copy-cache flag lives on the thread's call context, which can differ from the
        // context argument or be absent entirely.
        CallContext tlsContext = ThreadLocalStorage.getCallContext();
        /* each call to the Entry service when the flag is set to true copies the entry
        so set this flag
         to true for the duration of the call */
        boolean oldCacheCopyOk = true;
        if (tlsContext != null) {
            oldCacheCopyOk = tlsContext.isCopyCacheOk();
            // Only a false flag is changed; the finally block then puts it back, while a flag that
            // was already true is left alone.
            if (!oldCacheCopyOk) {
                tlsContext.setCopyCacheOk(true);
            }
        }
       
        try {
            // List and File menus passed here directly, and any other type, fall to default and
            // keep their content unchanged.
            switch (menuType) {
	        case Query:
	            expand(context, (QueryMenu) menu, startIndex, maxEntries,num_matches);
	            break;
	        case Sql:
	            // A SQL menu passed here runs its stored statement as is; keyword and parameter
	            // substitution happens only on the server-side path.
	            expand(context, (SqlMenu) menu);
	            break;        
	        case ServerSide:
	            expand(context, (ServerSideMenu) menu);
	            break;
	        case DataDictionary:
	            if (menu instanceof FieldDataDictionaryMenu) {
	                expand(context, (FieldDataDictionaryMenu) menu);
	            } else if (menu instanceof FormDataDictionaryMenu){
	                expand(context, (FormDataDictionaryMenu) menu);
	            } else {
	                // Any data-dictionary menu that is neither the field kind nor the form kind is
	                // cast to the license kind.
	                expand(context, (LicenseDataDictionaryMenu) menu);
	            }
	            break;
	        default:
	            break;
            }
        } catch (ARException ae) {
            throw ae;
        } finally {
            // Restores false only when this call changed it, so a nested call that found the flag
            // already true does not reset it for its caller.
            if (tlsContext != null && !oldCacheCopyOk) {
                tlsContext.setCopyCacheOk(false);
            }
        }

    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ExpandMenuService#containsValue(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, java.lang.String)
     */
    @Override
    public boolean containsValue(CallContext context, String charMenu, String strVal) {
        CallContext tlsContext = ThreadLocalStorage.getCallContext();
        /* each call to the Entry service when the flag is set to true copies the entry
        so set this flag
         to true for the duration of the call */
        boolean oldCacheCopyOk = true;
        if (tlsContext != null) {
            oldCacheCopyOk = tlsContext.isCopyCacheOk();
            if (!oldCacheCopyOk) {
                tlsContext.setCopyCacheOk(true);
            }
        }
        
        // The caller's fatal-error flag and message set are saved and cleared, so failures during
        // the lookup don't show in the caller's context; the finally block puts both back.
        boolean hasFatalError = context.hasFatalError();
        SortedSet<StatusInfo> messages = context.getMessages();
        context.setFatalError(false);
        context.setMessages(null);
        
        try {
            // An unknown menu name gives null, which returns false.
            Menu menu = menuRepository.getModifiableCopy(charMenu);
            
            if(menu == null) { // Null Check to bypass NPE
                return false;
            }

            // Query menus are not expanded: the answer comes from counting matching entries in the
            // form instead of reading and building every item.
            if (menu.getMenuType() == Menu.MenuType.Query) {
                QueryMenu queryMenu = (QueryMenu) menu;
                int valueFieldId = queryMenu.getValueField();
                
                FieldGetCriteria fc = new FieldGetCriteria();
                // The value field's data type is needed so strVal is turned into a value of the
                // same type before the equality test.
                Field valueField = formService.getField(context, queryMenu.getForm(), valueFieldId, fc);
                
                FieldOperand fieldOp = new FieldOperand(valueFieldId);
                ValueOperand valueOp = new ValueOperand(new ValueImpl(strVal,valueField.getDataType()));
                RelationalQualification localeQual = new RelationalQualificationImpl(fieldOp, RelationalQualification.OPERATOR.Equal, valueOp);
                                
                // The menu's own qualification is ANDed with valueField = strVal, so only entries
                // the menu would show are counted; e.g. a menu limited by some status and strVal
                // "A" counts only entries with that status whose value field is "A".
                int numberOfEntries = entryService.getNumberOfEntriesInDB(context, queryMenu.getForm(), (BinaryLogicalQualificationImpl.merge(queryMenu.getQualification(), localeQual, BinaryLogicalQualification.OPERATOR.And)));
                
                boolean result = numberOfEntries > 0 ? true : false;
                return result;
                
            } else {
                // Every other menu type goes through the full expansion, and the built items are
                // then searched.
                this.expand(context,menu);
                return this.isMenuItemMatch(strVal,menu);    
            }
            
            
        } catch (ARException e) {
            // Failures are logged and the method falls through to return false instead of
            // throwing.
            LOGGER.error(e.getMessage());
        } finally {
            context.setFatalError(hasFatalError);
            context.setMessages(messages);
            if (tlsContext != null && !oldCacheCopyOk) {
                tlsContext.setCopyCacheOk(false);
            }
        }
        // Reached only after an ARException was caught and logged.
        return false;
    }
    
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    private int getNumberOfEntriesInDB(CallContext context, QueryMenu queryMenu, RelationalQualification localeQual) throws ARException {
        int numberOfEntries = entryService.getNumberOfEntriesInDB(context, queryMenu.getForm(), (BinaryLogicalQualificationImpl.merge(queryMenu.getQualification(), localeQual, BinaryLogicalQualification.OPERATOR.And)));
        return numberOfEntries;
    }

    
    
    /**
     * Searches depth-first: value items are compared with exact, case-sensitive equals, and a
     * submenu item recurses into its child menu, stopping at the first hit. Items of any other
     * kind are skipped, and a null menu gives false.
     */
    private boolean isMenuItemMatch(String strVal, Menu menu) {
        boolean found=false;
        if (menu != null) {
            List<MenuItem> items = menu.getContent();
            for(MenuItem item :items){
                if (item instanceof ValueMenuItem) {
                    String val = ((ValueMenuItem) item).getValue();
                    if ( val != null && val.equals(strVal)){
                        found = true;
                        break;
                    }
                }
              else  if (item instanceof SubMenuItem) {
                  Menu submenu = ((SubMenuItem)item).getChildMenu();
                  found = isMenuItemMatch(strVal,submenu);
                  if(found){
                      break;
                  }
                }
            }
            
        }
        return found;
    }

    /**
     * 
     * @param context
     * @param queryMenu
     * @throws ARException
     */
    private void expand(CallContext context, QueryMenu queryMenu,int startIndex,int maxEntries, Value num_matches) throws ARException {
    	// Builds the list of fields to read: label fields with zero and null ids removed, then the
    	// value field appended unless it already appears among the labels.
    	List<Integer> labelFields = queryMenu.getLabelField();
        labelFields.removeAll(Collections.singletonList(0)); // remove any occurrence of element 0
        labelFields.removeAll(Collections.singleton(null));

        List<Integer> fieldsToQuery = new ArrayList<Integer>();
        fieldsToQuery.addAll(labelFields);

        // Add the value field to the list of field to query from the form
        Integer valueField = queryMenu.getValueField();
        if (!fieldsToQuery.contains(valueField)) {
            fieldsToQuery.add(valueField);
        }
        // valueIndex tells the menu helper which column holds the value; e.g. labels [3, 7] with
        // value field 7 give columns [3, 7] and index 1, while value field 9 gives [3, 7, 9] and
        // index 2.
        int valueIndex = fieldsToQuery.indexOf(valueField);

        // At most five ascending sort keys are built, one per label field, in label order.
        int maxNumLabelFields = 5;
        List<SortInfo> sortInfos = null;
        Form form = formService.getForm(context, queryMenu.getForm());
        if (queryMenu.isSortOnLabel()) {
            // The context is marked for label sort order before fetching, but only when the menu
            // sorts on labels.
            context.setMenuSortOrder(true);
            sortInfos = new ArrayList<SortInfo>(maxNumLabelFields);
            for (Integer fieldId : labelFields) {
                Field field = form.getField(fieldId);

                // ignore CLOB fields
                if (formService.isClobField(field)) {
                    continue;
                }

                SortInfo sortInfo = new SortInfoImpl();
                sortInfo.setFieldId(fieldId);
                sortInfo.setSortOrder(SortInfo.SortOrder.ASCENDING);
                sortInfos.add(sortInfo);
                if (sortInfos.size() == maxNumLabelFields) {
                    break;
                }
            }
        }

        int vuiId = 0;
        LocalizationInfo localeInfo = context.getLocalizationInfo();
        Locale locale = (localeInfo != null) ? localeInfo.getLocale() : null;
        // The view is matched from the form's default view, the caller's locale (null without
        // localization info) and the view type; its id picks enum alias text and stays 0 when no
        // view matches.
        Vui vui = form.getMatchVui(form.getDefaultVui(),locale,context.getVuiType(), true);       
        if (vui != null) {
            vuiId = vui.getId();
        }

        List<List<Value>> valueListList = null;

        // The unique named-list path is taken only for calls where isRxCall is true, no queried
        // field is localized character data, and a single distinct field id is queried, which
        // means the value field is also the only label.
        if (isCallForUniqueNamedList(context, form, fieldsToQuery)) {
            List<ArithmeticOrRelationalOperand> selectionList = new ArrayList<ArithmeticOrRelationalOperand>();
            for (Integer fieldId : fieldsToQuery) {
                FieldOperand fieldOperand = new FieldOperand(fieldId);
                selectionList.add(fieldOperand);
            }
            Qualification qualification = queryMenu.getQualification();
            // A menu without a qualification gets the constant test 1 = 1, which matches every
            // entry, so the call always receives a qualification.
            if (qualification == null) {
                ValueOperand leftOperand = new ValueOperand(new ValueImpl(1));
                ValueOperand rightOperand = new ValueOperand(new ValueImpl(1));
                qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
            }

            List<EntryValueList> entryValues =
                    entryService.getListValuesFromEntries(context, queryMenu.getForm(), qualification, selectionList, sortInfos, null, null,0,
                        maxEntries, true, true, num_matches);
            valueListList = new ArrayList<List<Value>>();
            for (EntryValueList entryValueList : entryValues) {
                List<Value> valueList = new ArrayList<Value>();
                valueListList.add(valueList);

                for (ArithmeticOrRelationalOperand filedOperand : selectionList) {
                    Value value = entryValueList.get(filedOperand);

                    // Enum values are replaced by their alias text for the matched view, so an
                    // item shows the selection label instead of the stored number; the cast
                    // assumes the field is a SelectionField.
                    if (value.getDataType() == DataType.ENUM) {
                        int fieldId = ((FieldOperand) filedOperand).getFieldId();
                        Field field = form.getField(fieldId);
                        SelectionField selectionField = ((SelectionField) field);
                        String strVal = selectionField.getEnumAlias(vuiId, value.getEnumValue());
                        value = new ValueImpl((strVal));
                    }
                    valueList.add(value);
                }
            }
            // cap the list at maxEntries
            if(maxEntries != 0 && maxEntries < valueListList.size()){
                valueListList = new ArrayList<List<Value>>(valueListList.subList(0, maxEntries));
            }
           
        } else {
            // The other path reads whole entries with the requested fields, sort keys, start
            // index, limit and match counter.
            List<Entry> entries = entryService.getEntries(context, queryMenu.getForm(), queryMenu.getQualification(), fieldsToQuery, sortInfos, startIndex, maxEntries, true,num_matches);
	       
            Map<Integer, SelectionField> enumFieldMap = null;
            if (entries.size() > 0) {
                // Enum field ids come from the first entry alone, assuming every entry carries the
                // same fields; only fields that are SelectionField on the form enter the map,
                // which stays null when there are no entries or no enum fields.
                SortedSet<Integer> enumFieldIds = ValueListListHelper.getEnumFieldIds(entries.get(0));
                if (enumFieldIds.size() > 0) {
                    enumFieldMap = new HashMap<Integer, SelectionField>(enumFieldIds.size());
                    for (int fieldId : enumFieldIds) {
                        Field enumField = form.getField(fieldId);
                        if (enumField instanceof SelectionField) {
                            enumFieldMap.put(fieldId, (SelectionField) enumField);
                        }
                    }
                }
            }
            // The helper turns entries into rows whose columns follow fieldsToQuery, so valueIndex
            // still points at the value column.
            valueListList = ValueListListHelper.buildValueListList(entries, fieldsToQuery, queryMenu.getForm(), enumFieldMap, vuiId);
        }
        // The helper receives the menu's label field list again, the value column index and the
        // rows, and builds the items that become the content.
        QueryMenuHelper queryMenuHelper = new QueryMenuHelper(queryMenu.getLabelField(), valueIndex, valueListList);
        List<MenuItem> menuItems = queryMenuHelper.buildMenuContent();
        queryMenu.setContent(menuItems);
    }

    /**
     * Returns false when isRxCall is false or when any queried field is localized character data;
     * otherwise true only when at most one distinct field id is present, e.g. [5, 5] gives true
     * and [5, 8] gives false.
     */
    private boolean isCallForUniqueNamedList(CallContext context, Form form, List<Integer> fieldsToQuery) {
        if (!context.isRxCall()) {
            return false;
        }

        Set<Integer> uinqueFieldIds = new HashSet<Integer>();
        for (Integer fieldId : fieldsToQuery) {
            uinqueFieldIds.add(fieldId);
            Field field = form.getField(fieldId);
            if (field.getDataType() == DataType.LOCALIZED_CHAR) {
                return false;
            }
        }
        return uinqueFieldIds.size() > 1 ? false : true;
    }


    /**
     * @param context
     * @param serverSideMenu
     * @throws ARException
     */
    private void expand(CallContext context, ServerSideMenu serverSideMenu) throws ARException {
        // Read the referenced menu
        String menuName = serverSideMenu.getMenuName();

        // The named menu is looked up on each call, and its kind decides how the server-side menu
        // gets its content.
        Menu menu = menuRepository.getModifiableCopy(menuName);
        Menu.MenuType menuType = menu.getMenuType();

        switch (menuType) {
        case List:
            // List menus already hold static items, so their content is copied over as it is.
            serverSideMenu.setContent(((ListMenu) menu).getContent());
            break;
        case File:
            expand(context, (FileMenu) menu);
            serverSideMenu.setContent(menu.getContent());
            break;
        case Sql:
            SqlMenu sqlMenu = (SqlMenu) menu;
            List<FieldValue> keywordList = serverSideMenu.getKeywordList();
            List<FieldValue> parameterList = serverSideMenu.getParameterList();
            SQLMenuHelper sqlMenuHelper = new SQLMenuHelper(keywordList, parameterList);
            // Keywords are substituted first and parameters second, each working on the result of
            // the previous step, and the menu's command is replaced with the result.
            String sql = sqlMenuHelper.substituteKeywords(sqlMenu.getSQLCommand());
            sql = sqlMenuHelper.substituteParameters(sql);
            sqlMenu.setSQLCommand(sql);
            String server = sqlMenu.getServer();
            // A set server name that isn't the current server sends the menu elsewhere: the SQL is
            // prefixed with "+" and the remote target password, attached to the server-side menu,
            // and the break skips setContent so no content is built here.
            if (server != null && !ValidationUtils.isCurrentServerName(server, null)) {
                serverSideMenu.setServer(server);
                String encryptedPassword = genericService.getRemoteServerTargetPassword(context, server);
                sqlMenu.setSQLCommand("+" + encryptedPassword + sqlMenu.getSQLCommand());
                serverSideMenu.setSqlMenu(sqlMenu);
                break;
            } else {
                // With a null or local server the statement runs here, and its items become the
                // server-side menu's content.
                expand(context, sqlMenu);
            }
            serverSideMenu.setContent(sqlMenu.getContent());
            break;
        case DataDictionary:
            // Data-dictionary menus that aren't the field kind are cast to the form kind on this
            // path.
            if (menu instanceof FieldDataDictionaryMenu) {
                expand(context, (FieldDataDictionaryMenu) menu);
            } else {
                expand(context, (FormDataDictionaryMenu) menu);
            }
            serverSideMenu.setContent(menu.getContent());
            break;
        default:
            break;
        }
    }

    /**
     * @param context
     * @param fileMenu
     * @throws ARException
     */
    private void expand(CallContext context, FileMenu fileMenu) throws ARException {

        // Read the File Menu
        FileMenuHelperContext fileMenuHelperContext = new FileMenuHelperContext();
        // The default helper is the only strategy installed, and the context hands
        // buildMenuContent to it.
        fileMenuHelperContext.setFileMenuHelper(new DefaultFileMenuHelper());
        String fileName = fileMenu.getFileName();

        List<MenuItem> menuItems = null;
        LocalizationInfo localeInfo = context.getLocalizationInfo();
        // Without a locale, or when the common configuration is not localized, the plain file name
        // is read once and any error propagates to the caller.
        if (localeInfo == null || localeInfo.getLocale() == null
                || !configurator.getConfiguration(CommonConfiguration.class).isLocalized()) {
            menuItems = fileMenuHelperContext.buildMenuContent(fileName);
        } else {
            Locale locale = localeInfo.getLocale();
            // Candidate names go from most to least specific; e.g. file "items" with locale fr_CA
            // tries "items.fr_CA", then "items.fr", then "items".
            String[] localizedFileName = {fileName + "." + locale.getLanguage() + "_" + locale.getCountry(),
                fileName + "." + locale.getLanguage(), fileName};

            for (int i = 0; i < localizedFileName.length; i++) {
                // Any exception moves on to the next candidate and the first success wins; if all
                // three fail, menuItems stays null and the content is set to null.
                try {
                    menuItems = fileMenuHelperContext.buildMenuContent(localizedFileName[i]);
                    break;
                } catch (Exception e) {
                    continue;
                }

            }
        }

        fileMenu.setContent(menuItems);
    }

    /**
     * @param context
     * @param sqlMenu
     * @throws ARException
     */
    private void expand(CallContext context, SqlMenu sqlMenu) throws ARException {

        Integer valueIndex = sqlMenu.getValueIndex();
        List<Integer> labelIndexes = sqlMenu.getLabelIndex();

        // Runs the menu's command as stored; when reached from a server-side menu, keywords and
        // parameters were substituted into it beforehand.
        List<HashMap<String, Value>> results = genericService.executeSQL(context, sqlMenu.getSQLCommand(), 0, null, false);

        // Each result row is a column-name-to-value map, and the helper turns the rows into value
        // lists using the value and label indexes.
        SQLValueListListHelper helper = new SQLValueListListHelper(results, valueIndex, labelIndexes);
        List<List<Value>> valueListList = helper.buildValueListList();
        // The helper may report a different value index for its built rows, so that index, not the
        // configured one, is handed to the menu helper.
        valueIndex = helper.getResultValueIndex();

        QueryMenuHelper queryMenuHelper = new QueryMenuHelper(labelIndexes, valueIndex, valueListList);
        List<MenuItem> menuItems = queryMenuHelper.buildMenuContent();
        sqlMenu.setContent(menuItems);
    }

    /**
     * @param context
     * @param menu
     * @throws ARException
     */
    private void expand(CallContext context, FieldDataDictionaryMenu menu) throws ARException {
        String formName = menu.getForm();

        FormGetCriteria criteria = new FormGetCriteria();
        criteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
        Form form = this.formService.getFormWithoutCriteria(context, formName);

        // The form's field map is unmodifiable, so the filtering below works on a new map.
        Map<Integer, Field> fields = form.getUnmodifiableFields();

        /**
         * Extract valid fields on basis of fieldType and put it in a new HashMap
         */
        Map<Integer, Field> newFields = extractValidMenuItems(menu, fields);

        Locale locale = null;
        if (context.getLocalizationInfo() != null) {
            locale = context.getLocalizationInfo().getLocale();
        }
        // The view is matched with no default view id, using the caller's locale when known; its
        // id selects field labels in the helper.
        Vui vui = form.getMatchVui(null, locale, context.getVuiType(), true);

        // Field ids are passed in the new HashMap's iteration order, which the map does not fix.
        FieldDataDictionaryMenuHelper fieldDataDictionaryMenuHelper =
                new FieldDataDictionaryMenuHelper(menu, vui.getId(), new ArrayList<Integer>(newFields.keySet()), newFields);

        List<MenuItem> menuItem = fieldDataDictionaryMenuHelper.buildMenuContent();
        menu.setContent(menuItem);
    }

    /**
     * Extract valid fields on basis of fieldType and put it in a new HashMap
     *
     * @param menu
     * @param fields
     * @return
     */
    private Map<Integer, Field> extractValidMenuItems(FieldDataDictionaryMenu menu, Map<Integer, Field> fields) {

        // The menu's field type acts as a bit mask compared with each field's type.
        int menuType = menu.getFieldType();

        // Fields are removed from a copy while iterating the original, so the given map is never
        // changed and the iterator isn't disturbed by the removals.
        Map<Integer, Field> newFields = new HashMap<Integer, Field>(fields);
        Iterator<Map.Entry<Integer, Field>> it = fields.entrySet().iterator();

        while(it.hasNext()) {
            Map.Entry<Integer, Field> entry = it.next();
            Field field = entry.getValue();

            /**
             * If the field type shares no bit with the menu's field type mask,
             * remove it from the new HashMap
             */
            if((menuType & ((FieldImpl) field).getFieldType()) == 0) {
                newFields.remove(entry.getKey());
            }
        }

        return newFields;
    }

    /**
     * @param context
     * @param menu
     * @throws ARException
     */
    private void expand(CallContext context, FormDataDictionaryMenu menu) throws ARException {

        // The helper reads the menu's settings to report whether form ids and labels are needed,
        // so the lookup maps are filled only when used.
        DataDictionaryMenuHelper ddMenuHelper = new DataDictionaryMenuHelper(menu);


       // get the user locale, to be used when getting form aliases
        Locale userLocale = context.getLocalizationInfo().getLocale();
        VuiType vuiType = context.getVuiType();
        
        if(vuiType==VuiType.WEB_AUTOGEN) {
        	vuiType = VuiType.WEB;
        }
        
        if(vuiType==VuiType.WEB_ABS_POS_AUTOGEN)
    	{
    		vuiType = VuiType.WEB_ABS_POS;
    	}
        
        // get the form names
        List<String> formNames = null;

        // map for faster look-ups 
        Map<String, Integer> formNameToIdMap = new HashMap<String, Integer>();
        // Both maps are keyed by form name and are filled only when the helper needs ids or
        // labels.
        Map<String, String> formNameToAliasMap = new HashMap<String, String>();
        int formType = menu.getFormType();
        // Form type 9 takes a separate route: names, ids and aliases all come from the form infos
        // returned by mfsService, not from the form service.
        if (9 == formType) {
            Map<Integer, FormInfo> mfsFormInfos = mfsService.getFTSEnabledFormInfo();
            // A null or empty result leaves formNames null, and the menu content is then left
            // unchanged.
            if (mfsFormInfos != null && !mfsFormInfos.isEmpty()) {
                formNames = new ArrayList<String>();

                Collection<FormInfo> formInfoList = mfsFormInfos.values();
                for (FormInfo formInfo : formInfoList) {
                    if (formInfo != null) {
                        String formName = formInfo.getName();
                        formNames.add(formName);

                        // if the id is required send in the formID
                        if (ddMenuHelper.idNeeded()) {
                            formNameToIdMap.put(formName, formInfo.getId());
                        }

                        if (ddMenuHelper.labelNeeded()) {
                            // Each form's alias comes from its own matching view for the user
                            // locale and the mapped view type.
                            Vui matchVui = formInfo.getMatchVui(null, userLocale,vuiType,false);
                            String alias = matchVui.getActiveAlias(formName);
                            formNameToAliasMap.put(formName, alias);
                        }
                    }
                }
            }
        } else {
            // 1024 is added when hidden forms are requested and formType is below 1024, or
            // whenever the user is an admin; e.g. formType 1 becomes 1025, and that value is used
            // for both names and aliases.
            if ((menu.isIncludeHidden() && formType < 1024) || context.isAdminUser()) {
                formType += 1024;
            }

            formNames = formService.getFormNames(context, 0, formType, null, null, null);

            // if the id is required send in the formID
            if (ddMenuHelper.idNeeded()) {
                // Ids come back as a list aligned by position with formNames, so name i is paired
                // with id i.
                List<Integer> formIds = formService.getFormIds(context, formNames);

                for (int i = 0; i < formNames.size(); ++i) {
                    formNameToIdMap.put(formNames.get(i), formIds.get(i));
                }
            }

            if (ddMenuHelper.labelNeeded()) {
                // Aliases are fetched with the same adjusted formType, so they cover the same
                // forms as the names.
                List<FormAlias> formAliases = formService.getFormAliases(context, 0, formType, null, null, null);

                for (FormAlias alias : formAliases) {
                    formNameToAliasMap.put(alias.getFormName(), alias.getAlias());
                }
            }
        }

        if (formNames != null) {
            FormDataDictionaryMenuHelper menuHelper = new FormDataDictionaryMenuHelper(menu, formNames, formNameToIdMap, formNameToAliasMap);
            List<MenuItem> menuItem = menuHelper.buildMenuContent();
            menu.setContent(menuItem);
        }
    }

    /**
     * @param context
     * @param menu
     * @throws ARException 
     */
    private void expand(CallContext context, LicenseDataDictionaryMenu menu) throws ARException {
        // Get license pricing model Mask.
        int pricingModelMask = configurator.getConfiguration(LicenseConfiguration.class).getPricingModelMask();

        // Get input arguments (License type) for the DDM
        int licenseTypeMask = menu.getLicenseType();

        // License map for lookup.
        Map<String, Set<String>> outLicenses = new LinkedHashMap<String, Set<String>>();
        // lookup license label vs license value
        Map<String, String> licenseLabelValueLookup = new HashMap<String, String>();

        // The pricing-model check with argument 1 sets isGreenPricingModel, which gates several
        // license groups below and is passed as the third flag to the application scan.
        boolean isGreenPricingModel = LicenseUtil.isPricingModelBitSet(pricingModelMask, 1);
        //Remedy User licenses.
        if((LicenseUtil.isBitSet(licenseTypeMask, DataDictionaryLicenseType.AR_USER.getValue())) 
                && isGreenPricingModel){
            // User licenses are added only when the menu's license type has the AR_USER bit and
            // isGreenPricingModel holds.
            List<BMCLicenseDetail> licenses = BMCLicenseDetail.getLicenseByType(DataDictionaryLicenseType.AR_USER);
            populateLicenseMap(licenses, outLicenses, licenseLabelValueLookup);
        }

        // Bundled Licenses
        if(LicenseUtil.isBitSet(licenseTypeMask, DataDictionaryLicenseType.BUNDLED_USER.getValue())){
            // GA+Blue Bundled Licenses.
            if(LicenseUtil.isPricingModelBitSet(pricingModelMask, 4)){
                // Bundled licenses come from up to two pricing-model mappings, checked with
                // arguments 4 and 2 independently, so both sets can be added.
                List<BMCLicenseDetail> licenses = PricingModelLicenseMapping.GA_BLUE.getBundledLicenses();
                populateLicenseMap(licenses, outLicenses, licenseLabelValueLookup);	
            }

            // Withdrawn Blue Bundled Licenses.
            if(LicenseUtil.isPricingModelBitSet(pricingModelMask, 2)){
                List<BMCLicenseDetail> licenses = PricingModelLicenseMapping.WITHDRAWN_BLUE.getBundledLicenses();
                populateLicenseMap(licenses, outLicenses, licenseLabelValueLookup);
            }
        }

        // Remedy Application, Application User, Component licenses.
        boolean returnAppUser = LicenseUtil.isBitSet(licenseTypeMask, DataDictionaryLicenseType.APPLICATION_USER.getValue());
        boolean returnComponentApp = LicenseUtil.isBitSet(licenseTypeMask, DataDictionaryLicenseType.COMPONENT.getValue());
        if (returnAppUser || returnComponentApp) {
            // The scan runs when either application-user or component licenses are requested; the
            // component flag is passed as the request for application licenses.
            List<MiscLicenseDetail> miscLicenses = scanCustomAndRKMAppLicenses(context, returnAppUser, returnComponentApp, isGreenPricingModel);
            populateLicenseMap(miscLicenses, outLicenses, licenseLabelValueLookup);

            // Remedy Application User licenses (only for Green Blue Licensing)
            if(returnAppUser && isGreenPricingModel){
                List<BMCLicenseDetail> licenses = BMCLicenseDetail.getLicenseByType(DataDictionaryLicenseType.APPLICATION_USER);
                populateLicenseMap(licenses, outLicenses, licenseLabelValueLookup);
            }

            if(returnComponentApp){
                // Component License (only for Green Blue Licensing)
                if(isGreenPricingModel){
                    // Component and application licenses are added together, and only when
                    // isGreenPricingModel holds.
                    List<BMCLicenseDetail>  componentLicenses = BMCLicenseDetail.getLicenseByType(DataDictionaryLicenseType.COMPONENT);
                    populateLicenseMap(componentLicenses, outLicenses, licenseLabelValueLookup);
                    List<BMCLicenseDetail> appLicenses = BMCLicenseDetail.getLicenseByType(DataDictionaryLicenseType.APPLICATION);
                    populateLicenseMap(appLicenses, outLicenses, licenseLabelValueLookup);
                }
                // GA + Blue applications
                if(LicenseUtil.isPricingModelBitSet(pricingModelMask, 4)){
                    List<BMCLicenseDetail> licenses = PricingModelLicenseMapping.GA_BLUE.getApplicationLicenses();
                    populateLicenseMap(licenses, outLicenses, licenseLabelValueLookup);	
                }
                // Withdrawn Blue Applications.
                if(LicenseUtil.isPricingModelBitSet(pricingModelMask, 2)){
                    List<BMCLicenseDetail> licenses = PricingModelLicenseMapping.WITHDRAWN_BLUE.getApplicationLicenses();
                    populateLicenseMap(licenses, outLicenses, licenseLabelValueLookup);									
                }					
            }
        }
        // Categories keep first-seen order and labels keep insertion order within each category,
        // so the order of the blocks above is the order the helper receives.
        LicenseDataDictionaryMenuHelper licMenuHelper = new LicenseDataDictionaryMenuHelper(menu, outLicenses, licenseLabelValueLookup);
        List<MenuItem> menuItems = licMenuHelper.buildMenuContent();
        menu.setContent(menuItems);
    }

    /**
     * Generic method for Populating lookup structures
     * @param licenses
     * @param licenseMap
     * @param licenseLabelValueLookup
     */
    private void populateLicenseMap(List<? extends LicenseDetail> licenses, Map<String, Set<String>> licenseMap, Map<String, String> licenseLabelValueLookup){
        // Labels are grouped by category; a repeated label within a category is kept once, and a
        // later entry with the same label overwrites its value in the lookup, e.g. label L with
        // values v1 then v2 maps to v2.
        for( LicenseDetail license : licenses){
            String category = license.getCategory();
            Set<String> licenseList = licenseMap.get(category);
            if(licenseList == null){
                licenseList = new LinkedHashSet<String>();
                licenseMap.put(category, licenseList);
            }

            licenseList.add(license.getLabel());
            licenseLabelValueLookup.put(license.getLabel(), license.getValue());
        }
    }

    /**
     * Scan Applications and return corresponding licenses.
     *
     * @param context
     * @param returnUser
     * @param returnApp
     * @param returnRkm
     * @return
     */
    private List<MiscLicenseDetail> scanCustomAndRKMAppLicenses(CallContext context, boolean returnUser, 
            boolean returnApp, boolean returnRkm) throws ARException{
        List<MiscLicenseDetail> miscAppLicenses = new ArrayList<MiscLicenseDetail>();
        // Every container of the application type is cast to ApplicationContainer; a null list
        // gives an empty result.
        List<Container> applications = containerRepository.getContainers(ContainerType.APPLICATION);

        if(applications != null){
            for(Container appContainer : applications){
                String appName = ((ApplicationContainer)appContainer).getName();
                String appLicDescriptor = ((ApplicationContainer)appContainer).getLicenseDescriptor();

                // check that appContainer has the following properties.
                if(appContainer.getOverlayProperty() == 4 &&
                        appContainer.getOverlayGroupId() == 1){

                    // Remedy Application Licenses.
                    if(appLicDescriptor != null && appLicDescriptor.length() > 0 && returnApp){
                        // The descriptor serves as both the label and the value of the application
                        // license.
                        miscAppLicenses.add(new MiscLicenseDetail(appLicDescriptor, appLicDescriptor, DataDictionaryLicenseType.APPLICATION, "Remedy Custom Applications"));
                    }

                    // return user licenses if requested.
                    if(returnUser){
                        Collection<ApplicationForm> appForms = ((ApplicationContainer)appContainer).getForms();
                        if(appForms != null){
                            for(ApplicationForm appForm : appForms){
                                // Forms of the application are checked in order; the first
                                // licensable form whose license descriptor equals the
                                // application's adds one fixed and one floating user license, and
                                // the break stops after that pair.
                                Form form = formService.getForm(context, appForm.getFormName());
                                String appLic = (form != null) ? form.getLicenseDescriptor(): null;

                                // find if any form has the same license as the application descriptor
                                if(form != null && form.isLicensable() && (appLic != null && appLic.length() > 0)){
                                    if(appLic.equals(appLicDescriptor)){
                                        // Example: descriptor D gives the labels "D User Fixed"
                                        // and "D User Floating", each also used as its own value.
                                        String appUserFixedLic = appLic + " " + "User Fixed";
                                        String appUserFloatingLic = appLic + " " + "User Floating";

                                        miscAppLicenses.add(new MiscLicenseDetail(appUserFixedLic, appUserFixedLic, DataDictionaryLicenseType.APPLICATION_USER, "Remedy Custom Applications"));
                                        miscAppLicenses.add(new MiscLicenseDetail(appUserFloatingLic, appUserFloatingLic, DataDictionaryLicenseType.APPLICATION_USER, "Remedy Custom Applications"));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // RKM Licenses
                if(appName != null && appName.equals("Knowledge Management") && returnRkm){
                    if(returnApp){
                        miscAppLicenses.add(new MiscLicenseDetail(BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_APPLICATION.getLabel(), BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_APPLICATION.getValue(), DataDictionaryLicenseType.APPLICATION, "BMC Remedy Applications"));
                    }
                    if(returnUser){
                        miscAppLicenses.add(new MiscLicenseDetail(BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_USER_FIXED.getLabel(), BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_USER_FIXED.getValue(), DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"));
                        miscAppLicenses.add(new MiscLicenseDetail(BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_USER_FLOATING.getLabel(), BMCLicenseDetail.KNOWLEDGE_MANAGEMENT_USER_FLOATING.getValue(), DataDictionaryLicenseType.APPLICATION_USER, "BMC Remedy Applications"));
                    }
                }
            }
        }
        return miscAppLicenses;
    }
    
    
}
