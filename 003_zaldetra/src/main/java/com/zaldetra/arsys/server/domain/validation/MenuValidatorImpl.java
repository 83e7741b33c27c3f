/*
 * Validates menu definitions before they are created, updated, deleted or read, and throws
 * ARException with a numeric error code when a rule fails. Create and set calls check the name
 * against the menu repository, check server-managed and object properties, and then validate the
 * menu definition. That definition check picks a validator by menu subtype and recurses into
 * submenus of list menus. Validation also changes its inputs: it fills in a missing property map
 * or owner, replaces the current server's name with "@", and clears MenuSetCriteria flags so the
 * later update skips those parts. Read and delete checks rely on the caller's overlay group and on
 * the repository's existence and overlay checks.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.QualificationValidationContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.Iterator;
import java.util.List;

/**
 * The class MenuValidatorImpl provides the implementation to validate before performing any operation on Menu(s).
 */
public class MenuValidatorImpl extends MetadataDefValidatorImpl implements MenuValidator {

    /**
     * Looks up existing menus by name, GUID and overlay group; form lookups go through the
     * inherited formRepository.
     */
    private final MenuRepository menuRepository;

    /**
     * Creates an instance of the {@code MenuValidatorImpl}.
     *
     * @param formRepository      A form repository.
     * @param containerRepository A container repository.
     * @param menuRepository A menu repository
     * @param keywordEvaluator    A keyword evaluator.
     * @param sqlHelper           An sql helper.
     * @param configurator        A configurator.
     */
    public MenuValidatorImpl(final FormRepository formRepository, final ContainerRepository containerRepository,
                             final MenuRepository menuRepository, final KeywordEvaluator keywordEvaluator,
                             final SQLHelper sqlHelper, final Configurator configurator) {
        // The superclass keeps the shared repositories and helpers that the inherited verify*
        // methods use.
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.menuRepository = menuRepository;
    }

    /**
     * Runs the checks in order: name clash, GUID clash, reserved strings, properties, definition,
     * then owner default. The first failure throws and stops the rest.
     */
    @Override
    public void validateCreateMenu(final CallContext context, final Menu in) throws ARException {
        String name = in.getName();

        // A name clash reports error 1760 when the context is an Rx call and error 356 otherwise,
        // with the menu name as the argument.
        if (menuRepository.isExist(name)) {
            throw new ARException(2, context.isRxCall() ? 1760 : 356, in.getName());
        }

        // The GUID is checked only when one is supplied; a clash reuses error 356 with a custom
        // message.
        if ((in.getGuid() != null) && menuRepository.isExistGUID(in.getGuid())) {
            throw new ARException(2, 356,
                    "Unique identifier being generated for name (" + in.getName()
                    + ") already exists for some other object. Save with a different name.");
        }

        verifyReservedStringInName(name);

        // The empty map is created before verifySMOPropertiesOnCreate, so that check never
        // receives a null map.
        if (in.getServerManagedProperties() == null) {
            in.setServerManagedProperties(new SMObjectPropertyMap());
        }

        verifySMOPropertiesOnCreate(context, in.getServerManagedProperties(), name);
        verifyObjectProperties(context, in, null);

        // Definitions start at level 0; validateMenuDefinition adds one level for each nested
        // submenu.
        validateMenuDefinition(context, in, 0);

        // An empty or null owner is replaced with the calling user, so a created menu always gets
        // an owner.
        if (isEmptyString(in.getOwner())) {
            in.setOwner(context.getUser());
        }
    }
    
