/*
 * Runs SQL statements and operating-system or built-in process commands, either directly or for a
 * numbered action of a stored active link, and builds the replies that callers use for form
 * caching, entry points, localized catalog messages, application states, report lists and import
 * merge options. Commands from active links are taken from the action definition, expanded with
 * keyword and field values, split into a target server and a command, then run here or returned as
 * a length-prefixed string for a remote server. For non-admin callers, a password may lead the
 * command after a '+', and it must match the configured workflow password before anything runs.
 * The constructor publishes the object as a static singleton, but entryService, access control,
 * application state and extension state are wired later through init and setters, so those calls
 * must happen before the methods that use them. Application container events reach this object
 * only after registerListeners has been called.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordPre12Encryption;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.ArrayUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.container.ActiveLinkGuide;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ApplicationContainerImpl;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.EntryPoint;
import com.zaldetra.arsys.domain.etc.EntryPointType;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.impl.EntryPointImpl;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormCacheInfo;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormCacheInfoImpl;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.locale.impl.LocalizedRequestImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ProcessCodeEvaluator;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsActionImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.AccessControlCacheManagerImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.CatalogMessage;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.MessageCatalogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.ApplicationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.GenericRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.ServerExtensionStateService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.ARDefaultConfigurationPropertyFetcher;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.messages.MessageCatalogHelper;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Serves GenericService calls and receives APPLICATION container events as a ContainerListener.
 * Only onCreate and onDelete do anything, keeping application-state records in step with version-2
 * applications.
 */
public class GenericServiceImpl implements GenericService, ContainerListener
{
    /**
     * One shared logger for the class; error paths log the same text they put into the thrown
     * ARException.
     */
    private final static Logger LOGGER = PlatformLogFactory.getLogger(GenericServiceImpl.class);

    /**
     * Collaborators from here down to keywordEvaluator are final and are fixed once by the
     * constructor.
     */
    private final Configurator                 configurator;
    private final ActiveLinkRepository         activeLinkRepository;
    private final ApplicationRepository        applicationRepository;
    private final ContainerRepository          containerRepository;
    private final EntryRepository              entryRepository;
    private final FormRepository               formRepository;
    private final GenericRepository            genericRepository;
    private final MenuRepository               menuRepository;
    private final ActiveLinkService            activeLinkService;
    private final ContainerService             containerService;
    private final ImageService                 imageService;
    private final MenuService                  menuService;
    private final SystemFormService            systemFormService;
    /**
     * Expands keywords in command and SQL text before field references are replaced, and escapes
     * or quotes values that are spliced into that text.
     */
    private final KeywordEvaluator             keywordEvaluator;

    /**
     * The access control service is set only through setAccessControlService; password checks,
     * getFormCacheInfo, entry-point access checks and role lookups throw NullPointerException
     * until it is set.
     */
    private AccessControlService accessControlService;
    /**
     * Stored by its setter but not read by any method in this class.
     */
    private AccessControlCacheManagerImpl accessControlCacheManager;
    /**
     * Backs every application-state method; those methods throw NullPointerException until
     * setApplicationStateService is called.
     */
    private ApplicationStateService            applicationStateService;
    /**
     * Supplied by init rather than by the constructor; message catalog queries, attachment reads
     * and report queries depend on it.
     */
    private EntryService                       entryService;
    private final MessageCatalogService        messageCatalogService;
    /**
     * Filled lazily by getFilterExecutorFactory on its first call and reused after that.
     */
    private WorkflowExecutorFactory            filterExecFactory;

    /**
     * Set only through setserverExtensionStateService; the two extension-state methods need it
     * first.
     */
    private ServerExtensionStateService        serverExtensionStateService;
    
    /**
     * Holds the most recently constructed object so that static callers can reach it through
     * getInstance; destroy resets it to null.
     */
    private static GenericServiceImpl instance;

    /**
     * Stores the fifteen given collaborators and publishes this object as the static instance.
     * entryService, the access control parts, the application state service and the extension
     * state service are still null when it returns.
     */
    public GenericServiceImpl(MessageCatalogService messageCatalogService, GenericRepository genericRepository, EntryRepository entryRepository, FormRepository formRepository,
                              ActiveLinkRepository activeLinkRepository, MenuRepository menuRepository, ContainerRepository containerRepository, 
                              ApplicationRepository applicationRepository, ActiveLinkService activeLinkService,
                              SystemFormService systemFormService, ContainerService containerService, ImageService imageService, MenuService menuService,
                              Configurator configurator, KeywordEvaluator keywordEvaluator) throws ARException
    {
        this.messageCatalogService = messageCatalogService;
        this.genericRepository = genericRepository;
        this.entryRepository = entryRepository;
        this.formRepository = formRepository;
        this.activeLinkRepository = activeLinkRepository;
        this.menuRepository = menuRepository;
        this.containerRepository = containerRepository;
        this.applicationRepository = applicationRepository;
        this.activeLinkService = activeLinkService;
        this.systemFormService = systemFormService;
        this.containerService = containerService;
        this.imageService = imageService;
        this.menuService = menuService;
        this.configurator = configurator;
        this.keywordEvaluator = keywordEvaluator;
        // The instance becomes visible to getInstance as soon as the constructor stores it, before
        // init or any setter has run.
        instance = this;
    }

    /**
     * Must be called before getLocalizedValues, getLocalizedValue, getApplicationMessages or
     * getApplicationReports, since each of them reaches entryService.
     */
    @Override
    public void init(EntryService entryService)
    {
        this.entryService = entryService;
    }

    /**
     * From this call on, the container repository calls onCreate, onDelete and the other listener
     * methods for containers of type APPLICATION.
     */
    @Override
    public void registerListeners()
    {
        containerRepository.registerListener(ContainerType.APPLICATION, this);
    }
    
    public void setAccessControlService(AccessControlService accessControlService) 
    {
        this.accessControlService = accessControlService;
    }

    public void setAccessControlCacheManager(AccessControlCacheManagerImpl accessMgr)
    {
        this.accessControlCacheManager = accessMgr;
    }

    public void setApplicationStateService(ApplicationStateService applicationStateService)
    {
        this.applicationStateService = applicationStateService;
    }

    /**
     * Returns null before the first construction and again after destroy.
     */
    public static GenericService getInstance()
    {
        return instance;
    }

    /**
     * Clears only the static reference; the fields of this object are left as they are.
     */
    public void destroy()
    {
        instance = null;
    }

    /**
     * Runs a SQL string for a caller. When isAdminRequired is true, authorizeCommand removes the
     * leading '+password' section and checks it for non-admin callers; otherwise the text goes on
     * as given, including any '+' prefix. Commands that start like a query or procedure call
     * return their rows through getSqlResults, with maxRetrieve and numMatches passed through; all
     * others are executed and the method returns null.
     */
    @Override
    public List<HashMap<String, Value>> executeSQL(CallContext context,
            String sqlCommand, int maxRetrieve, Value numMatches,
            boolean isAdminRequired) throws ARException {
        String realSqlCommand = null;
        // The password check runs before the command is classified, so the classification below
        // looks at the command with the password removed.
        if(isAdminRequired){
            realSqlCommand = authorizeCommand(context, sqlCommand);
        }else{
            realSqlCommand = sqlCommand;
        }
        if (isGetResultsCommand(realSqlCommand))
        {
            return entryRepository.getSqlResults(realSqlCommand, maxRetrieve, numMatches);
        }

        // Statements that return no rows are run through the forgiving path and give the caller
        // null, not an empty list.
        entryRepository.executeSqlForgivingViewErrors(realSqlCommand);
        return null;
    }

