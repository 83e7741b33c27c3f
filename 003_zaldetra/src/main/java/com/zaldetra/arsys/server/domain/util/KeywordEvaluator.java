package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.context.Transport;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.KeywordExpandedValue;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

/**
 * Resolves keywords based on the provided evaluation context.
 *
 * <p> The evaluation could require especific values from the provided parameters.
 */
public class KeywordEvaluator {

    private final Configurator configurator;
    private final FormRepository formRepository;
    private final ContainerRepository containerRepository;
    private final SQLHelper sqlHelper;

    /**
     * These fields are null until init runs.
     */
    private GroupService groupService;
    private AccessControlService accessControlService;
    private ProcessRepository processRepository;
    private CommonConfiguration commonConfig;
    private ImmutableConfiguration immutableConfig;

    protected KeywordEvaluator(
        Configurator configurator,
        FormRepository formRepository,
        ContainerRepository containerRepository,
        SQLHelper sqlHelper
    ) {
        this.configurator = configurator;
        this.formRepository = formRepository;
        this.containerRepository = containerRepository;
        this.sqlHelper = sqlHelper;
    }

    /**
     * This must be called after construction and before evaluate. It supplies the services used by
     * $GROUPS$ and $ROLES$ and caches the configurations read by several keywords.
     */
    public void init(
        AccessControlService accessControlService,
        GroupService groupService,
        ProcessRepository processRepository
    ) throws ARException {
        this.accessControlService = accessControlService;
        this.groupService = groupService;
        this.processRepository = processRepository;
        this.commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        this.immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
    }

    /**
     * Retrieves keyword value information form context information
     *
     * @param context   Context information needed to distinguish and resolve value.
     * @param keyword   Asked keyword.
     * @param form      Form extracted from context.
     * @param field     Field extracted from context
     * @return Keyword value based on context.
     * @throws ARException
     */
    public Value evaluate(KeywordEvaluatorContext context, Keyword keyword, Form form, Field field) throws ARException {
        return evaluate(context, keyword, form, field, null, null);
    }