    /**
     * The stored menu is loaded first because overlay, rename and lock checks compare the request
     * against it.
     */
    @Override
    public void validateSetMenu(final CallContext context, final Menu in, final MenuSetCriteria criteria)
        throws ARException
    {
        String menuName = in.getName();
        Menu cachedMenu = null;
        cachedMenu = menuRepository.get(menuName);
        // verifyExistingObjectOverlayGroup receives error 320 for this check.
        verifyExistingObjectOverlayGroup(context, cachedMenu, 320);

        if (in.getServerManagedProperties() == null) {
            in.setServerManagedProperties(new SMObjectPropertyMap());
        }

        if (criteria.shouldSetNewName()) {
            final String newMenuName = in.getNewName();
            // A blank or unchanged new name turns off the NAME flag, so the update does no rename
            // instead of raising a name clash.
            if (isEmptyString(newMenuName) || newMenuName.equals(in.getName())) {
                criteria.setParameter(MenuSetCriteria.ParameterIndex.NAME, false);
            } else {
                verifyReservedStringInName(newMenuName);
                verifyNotRenamingOverlay(context, cachedMenu, newMenuName);

                // A rename onto another existing menu's name fails with error 356.
                if (menuRepository.isExist(newMenuName)) {
                    throw new ARException(
                        2,
                        356,
                        newMenuName);
                }
            }
        }

        // For a locked menu this call may also clear the NAME, REFRESH_CODE, HELP_TEXT and
        // CHANGE_DIARY flags. The refresh check below still reads REFRESH_CODE after this call.
        verifySMOPropertiesOnSet(context, in,cachedMenu,criteria);
        verifyObjectProperties(context, in, cachedMenu);

        // Only refresh codes 1 to 3 are accepted. For example, 0 or 4 adds message 207 to the
        // context and then throws error 207.
        if (criteria.shouldSetRefreshCode() && ((in.getRefreshCode() < 1) || (in.getRefreshCode() > 3))) {
            context.addMessage(2, 207);
            throw new ARException(2, 207);
        }

        // The definition is validated only when the criteria asks to set it, so a partial update
        // skips it.
        if(criteria.shouldSetMenuDefinition()) {
            validateMenuDefinition(context, in, 0);
        }

        // A blank owner turns off the OWNER flag, which keeps the stored owner in place.
        if (criteria.shouldSetOwner() && isEmptyString(in.getOwner())) {
            criteria.setParameter(MenuSetCriteria.ParameterIndex.OWNER, false);
        }
    }
    
    /**
     * This dereferences cachedMenu, so callers must pass a menu that was loaded. After the base
     * property check, a non-zero lock type on the stored menu blocks changes to name, refresh
     * code, help text and diary.
     */
    protected void verifySMOPropertiesOnSet(ValidationContext validationContext, Menu newMenu, Menu cachedMenu,
            MenuSetCriteria criteria) throws ARException
    {
        String newName = newMenu.getNewName();
        int refreshCode = newMenu.getRefreshCode();
        String helpText = newMenu.getHelpText();
        DiaryListValue changeDiary = newMenu.getDiary();
        
        SMObjectPropertyMap newServerManagedProperties = newMenu.getServerManagedProperties();
        SMObjectPropertyMap cachedManagedProperties = cachedMenu.getServerManagedProperties();
        
        super.verifySMOPropertiesOnSet(validationContext, newMenu.getName(), cachedMenu.getAppOwner(), newServerManagedProperties, cachedManagedProperties);  
        if(cachedManagedProperties != null
                && cachedManagedProperties.getLockType() != 0)
        {
            // Message 8840 is added only when the request actually carries one of these values; a
            // refresh code above 0 counts as carrying one.
            if(newName != null || refreshCode > 0 || helpText != null || changeDiary != null)
            {
                validationContext.addMessage(1, 8840);
            }
            
            // The four flags are cleared whenever the stored menu is locked, even if the request
            // did not set those values.
            criteria.setParameter(MenuSetCriteria.ParameterIndex.NAME, false);
            criteria.setParameter(MenuSetCriteria.ParameterIndex.REFRESH_CODE, false);
            criteria.setParameter(MenuSetCriteria.ParameterIndex.HELP_TEXT, false);
            criteria.setParameter(MenuSetCriteria.ParameterIndex.CHANGE_DIARY, false);
        }
        
    }
    
  

    /**
     * Checks the Menu Type and validates the Menu Definition.
     *
     * @param validationContext The validation context.
     * @param in                A Menu definition.
     * @param menuLevel         A Menu level.
     * @throws ARException    The AR Exception object will contain the
     *                        appropriate error message.
     */
    private void validateMenuDefinition(final ValidationContext validationContext, final Menu in, final int menuLevel)
            throws ARException
    {
        // Nesting is limited to levels 0 through 15. For example, a list menu holding a chain of
        // 16 nested submenus reaches level 16 on the last one and throws error 321.
        if (menuLevel > 15) {
            throw new ARException(2, 321);
        }

        // Each subtype goes to its own validator; only list menus pass the level on, because only
        // they can hold submenus. Any other Menu subtype throws error 206.
        if (in instanceof ListMenu) {
            validateListMenu(validationContext, (ListMenu) in, menuLevel);
        } else if (in instanceof FileMenu) {
            validateFileMenu(validationContext, (FileMenu) in);
        } else if (in instanceof SqlMenu) {
            validateSqlMenu(validationContext, (SqlMenu) in);
        } else if (in instanceof QueryMenu) {
            validateQueryMenu(validationContext, (QueryMenu) in);
        } else if (in instanceof DataDictionaryMenu) {
            validateDDMenu(validationContext, (DataDictionaryMenu) in);
        } else {
            throw new ARException(2, 206);
        }
    }