    /**
     * Decides whether a SQL string returns rows by looking at its first keyword. For example, "
     * select a from t" trims to "select a from t", whose first eight characters upper-cased are
     * "SELECT A", so the result is true; "update t set a=1" gives false. A null command also gives
     * false.
     */
    private boolean isGetResultsCommand(String sqlCommand)
    {
        // check for select and exec at the beginning
        if (sqlCommand != null)
        {
            String trimmedCommand = sqlCommand.trim();
            // Math.min stops substring from failing on short commands: "CALL p" has six
            // characters, so all six are taken and compared.
            String startString = trimmedCommand.substring(0, Math.min(8, trimmedCommand.length())).toUpperCase();
            if ((startString.startsWith("SELECT")) || (startString.startsWith("EXECUTE")) || (startString.startsWith("EXEC")) || (startString.startsWith("CALL")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits an optional leading '+password' section from a command. The command must be non-null
     * and non-empty, because its first character is read at once. Text that does not start with
     * '+' comes back unchanged with a null password. The width of the password depends on the
     * client API version read from the context.
     */
    private PasswordAndSqlCommand splitPasswordAndSqlCommand(CallContext context, String sqlCommand)
    {
        String password = null;
        
        if (sqlCommand.charAt(0) == '+')
        {
            //there's some form of password starting
            
            int apiVersion = context.getClientApiVersion();
            int passwordEndIndex = 1;
            
            // For clients below API 12 the password has a fixed width of 30 characters. In "+"
            // followed by 30 password characters and then "SELECT 1", the password is characters 1
            // to 30 and the command starts at index 31. A text of 31 characters or fewer leaves
            // the password null, and only the '+' is removed.
            if (apiVersion < 12 && sqlCommand.length() > 31)
            {
                passwordEndIndex = 31;
                password = sqlCommand.substring(1, passwordEndIndex);
            }
            else if (apiVersion >= 12)
            {
                // For API 12 and above, everything after the '+' is taken as the password.
                // passwordEndIndex stays 1, so the command text returned below is the input with
                // only its leading '+' removed and then trimmed.
                password = sqlCommand.substring(1);

                // A value without a recognized encryption prefix is cut to 120 characters; a value
                // with the prefix is kept whole.
                if(! EncryptionHelper.validateEncryptionPrefix(password))
                {
                    if(password.length() > 120)
                    {
                        password = password.substring(0, 120);
                    }
                }
            }       
            
            // The trim removes spaces between the password section and the SQL text, so "+<30
            // chars>   SELECT 1" gives the command "SELECT 1".
            sqlCommand = sqlCommand.substring(passwordEndIndex).trim();
        }

        return new PasswordAndSqlCommand(password, sqlCommand);
    }

    /**
     * Returns the command with any '+password' section removed. A null context or an admin caller
     * skips the check but still gets the stripped command. Other callers must supply a password
     * that decrypts, by a scheme chosen from the client API version, to a value that
     * validatePassword accepts against the configured local remote-workflow password. A missing,
     * undecryptable or mismatched password raises ARException(2, 304).
     */
    private String authorizeCommand(CallContext context, String sqlCommand) throws ARException
    {
        PasswordAndSqlCommand value = splitPasswordAndSqlCommand(context, sqlCommand);
        String sqlCmdPassword = value.getPassword();

        if (context != null && (!context.isAdminUser()))
        {
            // An empty password counts the same as none; both raise the same error before any
            // decryption is tried.
            if (StringUtils.isEmpty(sqlCmdPassword))
            {
                throw new ARException(2, 304);
            }

            // The server-side password comes from the auth configuration each time a command is
            // checked, so a configuration change applies to the next command.
            AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
            String serverPassword = config.getLocalRemoteWorkflowPassword();
            String suppliedPassword = null;

            // Clients below API 8 derive the decryption seed from the supplied text itself.
            if (context.getClientApiVersion() < 8)
            {
                sqlCmdPassword = sqlCmdPassword.trim();

                if (sqlCmdPassword.length() > 0)
                {
                    // The seed is the sum of the low bytes of the first 30 characters at most. For
                    // the password "ab" that is 97 + 98 = 195.
                    int seed = 0;
                    int schemaLen = sqlCmdPassword.length() < 30 ? sqlCmdPassword.length() : 30;

                    for (int i = 0; i < schemaLen; i++)
                    {
                        // Masking with 0xFF keeps only the low eight bits of each char, so a
                        // character above 255 adds only its low byte to the seed.
                        seed += ((sqlCmdPassword.charAt(i)) & 0xFF);
                    }

                    suppliedPassword = PasswordPre12Encryption.decryptPassword(seed, sqlCmdPassword);
                }
            }
            else if (context.getClientApiVersion() < 12)
            {
                suppliedPassword = PasswordPre12Encryption.decryptPassword(
                        PasswordPre12Encryption.GeneratePasswordSeed(ServerConfigKey.LocalRemoteWorkflowPassword.getKey() + ":"), sqlCmdPassword);
            }
            else
            {
                try
                {
                    // Clients on API 12 or later send a value that EncryptionHelper can decrypt
                    // directly.
                    suppliedPassword = EncryptionHelper.decrypt(sqlCmdPassword, 0, false);
                }
                catch (AREncryptionException ignore)
                {
                }
            }

            // Both the null case and a validation failure give one error, so the caller cannot
            // tell a malformed password from a wrong one.
            if ((suppliedPassword == null) || (!accessControlService.validatePassword(serverPassword, suppliedPassword)))
            {
                throw new ARException(2, 304);
            }
        }

        return value.getSqlCommand();
    }

    /**
     * Adjusts an external-process command line using the workflow configuration. When an
     * active-link directory is set, the program part must not contain "..", otherwise
     * ARException(2, 341) is raised, and the directory is prefixed unless the command already
     * starts with it. When a shell is set and the OS name does not contain WINDOWS, the shell and
     * one space are put in front.
     */
    private String preProcessExternalProcess(String command) throws ARException
    {
        WorkflowConfiguration workflowConfig = configurator.getConfiguration(WorkflowConfiguration.class);
        String actlinkDir = workflowConfig.getActlinkDir();
        String actlinkShell = workflowConfig.getActlinkShell();

        if (actlinkDir != null && !actlinkDir.isEmpty())
        {
            // The ".." check looks only at the first argument, the program path; later arguments
            // may contain ".." freely.
            int index = ProcessCodeEvaluator.getEndIndexOfNextArg(command);
            if (index > 0)
            {
                String process = command.substring(0, index);
                if (process.contains("..")) {
                    throw new ARException(2, 341);                    
                }
            }

            if (!command.startsWith(actlinkDir))
            {
                // The directory is joined without adding a separator, so the configured value must
                // end with one. A directory "/opt/al/" with "run.sh x" gives "/opt/al/run.sh x".
                command = actlinkDir + command;
            }
        }

        // Prepend the shell command to the command line only on non-Windows systems and only if an actlink shell is configured
        if (actlinkShell != null && !actlinkShell.isEmpty())
        {
            ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            // Any OS name that contains WINDOWS, in any case, skips the shell prefix.
            String upperOS = immutableConfig.getOs().toUpperCase();
            if (!upperOS.contains("WINDOWS"))
            {
                // With shell "/bin/sh" the command "/opt/al/run.sh x" becomes "/bin/sh
                // /opt/al/run.sh x", so the shell runs the script path.
                command = actlinkShell + " " + command;
            }
        }

        return command;
    }


    /**
     * Collects what a client needs to decide whether its cached copy of a form is out of date: the
     * change times of the form, the user and the groups, the active-link counts, and the names of
     * menus and guides changed since the given times. All three Date arguments must be non-null,
     * because each is converted to seconds without a check.
     */
    @Override
    public FormCacheInfo getFormCacheInfo(CallContext context, String formName,
            Date mostRecentActLink, Date mostRecentMenu, Date mostRecentGuide)
            throws ARException {
        
        Date userLastChanged = accessControlService.getUserService().getUserLastChanged(context.getUser());
        Date groupsLastChanged = accessControlService.getGroupService().getGroupsLastChanged();
        Date formLastModified = formRepository.getInfo(formName).getLastUpdateTime();

        // A changed-since value of 0 counts every active link on the form; the second query counts
        // only those changed after mostRecentActLink.
        List<String> actlinkNames = activeLinkService.getActiveLinkNames(context, formName, 0L, null);
        // Milliseconds are divided down to whole seconds, so 5,500 ms becomes 5 and the half
        // second is dropped.
        List<String> actlinkNamesSince = activeLinkService.getActiveLinkNames(context, formName, mostRecentActLink.getTime() / 1000L, null);

        int numActLinkOnForm = (actlinkNames != null) ? actlinkNames.size() : 0;
        int numActLinkSince = (actlinkNamesSince != null) ? actlinkNamesSince.size() : 0;

        // The names are copied into a fresh list before use, so the list returned by the menu
        // service is not handed to the repository.
        List<String> menuList = new ArrayList<String>(menuService.getAssociatedMenuNamesForForm(context, formName));
        // The repository is asked only when the form has associated menus; with none, an empty
        // list is used in its place.
        List<String> menuSinceList = (menuList.size() > 0) ? menuRepository.getObjectNames(mostRecentMenu.getTime() / 1000L, null, menuList)
                : new ArrayList<String>();

        List<String> guideSinceList = new ArrayList<String>();
        // Only containers of type ACTIVELINK_GUIDE tied to this form and changed after
        // mostRecentGuide are listed; only their names go into the result.
        List<ContainerInfo> containerInfos = containerRepository.getContainerInfos(mostRecentGuide.getTime() / 1000L,
                Collections.singletonList(ContainerType.ACTIVELINK_GUIDE), formName);
        for (ContainerInfo containerInfo : containerInfos)
        {
            guideSinceList.add(containerInfo.getName());
        }

        return new FormCacheInfoImpl(formLastModified, groupsLastChanged, userLastChanged, numActLinkOnForm, numActLinkSince, menuSinceList, guideSinceList);
    }

    /**
     * Runs a process command and, for odd masks, returns its value. Authorization strips any
     * '+password' section first. Only commands that ProcessCodeEvaluator reports as
     * ProcessCode.None, meaning no built-in code, get the directory and shell rewriting of
     * preProcessExternalProcess; built-in application commands run as written. Even masks run the
     * command and return null.
     */
    @Override
    public Value executeProcess(CallContext context, String command, int mask,
            boolean authorizeCommand) throws ARException {

        String realCommand = command;
        if (authorizeCommand){
            realCommand = authorizeCommand(context, command);
        }
        
        ProcessCode code =  ProcessCodeEvaluator.getProcessCodeFromCommand(realCommand);
        // The code is found before the external-process rewriting, so a prefixed directory or
        // shell never affects which built-in code is recognised.
        if (code == ProcessCode.None) {
            realCommand = preProcessExternalProcess(realCommand);
        }
       
        ProcessEvaluatorFactory processExecutor = ProcessEvaluatorFactory.getInstance();
        Value value = null;

        // mask 3 gives a remainder of 1, so the value is captured; mask 2 or 0 runs the command
        // without capturing a result.
        if (mask % 2 == 1)
        { // if the execMask value is an odd number, then we need to do ProcessEvaluatorExecuteForAssignment
            // IdToName_L is the one code that gets a workflow context built from the caller's
            // context; every other code is evaluated without it.
            if (code == ProcessCode.IdToName_L) {
                WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
                value = processExecutor.executeForAssignment(workflowContext, realCommand);
            } else {
                value = processExecutor.executeForAssignment(realCommand); 
            }           
        }
        else
        {
            processExecutor.execute(realCommand);
        }
        return value;
    }

    /**
     * Handles active links that are recognised by name, comparing everything after the first
     * character case-insensitively with three fixed names. Each of them builds its command from
     * parameterList, appends it to returnedCommand and runs it through executeProcess without a
     * password check. Any other name only loads the active link to record its application owner on
     * the context, runs nothing, and returns an empty ValueImpl.
     */
    @Override
    public Value executeProcessForActiveLink(CallContext context,
            String activeLinkName, List<Value> parameterList, int mask, StringBuilder returnedCommand) throws ARException {
        String command = null;
        boolean isSpecialActiveLink = false;
        // substring(1) drops the first character of the name before comparing, so the names must
        // be at least one character long and their first character is ignored.
        if (activeLinkName.substring(1).equalsIgnoreCase("RemedyDeleteAlert")) 
        {
            isSpecialActiveLink = true;
            command = buildAlertDeleteEntryCommand(context, parameterList);
        }
        else if (activeLinkName.substring(1).equalsIgnoreCase("RemedyApplicationCommand")) 
        {
            isSpecialActiveLink = true;
            command = buildApplicationCommand(parameterList);
        }
        else if (activeLinkName.substring(1).equalsIgnoreCase("RemedyDeleteUserCentralFile")) 
        {
            isSpecialActiveLink = true;
            command = buildUserFileDeleteEntryCommand(context, parameterList);
        }
        
        if(!isSpecialActiveLink) {
           // Loading the active link here serves only to copy its app owner onto the context;
           // repository errors, such as an unknown name, propagate to the caller.
           ActiveLink activeLink = activeLinkRepository.get(activeLinkName);
           context.setActiveLinkAppOwner(activeLink.getAppOwnerName());
        }
         
        if(command != null) {
            returnedCommand.append(command);
            // The built command is run with authorizeCommand false, because the builders above
            // have already checked the caller, for example as submitter of the entry being
            // deleted.
            return executeProcess(context, command, mask, false); 
        }
        return new ValueImpl();
    }


    /**
     * Runs the process command of one action of a stored active link, with field and keyword
     * values given as maps keyed by FieldLocator. The action and its target server come from
     * getProcessCommand. When the server name, after field expansion, is this server, the command
     * runs locally. Otherwise nothing runs: remoteServerExecution is set to INTEGER 1,
     * returnedCommand receives the length-prefixed command for the remote server, message (2,
     * 9100) is added to the context, and null is returned.
     */
    @Override
    public Value executeProcessForActiveLink(CallContext context, int actionIndex, String activeLinkName,
            Map<FieldLocator, Value> parameterList, Map<FieldLocator, Value> keywordList, int fieldId, int actionType, int mask,
            StringBuilder returnedCommand, Value remoteServerExecution) throws ARException {
        ActiveLink activeLink = activeLinkRepository.get(activeLinkName);
        // The app owner is recorded before the action is resolved, so it is already set on the
        // context when a later step fails.
        context.setActiveLinkAppOwner(activeLink.getAppOwnerName());
        List<ActiveLinkAction> actionList = activeLink.getActionList();
        // Indexes of 1000 and above select the else list: 1002 means else action 2, while 2 means
        // if action 2.
        if (actionIndex >= 1000) {
            actionList = activeLink.getElseList();
            actionIndex = actionIndex - 1000;
        } else {
            actionList = activeLink.getActionList();
        }
        
        int actionListSize = 0;
        if (actionList != null) {
            actionListSize = actionList.size();
        }

        String sqlCommand = null;
        // A missing list and an empty list both end here with the same 9102 error.
        if (actionListSize == 0) {
            LOGGER.error(activeLinkName + " has no actions");
            throw new ARException(2, 9102, (activeLinkName + " has no actions"));
        }
        
        // Only the upper bound is checked; actionIndex is expected not to be negative.
        if (actionIndex >= actionListSize) {
            LOGGER.error(activeLinkName + " actionIndex:" + actionIndex + " is not valid");
            throw new ARException(2, 9102, (activeLinkName + " actionIndex:" + actionIndex + " is not valid"));
        }
        
        String commandAndServer[] = getProcessCommand(actionIndex, actionType, actionList, parameterList, keywordList, fieldId);
        if (commandAndServer != null){
            sqlCommand = commandAndServer[0];
            String serverName = commandAndServer[1];
            if (serverName != null) {
                // The server name may itself hold field references, for example "$8$", which are
                // replaced with parameter values before the name is compared.
                serverName = expandFieldsInString(serverName, parameterList);
            }
            if(serverName == null || serverName.length() == 0){
                LOGGER.error("serverName is blank after replacing the parameter");
                throw new ARException(2, 9102, "serverName is blank after replacing the parameter");
            }

            // Only when the name resolves to this server is the command run here, again without a
            // password check, since the command comes from the stored definition.
            if (ValidationUtils.isCurrentServerName(serverName, null))
            {
              returnedCommand.append(sqlCommand);
              return executeProcess(context, sqlCommand, mask, false);
            } else {
              // Sets the output flag to INTEGER 1 so that the caller knows returnedCommand holds a
              // command for another server.
              remoteServerExecution.setValue(new Integer(1));
              remoteServerExecution.setDataType(DataType.INTEGER);
              // The split removes any '+password' section that the expanded command may start
              // with, so only the configured target password is sent on.
              PasswordAndSqlCommand value = splitPasswordAndSqlCommand(context, sqlCommand);
              String encryptedPassword = getRemoteServerTargetPassword(context, serverName);
              // Builds "<length>\<server>\+<password><command>"; for server "srvA" and command
              // "run x" the result is "4\srvA\+<password>run x". The leading length lets the
              // reader find where the server name ends.
              returnedCommand.append(serverName.length()).append("\\").append(serverName).append("\\+").append(encryptedPassword).append(value.getSqlCommand());
              context.addMessage(2, 9100);
              return null;
            }
        } else {
            LOGGER.error("Encountered problem fetching command and serverName");
            throw new ARException(2, 9102, "Encountered problem fetching command and serverName");
        }
    }

    /**
     * Same flow as the map-based overload, but parameters and keywords arrive as FieldValue lists,
     * so positional pairing follows list order and keyword expansion takes the list directly.
     */
    @Override
    public Value executeProcessForActiveLink(CallContext context, int actionIndex, String activeLinkName,
            List<FieldValue> parameterList, List<FieldValue> keywordList, int fieldId, int actionType, int mask,
            StringBuilder returnedCommand, Value remoteServerExecution) throws ARException {
        ActiveLink activeLink = activeLinkRepository.get(activeLinkName);
        context.setActiveLinkAppOwner(activeLink.getAppOwnerName());
        List<ActiveLinkAction> actionList = activeLink.getActionList();
        // The 1000 offset rule is the same here: indexes of 1000 and above address the else list.
        if (actionIndex >= 1000) {
            actionList = activeLink.getElseList();
            actionIndex = actionIndex - 1000;
        } else {
            actionList = activeLink.getActionList();
        }
        
        int actionListSize = 0;
        if (actionList != null) {
            actionListSize = actionList.size();
        }

        String sqlCommand = null;
        if (actionListSize == 0) {
            LOGGER.error(activeLinkName + " has no actions");
            throw new ARException(2, 9102, (activeLinkName + " has no actions"));
        }
        
        if (actionIndex >= actionListSize) {
            LOGGER.error(activeLinkName + " actionIndex:" + actionIndex + " is not valid");
            throw new ARException(2, 9102, (activeLinkName + " actionIndex:" + actionIndex + " is not valid"));
        }
        
        // Resolves the command through the List overload of getProcessCommand, whose field
        // expansion also escapes quotes in values.
        String commandAndServer[] = getProcessCommand(actionIndex, actionType, actionList, parameterList, keywordList, fieldId);
        if (commandAndServer != null){
            sqlCommand = commandAndServer[0];
            String serverName = commandAndServer[1];
            if (serverName != null) {
                serverName = expandFieldsInString(serverName, parameterList);
            }
            if(serverName == null || serverName.length() == 0){
                LOGGER.error("serverName is blank after replacing the parameter");
                throw new ARException(2, 9102, "serverName is blank after replacing the parameter");
            }

            if (ValidationUtils.isCurrentServerName(serverName, null))
            {
              returnedCommand.append(sqlCommand);
              return executeProcess(context, sqlCommand, mask, false);
            } else {
              remoteServerExecution.setValue(new Integer(1));
              remoteServerExecution.setDataType(DataType.INTEGER);
              PasswordAndSqlCommand value = splitPasswordAndSqlCommand(context, sqlCommand);
              String encryptedPassword = getRemoteServerTargetPassword(context, serverName);
              // Same remote encoding as the map-based overload: length of the server name,
              // backslash, name, backslash, '+', password, then the command without any leading
              // password section.
              returnedCommand.append(serverName.length()).append("\\").append(serverName).append("\\+").append(encryptedPassword).append(value.getSqlCommand());
              context.addMessage(2, 9100);
              return null;
            }
        } else {
            LOGGER.error("Encountered problem fetching command and serverName");
            throw new ARException(2, 9102, "Encountered problem fetching command and serverName");
        }
    }
    
    /**
     * Returns a two-element array, command then server, taken from the action at actionIndex and
     * chosen by actionType. Type 0 accepts a RunProcessAction, or a SetFieldsActionImpl whose
     * assignment for fieldId is a RunProcessResult. Type 2 accepts only that Set Fields form, and
     * type 3 only a RunProcessAction. Any other type, or a wrong action class, raises
     * ARException(2, 190). Missing commands, assignments or server names raise (2, 9102). The
     * shared tail then expands keywords and fields and splits the command line at '@' and the
     * first ':'.
     */
    private String[] getProcessCommand(int actionIndex, int actionType, List<ActiveLinkAction> actionList, Map<FieldLocator, Value> parameterList, Map<FieldLocator, Value> keywordList, int fieldId) throws ARException{
        SetFieldsActionImpl setFieldsActionImpl;

        ActiveLinkAction activeLinkAction = null;
        String command = null;
        String serverName = null;
        switch (actionType) {
        case 0:
            // actionList.get throws IndexOutOfBoundsException for a negative index; the callers
            // check only the upper bound.
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null) {
                if (activeLinkAction instanceof RunProcessAction) {
                    RunProcessAction processAction = (RunProcessAction) activeLinkAction;
                    command = processAction.getCommandLine();
                    if( command != null ) {
                        serverName = getServerName(command);
                        if(serverName == null || serverName.trim().length() == 0) {
                            LOGGER.error("serverName is blank");
                            throw new ARException(2, 9102, "serverName is blank");
                        }
                        command = getCommand(command);
                        if (command != null) {
                            command = keywordEvaluator.expandKeywordsInString(command, keywordList.values() );
                            command = expandFieldsInString(command, parameterList);
                        } else {
                            LOGGER.error("command is blank");
                            throw new ARException(2, 9102, "command is blank");
                        }
                    } else {
                        LOGGER.error("command is blank");
                        throw new ARException(2, 9102, "command is blank");
                    }
                } else if (activeLinkAction instanceof SetFieldsActionImpl) {
                    setFieldsActionImpl = (SetFieldsActionImpl) (activeLinkAction);              
                    List<FieldAssignmentPair> fieldAssignmentPairList = setFieldsActionImpl.getFieldAssignments();
                    if(fieldAssignmentPairList != null){
                        Assignment assignment = null;
                        // Only an exact field id match selects an assignment in this case; the
                        // first matching pair wins.
                        for(FieldAssignmentPair fieldAssignmentPair : fieldAssignmentPairList) {
                            if( fieldId == fieldAssignmentPair.getFieldId() ) {
                                assignment = fieldAssignmentPair.getAssignment();
                                break;
                            }
                        }
                        if(assignment != null && assignment instanceof RunProcessResult){
                            command = ((RunProcessResult) assignment).getCommandLine();
                            if( command != null ) {
                                serverName = getServerName(command);
                                if(serverName == null || serverName.trim().length() == 0) {
                                    LOGGER.error("serverName is blank");
                                    throw new ARException(2, 9102, "serverName is blank");
                                }
                                command = getCommand(command);
                                if (command != null) {
                                    command = keywordEvaluator.expandKeywordsInString(command, keywordList.values() );
                                    command = expandFieldsInString(command, parameterList); 
                                } else {
                                    LOGGER.error("command is blank");
                                    throw new ARException(2, 9102, "command is blank");

                                }
                            } else {
                                LOGGER.error("command is blank");
                                throw new ARException(2, 9102, "command is blank");
                            }
                        } else {
                            String message = (assignment != null) ? assignment.toString() : null;
                            LOGGER.error("Invalid assignment:" + message);
                            throw new ARException(2, 9102, "assignment is blank");
                        }
                    } else {
                        LOGGER.error("Invalid fieldAssignmentPairList is blank");
                        throw new ARException(2, 9102, "fieldAssignmentPairList is blank");
                    }
                } else {
                    String message = (activeLinkAction != null)? activeLinkAction.toString() : null;
                    LOGGER.error("Invalid activeLinkAction:" + message);
                    throw new ARException(2, 190, "Invalid activeLinkAction");
                }
            } else {
                LOGGER.error("Invalid activeLinkAction");
                throw new ARException(2, 190, "Invalid activeLinkAction");
            }
            break;
        case 2:       
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof SetFieldsActionImpl)
            {
                setFieldsActionImpl = (SetFieldsActionImpl) (activeLinkAction);              
                List<FieldAssignmentPair> fieldAssignmentPairList = setFieldsActionImpl.getFieldAssignments();
                if( fieldAssignmentPairList != null ) {
                    Assignment assignment = null;
                    for(FieldAssignmentPair fieldAssignmentPair : fieldAssignmentPairList) {
                        // A pair whose field id equals fieldId wins. When fieldId is 0, the first
                        // pair in the list is taken whatever its id.
                        if( fieldId == fieldAssignmentPair.getFieldId() ) {
                            assignment = fieldAssignmentPair.getAssignment();
                            break;
                        }
                        if( fieldId == 0 ) {
                            assignment = fieldAssignmentPair.getAssignment();
                            break;
                        }
                    }
                    if(assignment != null && assignment instanceof RunProcessResult){
                        command = ((RunProcessResult) assignment).getCommandLine();
                    } else {
                        String message = (assignment != null) ? assignment.toString() : null;
                        LOGGER.error("Invalid assignment:" + message);
                        throw new ARException(2, 9102, "assignment is blank");
                    }
                } else {
                    LOGGER.error("Invalid fieldAssignmentPairList is blank");
                    throw new ARException(2, 9102, "fieldAssignmentPairList is blank");
                }
            } else {
                String message = (activeLinkAction != null)? activeLinkAction.toString() : null;
                LOGGER.error("Invalid activeLinkAction:" + message);
                throw new ARException(2, 190, "Invalid activeLinkAction");
            }
            break;
        case 3:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof RunProcessAction)
            {
                RunProcessAction processAction = (RunProcessAction) activeLinkAction;
                command = processAction.getCommandLine();
            } else {
                String message = (activeLinkAction != null)? activeLinkAction.toString() : null;
                LOGGER.error("Invalid activeLinkAction:" + message);
                throw new ARException(2, 190, "Invalid activeLinkAction");
            }
            break;
        default:
            LOGGER.error("Invalid actionType:" + actionType);
            throw new ARException(2, 190, "Invalid actionType:" + actionType);
        }        
        if( command != null ) {
              // Whether the command is a business-time one is decided from the text after the
              // first colon, before expansion. For such commands dates are replaced as epoch
              // integers and values are wrapped in quotes.
              boolean isBusinessTime = ProcessEvaluatorFactory.isBusinessTimesCommand(getCommand(command));
              command = keywordEvaluator.expandKeywordsInString(command, keywordList.values(), isBusinessTime, isBusinessTime);
              command = expandFieldsInString(command, parameterList, isBusinessTime, isBusinessTime);
              // The server is read again from the expanded text, so a server given as a field
              // reference, such as "@$8$:cmd", resolves to that field's value.
              serverName = getServerName(command);
              if(serverName == null) {
                  LOGGER.error("serverName is blank");
                  throw new ARException(2, 9102, "serverName is blank");
              }
              if(serverName.trim().length() == 0) {
                  // A server name of only whitespace becomes the two characters "@ ", which
                  // callers do not treat as blank; a null name has already raised an error above.
                  serverName = "@" + " ";
              }
              // Only the text after the first colon is returned as the command, so "@srv:cmd a"
              // yields "cmd a".
              command = getCommand(command);
              if(command == null) {
                  LOGGER.error("command is blank");
                  throw new ARException(2, 9102, "command is blank");
              }
        } else {
            LOGGER.error("command is blank");
            throw new ARException(2, 9102, "command is blank");
        }
        
        String[] commandAndServer = new String[2];
        commandAndServer[0] = command;
        commandAndServer[1] = serverName;
        return commandAndServer;
    }
    
    /**
     * FieldValue-list counterpart of the map-based getProcessCommand, with the same type cases,
     * errors and tail; keyword expansion receives the list itself, and field expansion uses the
     * List overload, which also escapes quotes.
     */
    private String[] getProcessCommand(int actionIndex, int actionType, List<ActiveLinkAction> actionList, List<FieldValue> parameterList, List<FieldValue> keywordList, int fieldId) throws ARException {
        SetFieldsActionImpl setFieldsActionImpl;

        ActiveLinkAction activeLinkAction = null;
        String command = null;
        String serverName = null;
        switch (actionType) {
        case 0:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null) {
                if (activeLinkAction instanceof RunProcessAction) {
                    RunProcessAction processAction = (RunProcessAction) activeLinkAction;
                    command = processAction.getCommandLine();
                    if( command != null ) {
                        serverName = getServerName(command);
                        if(serverName == null || serverName.trim().length() == 0) {
                            LOGGER.error("serverName is blank");
                            throw new ARException(2, 9102, "serverName is blank");
                        }
                        command = getCommand(command);
                        if (command != null) {
                            command = keywordEvaluator.expandKeywordsInString(command, keywordList);
                            command = expandFieldsInString(command, parameterList);
                        } else {
                            LOGGER.error("command is blank");
                            throw new ARException(2, 9102, "command is blank");
                        }
                    } else {
                        LOGGER.error("command is blank");
                        throw new ARException(2, 9102, "command is blank");
                    }
                } else if (activeLinkAction instanceof SetFieldsActionImpl) {
                    setFieldsActionImpl = (SetFieldsActionImpl) (activeLinkAction);              
                    List<FieldAssignmentPair> fieldAssignmentPairList = setFieldsActionImpl.getFieldAssignments();
                    if(fieldAssignmentPairList != null){
                        Assignment assignment = null;
                        for(FieldAssignmentPair fieldAssignmentPair : fieldAssignmentPairList) {
                            if( fieldId == fieldAssignmentPair.getFieldId() ) {
                                assignment = fieldAssignmentPair.getAssignment();
                                break;
                            }
                        }
                        if(assignment != null && assignment instanceof RunProcessResult){
                            command = ((RunProcessResult) assignment).getCommandLine();
                            if( command != null ) {
                                serverName = getServerName(command);
                                if(serverName == null || serverName.trim().length() == 0) {
                                    LOGGER.error("serverName is blank");
                                    throw new ARException(2, 9102, "serverName is blank");
                                }
                                command = getCommand(command);
                                if (command != null) {
                                    command = keywordEvaluator.expandKeywordsInString(command, keywordList);
                                    command = expandFieldsInString(command, parameterList); 
                                } else {
                                    LOGGER.error("command is blank");
                                    throw new ARException(2, 9102, "command is blank");

                                }
                            } else {
                                LOGGER.error("command is blank");
                                throw new ARException(2, 9102, "command is blank");
                            }
                        } else {
                            String message = (assignment != null) ? assignment.toString() : null;
                            LOGGER.error("Invalid assignment:" + message);
                            throw new ARException(2, 9102, "assignment is blank");
                        }
                    } else {
                        LOGGER.error("Invalid fieldAssignmentPairList is blank");
                        throw new ARException(2, 9102, "fieldAssignmentPairList is blank");
                    }
                } else {
                    String message = (activeLinkAction != null)? activeLinkAction.toString() : null;
                    LOGGER.error("Invalid activeLinkAction:" + message);
                    throw new ARException(2, 190, "Invalid activeLinkAction");
                }
            } else {
                LOGGER.error("Invalid activeLinkAction");
                throw new ARException(2, 190, "Invalid activeLinkAction");
            }
            break;
        case 2:       
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof SetFieldsActionImpl)
            {
                setFieldsActionImpl = (SetFieldsActionImpl) (activeLinkAction);              
                List<FieldAssignmentPair> fieldAssignmentPairList = setFieldsActionImpl.getFieldAssignments();
                if( fieldAssignmentPairList != null ) {
                    Assignment assignment = null;
                    for(FieldAssignmentPair fieldAssignmentPair : fieldAssignmentPairList) {
                        // With fieldId 0 the first pair is taken even when no pair has id 0, as in
                        // the map-based version.
                        if( fieldId == fieldAssignmentPair.getFieldId() ) {
                            assignment = fieldAssignmentPair.getAssignment();
                            break;
                        }
                        if( fieldId == 0 ) {
                            assignment = fieldAssignmentPair.getAssignment();
                            break;
                        }
                    }
                    if(assignment != null && assignment instanceof RunProcessResult){
                        command = ((RunProcessResult) assignment).getCommandLine();
                    } else {
                        String message = (assignment != null) ? assignment.toString() : null;
                        LOGGER.error("Invalid assignment:" + message);
                        throw new ARException(2, 9102, "assignment is blank");
                    }
                } else {
                    LOGGER.error("Invalid fieldAssignmentPairList is blank");
                    throw new ARException(2, 9102, "fieldAssignmentPairList is blank");
                }
            } else {
                String message = (activeLinkAction != null)? activeLinkAction.toString() : null;
                LOGGER.error("Invalid activeLinkAction:" + message);
                throw new ARException(2, 190, "Invalid activeLinkAction");
            }
            break;
        case 3:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof RunProcessAction)
            {
                RunProcessAction processAction = (RunProcessAction) activeLinkAction;
                command = processAction.getCommandLine();
            } else {
                String message = (activeLinkAction != null)? activeLinkAction.toString() : null;
                LOGGER.error("Invalid activeLinkAction:" + message);
                throw new ARException(2, 190, "Invalid activeLinkAction");
            }
            break;
        default:
            LOGGER.error("Invalid actionType:" + actionType);
            throw new ARException(2, 190, "Invalid actionType:" + actionType);
        }        
        if( command != null ) {
              boolean isBusinessTime = ProcessEvaluatorFactory.isBusinessTimesCommand(getCommand(command));
              command = keywordEvaluator.expandKeywordsInString(command, keywordList, isBusinessTime, isBusinessTime);
              command = expandFieldsInString(command, parameterList, isBusinessTime, isBusinessTime);
              serverName = getServerName(command);
              if(serverName == null) {
                  LOGGER.error("serverName is blank");
                  throw new ARException(2, 9102, "serverName is blank");
              }
              if(serverName.trim().length() == 0) {
                  serverName = "@" + " ";
              }
              command = getCommand(command);
              if(command == null) {
                  LOGGER.error("command is blank");
                  throw new ARException(2, 9102, "command is blank");
              }
        } else {
            LOGGER.error("command is blank");
            throw new ARException(2, 9102, "command is blank");
        }
        
        String[] commandAndServer = new String[2];
        commandAndServer[0] = command;
        commandAndServer[1] = serverName;
        return commandAndServer;
    }
    
    private String getServerName(String command){
        String serverName = null;
        int colonPos = command.indexOf(":");
        if (colonPos > 0) {
            int atPos = 0;
            atPos = command.indexOf("@");
            if (atPos >= 0){
                serverName = command.substring(atPos + 1, colonPos);
            }
        } 
        return serverName;
    }
    
    private String getCommand(String command) { 
        int colonPos = 0;
        colonPos = command.indexOf(":");
        if (colonPos > 0){
            return command.substring(colonPos + 1);  
        }
        return null;
    }
    
    /**
     * Runs the SQL of one active-link action with map-based parameters.
     * getActiveLinkActionCommandAndServer supplies the SQL, already expanded, and the raw server
     * name; the server name is then field-expanded. For this server the SQL runs without a
     * password check and follows the same rows-or-null rule as executeSQL. For another server it
     * returns null, sets remoteServerExecution to INTEGER 1 and fills returnedCommand in the
     * length-prefixed remote form.
     */
    @Override
    public List<HashMap<String, Value>> executeSQLForActiveLink(CallContext context, String activeLinkName, int actionIndex, int actionType,
            int maxRetrieve, Map<FieldLocator, Value> parameterList, Map<FieldLocator, Value> keywordList, int mask, Value numMatches, StringBuilder returnedCommand,
            Value remoteServerExecution) throws ARException {
        // Unlike the process variants, this method does not copy the active link's app owner onto
        // the context.
        ActiveLink activeLink = activeLinkRepository.get(activeLinkName);
        List<ActiveLinkAction> actionList = null;
        // Indexes of 1000 and above address the else list, with 1000 subtracted.
        if (actionIndex >= 1000) {
            actionList = activeLink.getElseList();
            actionIndex = actionIndex - 1000;
        } else {
            actionList = activeLink.getActionList();
        }
        
        int actionListSize = 0;
        if (actionList != null) {
            actionListSize = actionList.size();
        }

        String sqlCommand = null;
        if (actionListSize == 0) {
            LOGGER.error(activeLinkName + " has no actions");
            throw new ARException(2, 9102, (activeLinkName + " has no actions"));
        }
        
        if (actionIndex >= actionListSize) {
            LOGGER.error(activeLinkName + " actionIndex:" + actionIndex + " is not valid");
            throw new ARException(2, 9102, (activeLinkName + " actionIndex:" + actionIndex + " is not valid"));
        }
        
        String[] sqlCommandAndServer = getActiveLinkActionCommandAndServer(actionIndex, actionType, actionList, parameterList, keywordList);
        if (sqlCommandAndServer != null)
        {
            sqlCommand = sqlCommandAndServer[0];
            String serverName = sqlCommandAndServer[1];

            if (serverName == null) {
                LOGGER.error("serverName is blank");
                throw new ARException(2, 9102, "serverName is blank");
            }

            // A server given only as field references can expand to an empty string; that case is
            // caught just below.
            serverName = expandFieldsInString(serverName, parameterList);
            if(serverName.length() == 0){
                LOGGER.error("serverName is blank after replacing the parameter");
                throw new ARException(2, 9102, "serverName is blank after replacing the parameter");
            }

            if (ValidationUtils.isCurrentServerName(serverName, null))
            {
              returnedCommand.append(sqlCommand);
              // The result is classified after expansion, so a SELECT that comes from a field
              // value still returns rows.
              if (isGetResultsCommand(sqlCommand)){
                  return entryRepository.getSqlResults(sqlCommand, maxRetrieve, numMatches);
              } else {
                  entryRepository.executeSqlForgivingViewErrors(sqlCommand);
                  return null;
              }
            } else {
              remoteServerExecution.setValue(new Integer(1));
              remoteServerExecution.setDataType(DataType.INTEGER);
              // Any leading '+password' in the expanded SQL is removed before the text is passed
              // to the remote server, which receives the configured target password in its place.
              PasswordAndSqlCommand value = splitPasswordAndSqlCommand(context, sqlCommand);
              String encryptedPassword = getRemoteServerTargetPassword(context, serverName);
              returnedCommand.append(serverName.length()).append("\\").append(serverName).append("\\+").append(encryptedPassword).append(value.getSqlCommand());
              context.addMessage(2, 9100);
              return null;
            }
        } else {
            LOGGER.error("Encountered problem fetching sqlCommand and serverName");
            throw new ARException(2, 9102, "Encountered problem fetching sqlCommand and serverName");
        }
    }

    /**
     * List-based counterpart of the map-based executeSQLForActiveLink; the flow is the same, and
     * parameters pair with SQL field references in list order.
     */
    @Override
    public List<HashMap<String, Value>> executeSQLForActiveLink(CallContext context, String activeLinkName, int actionIndex, int actionType,
            int maxRetrieve, List<FieldValue> parameterList, List<FieldValue> keywordList, int mask, Value numMatches, StringBuilder returnedCommand,
            Value remoteServerExecution) throws ARException {
        ActiveLink activeLink = activeLinkRepository.get(activeLinkName); 
        List<ActiveLinkAction> actionList = null;
        if (actionIndex >= 1000) {
            actionList = activeLink.getElseList();
            actionIndex = actionIndex - 1000;
        } else {
            actionList = activeLink.getActionList();
        }
        
        int actionListSize = 0;
        if (actionList != null) {
            actionListSize = actionList.size();
        }

        String sqlCommand = null;
        if (actionListSize == 0) {
            LOGGER.error(activeLinkName + " has no actions");
            throw new ARException(2, 9102, (activeLinkName + " has no actions"));
        }
        
        if (actionIndex >= actionListSize) {
            LOGGER.error(activeLinkName + " actionIndex:" + actionIndex + " is not valid");
            throw new ARException(2, 9102, (activeLinkName + " actionIndex:" + actionIndex + " is not valid"));
        }
        
        // This overload expands SQL fields with the general List expander, which keeps leading and
        // trailing spaces on values, whereas the map path trims them.
        String[] sqlCommandAndServer = getActiveLinkActionCommandAndServer(actionIndex, actionType, actionList, parameterList, keywordList);
        if (sqlCommandAndServer != null)
        {
            sqlCommand = sqlCommandAndServer[0];
            String serverName = sqlCommandAndServer[1];

            if (serverName == null) {
                LOGGER.error("serverName is blank");
                throw new ARException(2, 9102, "serverName is blank");
            }

            serverName = expandFieldsInString(serverName, parameterList);
            if(serverName.length() == 0){
                LOGGER.error("serverName is blank after replacing the parameter");
                throw new ARException(2, 9102, "serverName is blank after replacing the parameter");
            }

            if (ValidationUtils.isCurrentServerName(serverName, null))
            {
              returnedCommand.append(sqlCommand);
              if (isGetResultsCommand(sqlCommand)){
                  return entryRepository.getSqlResults(sqlCommand, maxRetrieve, numMatches);
              } else {
                  entryRepository.executeSqlForgivingViewErrors(sqlCommand);
                  return null;
              }
            } else {
              remoteServerExecution.setValue(new Integer(1));
              remoteServerExecution.setDataType(DataType.INTEGER);
              PasswordAndSqlCommand value = splitPasswordAndSqlCommand(context, sqlCommand);
              String encryptedPassword = getRemoteServerTargetPassword(context, serverName);
              returnedCommand.append(serverName.length()).append("\\").append(serverName).append("\\+").append(encryptedPassword).append(value.getSqlCommand());
              context.addMessage(2, 9100);
              return null;
            }
        } else {
            LOGGER.error("Encountered problem fetching sqlCommand and serverName");
            throw new ARException(2, 9102, "Encountered problem fetching sqlCommand and serverName");
        }
    }
    
    /**
     * Returns the SQL and server of the action at actionIndex for the map-based callers.
     * actionType 0 accepts a DirectSqlAction or a SetFieldsFromSQL action, 2 only
     * SetFieldsFromSQL, 8 only DirectSqlAction, and any other value is invalid. After the checks,
     * keywords and then field references in the SQL are expanded; the server name is returned
     * unexpanded, and its callers expand it.
     */
    private String[] getActiveLinkActionCommandAndServer(int actionIndex, int actionType, List<ActiveLinkAction> actionList, Map<FieldLocator, Value> parameterList, Map<FieldLocator, Value> keywordList) throws ARException {
        String sqlCommand = null;
        String serverName = null;
        ActiveLinkAction activeLinkAction = null;
        boolean actionInvalid = false;
        
        switch (actionType) {
        
        case 0:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null)
            {
                if (activeLinkAction instanceof DirectSqlAction)
                {
                    DirectSqlAction directSqlAction = (DirectSqlAction) activeLinkAction;
                    sqlCommand = directSqlAction.getCommand();
                    serverName = directSqlAction.getServer();
                }
                else if (activeLinkAction instanceof SetFieldsFromSQL)
                {
                    SetFieldsFromSQL setFieldsFromSQL = (SetFieldsFromSQL) activeLinkAction;
                    sqlCommand = setFieldsFromSQL.getSqlCommand();
                    serverName = setFieldsFromSQL.getServerName();
                }
                else
                {
                    actionInvalid = true;
                }
            }
            else
            {
                actionInvalid = true;
            }
            break;
        case 2:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof SetFieldsFromSQL)
            {
                SetFieldsFromSQL setFieldsFromSQL = (SetFieldsFromSQL) activeLinkAction;
                sqlCommand = setFieldsFromSQL.getSqlCommand();
                serverName = setFieldsFromSQL.getServerName();
            }
            else
            {
                actionInvalid = true;
            }
            break;
        case 8:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof DirectSqlAction)
            {
                {
                    DirectSqlAction directSqlAction = (DirectSqlAction) activeLinkAction;
                    sqlCommand = directSqlAction.getCommand();
                    serverName = directSqlAction.getServer();
                }
            }
            else
            {
                actionInvalid = true;
            }
            break;
        default:
            actionInvalid = true;
            break;
        }

        // Every invalid case shares one error, (2, 190); the log includes the action's toString
        // when there is an action.
        if (actionInvalid)
        {
            String message = (activeLinkAction != null) ? activeLinkAction.toString() : null;
            LOGGER.error("Invalid activeLinkAction:" + message);
            throw new ARException(2, 190, "Invalid activeLinkAction");
        }

        if (sqlCommand == null) {
            LOGGER.error("sqlCommand is blank");
            throw new ARException(2, 9102, "sqlCommand is blank");
        }
        
        // An empty server name is rejected here, before expansion; a whitespace-only one passes.
        if (serverName == null || serverName.isEmpty()) {
            LOGGER.error("serverName is blank");
            throw new ARException(2, 9102, "serverName is blank");
        }
        
        // Keywords are expanded before fields, so a keyword whose value contains a field reference
        // would also be substituted in the next step.
        sqlCommand = keywordEvaluator.expandKeywordsInString(sqlCommand, keywordList.values());
        // The SQL-specific expander trims each value and escapes quotes as needed for SQL text.
        sqlCommand = expandFieldsInSqlString(sqlCommand, parameterList);
        
        String[] sqlCommandAndServer = new String[2];
        sqlCommandAndServer[0] = sqlCommand;
        sqlCommandAndServer[1] = serverName;
        return sqlCommandAndServer;
    }
    
    /**
     * FieldValue-list counterpart of the map-based version, with the same action-type rules and
     * errors; the final expansion uses the general List expander instead of the SQL one.
     */
    private String[] getActiveLinkActionCommandAndServer(int actionIndex, int actionType, List<ActiveLinkAction> actionList, List<FieldValue> parameterList, List<FieldValue> keywordList) throws ARException {
        String sqlCommand = null;
        String serverName = null;
        ActiveLinkAction activeLinkAction = null;
        boolean actionInvalid = false;
        
        switch (actionType) {
        
        case 0:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null)
            {
                if (activeLinkAction instanceof DirectSqlAction)
                {
                    DirectSqlAction directSqlAction = (DirectSqlAction) activeLinkAction;
                    sqlCommand = directSqlAction.getCommand();
                    serverName = directSqlAction.getServer();
                }
                else if (activeLinkAction instanceof SetFieldsFromSQL)
                {
                    SetFieldsFromSQL setFieldsFromSQL = (SetFieldsFromSQL) activeLinkAction;
                    sqlCommand = setFieldsFromSQL.getSqlCommand();
                    serverName = setFieldsFromSQL.getServerName();
                }
                else
                {
                    actionInvalid = true;
                }
            }
            else
            {
                actionInvalid = true;
            }
            break;
        case 2:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof SetFieldsFromSQL)
            {
                SetFieldsFromSQL setFieldsFromSQL = (SetFieldsFromSQL) activeLinkAction;
                sqlCommand = setFieldsFromSQL.getSqlCommand();
                serverName = setFieldsFromSQL.getServerName();
            }
            else
            {
                actionInvalid = true;
            }
            break;
        case 8:
            activeLinkAction = actionList.get(actionIndex);
            if (activeLinkAction != null && activeLinkAction instanceof DirectSqlAction)
            {
                {
                    DirectSqlAction directSqlAction = (DirectSqlAction) activeLinkAction;
                    sqlCommand = directSqlAction.getCommand();
                    serverName = directSqlAction.getServer();
                }
            }
            else
            {
                actionInvalid = true;
            }
            break;
        default:
            actionInvalid = true;
            break;
        }

        if (actionInvalid)
        {
            String message = (activeLinkAction != null) ? activeLinkAction.toString() : null;
            LOGGER.error("Invalid activeLinkAction:" + message);
            throw new ARException(2, 190, "Invalid activeLinkAction");
        }

        if (sqlCommand == null) {
            LOGGER.error("sqlCommand is blank");
            throw new ARException(2, 9102, "sqlCommand is blank");
        }
        
        if (serverName == null || serverName.isEmpty()) {
            LOGGER.error("serverName is blank");
            throw new ARException(2, 9102, "serverName is blank");
        }
        
        sqlCommand = keywordEvaluator.expandKeywordsInString(sqlCommand, keywordList);
        sqlCommand = expandFieldsInString(sqlCommand, parameterList);
        
        String[] sqlCommandAndServer = new String[2];
        sqlCommandAndServer[0] = sqlCommand;
        sqlCommandAndServer[1] = serverName;
        return sqlCommandAndServer;
    }

    /**
     * Returns the password to send with a command bound for serverName. It reads the configured,
     * encrypted target password for that server. Clients below API 12 get it decrypted and
     * re-encrypted with the fixed pre-12 seed, falling back to the default value when none is set.
     * Newer clients get the stored value as it is, or the default encrypted with EncryptionHelper.
     * Any exception is logged, and the password variable is returned as it stands at that point,
     * which may be null or the stored value.
     */
    @Override
    public String getRemoteServerTargetPassword(CallContext context, String serverName)
    {
        String password = null;
        // The default is read before the try block, so it is fetched even when a server-specific
        // password exists.
        String defaultPassword = ARDefaultConfigurationPropertyFetcher.getDefaultConfigPropertyValue("DEFAULT_REMOTE_SERVER_SEC");

        try
        {
            AuthConfiguration config = configurator.getConfiguration(AuthConfiguration.class);
            password = config.getRemoteWorkflowTargetPassword(serverName);

            if(context.getClientApiVersion() < 12)
            {
                String remoteTargetPassword = defaultPassword;
               
                if (password != null)
                {
                    remoteTargetPassword = EncryptionHelper.decrypt(password, 0, false);
                }
     
                // The pre-12 seed is built the same way as in authorizeCommand for API 8 to 11, so
                // both ends derive the same seed.
                password = PasswordPre12Encryption.
                        encryptPassword(PasswordPre12Encryption.GeneratePasswordSeed(ServerConfigKey.
                                LocalRemoteWorkflowPassword.getKey() + ":"), remoteTargetPassword);

            }
            else if (password == null)
            {
               password = EncryptionHelper.encrypt(defaultPassword, 0, false);
            }
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to get remote workflow server password", e);
        }

        return password;
    }

    @Override
    public List<ViewForm> getListViewFormCandidates(CallContext callContext) throws ARException
    {
        // A direct pass-through to the generic repository.
        return genericRepository.getListViewFormCandidates(callContext);
    }

    /**
     * Requires a non-blank table name and raises ARException(2, 481) otherwise. Repository
     * failures are logged and re-raised as a new (2, 481) error that carries the table name,
     * without the original exception as a cause.
     */
    @Override
    public List<Field> getListViewFieldCandidates(CallContext context,
            String tableName, String keyField) throws ARException
    {
        if (tableName == null || tableName.trim().length() <= 0)
        {
            throw new ARException(2, 481, "tableName is blank");
        }
        
        try
        {
            return genericRepository.getListViewFieldCandidates(context, tableName, keyField);
        }
        catch (ARException e)
        {
            LOGGER.error(e.getMessage());
            throw new ARException(2, 481, tableName);
        }
    }

    /**
     * Convenience form with epoch dates and quoting both off, used to expand server names and
     * plain commands.
     */
    private static String expandFieldsInString(String command, Map<FieldLocator, Value> parameterList) throws ARException
    {
        // Static, because this map path uses only static helpers and the logger.
        return expandFieldsInString(command, parameterList, false, false);
    }

    /**
     * List counterpart of the method above; it is an instance method because the List expander
     * calls keywordEvaluator.
     */
    private String expandFieldsInString(String command, List<FieldValue> parameterList) throws ARException
    {
        return expandFieldsInString(command, parameterList, false, false);
    }

    /**
     * Replaces each field-reference match in SQL text with a parameter value. Matches are paired
     * by order with the map's keys as they iterate; computeReplacementValue still prefers the
     * parameter whose field id equals the number in the match. A match beyond the last parameter
     * gets an empty ValueImpl. If appendReplacement fails, the unexpanded command is returned.
     */
    private String expandFieldsInSqlString(String command, Map<FieldLocator, Value> parameterList) throws ARException
    {
        Matcher m = ARRegexPattern.arFieldIdPattern.matcher(command);
        StringBuffer sb = new StringBuffer();
        Iterator<FieldLocator> iterator = parameterList.keySet().iterator();
        // replace the $1$ - $n$ style field id references in the SQL text with the parameter values
        int index = -1;
        while (m.find())
        {
            Value value;
            if (iterator.hasNext())
            {
                // index counts the matches that found a parameter and is passed on with each
                // lookup.
                ++index;
                value = computeReplacementValue(m, iterator.next(), parameterList, index);
            }
            else
            {
                value = new ValueImpl();
            }

            // quoteReplacement escapes '$' and '\' in the value, so appendReplacement inserts them
            // literally and does not read them as group references.
            String newVal = Matcher.quoteReplacement(value.getStringValue().trim());
            // Quote escaping runs after quoteReplacement; the string it returns goes straight into
            // appendReplacement.
            newVal = keywordEvaluator.escapeQuoteIfNeeded(command, m, newVal, false);

            try
            {
                m.appendReplacement(sb, newVal);
            }
            catch (IndexOutOfBoundsException ie)
            {
                LOGGER.warn("Index out of bounds exception while replacing field values in string for " + command + " with "
                        + newVal, ie);
                // On failure the whole original text comes back, with no partial substitution.
                return command;
            }
        }
        // appendTail copies the text after the last match, so a command with no references comes
        // back unchanged.
        sb = m.appendTail(sb);

        return sb.toString();
    }
    
    /**
     * Field expander for the map form. With datesAsEpoch, TIME values are replaced by INTEGER
     * values holding their timestamp. With includeQuotes, each value is wrapped in quotes by
     * KeywordEvaluator.wrapValueInQuotes, based on the text around the match. Values are trimmed,
     * but no quote escaping is applied on this path.
     */
    private static String expandFieldsInString(String command, Map<FieldLocator, Value> parameterList, boolean datesAsEpoch, boolean includeQuotes) throws ARException
    {
        Matcher m = ARRegexPattern.arFieldIdPattern.matcher(command);

        StringBuffer sb = new StringBuffer();

        Value value = null;
        Iterator<FieldLocator> iterator = parameterList.keySet().iterator();
        // replace the $1$ - $n$ style field id references in the string with the parameter values
        int index = -1;
        while (m.find())
        {
            if (iterator.hasNext())
            {
                ++index;
                FieldLocator fieldLocator = iterator.next();
                value = computeReplacementValue(m, fieldLocator, parameterList, index);
                // Only values of type TIME are converted; other date-like types keep their string
                // form.
                if (datesAsEpoch && value.getDataType() == DataType.TIME)
                {
                    long date = value.getTimestampValue();
                    value = new ValueImpl();
                    value.setDataType(DataType.INTEGER);
                    value.setValue(date);
                }
            }
            else
            {
                value = new ValueImpl();
            }
            
            // trim removes surrounding spaces from values, so " abc " is inserted as "abc".
            String newVal = Matcher.quoteReplacement(value.getStringValue().trim());

            try
            {
                if (includeQuotes)
                {
                    newVal = KeywordEvaluator.wrapValueInQuotes(command, m, newVal);
                }

                m.appendReplacement(sb, newVal);
            }
            catch (IndexOutOfBoundsException ie)
            {
                LOGGER.warn("Index out of bounds exception while replacing field values in string for " + command + " with "
                        + newVal, ie);
                return command;
            }

        }
        sb = m.appendTail(sb);

        return sb.toString();
    }

    /**
     * Field expander for FieldValue lists. Unlike the map form, values are not trimmed, quotes
     * inside them are always escaped by keywordEvaluator, and quotes are added around them when
     * includeQuotes is set. Pairing by order and the empty-value fallback work as in the map form.
     */
    private String expandFieldsInString(String command, List<FieldValue> parameterList, boolean datesAsEpoch, boolean includeQuotes) throws ARException
    {
        Matcher m = ARRegexPattern.arFieldIdPattern.matcher(command);

        StringBuffer sb = new StringBuffer();

        Value value = null;
        Iterator<FieldValue> iterator = parameterList.iterator();
        // replace the $1$ - $n$ style field id references in the string with the parameter values
        int index = -1;
        while (m.find())
        {
            if (iterator.hasNext())
            {
                ++index;
                FieldValue fieldValue = iterator.next();
                value = computeReplacementValue(m, fieldValue, parameterList, index);
                if (datesAsEpoch && value.getDataType() == DataType.TIME)
                {
                    long date = value.getTimestampValue();
                    value = new ValueImpl();
                    value.setDataType(DataType.INTEGER);
                    value.setValue(date);
                }
            }
            else
            {
                value = new ValueImpl();
            }
            
            // No trim here, so a value " abc " keeps its spaces in the output.
            String newVal = Matcher.quoteReplacement(value.getStringValue());
            // Escaping happens before the optional wrapping, so the added quotes themselves are
            // not escaped.
            newVal = keywordEvaluator.escapeQuoteIfNeeded(command, m, newVal, false);

            try
            {
                if (includeQuotes)
                {
                    newVal = KeywordEvaluator.wrapValueInQuotes(command, m, newVal);
                }

                m.appendReplacement(sb, newVal);
            }
            catch (IndexOutOfBoundsException ie)
            {
                LOGGER.warn("Index out of bounds exception while replacing field values in string for " + command + " with "
                        + newVal, ie);
                return command;
            }

        }
        sb = m.appendTail(sb);

        return sb.toString();
    }

    /**
     * Picks the value for one match. The match text without its first and last characters is
     * parsed as an integer: "$8$" gives 8, and the key whose field id is 8 supplies the value.
     * Non-numeric text, an id of 0 or below, or an id with no matching key falls back to the key
     * taken in iteration order. With parameters for ids 3 and 8, the first match "$8$" therefore
     * uses id 8's value, not id 3's.
     */
    private static Value computeReplacementValue(Matcher m, FieldLocator fieldLocator, Map<FieldLocator, Value> parameterList, int index) throws ARException
    {
        String match = m.group();
        int fid = 0;
        Value retValue = null;
           
        if (match != null) 
        {
            String fieldName = match.substring(1, match.length() - 1);
            try
            {
                fid = Integer.parseInt(fieldName);
                if (fid > 0)
                {
                    Set<FieldLocator> keySet = parameterList.keySet();
                    // A linear scan of the keys, run once per match, because keys are
                    // FieldLocators and not plain ids.
                    for(FieldLocator fieldLoc : keySet) 
                    {
                        if (fid == fieldLoc.getFieldId())
                        {
                            retValue = parameterList.get(fieldLoc);
                            break;
                        }   
                    }
                }
            }
            catch(NumberFormatException e)
            {
                retValue = parameterList.get(fieldLocator);
            }
        }

        // Also covers a numeric id with no matching key, so a parameter is still used by position.
        if (retValue == null)
        {
            retValue = parameterList.get(fieldLocator);
        }

        return retValue;
    }
    
    /**
     * List version of the value lookup: the number in the match is looked up by FieldValue field
     * id, and the FieldValue at the current position is used when the text is not numeric or
     * nothing matches.
     */
    private static Value computeReplacementValue(Matcher m, FieldValue fieldValue, List<FieldValue> parameterList, int index) throws ARException
    {
        String match = m.group();
        int fid = 0;
        Value retValue = null;
           
        if (match != null) 
        {
            String fieldName = match.substring(1, match.length() - 1);
            try
            {
                fid = Integer.parseInt(fieldName);
                if (fid > 0)
                {
                    for (int listIndex = 0; listIndex < parameterList.size(); ++listIndex)
                    {
                        FieldValue item = parameterList.get(listIndex);
                        // intValue() unboxes the field id, so a FieldValue with a null id cannot
                        // be compared here.
                        if (fid == item.getFieldId().intValue())
                        {
                            retValue = item.getValue();
                            break;
                        }   
                    }
                }
            }
            catch(NumberFormatException e)
            {
                retValue = fieldValue.getValue();
            }
        }
        if (retValue == null)
        {
            retValue = fieldValue.getValue();
        }

        return retValue;
    }    
    
    /**
     * Builds the delete command for an alert-event entry. The first value is the entry id; later
     * values are ignored. The entry's CORE_SUBMITTER value must exist, raising (2, 406) otherwise,
     * and must equal the calling user exactly, case included, raising (2, 330) otherwise. An empty
     * collection raises (2, 100). The result reads Application-Delete-Entry "<form>" <id>.
     */
    private String buildAlertDeleteEntryCommand(CallContext context,Collection<Value> values) throws ARException
    {
       String command = null;
       // The alert form name comes from the system form service, so the command names the form as
       // configured on this server.
       final String alertFormName = systemFormService.getFormName(SystemFormType.ALERT_EVENT, true);
       String entryId = "";
       if(!values.isEmpty()) {
          Iterator<Value> iterator = values.iterator();
          entryId = iterator.next().getStringValue();
          EntryLocator entryLocator = new EntryLocatorImpl(alertFormName, entryId);
          List<Integer> fieldList = new ArrayList<Integer>();
          fieldList.add(ReservedFieldId.CORE_SUBMITTER.id());
          // Only the submitter field is requested, which keeps the ownership check to one field
          // read.
          Entry entry = entryRepository.getEntry(context, entryLocator, fieldList);
          Value value = entry.get(ReservedFieldId.CORE_SUBMITTER.id());
          if(value == null) {
              throw new ARException(2, 406, alertFormName + ":" + ReservedFieldId.CORE_SUBMITTER.id());
          }
          final String recipient = value.getStringValue();
          final String user = context.getUser();
          if(recipient != null && recipient.equals(user) ) {
              // The form name is wrapped in quotes so that names with spaces stay one argument;
              // the entry id is added bare.
              command = new StringBuilder("Application-Delete-Entry \"").append(alertFormName).append("\" ").append(entryId).toString();
          } else {
              throw new ARException(2, 330, alertFormName + ":" + ReservedFieldId.CORE_SUBMITTER.id());
          }
       } else {
          throw new ARException(2, 100,"\nmust specify entry id as a parameter");
       }
       return command;
    }
    
    /**
     * Builds an application command from a code and its arguments. An INTEGER first value is the
     * command code and must be one of the twenty allowed codes listed below, or (2, 118) is
     * raised. A first value of another type leaves the code at 0 with no check. The name of the
     * code's ProcessCode is followed by each remaining value, space-separated. A null or empty
     * collection raises (2, 118).
     */
    private String buildApplicationCommand(Collection<Value> values) throws ARException
    {
       int commandCode = 0;
       Iterator<Value> iterator = values != null ? values.iterator() : null;
       if (values != null && values.size() > 0)
       {
           Value value = iterator.next();
           if (value.getDataType().equals(DataType.INTEGER)) {
               commandCode = value.getIntValue();
               
               // result1 is true when the code is none of the first ten allowed codes, and result2
               // when it is none of the second ten.
               boolean result1 = commandCode != ProcessCode.Qual.getCode() &&
               commandCode != ProcessCode.ParseQualFilter.getCode() &&
               commandCode != ProcessCode.ParseQualSFields.getCode() &&
               commandCode != ProcessCode.NameToId.getCode() &&
               commandCode != ProcessCode.IdToName.getCode() &&
               commandCode != ProcessCode.ValSFields.getCode() &&
               commandCode != ProcessCode.FmtQual.getCode() &&
               commandCode != ProcessCode.FmtQualFltr.getCode() &&
               commandCode != ProcessCode.FmtQualSFld.getCode() &&
               commandCode != ProcessCode.FmtValSFld.getCode()

               ;                      
               
               boolean result2 = commandCode != ProcessCode.ParseQual_L.getCode() && 
                        commandCode != ProcessCode.FmtQual_L.getCode() && 
                        commandCode != ProcessCode.NameToId_L.getCode() && 
                        commandCode != ProcessCode.IdToName_L.getCode() && 
                        commandCode != ProcessCode.FmtQualId.getCode() && 
                        commandCode != ProcessCode.GenGuid.getCode() && 
                        commandCode != ProcessCode.GetFormAlias.getCode() && 
                        commandCode != ProcessCode.GetFormName.getCode() && 
                        commandCode != ProcessCode.GetLocaleVuiid.getCode() && 
                        commandCode != ProcessCode.QualSFields_L.getCode();
               
               // A code is rejected only when both results are true, that is, when it is in
               // neither group.
               if (result1 && result2)
               {
                   throw new ARException(2, 118, "\ncode command not supported");
               }
           }
           // For values [the NameToId code, "formA", "7"] this gives the NameToId process name
           // followed by " formA 7".
           StringBuilder command = new StringBuilder(ProcessCode.getProcessCode(commandCode).getName());
           while (iterator != null && iterator.hasNext()) {
              value = iterator.next();
              command.append(" ").append(value.getStringValue());
           }             
           return command.toString();
       } else {
          throw new ARException(2, 118,"\nmust specify the code as an integer and the parameters of the command");
       }    
    }

    /**
     * Builds the delete command for an entry in the user preference form, with the same rules as
     * the alert version: the first value is the entry id, the submitter must equal the caller
     * exactly, and the errors are (2, 406), (2, 330) and (2, 100).
     */
    private String buildUserFileDeleteEntryCommand(CallContext context,Collection<Value> values) throws ARException
    {
       String command = null;

       final String userPrefFormName = systemFormService.getFormName(SystemFormType.USER_PREF, true);
       String entryId = "";
       if(!values.isEmpty()) {
          Iterator<Value> iterator = values.iterator();
          entryId = iterator.next().getStringValue();
          EntryLocator entryLocator = new EntryLocatorImpl(userPrefFormName, entryId);
          List<Integer> fieldList = new ArrayList<Integer>();
          fieldList.add(ReservedFieldId.CORE_SUBMITTER.id());
          Entry entry = entryRepository.getEntry(context, entryLocator, fieldList);
          Value value = entry.get(ReservedFieldId.CORE_SUBMITTER.id());
          if(value == null) {
              throw new ARException(2, 406, userPrefFormName + ":" + ReservedFieldId.CORE_SUBMITTER.id());
          }
          final String recipient = value.getStringValue();
          final String user = context.getUser();
          if(recipient != null && recipient.equals(user) ) {
              command = new StringBuilder("Application-Delete-Entry \"").append(userPrefFormName).append("\" ").append(entryId).toString();
          } else {
              throw new ARException(2, 330, userPrefFormName + ":" + ReservedFieldId.CORE_SUBMITTER.id());
          }
       } else {
           throw new ARException(2, 100,"\nmust specify entry id as a parameter");
       }
       return command;
    } 

    @Override
    public String getApplicationState(String applicationName)
            throws ARException {
        // This method and the three after it delegate to applicationStateService, which must
        // already be set through setApplicationStateService.
        return applicationStateService.getApplicationState(applicationName);
    }

    @Override
    public void setApplicationState(String applicationName, String state)
            throws ARException {
        applicationStateService.setApplicationState(applicationName, state);             
    }

    @Override
    public void createApplicationState(String applicationName, String state)
            throws ARException {
        applicationStateService.createApplicationState(applicationName, state);             
    }

    @Override
    public void deleteApplicationState(String applicationName)
            throws ARException {
        applicationStateService.deleteApplicationState(applicationName);        
    }
    
    /**
     * Lists the application state names: the name of every role-mapping form field whose id
     * ReservedFieldId.isAppGroupField accepts, plus "Maintenance", sorted. The HashSet removes
     * duplicates, so a field named "Maintenance" does not make it appear twice.
     */
    @Override
    public List<String> getListApplicationState() throws ARException {
        final String formName = systemFormService.getFormName(SystemFormType.ROLE_MAPPING, true);
        // Reads the field map without changing it; only its keys and field names are used.
        Map<Integer, Field> fields = formRepository.get(formName).getUnmodifiableFields();
        
        Set<String> applicationStateNames = new HashSet<String>();
        
        Iterator<Integer> iter = fields.keySet().iterator();
        while(iter.hasNext()){
            Integer fieldId = iter.next();
            if(ReservedFieldId.isAppGroupField(fieldId)){
                Field field = fields.get(fieldId);
                if(field != null){
                    applicationStateNames.add(field.getName());
                }
            }
        }
        applicationStateNames.add("Maintenance");
        
        List<String> results = new ArrayList<String>(applicationStateNames);
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(results);
        return results;
    }
    
    /**
     * Builds the entry points visible to the caller from two sources. One is active-link guides
     * with an entry point order above zero. The other is forms whose server-managed default-new or
     * default-search order is above zero. Both go through access checks and the optional filter on
     * application names, get display labels (localized when the server runs localized), and are
     * collected in a TreeSet ordered by EntryPointComparator. Two entry points that compare equal
     * keep only the first one added.
     */
    @Override
    public List<EntryPoint> getEntryPoints(CallContext context, int mask, long changedSince, List<String> appNames,
            List<ReferenceType> refTypes, String displayTag, int vuiType, int attribute) throws ARException {
        SortedSet<EntryPoint> entryPoints = new TreeSet<EntryPoint>(new EntryPointComparator());
                
        EntryPoint currEntryPoint = null;
        //Calculate includeHidden
        boolean includeHidden = (((attribute & 1) > 0) || (attribute >= 1024));

        //Localization only needed if server is running in localized mode
        LocalizedRequest localizedRequest = null;
        // includeHidden is true when bit 1 of attribute is set or attribute is at least 1024:
        // attribute 1 and attribute 1024 both give true, attribute 2 gives false.
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        if (commonConfig.isLocalized())
        {
           // A single request object is reused for every label lookup; name and message type are
           // set again before each call.
           localizedRequest = new LocalizedRequestImpl();
        }

        List<Container> containers = containerRepository.getEntryPointActlinkGuides();
        for(Container container : containers) {
            // Guides with an entry point order of zero or less are not included as entry points
            Container ownerApp = null;
            ActiveLinkGuide actlinkGuide = ((ActiveLinkGuide)container);
            // Guides with an order of 0 or less are skipped before any access check is made.
            if( actlinkGuide.getEntryPointOrder() > 0){
                // verify default access is allowed
                if(accessControlService.hasAccess(context, actlinkGuide, includeHidden)) {
                    // An owner id of 0 or less means no owner application; containerRepository.get
                    // errors for a positive id propagate.
                    if(actlinkGuide.getAppOwner() > 0) {
                        ownerApp = containerRepository.get(actlinkGuide.getAppOwner());
                    }
                    // A guide whose owner application the caller cannot see is left out, even when
                    // the guide itself is visible.
                    if(ownerApp == null || accessControlService.hasAccess(context, ownerApp, includeHidden)) {
                        // verify applications access is allowed and applications are in filter list
                        if(appNames != null && !appNames.isEmpty()) {
                            // When appNames is given, a guide is kept only if its owner
                            // application's name appears in the list exactly; guides with no owner
                            // are dropped.
                            boolean doInclude = false;
                            for(String name : appNames) {
                                if((ownerApp != null) && (name.equals(ownerApp.getName()))) {
                                    doInclude = true;
                                    break;
                                }
                            }
                            if(!doInclude) {
                                continue;
                            }
                        } 
                        currEntryPoint = new EntryPointImpl();
                        currEntryPoint.setName(actlinkGuide.getName());
                        currEntryPoint.setType(EntryPointType.ACTIVELINK_GUIDE);
                        currEntryPoint.setSortOrder(actlinkGuide.getEntryPointOrder());
                        currEntryPoint.setPermissions(actlinkGuide.getCompletePermissions());
                        currEntryPoint.setOwnerObjList(actlinkGuide.getFullFormList());
                        currEntryPoint.setProps(actlinkGuide.getProperties());
                        currEntryPoint.setHelpText(actlinkGuide.getHelpText());
                        currEntryPoint.setTimestamp(actlinkGuide.getLastUpdateTime());

                        
                        /*
                        Check if the localized value of the information is found.
                        If it isn't then fall back to the value thats set in the database
                        */
                        Value value = null;
                        if (localizedRequest != null)
                        {
                           localizedRequest.setName(actlinkGuide.getName());
                           localizedRequest.setMessageType(LocalizedRequest.MessageType.ContainerLabel);
                           value = getLocalizedValue(context,localizedRequest);
                        }
                        // The localized label is used only when it is a non-empty CHAR value;
                        // otherwise the guide's stored label is used.
                        if (value != null && (value.getDataType() == DataType.CHAR) && (value.getStringValue().length() > 0))
                        {
                           currEntryPoint.setEntryPointDisplayLabel(value.getStringValue());
                        }
                        else
                        {
                           currEntryPoint.setEntryPointDisplayLabel(actlinkGuide.getLabel());
                        }

                        if(ownerApp != null) {
                            //Check if the localized application information is found.
                            //If it isn't then fall back to the value thats set in the database
                            String ownerAppName = ownerApp.getName();
                            currEntryPoint.setOwnerAppName(ownerAppName);
                            String ownerAppLabel = ownerApp.getLabel();
                            if(localizedRequest != null)
                            {
                               localizedRequest.setName(ownerAppName);
                               localizedRequest.setMessageType(LocalizedRequest.MessageType.ContainerLabel);
                               value = getLocalizedValue(context,localizedRequest);
                               // The value is never null here, because the two-argument
                               // getLocalizedValue always returns a new ValueImpl.
                               if ((value.getDataType() == DataType.CHAR) && (value.getStringValue().length() > 0))
                               {
                                  ownerAppLabel = value.getStringValue();
                               }
                            }
                            currEntryPoint.setOwnerAppDisplayLabel(ownerAppLabel);
                        } else {
                            // An empty owner name, never null, is set so that EntryPointComparator
                            // can compare every entry.
                            currEntryPoint.setOwnerAppName("");
                        }
                        
                        List<Reference> references;
                        String entryPointActiveLink = null;
                        // A starting active link is recorded only when the guide has one and a
                        // non-zero id; otherwise only the order reference is added.
                        if(actlinkGuide.hasStartingActiveLink() && actlinkGuide.getId() != 0)
                        { 
                            references = new ArrayList<Reference>();
                            entryPointActiveLink = actlinkGuide.getStartingActiveLinkName();
                        } else {
                            // create a guide list to add to
                            references = new ArrayList<Reference>(1);
                        }
                        
                        // Every guide entry point carries an ENTRYPOINT_ORDER reference holding
                        // its sort order, added first.
                        Reference ref = new ReferenceImpl(ReferenceType.ENTRYPOINT_ORDER, new ValueImpl(currEntryPoint.getSortOrder()), true);
                        references.add(ref);
                        if(entryPointActiveLink != null) {
                            ActiveLink actLink = null;
                            try 
                            {
                                actLink = activeLinkRepository.get(entryPointActiveLink);
                            } catch (ARException e) {
                                // Message 346 while fetching the starting active link drops this
                                // guide entirely, since continue skips adding it; any other error
                                // ends the whole call.
                                if(e.getLastStatus().last().getMessageNum() == 346) {
                                    continue;
                                }
                                throw e;
                            }
                            // The start marker carries no value and is followed by an ACTIVELINK
                            // reference holding the link's name.
                            ref = new ReferenceImpl(ReferenceType.ENTRYPOINT_START_ACTLINK, null, true);
                            references.add(ref);
                            Reference ref1 = new ReferenceImpl(ReferenceType.ACTIVELINK, new ValueImpl(actLink.getName()), false);     
                            references.add(ref1);
                        }
                            
                        currEntryPoint.setReferences(references);    
                        entryPoints.add(currEntryPoint);
                    } 
                }
            }
        }    
        // iterate through all forms for default search or new order        
        List<ObjectPropertyName> smPropNames = new ArrayList<ObjectPropertyName>();
        // The two property names, entryPtrTypes and dPropName are read at the same index i, so
        // their orders must stay in step: index 0 is default new and index 1 is default search.
        smPropNames.add(ObjectPropertyName.SMOPROP_ENTRYPOINT_DEFAULT_NEW_ORDER);
        smPropNames.add(ObjectPropertyName.SMOPROP_ENTRYPOINT_DEFAULT_SEARCH_ORDER);
        EntryPointType[] entryPtrTypes = {EntryPointType.DEFAULT_NEW, EntryPointType.DEFAULT_SEARCH};
        DisplayPropertyName[] dPropName = {DisplayPropertyName.ENTRYPOINT_LABEL_DEFAULT_NEW, DisplayPropertyName.ENTRYPOINT_LABEL_DEFAULT_SEARCH};
        // Only forms changed since changedSince are considered, filtered by the two properties and
        // the caller's overlay group.
        List<String> allForms = formRepository.getObjectNames(changedSince, new HashSet(smPropNames), false, 0, null, context.getOverlayGroup());
        for(String formName : allForms) {
            int defaultEntryPointOrder = 0;
            FormInfo formInfo = formRepository.getInfo(formName);
            // A form the caller cannot access gives neither of its two possible entry points.
            if( !accessControlService.hasAccess(context, formInfo, includeHidden)) {
                continue;
            }
            
            for (int i = 0; i < smPropNames.size(); ++i)
            {
               ObjectPropertyName smProp = smPropNames.get(i);
               Boolean foundDefaultEntryPoint = false;
               ContainerInfo ownerApp = null;
               SMObjectPropertyMap smObjProps = formInfo.getServerManagedProperties();
               // Check the property to see if it has a default value that's greater than zero.
               if ( smObjProps != null)
               {
                  Value propItem = smObjProps.getProperty(smProp);
                  if ( propItem != null )
                  {
                     // The property's integer value is the sort order; 0 or a negative value means
                     // no default entry point of this kind.
                     defaultEntryPointOrder = propItem.getIntValue();
                     if(defaultEntryPointOrder > 0)
                     {
                         foundDefaultEntryPoint = true;
                     }
                  }
               }
               
               String formAppOwner = formInfo.getAppOwnerName();
               // The app owner name must be non-null, since its length is read; an empty name
               // means the form has no owner application.
               if (formAppOwner.length() > 0)
               {
                   try
                   {
                       ownerApp = containerRepository.getInfo(formAppOwner);      
                   }
                   catch (ARException ex)
                   {
                       // When error 8804 is reported as ignorable, the application container names
                       // are listed and, if there are any, the owner lookup is tried once more; if
                       // no owner is found, the original error is raised again.
                       if (ExceptionUtil.isExceptionIgnorable(ex, 8804))
                       {
                           List<String> appContainers = containerRepository.getObjectNames(0L, Collections.singletonList(ContainerType.APPLICATION), null, true);
                           if ((appContainers != null) && (appContainers.size() > 0))
                           {
                               ownerApp = containerRepository.getInfo(formAppOwner);
                           }
                       }

                       if (ownerApp == null)
                       {
                           throw ex;
                       }
                   }
               }
               
               // verify applications access is allowed and applications are in filter list
               if(appNames != null && appNames.size() > 0) {           
                   // With an application filter, a default entry point is kept only when its owner
                   // application is named in appNames; forms with no owner are dropped.
                   if(foundDefaultEntryPoint) {
                       if(ownerApp != null) {
                           if(!appNames.contains(ownerApp.getName())) {
                               foundDefaultEntryPoint = false;
                           }
                       } else {
                           foundDefaultEntryPoint = false;
                       }
                   }
               }
           
               // If we found any non-zero values that means we have a default entrypoint. Construct the entrypoint object and add to list
               if (foundDefaultEntryPoint)
               {
                   currEntryPoint = new EntryPointImpl();
                   currEntryPoint.setName(formName);
                   currEntryPoint.setType(entryPtrTypes[i]);
                   currEntryPoint.setSortOrder(defaultEntryPointOrder);
                              
                   if(ownerApp != null) {
                       String ownerAppName = ownerApp.getName();
                       currEntryPoint.setOwnerAppName(ownerAppName);
                       String ownerAppLabel = null;
                       //Check if the localized application information is found.
                       //If it isn't then fall back to the value thats set in the database
                       if(localizedRequest != null)
                       {
                           localizedRequest.setName(ownerAppName);
                           localizedRequest.setMessageType(LocalizedRequest.MessageType.ContainerLabel);
                           Value value = getLocalizedValue(context,localizedRequest);
                           if ((value.getDataType() == DataType.CHAR) && (value.getStringValue().length() > 0))
                           {
                              ownerAppLabel = value.getStringValue();
                           }
                       }
                       // Without a localized label, the full container is loaded to read its
                       // stored label.
                       if(ownerAppLabel == null) {
                           ownerAppLabel = containerRepository.get(ownerAppName).getLabel();
                       }
                       currEntryPoint.setOwnerAppDisplayLabel(ownerAppLabel);
                   } else {
                       currEntryPoint.setOwnerAppName("");
                   }
                   
                   // The display label comes from the form view that best matches the display tag,
                   // the caller's locale and VUI type; if no view matches, no entry-point label is
                   // set.
                   Vui vui = formInfo.getMatchVui(displayTag, context.getLocalizationInfo().getLocale(), context.getVuiType(), true);
                   
                   if (vui != null)
                   {
                      Value labelVal = vui.getProperty(dPropName[i]);
                      // A NULL type or an empty value counts as no label.
                      if(labelVal != null && labelVal.getDataType() != DataType.NULL && !labelVal.getValue().equals(""))
                      {
                         currEntryPoint.setEntryPointDisplayLabel(labelVal.getStringValue());
                      }
                   }
                   //Set the owner reference back to the form
                   List<String> owner = new ArrayList<String>();
                   // The owner list holds only the form itself, so clients can tie the entry point
                   // back to the form.
                   owner.add(formName);
                   currEntryPoint.setOwnerObjList(owner);
                   currEntryPoint.setTimestamp(formInfo.getLastUpdateTime());
                   entryPoints.add(currEntryPoint);
               }
            }
        }   
        
        // Copies the sorted set into a list, so the result keeps the comparator's order.
        return new ArrayList<EntryPoint>(entryPoints);
    }
    
    /**
     * Fetches the workflow executor factory on first use and keeps it in filterExecFactory.
     */
    private WorkflowExecutorFactory getFilterExecutorFactory() {        
        if(filterExecFactory == null) {
            filterExecFactory = WorkflowExecutorFactory.getInstance();
        }
        return filterExecFactory;
    }
    
    /**
     * Orders entry points by owner application name, then sort order, then name, then type. ("",
     * 5, "G1") sorts before ("App", 1, "F") because the empty owner name sorts first.
     */
    private static final class EntryPointComparator implements Comparator<EntryPoint>{

        @Override
        public int compare(EntryPoint ep1, EntryPoint ep2) {
            int value =  ep1.getOwnerAppName().compareTo(ep2.getOwnerAppName());
            if(value == 0 ){
                // Subtracting the sort orders gives a negative number when ep1's order is lower,
                // for example 2 - 5 = -3.
                value = ep1.getSortOrder() - ep2.getSortOrder();
                if(value == 0) {
                    value = ep1.getName().compareTo(ep2.getName());
                    if(value == 0) {
                        // The type is the last tie-breaker, so a form's default-new and
                        // default-search entry points, with the same name and order, both stay in
                        // the set.
                        value = ep1.getType().compareTo(ep2.getType());
                    }
                }
            }
        return value;
        }       
    }
    
    /**
     * Fills values and timestamps with one result per request, in request order, by reading the
     * message catalog as an internal admin user in the caller's locale. Nothing happens when the
     * server is not localized, when both outputs are null, or when a localized lookup is already
     * running on this thread. Each request is answered from the message catalog cache when caching
     * is configured, and otherwise by querying the catalog form.
     */
    @Override
    public void getLocalizedValues(CallContext context, List<LocalizedRequest> localizedRequests, List<Value> values, List<Date> timestamps) throws ARException
    {
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        // The thread-local flag makes a nested call on the same thread return at once, leaving the
        // output lists untouched.
        if (!commonConfig.isLocalized() || (values == null && timestamps == null) || ThreadLocalContext.isExecutingGetLocalizedValue())
        {
            return;
        }

        // The flag is set before the try block and cleared in finally, so an exception cannot
        // leave lookups on this thread disabled.
        ThreadLocalContext.setExecutingGetLocalizedValue(true);
        try
        {
            CallContext msgFormUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);        
            LocalizationInfo localeInfo = (context != null) ? context.getLocalizationInfo() : null;
            if (localeInfo != null && localeInfo.getLocale() != null)
            {
                // Without a locale from the caller, the internal user keeps its own localization
                // settings.
                msgFormUser.setLocalizationInfo(localeInfo);
            }
            
            String msgCatalogForm = systemFormService.getFormName(SystemFormType.MESSAGE_CATALOG, true);
            List<Integer> fieldIds = MessageCatalogHelper.prepareFieldIds(values != null, timestamps != null);
            List<SortInfo> sortInfo = MessageCatalogHelper.prepareSortInfo();
            EntryLocator locator = null;
            List<Entry> entries = null;

            CacheConfiguration cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
            boolean cacheLocalizedMessages = cacheConfig.isLocalizedMessageToCache();

            for (LocalizedRequest request : localizedRequests)
            {
                Qualification qual = MessageCatalogHelper.prepareQualification(localeInfo, request);
                // v and t are new for each request and are filled in place by the cache lookup or
                // by getBestMatchValue.
                Value v = new ValueImpl();
                Date t = new Date();
                if (cacheLocalizedMessages) 
                {
                    CatalogMessage message = messageCatalogService.getMessage(localeInfo, request, msgFormUser, qual, sortInfo, true, v, t);
                    entries = new ArrayList<Entry>();
                    // A cached message with null or empty text counts as no entry, so
                    // getBestMatchValue gets an empty list.
                    if (message != null && message.getMessageText() != null && message.getMessageText().isEmpty() == false) {
                        entries.add(message);
                    }
                } else {
                    // The catalog query asks for up to 999999999 entries.
                    entries = entryService.getEntries(msgFormUser, msgCatalogForm, qual, fieldIds, sortInfo, 0, 999999999, true, null);
                }
                Entry entry = MessageCatalogHelper.getBestMatchValue(entries, localeInfo, v, t);
                if (entry != null)
                {
                    locator = entry.getLocator();
                }

                // When the best match is an attachment, its content is fetched separately from the
                // catalog's attachment field and stored in v.
                if (locator != null && v.getDataType() == DataType.ATTACHMENT)
                {
                    AttachmentValue attV = entryService.getAttachment(msgFormUser, locator, ReservedFieldId.MESSAGE_CAT_BIN_ATTACH_FLD.id());
                    v.setValue(attV);
                }

                // Adding to both lists in the same loop step keeps values.get(i) and
                // timestamps.get(i) tied to request i.
                if (values != null)
                {
                    values.add(v);
                }
                if (timestamps != null)
                {
                    timestamps.add(t);
                }
            }
        }
        finally
        {
            ThreadLocalContext.setExecutingGetLocalizedValue(false);
        }
    }

    @Override
    public List<Value> getLocalizedValues(CallContext context, List<LocalizedRequest> localizedRequests) throws ARException
    {
        // Only values are collected; a null timestamps list tells the helper to skip them.
        List<Value> values = new ArrayList<Value>();
        getLocalizedValues(context, localizedRequests, values, null);
        return values;
    }
    
    /**
     * Fills value and timestamp in place for one localized request, with the same guards,
     * thread-local flag, cache choice and attachment handling as the list version. When the thread
     * has no CallContext in ThreadLocalStorage, the internal user is installed for the lookup and
     * removed again in finally; a context that already existed is left as it was.
     */
    @Override
    public void getLocalizedValue(CallContext context, LocalizedRequest localizedRequest, Value value, Date timestamp) throws ARException
    {
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        if (!commonConfig.isLocalized() || (value == null && timestamp == null) || ThreadLocalContext.isExecutingGetLocalizedValue())
        {
            return;
        }

        ThreadLocalContext.setExecutingGetLocalizedValue(true);
        boolean newContextInTLS = false;
        try
        {
            LocalizationInfo localeInfo = (context != null) ? context.getLocalizationInfo() : null;
            String msgCatalogForm = systemFormService.getFormName(SystemFormType.MESSAGE_CATALOG, true);
            List<Integer> fieldIds = MessageCatalogHelper.prepareFieldIds(value != null, timestamp != null);
            List<SortInfo> sortInfo = MessageCatalogHelper.prepareSortInfo();
            Qualification qual = MessageCatalogHelper.prepareQualification(localeInfo, localizedRequest);
            CallContext msgFormUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
            if (localeInfo != null && localeInfo.getLocale() != null)
            {
                msgFormUser.setLocalizationInfo(localeInfo);
            }
            // Installed only when absent, so the caller's thread context is never replaced.
            if (ThreadLocalStorage.getCallContext() == null) {
                ThreadLocalStorage.initialize(msgFormUser);
                newContextInTLS = true;
            }
            EntryLocator locator = null;
            Entry entry = null;
            List<Entry> entries = null;
            
            CacheConfiguration cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
            boolean cacheLocalizedMessages = cacheConfig.isLocalizedMessageToCache();

            if (cacheLocalizedMessages) 
            {
                CatalogMessage message = messageCatalogService.getMessage(localeInfo, localizedRequest, msgFormUser, qual, sortInfo, true, value, timestamp);
                entries = new ArrayList<Entry>();
                if (message != null && message.getMessageText() != null && message.getMessageText().isEmpty() == false) {
                    entries.add(message);
                }
            } else {
                entries = entryService.getEntries(msgFormUser, msgCatalogForm, qual, fieldIds, sortInfo, 0, 999999999, true, null);
            }
            entry = MessageCatalogHelper.getBestMatchValue(entries, localeInfo, value, timestamp);
            if (entry != null)
            {
                locator = entry.getLocator();
            }

            // value is checked for null here because only timestamp may have been requested.
            if (locator != null && value != null && value.getDataType() == DataType.ATTACHMENT)
            {
                AttachmentValue attV = entryService.getAttachment(msgFormUser, locator, ReservedFieldId.MESSAGE_CAT_BIN_ATTACH_FLD.id());
                value.setValue(attV);
            }

        }
        finally
        {
            ThreadLocalContext.setExecutingGetLocalizedValue(false);
            // Clean-up happens only when this call installed the context, so a context set by an
            // outer caller stays.
            if (newContextInTLS) {
                ThreadLocalStorage.cleanUp();
            }
            
        }
    }

    /**
     * Always returns a new ValueImpl, left unchanged when localization is off or the lookup is
     * nested.
     */
    @Override
    public Value getLocalizedValue(CallContext context,
            LocalizedRequest localizedRequest) throws ARException
    {
        Value value = new ValueImpl();
        getLocalizedValue(context, localizedRequest, value, null);
        return value;
    }

    /**
     * Returns the ids of message catalog entries that belong to an application. It gathers the
     * names of the application's forms, filters, active links, active-link and filter guides, web
     * services, menus and images, and passes them to a chunked catalog query. If no message
     * catalog form name is found, the empty list is returned.
     */
    @Override
    public List<String> getApplicationMessages(CallContext context, String appName) throws ARException {

        if (context != null)
        {
            context.getLocalizationInfo();
        }
        
        List<String> entryIds = new ArrayList<String>();
        
        // The cast assumes appName names an application container; another container type would
        // throw ClassCastException.
        ApplicationContainer application = (ApplicationContainer)containerRepository.get(appName);
        String applicationName = application.getName();

        List<String> forms = application.getListFormNames();

        List<String> filters = applicationRepository.getApplicationFilterNames(applicationName);
        List<String> actlinks = applicationRepository.getApplicationActlinkNames(applicationName);
        
        List<String> containers = new ArrayList<String>();
        containers.addAll(applicationRepository.getApplicationActlinkGuideNames(applicationName));
        containers.addAll(applicationRepository.getApplicationFilterGuideNames(applicationName));
        containers.addAll(applicationRepository.getApplicationWebServiceNames(applicationName));

        List<String> menus = applicationRepository.getApplicationMenuNames(applicationName);
        
        // Images are listed with the thread's stored CallContext, not the context argument.
        List<String> images = imageService.getListImage(ThreadLocalStorage.getCallContext(), applicationName);
                
        String messageCatalogForm = systemFormService.getFormName(SystemFormType.MESSAGE_CATALOG);
        if(messageCatalogForm == null) {
            return entryIds;
        }
        
        // The name lists are passed to a query helper whose name says it chunks them.
        entryIds = MessageCatalogHelper.buildQualificationAndRunQueryWithChunking(context, entryService, messageCatalogForm, forms, filters, actlinks, containers, menus, images);

        return entryIds;
    }

    /**
     * Lists report entries for the forms of an application. The report form is queried once per
     * application form, for entries whose application form name field equals that form's name. A
     * failed query for one form adds its status to the context and the loop continues. The result
     * is null when the container is not an application, when its forms are null, or when no report
     * form name exists.
     */
    @Override
    public List<Entry> getApplicationReports(CallContext context,
        String applicationName) throws ARException {
      Container container = null;
      try
      {
         // Fetches the container with CRITERIA_GET_ALL; a failure is logged and raised to the
         // caller unchanged.
         container = containerService.getContainer(context, applicationName,
            ContainerGetCriteria.CRITERIA_GET_ALL);
      }
      catch (ARException e)
      {
         LOGGER.error("Could not fetch Container for Application:"
            + applicationName, e);
         throw e;
      }

      List<Entry> lEntries = null;
      if (container != null && container instanceof ApplicationContainerImpl)
      {
         Collection<ApplicationForm> applicationForms = ((ApplicationContainer)container)
            .getForms();
         final String reportFormName = this.systemFormService
            .getFormName(SystemFormType.REPORT);
         if (applicationForms != null && reportFormName != null)
         {
            lEntries = new ArrayList<Entry>();
            FieldOperand fieldOperand = new FieldOperand(
               ReservedFieldId.REPORT_APPLICATION_FORMNAME.id());
            RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;
            Form reportForm = this.formRepository.get(reportFormName);
            // Every field of the report form is requested, so each returned entry is complete.
            List<Integer> fieldsIDs = new ArrayList<Integer>(reportForm
               .getUnmodifiableFields().keySet());
            for (ApplicationForm applicationForm : applicationForms)
            {
               String appFormName = applicationForm.getFormName();
               ValueOperand valueOperand = new ValueOperand(new ValueImpl(
                  appFormName));
               Qualification qual = new RelationalQualificationImpl(
                  fieldOperand, operator, valueOperand);
               try
               {
                  List<Entry> lEntry = this.entryService.getEntries(context,
                     reportFormName, qual, fieldsIDs, null, 0, 999999999, null);
                  if (lEntry != null)
                  {
                     for (Entry entry : lEntry)
                     {
                        lEntries.add(entry);
                     }
                  }

               }
               catch (ARException e)
               {
                  LOGGER.error("Could not fetch entries from form:"
                     + reportFormName + " for qualification:"
                     + fieldOperand.getFieldId() + "="
                     + valueOperand.getValue().getStringValue(), e);
                  context.addMessages(e.getLastStatus());
               }
            }

            return lEntries;
         }
      }
      else
      {
         StatusInfo statusInfo = new StatusInfo(2,
            8804, applicationName);
         // A container that is not an application adds status (2, 8804) to the context, and null
         // is returned.
         context.addMessage(statusInfo);
      }
      return lEntries;
   }

   @Override
   public void onCacheInvalidation(String containerName)
   {
   }

   /**
    * Creates an application state record with a null state when a version-2 application container
    * is created with overlay property 0 or 4. Containers with other overlay values, for example 2,
    * and other versions get no record.
    */
   @Override
   public void onCreate(Container container) throws ARException
   {
      int overlayProp = container.getOverlayProperty();
       if(container.getContainerType() == ContainerType.APPLICATION)
       {
           if(overlayProp == 0 || overlayProp == 4)
           {
               ApplicationContainer applicationContainer = (ApplicationContainer)container;
               if(applicationContainer.getVersion() == 2)
               {
                   createApplicationState(container.getName(), null);                   
               }
           }
       }		
   }

   /**
    * Removes the application state when an application container is deleted. If the container
    * cannot be loaded, a warning is logged and nothing is removed; errors from the state removal
    * are ignored.
    */
   @Override
   public void onDelete(String containerName)
   {
       Container container = null;
       try
       {
            container = containerRepository.get(containerName);          
       }
       catch(ARException e)
       {
            LOGGER.warn("container not found " + containerName, e);
       }
       // instanceof is false for null, so a failed lookup skips the deletion.
       if(container instanceof ApplicationContainer)
       {
           try
           {
               deleteApplicationState(container.getName());
           }
           catch(ARException e)
           {
               
           }
       }
   }

   @Override
   public void onUpdate(Container container)
   {
   }

   @Override
   public void onUpdateReferenceName(ReferenceType referenceType, int referenceObjId, String oldName, String newName)
   {
   }

   @Override
   public Qualification decodeQualification(CallContext context, String encStr) throws ARException {
       // Decoding and encoding go to EncodeDecodeUtil with a null second argument; the context is
       // not passed on.
       return EncodeDecodeUtil.decodeQualification(encStr, null);
   }

   @Override
   public String encodeQualification(CallContext context, Qualification qf) throws ARException {
       return EncodeDecodeUtil.encodeQualification(qf, null);
   }

   @Override
   public Assignment decodeAssignment(CallContext context, String encStr) throws ARException {
       return EncodeDecodeUtil.decodeAssignment(encStr, null);
   }

   /**
    * Immutable pair returned by splitPasswordAndSqlCommand; the password is null when the command
    * had no usable '+' section.
    */
   private class PasswordAndSqlCommand
   {
       private final String password;
       private final String sqlCommand;
       
       public PasswordAndSqlCommand(String password, String sqlCommand)
       {
           this.password = password;
           this.sqlCommand = sqlCommand;
       }

       public String getPassword()
       {
           return password;
       }

       public String getSqlCommand()
       {
           return sqlCommand;
       }      
   }

   @Override
   public Integer getRoleMapping (String applicationName, int roleId) throws ARException {
       // Delegates to the access control service, which must already be set.
       return accessControlService.getRoleMapping(applicationName,roleId);  
   }

   @Override
   public <L extends PermissionLevel> boolean hasUserAccess(CallContext context, Collection<PermissionItem<L>> permissions, L level, String applicationName, boolean addAncestorGroups) throws ARException {
       return accessControlService.hasUserAccess(context, permissions, level, applicationName, addAncestorGroups);
   }
   
   /**
    * Sets merge options on the import data for each form named by an application's
    * ENCAPSULATED_APP_DATA references. After each such marker, an optional APP_DATA_MERGE_IMP_QUAL
    * (semicolon-separated field ids), an optional APP_DATA_MERGE_IMP_OPTION and then a FORM
    * reference are read, stepping back with previous() over any reference that is missing. The
    * defaults are no match fields and merge option 1. The fixed system-form defaults are then
    * applied over the result.
    */
   @Override
   public void setApplicationDataOptions(Container application, Map<String, ApplicationData> data) throws ARException {
       List<Reference> references = application.getReferences();
       
       ListIterator<Reference> itr = references.listIterator();
       while(itr.hasNext()) {
           Reference reference = itr.next();           
           if(reference.getReferenceType().equals(ReferenceType.ENCAPSULATED_APP_DATA)) {
        
               // Matching Fields
               String formName = null;
               List<Integer> matchFields = new ArrayList<Integer>();
               int mergeOption = 1;
               // Example: [ENCAPSULATED_APP_DATA, MERGE_IMP_QUAL "1;7", FORM "F"] gives match
               // fields [1, 7] and merge option 1, because the FORM reference is stepped back over
               // by the option check and then read as the form.
               if(itr.hasNext()) {
                   reference = itr.next();
                   if(reference.getReferenceType().equals(ReferenceType.APP_DATA_MERGE_IMP_QUAL)) {
                       if(reference.getValue() != null && reference.getValue().getDataType().equals(DataType.CHAR)) {
                           String fieldList = (String)reference.getValue().getValue();
                           if(fieldList != null && fieldList.length() > 0) {
                                // Parse the string to get the matching fields
                                String[] ids = fieldList.split(";");
                                for(String string : ids) {
                                    // Each part must be an integer; "1;;7" splits into "1", "" and
                                    // "7", and the empty part makes parseInt throw
                                    // NumberFormatException.
                                    matchFields.add(Integer.parseInt(string));
                                }
                           }                
                       }
                   } else {
                       // Stepping back leaves the reference for the next check, so the optional
                       // parts can be missing in any combination.
                       itr.previous();
                   }  
               } 
               
               // Merge Option 
               if(itr.hasNext()) {
                   reference = itr.next();
                   if(reference.getReferenceType().equals(ReferenceType.APP_DATA_MERGE_IMP_OPTION)) {
                       if(reference.getValue() != null && reference.getValue().getDataType().equals(DataType.INTEGER)) {
                           mergeOption = reference.getValue().getIntValue();
                       } else {
                           // An option reference without an INTEGER value sets the merge option to
                           // 128 in place of the default 1.
                           mergeOption = 128;
                       }
                   } else {
                       itr.previous();
                   } 
               }
               
               // Form Name
               if(itr.hasNext()) {
                   reference = itr.next();
                   if(reference.getReferenceType().equals(ReferenceType.FORM)) {
                       // Get form name from the references
                       String origformName = reference.getValue().getStringValue();
                       formName = origformName;

                       ApplicationData applicationData = null;
                       int overlayGroupId = application.getOverlayGroupId();
                       // For an overlaid application, the data is looked up under the overlay name
                       // for its group first, then under the backup overlay group's name, and last
                       // under the plain form name.
                       if(overlayGroupId != 0) {
                           formName = ImportHandlerImpl.getOverlayName(formName, overlayGroupId, 2);
                           applicationData = data.get(formName);
                           //Overlay copy of the form in not found, 
                           //look for backup copy of the form                           
                           if (applicationData == null )
                           {
                               Integer tempOverlayGroupId = application.getBackupOverlayGroupId();
                               if (tempOverlayGroupId != null)
                               {
                                  formName = ImportHandlerImpl.getOverlayName(origformName, tempOverlayGroupId, 2);
                                  applicationData = data.get(formName);
                               }
                           }
                           
                           // The plain-name fallback runs only when the overlay name differs from
                           // it, so the same key is not looked up twice.
                           if(applicationData == null && !formName.equals(origformName)) {
                                formName = origformName;
                                applicationData = data.get(formName);                                
                           }
                       } else {
                           applicationData = data.get(formName);
                       }
                       
                       //Set the appData info, if found
                       if(applicationData != null) {
                           applicationData.setMatchFields(matchFields);
                           applicationData.setMergeOption(mergeOption);
                           // The entry is stored under the name that found it, which may be the
                           // overlay name and not the original form name.
                           data.put(formName, applicationData);
                       }
                   } else {
                       itr.previous();
                   }
               }                                                    
           }          
       }
      
       
       // System Forms Specific Merge Match Fields set as default. 
       // These will override the Merge Match Fields and Merge On options if the admin has set them explicitly 
       // during export of an application or packing list 
       setDefaultMatchFieldsForSystemForms(data);       
   }
   
   /**
    * Sets fixed match fields and merge option 1024 for the role mapping, functional roles, message
    * catalog and report forms, each found by its default name. It then does the same for each
    * app-data-object system form whose primary field set property gives a non-empty id list. A
    * null map returns at once; forms absent from the map are skipped.
    */
   private void setDefaultMatchFieldsForSystemForms(Map<String, ApplicationData> data) throws ARException
   {   
       if (data==null)
    	   return;
       
       // Role mapping
       ApplicationData appData = data.get(SystemFormType.ROLE_MAPPING.getDefaultName());
       if(appData != null) {
           List<Integer> matchFields = new ArrayList<Integer>();
           // Role mapping rows are matched on application and role id together.
           matchFields.add(ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
           matchFields.add(ReservedFieldId.ROLE_MAPPING_ROLE_ID.id());
           appData.setMatchFields(matchFields);
           appData.setMergeOption(1024);
           data.put(SystemFormType.ROLE_MAPPING.getDefaultName(),appData);
       }
       
       // Functional Roles
       appData = data.get(SystemFormType.FUNCTIONAL_ROLES.getDefaultName());
       if(appData != null) {
           List<Integer> matchFields = new ArrayList<Integer>();
           matchFields.add(ReservedFieldId.FUNCTIONAL_ROLE_NAME.id());
           matchFields.add(ReservedFieldId.RECORD_ID.id());
           appData.setMatchFields(matchFields);
           appData.setMergeOption(1024);
           data.put(SystemFormType.FUNCTIONAL_ROLES.getDefaultName(),appData);
       }
       
       // Message Catalog
       appData = data.get(SystemFormType.MESSAGE_CATALOG.getDefaultName());
       if(appData != null) {
           List<Integer> matchFields = new ArrayList<Integer>();
           // Message catalog rows are matched on five fields together: type, name, field id or
           // message number, locale and return type.
           matchFields.add(ReservedFieldId.MESSAGE_CAT_MSG_TYPE.id());
           matchFields.add(ReservedFieldId.MESSAGE_CAT_NAME.id());
           matchFields.add(ReservedFieldId.MESSAGE_CAT_FLD_ID_OR_MSG_NUM.id());
           matchFields.add(ReservedFieldId.MESSAGE_CAT_LOCALE.id());
           matchFields.add(ReservedFieldId.MESSAGE_CAT_RETURN_TYPE.id());
           appData.setMatchFields(matchFields);
           appData.setMergeOption(1024);
           data.put(SystemFormType.MESSAGE_CATALOG.getDefaultName(),appData);
       }
       
       // Reports
       appData = data.get(SystemFormType.REPORT.getDefaultName());
       if(appData != null) {
           List<Integer> matchFields = new ArrayList<Integer>();
           matchFields.add(ReservedFieldId.REPORT_SCHEMA.id());
           matchFields.add(ReservedFieldId.REPORT_TYPE.id());
           appData.setMatchFields(matchFields);
           appData.setMergeOption(1024);
           data.put(SystemFormType.REPORT.getDefaultName(),appData);
       } 
       
       // A null or empty category set ends the method after the four fixed forms.
       Set<String> appDataformNames = systemFormService.getFormNamesForCategory(SystemFormType.SystemFormCategory.APP_DATA_OBJECT);
       if (appDataformNames == null || (appDataformNames !=null && appDataformNames.isEmpty()) )
    	   return;    
       
       // Application data object forms use their primary field set as match fields
       for(String formName:appDataformNames)
       {
           appData = data.get(formName); 
           if(appData != null) 
           {
               Form form = formRepository.get(formName);
               
               if(form!=null)
               {
                   if(form.getServerManagedProperties()!=null)
                   {
                       // The primary field set must be a CHAR property holding semicolon-separated
                       // ids.
                       Value value = form.getServerManagedProperties().getProperty(ObjectPropertyName.SMOPROP_PRIMARY_FIELDSET);
                       if(value != null && value.getDataType().equals(DataType.CHAR)) 
                       {
                           String fieldIds = value.getStringValue();
                           if(fieldIds != null)
                           {
                               // Uses the SUPPRESS error mode when parsing, and the result is
                               // applied only when it is non-null and non-empty.
                               List<Integer> matchFields = ArrayUtil.splitAndParse(fieldIds, ArrayUtil.SplitError.SUPPRESS, ";");
                               
                               if(matchFields !=null && !matchFields.isEmpty()) 
                           {
                                appData.setMatchFields(matchFields);
                                appData.setMergeOption(1024);
                                data.put(formName,appData);
                            }
                        }
                    }
                }
            }
        }
      }      
   }

   @Override
   public void setServerExtensionState(String extensionIdentifier, boolean state)
   {
      // Both extension-state methods call serverExtensionStateService, which must already be set
      // through setserverExtensionStateService.
      serverExtensionStateService.setState(extensionIdentifier, state);
   }

   @Override
   public boolean getServerExtensionState(String extensionIdentifier)
   {
      return serverExtensionStateService.getState(extensionIdentifier);
   }
   
   public ServerExtensionStateService getserverExtensionStateService()
   {
      return serverExtensionStateService;
   }
   
   /**
    * The only way the extension state service is supplied; it is not passed to the constructor.
    */
   public void setserverExtensionStateService(ServerExtensionStateService serverExtensionStateService)
   {
       this.serverExtensionStateService = serverExtensionStateService;
   }
}