    /**
     * Retrieve keyword value information from context information
     *
     * @param context   Context information needed to distinguish and resolve value.
     * @param keyword   Asked keyword.
     * @param form      Form extracted from context.
     * @param field     Field extracted from context.
     * @param currentEntry Entry extracted from contxt - used for entryKeyword
     * @param dbEntry Entry extracted from contxt - used for entryKeyword
     * @return Keyword value based on context.
     * @throws ARException
     */
    // Returns a Value object representing a value associated with a keyword given
    // the specific context of the operation that will use this value. If it is
    // specified, the Form object may be used to retrieve form values like the
    // $SCHEMA$ keyword. If it is specified, the Field object (along with the Form
    // object) may be used to retrieve field values like the $DEFAULT$ keyword.
    public Value evaluate(
        KeywordEvaluatorContext context,
        Keyword keyword,
        Form form,
        Field field,
        Entry currentEntry,
        Entry dbEntry
    )
        throws ARException {

        // A null keyword, and any case whose conditions fail, return this empty ValueImpl with no
        // data type set.
        Value value = new ValueImpl();

        if (keyword == null) {
            // null is clearly not a valid keyword; empty value will be returned
        } else {
            // This is null when there is no context. Only $LOCALE$ and $SCHEMA_ALIAS$ read it.
            LocalizationInfo localeInfo = (context != null) ? context.getLocalizationInfo() : null;
            // This is shared by the three error-message cases. It stays null when none of their
            // branches assigns it.
            String msg = null;

            switch (keyword) {
                case DEFAULT:
                    // Insert code to determine current default field value
                    if (field != null) {
                        Value defVal = field.getDefaultValue();
                        if (defVal != null && defVal.getValue() != null) {
                            // Default values of types not listed below are returned as the field's
                            // own Value object, without expansion.
                            value = defVal;
                            // convert const to char in client semantics
                            if (field.getDataType() == DataType.CHAR || field.getDataType() == DataType.VIEW
                                    || field.getDataType() == DataType.DISPLAY || field.getDataType() == DataType.DIARY) {
                                String defStr = defVal.getStringValue();
                                String newDefValStr = expandKeywordsInString(context, defStr, form, field, null, null,
                                    false, false);
                                if (newDefValStr != null) {
                                    Value newDefVal = new ValueImpl(newDefValStr, DataType.CHAR);
                                    value = newDefVal;
                                }
                            }
                            // date and time defaults are expanded with dates as epoch values
                            if (field.getDataType() == DataType.TIME || field.getDataType() == DataType.DATE
                                    || field.getDataType() == DataType.TIME_OF_DAY) {
                                String defStr = defVal.getStringValue();
                                // Time-like defaults are expanded with datesAsEpoch set, so
                                // embedded TIME keywords become numbers. The result is typed TIME
                                // for DATE and TIME_OF_DAY fields as well.
                                String newDefValStr = expandKeywordsInString(context, defStr, form, field, true, false);
                                if (newDefValStr != null) {
                                    Value newDefVal = new ValueImpl(newDefValStr, DataType.TIME);
                                    value = newDefVal;
                                }
                            }
                        }
                    }
                    break;
                case USER:
                    if (context != null) {
                        value.setDataType(keyword.getDataType());
                        // The user object's name is preferred over the plain user string held by
                        // the context.
                        if (context.getUserObject() != null) {
                            value.setValue(context.getUserObject().getName());
                        } else {
                            value.setValue(context.getUser());
                        }
                    }
                    break;
                case TIME_ONLY:
                case DATE_ONLY: {
                    // The user's last access time is used when known, otherwise the current time.
                    value = new KeywordExpandedValue();
                    // The user's last access time is used when it is known, so repeated
                    // evaluations within one access give the same time. $TIME_ONLY$ uses that time
                    // untruncated.
                    User user = getUser(context);
                    Calendar dateCalendar = Calendar.getInstance();
                    Date currentDate = (user != null) ? user.getLastAccess() : null;

                    if (currentDate == null) {
                        currentDate = new Date();
                    } else if (keyword == Keyword.DATE_ONLY) {
                        dateCalendar.setTime(currentDate);
                    }

                    // normalize time portion for $DATE_ONLY$ value
                    if (keyword == Keyword.DATE_ONLY) {
                        dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        dateCalendar.set(Calendar.MINUTE, 0);
                        dateCalendar.set(Calendar.SECOND, 0);
                        dateCalendar.set(Calendar.MILLISECOND, 0);
                        currentDate = dateCalendar.getTime();
                        value.setDataType(DataType.TIME);
                    } else {
                        value.setDataType(keyword.getDataType());
                    }

                    value.setValue(currentDate);

                    // save the actual keyword evaluated for this instance
                    ((KeywordExpandedValue) value).setEvaluatedKeyword(keyword);
                    break;
                }
                // $TIMESTAMP$ and $SERVERTIMESTAMP$ both use the user's last access time when it
                // is known. Only $CURRENTTIMESTAMP$ always reads the clock.
                case TIMESTAMP:
                    //falls to server timestamp
                case SERVERTIMESTAMP: {
                    value = new KeywordExpandedValue();
                    User user = getUser(context);

                    Date currentDate = (user != null) ? user.getLastAccess() : null;

                    if (currentDate == null) {
                        currentDate = new Date();
                    }

                    value.setDataType(keyword.getDataType());
                    value.setValue(currentDate);

                    // save the actual keyword evaluated for this instance
                    ((KeywordExpandedValue) value).setEvaluatedKeyword(keyword);
                    break;
                }
                case SCHEMA: {
                    value.setDataType(keyword.getDataType());
                    String formName = null;
                    // An explicit form takes precedence over the context's current form. When
                    // neither is available, the result is an empty string, never null.
                    if (form != null) {
                        formName = form.getName();
                    } else if ((context != null) && (context.getCurrentForm() != null)) {
                        formName = context.getCurrentForm();
                    }

                    if (formName != null) {
                        value.setValue(formName);
                    } else {
                        value.setValue("");
                    }
                    break;
                }
                case SERVER:
                    value.setDataType(keyword.getDataType());
                    // immutableConfig and commonConfig are set only by init, so init must run
                    // before the server, platform, port or URL keywords are evaluated.
                    value.setValue(immutableConfig.getServerNameWithDomain());
                    break;
                case WEEKDAY: {
                    User user = getUser(context);
                    Date currentDate = (user != null) ? user.getLastAccess() : null;

                    if (currentDate == null) {
                        currentDate = new Date(System.currentTimeMillis());
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(currentDate);
                    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The
                    // formatting into a name is left to DateTimeUtil.
                    String dayOfWeek = DateTimeUtil.formatWeekdayAsString(cal.get(Calendar.DAY_OF_WEEK));

                    value.setDataType(keyword.getDataType());
                    value.setValue(dayOfWeek);
                    break;
                }
                case GROUPS: {
                    User user = getUser(context);

                    if (user != null) {
                        StringBuilder groupsString = new StringBuilder();
                        List<Integer> groupIds = user.getGroupList();
                        String separator = getKeywordValueListSeparator(context);
                        // Every group after the first adds a separator, even when its name is null
                        // or empty. For example, groups 1, 2 and 3, with 2 unnamed, give "A"
                        // followed by two separators and then "C".
                        for (int groupId : groupIds) {
                            if (groupsString.length() > 0) {
                                groupsString.append(separator);
                            }
                            String groupName = groupService.getNameById(groupId);
                            if (groupName != null && !groupName.isEmpty()) {
                                groupsString.append(groupName);
                            }
                        }

                        value.setDataType(keyword.getDataType());
                        value.setValue(groupsString.toString());
                    }
                    break;
                }
                case OPERATION:
                    if (context != null && context.getExecutionEvent() != null) {
                        value.setDataType(keyword.getDataType());
                        value.setValue(context.getExecutionEvent().toString());
                    }
                    break;
                case HARDWARE:
                    value.setDataType(keyword.getDataType());
                    value.setValue(immutableConfig.getHardware());
                    break;
                case OS:
                    value.setDataType(keyword.getDataType());
                    value.setValue(immutableConfig.getOs());
                    break;
                case DATABASE:
                    value.setDataType(keyword.getDataType());
                    value.setValue(immutableConfig.getDbType() + " " + immutableConfig.getDbVersion());
                    break;
                case LASTID:
                    if (context != null) {
                        value.setDataType(keyword.getDataType());
                        String lastEntryId = context.getLastEntryId();
                        // The id held by the context wins. The thread-local last entry id is used
                        // only when the context's id is null or empty.
                        if (lastEntryId != null && !lastEntryId.isEmpty()) {
                            value.setValue(lastEntryId);
                        } else {
                            value.setValue(ThreadLocalContext.getLastEntryId());
                        }
                    }
                    break;
                case LASTCOUNT:
                    if (context != null) {
                        value.setDataType(keyword.getDataType());
                        // get the last count - it may have been set directly
                        // or the query may be supplied
                        int count = 0;
                        // -1 marks a count that was not set directly. Only then is the count query
                        // run. With neither a count nor a query, the result is 0.
                        if (context.getLastCount() != -1) {
                            count = context.getLastCount();
                        } else if (context.getLastCountQuery() != null && !context.getLastCountQuery().isEmpty()) {
                            count = sqlHelper.queryForInt(context.getLastCountQuery());
                        }
                        value.setValue(count);
                    }
                    break;
                case VERSION:
                    value.setDataType(keyword.getDataType());
                    value.setValue(immutableConfig.getVersion());
                    break;
                case GUIDE: {
                    value.setDataType(keyword.getDataType());
                    String guideName = null;
                    if (context != null) {
                        guideName = context.getLastGuideName();
                    }

                    if (guideName != null) {
                        value.setValue(guideName);
                    } else {
                        value.setValue("");
                    }
                    break;
                }
                case LOCALE: {
                    value.setDataType(keyword.getDataType());
                    String localeStr = "";
                    if (localeInfo != null && localeInfo.getLocale() != null) {
                        localeStr = localeInfo.getLocale().toString();
                    }
                    value.setValue(localeStr);
                    break;
                }
                case CLIENT_TYPE:
                    if (context != null) {
                        int val = 0;
                        value.setDataType(keyword.getDataType());
                        if (context.getClientType() == null) {
                            val = PredefinedClientType.Unknown.value();
                        } else {
                            val = context.getClientType().value();
                        }
                        value.setValue(val);
                    }
                    break;
                case SCHEMA_ALIAS: {
                    // The JVM default locale is used only when there is no localization info. The
                    // alias is resolved only when both context and form are present. Otherwise the
                    // value stays empty and untyped.
                    Locale locale = Locale.getDefault();
                    if (localeInfo != null) {
                        locale = localeInfo.getLocale();
                    }
                    String defaultVui = (form != null) ? form.getDefaultVui() : "";
                    String defaultAlias = (form != null) ? form.getName() : null;
                    if ((context != null) && (form != null)) {
                        Vui vui = form.getMatchVui(defaultVui, locale, context.getVuiType(), true);
                        value.setDataType(keyword.getDataType());
                        // get the alias for the VUI
                        value.setValue(vui.getActiveAlias(defaultAlias));
                    }
                    break;
                }
                case TCPPORT:
                    value.setDataType(keyword.getDataType());
                    value.setValue(commonConfig.getTcpPort());
                    break;
                case HOMEURL: {
                    String defaultWebPath = commonConfig.getDefaultWebPath();
                    // A null or empty web path leaves $HOMEURL$ empty and untyped.
                    if (defaultWebPath != null && defaultWebPath.length() > 0) {
                        value.setDataType(keyword.getDataType());
                        value.setValue(defaultWebPath);
                    }
                    break;
                }
                case SERVERURL: {
                    // A configured notify web path wins. Otherwise the URL is built as protocol,
                    // "://", the server name with domain, ":", and the Jetty port.
                    String serverUrl = getConfiguredNotifyWebPath();
                    if (StringUtils.isEmpty(serverUrl)) {
                        int jettyPort = commonConfig.getJettyPort();
                        String jettyProtocol = commonConfig.getJettyProtocol();
                        String hostName = immutableConfig.getServerNameWithDomain();
                        serverUrl = jettyProtocol + "://" + hostName + ":" + jettyPort;
                    }
                    value.setDataType(keyword.getDataType());
                    value.setValue(serverUrl);
                    break;
                }
                case ROLES: {
                    User user = getUser(context);
                    // The owner comes from the current process when the call context has one,
                    // otherwise from the current form. A null owner leaves $ROLES$ empty.
                    String appOwner = getApplicationOwner(context);
                    if ((user != null) && (appOwner != null)) {
                        List<Integer> functionalRoleGroupIds = user.getGroupList();
                        String applicationName = getApplicationOwner(context);
                        List<Role> roles = accessControlService.getCacheManager().getRolesForApplication(applicationName);
                        StringBuilder rolesString = new StringBuilder();
                        String separator = getKeywordValueListSeparator(context);
                        for (Role role : roles) {
                            Integer roleGroupId = accessControlService.getRoleMapping(applicationName, role);
                            // Only roles whose mapped group id is one of the user's groups are
                            // listed. With no application owner, or no user, the value is left
                            // empty and untyped.
                            if (!functionalRoleGroupIds.contains(roleGroupId)) {
                                continue;
                            }
                            if (rolesString.length() > 0) {
                                rolesString.append(separator);
                            }
                            rolesString.append(role.getRoleName());
                        }

                        value.setDataType(keyword.getDataType());
                        value.setValue(rolesString.toString());
                    }
                    break;
                }
                case INBULKTRANS:
                    if (context != null) {
                        value.setDataType(keyword.getDataType());
                        // This is 1 inside a bulk entry transaction and 0 otherwise.
                        value.setValue((context.isWithinBulkEntryTransaction()) ? 1 : 0);
                    }
                    break;
                case GROUPIDS: {
                    User user = getUser(context);
                    if (user != null) {
                        List<Integer> groups = user.getGroupList();
                        if (groups != null && !groups.isEmpty()) {
                            value.setDataType(keyword.getDataType());
                            StringBuilder groupsString = new StringBuilder();
                            // The list starts and ends with a separator: groups 1, 5 and 12 give
                            // ";1;5;12;". An empty or null group list leaves the value empty and
                            // untyped.
                            groupsString.append(";");
                            for (int groupId : groups) {
                                groupsString.append(groupId);
                                groupsString.append(";");
                            }
                            value.setValue(groupsString.toString());
                        }
                    }
                    break;
                }
                case ERRNO: {
                    int errNum = 0;
                    if (context != null) {
                        // Only the first message in the sorted set is examined, and only message
                        // type 2 is treated as an error. The last workflow error is consulted only
                        // when the set is empty. A non-empty set whose first message is not an
                        // error gives 0.
                        SortedSet<StatusInfo> statusInfo = context.getMessages();
                        // set the errno if this is an error
                        if (statusInfo.size() > 0) {
                            StatusInfo errInfo = statusInfo.first();
                            errNum = (errInfo.getMessageType() == 2) ? errInfo.getMessageNum() : 0;
                        } else if (context instanceof WorkflowExecutorContext) {
                            WorkflowExecutorContext wfContext = (WorkflowExecutorContext) context;
                            if (wfContext.getLastError() != null) {
                                errNum = wfContext.getLastError().getMessageNum();
                            }
                        }
                        value.setDataType(keyword.getDataType());
                        value.setValue(errNum);
                    }
                    break;
                }
                case ERRMSG:
                    if (context != null) {
                        SortedSet<StatusInfo> statusInfo = context.getMessages();
                        // use the message text if this is an error
                        if (statusInfo.size() > 0) {
                            StatusInfo errInfo = statusInfo.first();
                            if (errInfo.getMessageType() == 2) {
                                // The message text is preferred. When it is null or empty, the
                                // appended text is used instead. If no error is found in a
                                // workflow context, msg stays null.
                                msg = errInfo.getMessageText();
                                if (msg == null || msg.length() == 0) {
                                    msg = errInfo.getAppendedText();
                                }
                            } else {
                                msg = "";
                            }
                        } else if (context instanceof WorkflowExecutorContext) {
                            WorkflowExecutorContext wfContext = (WorkflowExecutorContext) context;
                            if (wfContext.getLastError() != null) {
                                msg = wfContext.getLastError().getMessageText();
                                if (msg == null || msg.length() == 0) {
                                    msg = wfContext.getLastError().getAppendedText();
                                }
                            }
                        }
                        value.setDataType(keyword.getDataType());
                        value.setValue(msg);
                    }
                    break;
                case ERRAPPENDMSG:
                    if (context != null) {
                        SortedSet<StatusInfo> statusInfo = context.getMessages();
                        // use the appended text if this is an error
                        if (statusInfo.size() > 0) {
                            StatusInfo errInfo = statusInfo.first();
                            if (errInfo.getMessageType() == 2) {
                                // The appended text is returned only when the error also has
                                // message text. Otherwise the result is "", even if appended text
                                // exists.
                                msg = errInfo.getAppendedText();
                                String messageText = errInfo.getMessageText();
                                if ((messageText == null) || (messageText.length() == 0)) {
                                    msg = "";
                                }
                            } else {
                                msg = "";
                            }
                        } else if (context instanceof WorkflowExecutorContext) {
                            WorkflowExecutorContext wfContext = (WorkflowExecutorContext) context;
                            if (wfContext.getLastError() != null) {
                                msg = wfContext.getLastError().getAppendedText();
                                String messageText = wfContext.getLastError().getMessageText();
                                if ((messageText == null) || (messageText.length() == 0)) {
                                    msg = "";
                                }
                            }
                        }
                        value.setDataType(keyword.getDataType());
                        value.setValue(msg);
                    }
                    break;
                case INCLIENTTRANS:
                    if (context != null) {
                        value.setDataType(keyword.getDataType());
                        // This is always 0 whenever a context is given.
                        value.setValue(0);
                    }
                    break;
                case AUTHSTRING:
                    if (context != null && context.getAuthString() != null) {
                        value.setDataType(keyword.getDataType());
                        value.setValue(context.getAuthString());
                    }
                    break;
                case NEWLINE:
                    value.setDataType(keyword.getDataType());
                    value.setValue("\n");
                    break;
                case ROWVISIBLE:
                    value.setDataType(keyword.getDataType());
                    // $ROWVISIBLE$ has a type but a null value, so string expansion yields that
                    // type's string form of null.
                    value.setValue(null);
                    break;
                case PROCESSCORRELATIONID:
                    if (context != null) {
                        value.setDataType(keyword.getDataType());
                        value.setValue(context.getProcessCorrelationId());
                    }
                    break;
                case ENTRY:
                    // The record id is copied from dbEntry only when the current entry lacks it
                    // and dbEntry has it. This changes the caller's currentEntry in place.
                    if (currentEntry != null) {
                        // take the record id from the database entry when the current entry lacks it
                        if (!currentEntry.contains(ReservedFieldId.RECORD_ID.id()) && dbEntry != null &&
                                dbEntry.contains(ReservedFieldId.RECORD_ID.id())) {
                            currentEntry.put(ReservedFieldId.RECORD_ID.id(), dbEntry.get(ReservedFieldId.RECORD_ID.id()));
                        }
                        value.setDataType(keyword.getDataType());
                        value.setValue(currentEntry);
                    }
                    break;
                case CURRENTTIMESTAMP: {
                    value = new KeywordExpandedValue();
                    // Unlike the other time keywords, this ignores the user's last access time and
                    // always uses the current server time.
                    long serverTime = System.currentTimeMillis();
                    Date time = new Date(serverTime);

                    value.setDataType(keyword.getDataType());
                    value.setValue(time);

                    // save the actual keyword evaluated for this instance
                    ((KeywordExpandedValue) value).setEvaluatedKeyword(keyword);
                    break;
                }
                case TRACEID: {
                    LogContext logContext;
                    // The passed context is preferred when it is a LogContext. Otherwise the
                    // thread-local call context supplies the trace id.
                    if (context instanceof LogContext) {
                        logContext = (LogContext) context;
                    } else {
                        logContext = ThreadLocalStorage.getCallContext();
                    }
                    if (logContext != null && logContext.getTraceId() != null) {
                        value.setDataType(keyword.getDataType());
                        value.setValue(logContext.getTraceId());
                    }
                    break;
                }
                // Here the thread-local call context is preferred, and the passed context is used
                // only when none is set. $TRACEID$ uses the opposite order.
                case TRANSPORT: {
                    CallContext callContext = null;
                    callContext = ThreadLocalStorage.getCallContext();
                    if (callContext == null && context instanceof CallContext) {
                        callContext = (CallContext) context;
                    }
                    if (callContext != null) {
                        value.setDataType(keyword.getDataType());
                        // A call context without a transport is reported as INTERNAL. With no call
                        // context at all, the value is typed NULL, and string expansion turns that
                        // into an empty string.
                        value.setValue((callContext.getTransport() != null) ? callContext.getTransport().intValue()
                                : Transport.INTERNAL.intValue());
                    } else {
                        value.setDataType(DataType.NULL);
                        value.setValue(null);
                    }
                    break;
                }
                // Keywords without their own case get the keyword's type with an empty string
                // value.
                default:
                    value.setDataType(keyword.getDataType());
                    value.setValue("");
                    break;
            }
        }
        return value;
    }

    private String getConfiguredNotifyWebPath() throws ARException {
        String notifyWebPath = "";
        // This reads the configuration again on every call instead of using the copy cached by
        // init. A missing configuration gives "".
        CommonConfiguration tenantCommonConfig = configurator.getConfiguration(CommonConfiguration.class);
        if (tenantCommonConfig != null) {
            notifyWebPath = tenantCommonConfig.getNotifyWebPath();
        }
        return notifyWebPath;
    }

    /**
     * This returns null when there is no context or the context has no user object. Callers treat
     * null as "no user" and leave the value empty.
     */
    private User getUser(KeywordEvaluatorContext context) throws ARException {
        User user = null;
        if (context != null) {
            user = context.getUserObject();
        }
        return user;
    }

    private String getKeywordValueListSeparator(KeywordEvaluatorContext context) {
        // Within an Rx instance transaction keyword values are always separated by commas.
        if ((((context instanceof CallContext && ((CallContext) context).isWithinRxInstanceTransaction()) || (context instanceof WorkflowExecutorContext && ((WorkflowExecutorContext) context).isWithinRxInstanceTransaction())))) {
            return ",";
        }
        String separator = " ";
        if (context != null) {
            // A setting of 1 gives a newline between values. Any other setting, including 0, gives
            // a single space. For example, groups A and B become "A B", "A\nB", or "A,B" inside an
            // Rx instance transaction.
            switch (context.getKeywordValueListSep()) {
                case 1: {
                    separator = "\n";
                    break;
                }
                default:
                    // any other setting keeps the space separator
                    break;
            }
        }

        return separator;
    }

    /**
     * Expand the $KEYWORD$'s in the default value; keeps logic in one place.
     *
     * @param context        Context information need to distinguish the keyword value.
     * @param defStr         String that is evaluated to retrieve the keyword value.
     * @param form           Form extracted from context.
     * @param field          Field extracted from context.
     * @param datesAsEpoch   Whether time values are written as epoch values.
     * @param includeQuotes  Whether values are wrapped in double quotes where needed.
     * @return String with all keywords expanded.
     * @throws ARException
     */
    public String expandKeywordsInString(
        KeywordEvaluatorContext context,
        String defStr,
        Form form,
        Field field,
        boolean datesAsEpoch,
        boolean includeQuotes
    ) throws ARException {
        return expandKeywordsInString(context, defStr, form, field, null, null, datesAsEpoch, includeQuotes);
    }

    /**
     * Expand the $KEYWORD$'s in the default value; keeps logic in one place.
     *
     * @param context        Context information need to distinguish the keyword value.
     * @param defStr         String that is evaluated to expand the keyword value.
     * @param form           Form extracted from context.
     * @param field          Field extracted from context.
     * @param currentEntry   Entry extracted from contxt - used for entryKeyword
     * @param dbEntry        Entry extracted from contxt - used for entryKeyword
     * @param datesAsEpoch   Whether time values are written as epoch values.
     * @param includeQuotes  Whether values are wrapped in double quotes where needed.
     * @throws ARException
     */
    public String expandKeywordsInString(
        KeywordEvaluatorContext context,
        String defStr, Form form,
        Field field,
        Entry currentEntry,
        Entry dbEntry,
        boolean datesAsEpoch,
        boolean includeQuotes
    ) throws ARException {

        // The combined pattern only finds candidates. Each candidate is checked below against the
        // id and name patterns before it is replaced.
        Matcher m = ARRegexPattern.arKeywordIdOrKeywordNamePattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();

        // only interested in the keywords
        // keyword definition
        // keywords starts with "$" and ends with "$"
        // eg: $DATE$
        while (m.find()) {
            // get the text(possible keyword) within the text in default
            String possibleKeyword = m.group();

            // An unknown keyword name is not replaced, so appendTail keeps it in the result as
            // written. A keyword id that Keyword.toKeyword cannot resolve reaches
            // resolveKeywordReference, which then returns the reference text itself.
            if (ARRegexPattern.arKeywordIdPattern.matcher(possibleKeyword).matches() ||
                (ARRegexPattern.arKeywordNamePattern.matcher(possibleKeyword).matches() &&
                    Keyword.toKeyword(possibleKeyword) != null)) {
                String newValue = resolveKeywordReference(context, m, form, field, currentEntry, dbEntry, datesAsEpoch);
                // Quoting is decided from the original string and the match position, so the quote
                // counts refer to defStr and not to the partly built result.
                if (includeQuotes) {
                    // need quotes around keywords with spaces if its not already in quotes
                    newValue = wrapValueInQuotes(defStr, m, newValue, true);
                }
                // quoteReplacement keeps a backslash or dollar sign in the value literal. Without
                // it, a value such as a$1 would be read as a group reference, and the call would
                // fail or insert the wrong text.
                m.appendReplacement(sb, Matcher.quoteReplacement(newValue));
            }
        }
        //get remaining text
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Expand the $KEYWORD$'s in the default value; keeps logic in one place.
     *
     * @param context  Context information need to distinguish the keyword value.
     * @param defStr   String that is evaluated to expand the keyword value.
     * @param form     Form extracted from context.
     * @param field    Field extracted from context.
     * @throws ARException
     */
    public String expandKeywordsInString(
            KeywordEvaluatorContext context,
            String defStr,
            Form form,
            Field field
    ) throws ARException {
        return expandKeywordsInString (context,defStr,form,field, null, null, false, false);
    }

    /**
     * Resolves the value to use for a keyword reference in a string
     *
     * @param context KeywordEvaluatorContext context information (if any)
     * @param m The matcher positioned on the keyword reference
     * @param form The form (if there is one)
     * @param field The field value to use for the resolution
     * @param currentEntry the current entry to use for resolution of the keywords
     * @param dbEntry the db entry to use for resolution of the keywords
     * @param epochs True if time values should be written as epoch values, otherwise date format is used
     * @return The value to use in place of the keyword reference
     * @throws ARException
     */
    private String resolveKeywordReference(KeywordEvaluatorContext context, Matcher m,
                                           Form form, Field field, Entry currentEntry, Entry dbEntry ,boolean epochs) throws ARException {
        //default to keyword
        String match = m.group();
        String out = match;
        // When the reference does not resolve to a Keyword, out keeps the matched text, so the
        // reference stays in the expanded string unchanged.
        Keyword key = Keyword.toKeyword(match);
        // look up the keyword
        if (key != null) {
            // Get keyword mapping
            Value value = evaluate(context, key, form, field, currentEntry, dbEntry);
            // A NULL data type, such as $TRANSPORT$ without a call context, expands to an empty
            // string rather than to the string form of a null value.
            if (value == null || value.getDataType() == DataType.NULL)
                out = "";
            else {
                // With epochs set, only TIME values become the number from getTimestampValue.
                // Other types use their string form.
                if (epochs && value.getDataType() == DataType.TIME)
                    out = Long.toString(value.getTimestampValue());
                else
                    out = value.getStringValue();
            }
        }
        return out;
    }

    /**
     * Expands keywords inside a string with the passed-in parameter values.
     * <p>
     * Replaces keyword occurrences inside the string, in order, with the respective value in
     * the values collection.
     *
     * @param defStr    String where the keywords will be expanded.
     * @param values    Set of values to be used as replacement for keywords.
     * @return String with expanded keywords.
     * @throws ARException
     */
    public String expandKeywordsInString(String defStr, Collection<Value> values) throws ARException {
        return expandKeywordsInString(defStr, values, false, false);
    }

    /**
     * Expands keywords inside a string with the passed-in field values.
     * <p>
     * Replaces keyword occurrences inside the string, in order, with the value of the respective
     * field value in the list.
     *
     * @param defStr    String where the keywords will be expanded.
     * @param values    Set of values to be used as replacement for keywords.
     * @return String with expanded keywords.
     * @throws ARException
     */
    public String expandKeywordsInString(String defStr, List<FieldValue> values) throws ARException {
        return expandKeywordsInString(defStr, values, false, false);
    }

    /**
     * Expands keywords inside a string with the passed-in parameter values.
     * <p>
     * Replaces keyword occurrences inside the string, in order, with the respective value in
     * the values collection.
     *
     * @param defStr         String where the keywords will be expanded.
     * @param values         Set of values to be used as replacement for keywords.
     * @param datesAsEpoch   Whether time values are written as epoch values.
     * @param includeQuotes  Whether values are wrapped in double quotes where needed.
     * @return String with expanded keywords.
     * @throws ARException
     */
    public String expandKeywordsInString(String defStr, Collection<Value> values, boolean datesAsEpoch, boolean includeQuotes) throws ARException {
        Matcher m = ARRegexPattern.arKeywordIdOrKeywordNamePattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();

        Iterator<Value> iterator = values.iterator();

        // only interested in the keywords
        // keyword definition
        // keywords starts with "$" and ends with "$"
        // eg: $DATE$
        while (m.find()) {
            // get the text(possible keyword) within the text in default
            String possibleKeyword = m.group();
            // A keyword id is always accepted, but a keyword name only when Keyword knows it.
            // Unmatched candidates consume no value from the iterator and stay in the output as
            // written, because appendReplacement and appendTail copy the skipped text. With "$A$
            // $FOO$ $B$", where FOO is unknown, the first value goes to $A$ and the second to $B$.
            if (ARRegexPattern.arKeywordIdPattern.matcher(possibleKeyword).matches() ||
                (ARRegexPattern.arKeywordNamePattern.matcher(possibleKeyword).matches() &&
                    Keyword.toKeyword(possibleKeyword) != null)) {
                Value value;
                // Values are used in the order of the accepted keywords. Extra values are ignored.
                // Keywords beyond the end of the collection get an empty ValueImpl.
                if (iterator.hasNext()) {
                    value = iterator.next();
                } else {
                    // There's a keyword but no value in the parameter list; use an empty value
                    value = new ValueImpl();
                }

                String stringValue = value.getStringValue();

                // expand the keyword value into Epoch time format if it's a TIME data type value.
                if (datesAsEpoch && value.getDataType() == DataType.TIME) {
                    stringValue = Long.toString(value.getTimestampValue());
                }

                if (includeQuotes) {
                    // need quotes around keywords with spaces if its not already in quotes
                    stringValue = wrapValueInQuotes(defStr, m, stringValue, true);
                }

                // quoteReplacement keeps a backslash or dollar sign in the value literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(stringValue));
            }
        }
        //get remaining text
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Expands keywords inside a string with the passed-in field values.
     * <p>
     * Replaces keyword occurrences inside the string, in order, with the value of the respective
     * field value in the list.
     *
     * @param defStr         String where the keywords will be expanded.
     * @param values         Set of values to be used as replacement for keywords.
     * @param datesAsEpoch   Whether time values are written as epoch values.
     * @param includeQuotes  Whether values are wrapped in double quotes where needed.
     * @return String with expanded keywords.
     * @throws ARException
     */
    public String expandKeywordsInString(String defStr, List<FieldValue> values, boolean datesAsEpoch, boolean includeQuotes) throws ARException {
        Matcher m = ARRegexPattern.arKeywordIdOrKeywordNamePattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();

        Iterator<FieldValue> iterator = values.iterator();

        // only interested in the keywords
        // keyword definition
        // keywords starts with "$" and ends with "$"
        // eg: $DATE$
        while (m.find()) {
            // get the text(possible keyword) within the text in default
            String possibleKeyword = m.group();
            // A keyword id is always accepted, but a keyword name only when Keyword knows it.
            // Unknown names consume no field value and are copied to the output unchanged.
            if (ARRegexPattern.arKeywordIdPattern.matcher(possibleKeyword).matches() ||
                (ARRegexPattern.arKeywordNamePattern.matcher(possibleKeyword).matches() &&
                    Keyword.toKeyword(possibleKeyword) != null)) {
                Value value;
                if (iterator.hasNext()) {
                    FieldValue fieldValue = iterator.next();
                    value = fieldValue.getValue();
                } else {
                    // There's a keyword but no value in the parameter list; use an empty value
                    value = new ValueImpl();
                }

                String stringValue = value.getStringValue();

                // expand the keyword value into Epoch time format if it's a TIME data type value.
                if (datesAsEpoch && value.getDataType() == DataType.TIME) {
                    stringValue = Long.toString(value.getTimestampValue());
                }

                if (includeQuotes) {
                    // need quotes around keywords with spaces if its not already in quotes
                    stringValue = wrapValueInQuotes(defStr, m, stringValue, true);
                }

                // quoteReplacement keeps a backslash or dollar sign in the value literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(stringValue));
            }
        }
        //get remaining text
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Handles quoting of a keyword value that contains a space or is empty,
     * when the keyword is not already inside double quotes.
     *
     * @param originalStr           Expression string with keywords
     * @param matchedItem           Keyword reference
     * @param evaluatedExpression   The value to use in place of the keyword reference
     * @return wrapped value
     */
    public static String wrapValueInQuotes(String originalStr, Matcher matchedItem, String evaluatedExpression) {
        return wrapValueInQuotes(originalStr, matchedItem, evaluatedExpression, false);
    }

    /**
     * Handles quoting of a keyword value that contains a space or is empty,
     * when the keyword is not already inside double quotes.
     *
     * <p>An empty value becomes a pair of double quotes.
     *
     * @param originalStr           Expression string with keywords
     * @param matchedItem           Keyword reference
     * @param evaluatedExpression   The value to use in place of the keyword reference
     * @param wrapSpaces References containing spaces are wrapped in double quotes if
     *                 quotes pairs aren't surrounding it.
     * @return wrapped value
     */
    public static String wrapValueInQuotes(
        String originalStr,
        Matcher matchedItem,
        String evaluatedExpression,
        boolean wrapSpaces
    ) {
        String ret = evaluatedExpression;
        // This is the fast path. A non-null value with no space and some non-blank text is never
        // quoted, whatever surrounds the keyword.
        if ((ret != null) &&
                (ret.indexOf(' ') < 0) &&
                (ret.trim().length() != 0)) {
            return ret;
        }

        // An odd number of double quotes before the match means the keyword is already inside a
        // quoted string. In that case the value is returned unchanged, even when it is null, empty
        // or contains spaces. For example, in "x $USER$ the count is 1.
        int lastMatchStart = matchedItem.start();
        int doublequoteCount = 0;
        for (int i = 0; i < lastMatchStart; i++) {
            if (originalStr.charAt(i) == '"')
                doublequoteCount++;
        }

        if ((doublequoteCount % 2) != 0) {
            return ret;
        }

        // Outside quotes, a null or blank value always becomes "" whatever wrapSpaces says. A
        // value with spaces is wrapped only when wrapSpaces is set: for example, a b becomes "a
        // b". Without wrapSpaces it is returned as is.
        if ((evaluatedExpression == null) ||
                (evaluatedExpression.trim().length() == 0)) {
            ret = "\"\"";
        } else if (wrapSpaces) {
            ret = "\"" + evaluatedExpression + "\"";
        }

        return ret;
    }

    /**
     * Escapes single quotes in a value when the keyword is inside an open single quote,
     * and optionally replaces an empty value with a pair of double quotes.
     *
     * @param originalStr              Expression string with keywords
     * @param m                        Keyword reference
     * @param evaluatedExpression      The value to use in place of the keyword reference
     * @param wrapemptystringinquotes  Whether an empty value outside double quotes becomes a pair of double quotes
     * @return escaped value
     */
    public String escapeQuoteIfNeeded(String originalStr, Matcher m, String evaluatedExpression, boolean wrapemptystringinquotes) {
        String ret = evaluatedExpression;

        int lastMatchStart = m.start();
        int quoteCount = 0;
        int doublequoteCount = 0;
        for (int i = 0; i < lastMatchStart; i++) {
            if (originalStr.charAt(i) == '\'')
                quoteCount++;
            if (originalStr.charAt(i) == '"')
                doublequoteCount++;
        }

        // An odd count of single quotes before the keyword means the keyword is inside an open
        // single-quoted literal. Each quote in the value is then doubled: it's becomes it''s.
        if ((quoteCount % 2) == 1) {
            // keyword is inside an open single quote
            // need to escape quotes in the value
            ret = evaluatedExpression.replaceAll("'", "''");
        }

        // This check runs after escaping and replaces the result. An empty value outside double
        // quotes becomes "" only when the flag is set. Inside double quotes it stays empty.
        if ((wrapemptystringinquotes == true) && (evaluatedExpression.length() == 0)
                && (doublequoteCount % 2 == 0)) {
            ret = "\"\"";
        }

        return ret;
    }

    private String getApplicationOwner(KeywordEvaluatorContext context) throws ARException {
        int appOwnerId = 0;

        if (context != null) {
            // default to calling on form, unless this is part of process context
            if (context instanceof CallContext && ((CallContext) context).getCurrentProcess() != null) {
                String currentProcess = ((CallContext) context).getCurrentProcess();
                appOwnerId = processRepository.get(currentProcess).getAppOwner();
            } else {
                String currentForm = context.getCurrentForm();
                if (currentForm != null) {
                    appOwnerId = formRepository.get(currentForm).getAppOwner();
                }
            }
        }

        // An owner id of 0 means no owner, so null is returned without a container lookup.
        return (appOwnerId != 0) ? containerRepository.getNameById(appOwnerId) : null;
    }
}