    /**
     * Validates a DD Menu.
     *
     * @param validationContext The validation context.
     * @param in                A DD Menu definition.
     * @throws ARException The AR Exception object will contain the
     *                     appropriate error message.
     */
    private void validateDDMenu(final ValidationContext validationContext, final DataDictionaryMenu in)
            throws ARException
    {

        final String server = in.getServer();

        // The server name must be between 1 and 64 characters long; otherwise error 264 is thrown.
        if ((server == null) || (server.length() == 0) || (server.length() > 64)) {
            throw new ARException(2, 264);
        }

        // A name that matches the current server is stored as "@" instead.
        if (ValidationUtils.isCurrentServerName(server, null)) {
            in.setServer("@");
        }

    }

    /**
     * Validates a Query Menu.
     *
     * @param validationContext The validation context.
     * @param in                A Query Menu definition.
     * @throws ARException The AR Exception object will contain the
     *                     appropriate error message.
     */
    private void validateQueryMenu(final ValidationContext validationContext, final QueryMenu in) throws ARException {

        String server = in.getServer();
        String formName = in.getForm();

        int valueField = in.getValueField();
        List<Integer> labels = in.getLabelField();

        // The value and label fields are checked before the server, so those errors come first
        // even for remote servers.
        validateLabelAndValueField(validationContext, formName, labels, valueField);

        // Unlike the DD and SQL validators, this check has no 64-character upper limit.
        if ((server == null) || (server.length() == 0)) {
            throw new ARException(2, 264);
        }

        // For a menu on another server, the form and field checks below are skipped.
        if (!ValidationUtils.isCurrentServerName(server, null)) {
            return;
        }

        in.setServer("@");
        // When the form name is a keyword or field ID, there is no fixed form to look up, so the
        // field checks are skipped.
        if (ValidationUtils.isKeywordOrFieldId(formName)) {
            return;
        }

        final Form form = formRepository.get(formName);
        final Qualification qualification = in.getQualification();

        // The cast requires the validation context to be a CallContext; qualContext.set attaches
        // the menu and form for the qualification check.
        QualificationValidationContext qualContext = (CallContext) validationContext;
        qualContext.set(in, form);
        try {
            verifyQualification(qualContext, qualification);
        } catch (ARException ae) {
            // Only the first status of the exception is read. Error 314 is swallowed, and the code
            // carries on to the reset and field checks.
            StatusInfo info = ae.getLastStatus().first();
            // error 314 is tolerated here, any other error is rethrown
            if ((info != null) && (info.getMessageNum() != 314)) {
                throw ae;
            }
        }
        qualContext.resetQualValidationContext();

        // Placeholder forms skip the check that the field exists; other forms must contain the
        // value field, or error 311 is thrown.
        if ((form.getFormType() != Form.FormType.PLACEHOLDER) && !form.containsField(valueField)) {
            throw new ARException(2, 311,
                    ARMessageFormatter.createFormAndFieldIdErrMsg(formName, valueField));
        }

        // Label IDs of 0 or below are skipped, so unused label slots pass. For example, labels [8,
        // 0] on a form with field 8 pass.
        for (int id : labels) {
            if ((id > 0) && (form.getFormType() != Form.FormType.PLACEHOLDER) && !form.containsField(id)) {
                throw new ARException(2, 311,
                        ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id));

            }
        }

    }

    /**
     * Validates the value and label fields of a Query Menu.
     *
     * @param validationContext The validation context.
     * @param formName          A form name.
     * @param labels            A list of label fields.
     * @param valueField        A int field ID.
     * @throws ARException The AR Exception object will contain the
     *                     appropriate error message.
     */
    private void validateLabelAndValueField(final ValidationContext validationContext, final String formName,
            final List<Integer> labels, final int valueField) throws ARException
    {

        // The value field must be positive and the label list non-empty with a positive first
        // entry. Later entries may be 0; any of these failures throws error 314.
        if ((valueField <= 0) || (labels == null) || labels.isEmpty() || (labels.get(0) <= 0)) {
            throw new ARException(2, 314,
                    ARMessageFormatter.createFormAndFieldIdErrMsg(formName, valueField));
        }

        // Both the value field and every label are compared against
        // ReservedFieldId.CORE_STATUS_HISTORY; a match throws error 393.
        if (valueField == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
            // status history field can not be used as value field
            throw new ARException(2, 393);
        }

        for (int i : labels) {
            if (i == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                // status history field can not be used as a label field
                throw new ARException(2, 393);
            }
        }
    }

    /**
     * Validates a SQL Menu.
     *
     * @param validationContext The validation context.
     * @param in                A SQL Menu definition.
     * @throws ARException The AR Exception object will contain the
     *                     appropriate error message.
     */
    private void validateSqlMenu(final ValidationContext validationContext, final SqlMenu in) throws ARException {

        String server = in.getServer();
        String sqlCommand = in.getSQLCommand();

        // The server must be 1 to 64 characters long, as in the DD menu validator.
        if ((server == null) || (server.length() == 0) || (server.length() > 64)) {
            throw new ARException(2, 264);
        }

        if (ValidationUtils.isCurrentServerName(server, null)) {
            in.setServer("@");
        }

        // Only null or the exact string "'" throws error 261 here; any other command text passes.
        if ((sqlCommand == null) || sqlCommand.equals("'") ) {
            throw new ARException(2, 261);
        }

    }

    /**
     * Validates a File Menu.
     *
     * @param validationContext The validation context.
     * @param in                A File Menu definition.
     * @throws ARException The AR Exception object will contain the
     *                     appropriate error message.
     */
    private void validateFileMenu(final ValidationContext validationContext, final FileMenu in) throws ARException {

        int fileLocation = in.getLocation();
        String filename = in.getFileName();
        

        // Validate File Location
        if ((fileLocation != 1) && (fileLocation != 2)) {
            throw new ARException(2, 208);
        }

        // Validate File name
        if ((filename == null) || (filename.length() == 0) || (filename.length() > 255)) {
            throw new ARException(2, 209);
        }

    }

    /**
     * Validates a List Menu.
     *
     * @param validationContext The validation context.
     * @param in                A list Menu definition.
     * @param level             A Menu level.
     * @throws ARException The AR Exception object will contain the
     *                     appropriate error message.
     */
    private void validateListMenu(final ValidationContext validationContext, final ListMenu in, final int level)
            throws ARException
    {
        List<MenuItem> items = in.getItems();

        int numItems = items.size();

        // A list may hold at most 199 items, and null items count toward that limit. For example,
        // 200 items throw error 357.
        if (numItems > 199) {
            throw new ARException(2, 357);
        }

        for (final MenuItem item : items) {

            // Null entries are skipped without raising an error.
            if (item == null) {
                continue;
            }

            if (item instanceof ValueMenuItem) {

                ValueMenuItem valueItem = (ValueMenuItem) item;

                if (valueItem.getValue() == null) {
                    throw new ARException(2, 130);
                }
            } else if (item instanceof SubMenuItem) {

                SubMenuItem subItem = (SubMenuItem) item;

                // A submenu is validated one level deeper, so its own items pass through the same
                // checks and the depth limit.
                validateMenuDefinition(validationContext, subItem.getChildMenu(), level + 1);

            } else {
                // An item that is neither a value item nor a submenu throws error 131.
                throw new ARException(2, 131);
            }
        }
    }

    @Override
    public void validateDeleteMenu(final CallContext context, final String in, final DeleteOptions deleteOptions)
        throws ARException
    {
        // Checks that the named menu exists in the caller's overlay group; error 320 is passed for
        // this check.
        verifyObjectExists(menuRepository, in, context.getOverlayGroup(),
            320);
    }

    /**
     * No checks are made for list requests.
     */
    @Override
    public void validateGetListMenu(final CallContext context, final int changedSince,
        final ObjectPropertyMap properties, final List<String> actLinkList, final List<String> formList)
        throws ARException
    {

    }

    @Override
    public void validateGetMenu(final CallContext context, final String name, final MenuGetCriteria criteria)
        throws ARException
    {        
        // Menu information is looked up within the caller's overlay group before its overlay
        // property is verified.
        final MetadataInfo info = menuRepository.getInfo(name, context.getOverlayGroup());
        verifyOverlayPropertyOnGet(info);
    }


    @Override
    public void validateGetMenu(CallContext context, MetadataDefLocator locator, MenuGetCriteria criteria)
        throws ARException
    {
        // Only overlay group -2 gets the extra existence check by locator; then the name-based
        // check runs for every group.
        if (context.getOverlayGroup() == -2) {
            verifyObjectExists(menuRepository, locator, 320);
        }

        validateGetMenu(context, locator.getMetadataDefName(), criteria);
    }

    /**
     * No checks are made for multi-menu requests by name.
     */
    @Override
    public void validateGetMultipleMenus(final CallContext context, final int changedSince, final List<String> names,
        final MenuGetMultiCriteria criteria)
        throws ARException
    {

    }

    @Override
    public void validateGetMenusByLocators(
        CallContext context,
        int changedSince,
        List<? extends MetadataDefLocator> locators,
        MenuGetMultiCriteria criteria)
        throws ARException
    {
        int overlayGroup = context.getOverlayGroup();
        // Any overlay group other than -2 is rejected with error 8860, with the group number as
        // the message argument.
        if (overlayGroup != -2) {
            throw new ARException(
                2,
                8860,
                Integer.toString(overlayGroup));
        }
    }
}
