/*
 * Runs a workflow notify action unless the workflow configuration disables notifications. It
 * builds a copy of the action with references expanded in the recipient and mail fields, loads the
 * recipient users, and resolves the delivery mechanism, reading a field value when the mechanism
 * is a cross-reference. It then hands the users to the alert, email or other helper. For the
 * default mechanism, users are split by their own default mechanism and each group is dispatched
 * separately. Any exception raised inside execute is logged, not rethrown.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.NotifyMechanismType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.impl.NotifyActionImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.ShortcutType;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.alert.AlertNotifyActionHelper;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.email.EmailNotifyActionHelper;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.other.OtherNotifyActionHelper;
import com.zaldetra.arsys.server.logger.ContextLogger;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NotifyActionExecutor extends AbstractActionExecutor<NotifyAction> {
    private final QualAssignEvaluationService evalService;
    private final EmailNotifyActionHelper emailNotifyActionHelper;
    private final AlertNotifyActionHelper alertNotifyActionHelper;
    private final OtherNotifyActionHelper otherNotifyActionHelper;
	/**
	 * Fetched from the configurator once, in the constructor; execute checks its
	 * disable-notifications flag on every call.
	 */
	private final WorkflowConfiguration conf;

    /**
     * The configuration lookup may throw ARException, which propagates out of the constructor.
     */
    public NotifyActionExecutor(QualAssignEvaluationService evalService,
                                           EmailNotifyActionHelper emailNotifyActionHelper,
                                           AlertNotifyActionHelper alertNotifyActionHelper,
                                           OtherNotifyActionHelper otherNotifyActionHelper,
                                           Configurator configurator) throws ARException{
        this.evalService = evalService;
        this.emailNotifyActionHelper = emailNotifyActionHelper;
        this.alertNotifyActionHelper = alertNotifyActionHelper;
        this.otherNotifyActionHelper = otherNotifyActionHelper;
        this.conf = configurator.getConfiguration(WorkflowConfiguration.class);
    }

    /**
     * Recipients and mechanism number come from the expanded copy. The original action is passed
     * to findMechanismType only for its cross-reference field id, which cloneWithExtractedData
     * copies unchanged.
     */
    @Override
    public void execute(WorkflowExecutorContext context, NotifyAction action) throws ARException {
        LogContext logContext = context.getCallContext();
        ContextLogger logger = getLogger(context);

        if (!conf.isDisableNotifications()) {
            // Every Exception, including ARException, is caught here, so a failed notification is
            // logged and execute returns normally.
            try {
                NotifyAction expandedNotifyAction  = cloneWithExtractedData(context, action);

                List<User> users = null;

                users = evalService.loadUsersData(context, expandedNotifyAction.getUser());

                MechanismType mechanismType = findMechanismType(context, action, expandedNotifyAction.getNotifyMechanism());

                if (mechanismType == MechanismType.NOTIFY_VIA_DEFAULT) {
                    dispatchUserDefaultMechanism(context, expandedNotifyAction, users, logger);
                } else {
                    dispatchConcreteMechanism(context, mechanismType, expandedNotifyAction, users, logger);
                }
            } catch (Exception e) {
                logger.error(logContext, e);
            }
        } else {
            logger.info(logContext, "Notifications disabled hence skipping");
        }
    }

    /**
     * Users whose default mechanism is null or not one of the three handled cases get nothing.
     * ALERT_AND_EMAIL users land in both lists. Example: A (ALERT), B (EMAIL) and C
     * (ALERT_AND_EMAIL) give alert list [A, C] and email list [B, C]. An empty list is skipped by
     * dispatchConcreteMechanism.
     */
    private void dispatchUserDefaultMechanism(WorkflowExecutorContext context, NotifyAction action, Collection<User> systemUsers, ContextLogger logger) throws ARException {
        Collection<User> alertMechanismUsers = new LinkedList<User>();
        Collection<User> emailMechanismUsers = new LinkedList<User>();

        for (User user : systemUsers) {
            NotifyMechanismType defaultNotifyMechanism = user.getDefaultNotifyMechanism();
            if (defaultNotifyMechanism!=null) {
            	switch (defaultNotifyMechanism) {
                    case ALERT:
                        alertMechanismUsers.add(user);
                        break;
                    case EMAIL:
                        emailMechanismUsers.add(user);
                        break;
                    case ALERT_AND_EMAIL:
                        alertMechanismUsers.add(user);
                        emailMechanismUsers.add(user);
                        break;
            	}
            }
        }

        // Alert is dispatched before email. Each call clones the action itself, so stripping the
        // shortcut in the first call leaves the text intact for the second.
        dispatchConcreteMechanism(context, MechanismType.NOTIFY_VIA_ALERT, action, alertMechanismUsers, logger);
        dispatchConcreteMechanism(context, MechanismType.NOTIFY_VIA_EMAIL, action, emailMechanismUsers, logger);
    }

    /**
     * Does nothing for null or empty users. Otherwise it works on a clone, so the notify-text edit
     * below never changes the action the caller holds. Without the clone, the second dispatch from
     * dispatchUserDefaultMechanism would see text already stripped and lose its attachment type.
     */
    private void dispatchConcreteMechanism(WorkflowExecutorContext context,
    		                                          MechanismType mechanismType,
                                                      NotifyAction notifyAction,
                                                      Collection<User> users,
                                                      ContextLogger logger) throws ARException {
        if (users == null || users.isEmpty()) {
            return;
        }

        NotifyAction action = null;
        try {
            action = (NotifyAction) notifyAction.clone();
        } catch (CloneNotSupportedException e) {
            getLogger(context).error(context.getCallContext(), e);
            // A clone failure becomes an ARException, which execute's catch block then logs.
            throw new ARException(2, 8790);
        }

        // The notify text must be non-null here, since parseShortcutType calls startsWith on it.
        // The shortcut found is removed from the text and passed separately to the email and other
        // helpers.
        ShortcutType attachmentType = parseShortcutType(action.getNotifyText());
        String modifiedNotifyText = removeShortcutFromNotifyText(context, action.getNotifyText(), attachmentType);
        action.setNotifyText(modifiedNotifyText);

        LogContext logContext = context.getCallContext();
        // The debug message is built only when debug logging is on. It names only the first user
        // as recipient.
        if (logger.isDebugEnabled(logContext)) {
            String recipient = null;

            Iterator iter = users.iterator();
            if (iter.hasNext()) {
                User firstUser = (User) iter.next();
                recipient = firstUser.getName();
            }

            int mechanismTypevalue = mechanismType.getValue();
            String mechanismstr = null;

            // get(getValue()) gives back the same constant for every defined code, so this switch
            // always sees mechanismType itself.
            final MechanismType mechType = MechanismType.get(mechanismTypevalue);
            switch (mechType) {
            case NOTIFY_NONE:
                mechanismstr= "None";
                break;
            case NOTIFY_VIA_ALERT:
                mechanismstr= "Alert";
                break;
            case NOTIFY_VIA_EMAIL:
                mechanismstr= "Email";
                break;
            case NOTIFY_VIA_DEFAULT:
                mechanismstr= "Default";
                break;
            case NOTIFY_VIA_XREF:
                mechanismstr= "Xref";
                break;
            case NOTIFY_OTHER:
                mechanismstr = "Other";
                break;
            }
            
            // The labels come from the message catalog, joined with the priority, mechanism name
            // and first recipient.
            logger.debug(logContext, new StringBuilder(String.valueOf(CatalogReader.getInstance().getMessage("arcatalog_misc", 1534)))
                    .append(" ")
                    .append(action.getNotifyPriority())
                    .append("   ")
                    .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 1533))
                    .append(" ")
                    .append(mechanismstr)
                    .append("   ")
                    .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 1535))
                    .append(" ")
                    .append(recipient).toString(), false, 15);
        }

        // Only alert, email and other reach a helper; the alert helper does not receive the
        // attachment type. Other values, for example XREF when a cross-reference field holds 99,
        // fall to the default branch and are logged as errors.
        switch (mechanismType) {
            case NOTIFY_VIA_ALERT:
                alertNotifyActionHelper.execute(context, action, users);
                break;
            case NOTIFY_VIA_EMAIL:
                emailNotifyActionHelper.execute(context, action, users, attachmentType);
                break;
            case NOTIFY_OTHER:
                otherNotifyActionHelper.execute(context, action, users, attachmentType);
                break;
            default:
                logger.error(logContext, "Notification mechanism is not supported/deprecated");
        }
    }

    /**
     * Expands references in the user string and in the mailbox, from, reply-to, cc, bcc,
     * organization and template fields. Expansions that come back empty are stored as null. Notify
     * text, subject, priority, mechanism and permissions are copied without expansion.
     */
    private NotifyAction cloneWithExtractedData(WorkflowExecutorContext context, NotifyAction action) throws ARException{
        NotifyAction ret = null;
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();

        String userStr = (action.getUser() == null) ? null : evalService.expandReferencesInString(context, contextItem, action.getUser());
        ret = new NotifyActionImpl(
                userStr,
                action.getNotifyText(),
                action.getNotifyPriority(),
                action.getNotifyMechanism(),
                action.getNotifyMechanismXRef(),
                action.getSubjectText(),
                action.getFieldIdListType(),
                action.getFieldIdList(),
                action.getNotifyBehavior(),
                action.getNotifyPermission());

        if(action.getMailboxName() != null)
            ret.setMailboxName(validateString(evalService.expandReferencesInString(context, contextItem, action.getMailboxName())));

        if(action.getFrom() != null)
            ret.setFrom(validateString(evalService.expandReferencesInString(context, contextItem, action.getFrom())));

        if(action.getReplyTo() != null)
            ret.setReplyTo(validateString(evalService.expandReferencesInString(context, contextItem, action.getReplyTo())));

        if(action.getCc() != null)
            ret.setCc(validateString(evalService.expandReferencesInString(context, contextItem, action.getCc())));

        if(action.getBcc() != null)
            ret.setBcc(validateString(evalService.expandReferencesInString(context, contextItem, action.getBcc())));

        if(action.getOrganization() != null)
            ret.setOrganization(validateString(evalService.expandReferencesInString(context, contextItem, action.getOrganization())));

        if(action.getHeaderTemplate() != null)
            ret.setHeaderTemplate(validateString(evalService.expandReferencesInString(context, contextItem, action.getHeaderTemplate())));

        if(action.getContentTemplate() != null)
            ret.setContentTemplate(validateString(evalService.expandReferencesInString(context, contextItem, action.getContentTemplate())));

        if(action.getFooterTemplate() != null)
            ret.setFooterTemplate(validateString(evalService.expandReferencesInString(context, contextItem, action.getFooterTemplate())));

        // The workflow definition is copied by reference only when present.
        if(action.getWorkflowDef() != null) {
            ret.setWorkflowDef(action.getWorkflowDef());
        }

        ret.setFieldIdList(action.getFieldIdList());

        ret.setFieldIdListType(action.getFieldIdListType());

        // The RTF flag is computed from the original, unexpanded notify text.
        ret.setRTF(evalService.checkIfMessagehasRTF(context, contextItem, action.getNotifyText(), false, false));

        return ret;
    }

    /**
     * Turns both null and "" into null, so an empty expansion counts as unset.
     */
    private String validateString(String text){
        return (text!=null && text.length()>0) ? text : null;
    }

    /**
     * Example: mechanismNum 99 with the referenced field holding 2 resolves to NOTIFY_VIA_EMAIL.
     * If that field is absent, loadMechansimRef returns 0, which gives NOTIFY_NONE and later logs
     * an unsupported-mechanism error.
     */
    private MechanismType findMechanismType(WorkflowExecutorContext context, NotifyAction action, int mechanismNum){
        MechanismType ret = MechanismType.NOTIFY_NONE;

        ret = MechanismType.get(mechanismNum);

        // a cross-reference mechanism is resolved from the referenced field value
        if (ret == MechanismType.NOTIFY_VIA_XREF){
            ret = MechanismType.get(loadMechansimRef(context, action.getNotifyMechanismXRef()));
        }
        return ret;
    }

    /**
     * The transaction entry takes precedence over the database entry. The database entry is read
     * only when the transaction entry lacks the field. The result is 0 when there is no current
     * context item or neither entry holds a value.
     */
    private int loadMechansimRef(WorkflowExecutorContext context, int notifyMechanismXRef) {
        int ret = 0;

        WorkflowExecutorContextItem workflowContext = context.getCurrentWorkflowContextItem();
        if(workflowContext != null) {
            Entry txEntry = workflowContext.getTxnEntry();
            Entry dbEntry = workflowContext.getDbEntry();
            Value value = null;
            if(txEntry != null) {
                value = txEntry.get(notifyMechanismXRef);
            }
            if(value == null && dbEntry != null) {
                value = dbEntry.get(notifyMechanismXRef);
            }
            if(value != null) {
                ret = value.getIntValue();
            }
        }
        return ret;
    }

    /**
     * Only text starting with "$" is checked. ShortcutType values are tried in declaration order,
     * and the first one that is a prefix wins. If one value is a prefix of another, the one
     * declared earlier is chosen. Returns null when nothing matches.
     */
    private ShortcutType parseShortcutType(String notifyText) {
        ShortcutType ret = null;

        if (notifyText.startsWith("$")) {
            for(ShortcutType tempAttachmentType : EnumSet.allOf(ShortcutType.class)) {
                if(notifyText.startsWith(tempAttachmentType.getValue())) {
                    ret = tempAttachmentType;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Leaves the text unchanged when no shortcut was found. Otherwise replaceFirst removes the
     * first regex match; since the text starts with the shortcut, that match is the leading one.
     */
    private String removeShortcutFromNotifyText(WorkflowExecutorContext context, String notifyText,
    		                                    ShortcutType shortcutType) throws ARException {
        String ret = notifyText;

        if (shortcutType != null) {
            ret = notifyText.replaceFirst(toRegExp(shortcutType.getValue()), "");
        }

        return ret;
    }

    /**
     * Escapes each "$" so the shortcut matches literally in a regex. In the replacement string,
     * "\\\\\\$" yields a literal backslash followed by a literal dollar. Example: "$A$" becomes
     * "\$A\$".
     */
    private String toRegExp(String text){
        return text.replaceAll("\\$", "\\\\\\$");
    }

    /**
     * Numeric mechanism codes. The gap between 3 and 99 maps to NOTIFY_OTHER.
     */
    public static enum MechanismType {
        NOTIFY_NONE(0),
        NOTIFY_VIA_ALERT(1),
        NOTIFY_VIA_EMAIL(2),
        NOTIFY_VIA_DEFAULT(3),
        NOTIFY_VIA_XREF(99),
        NOTIFY_OTHER(100);

        private final int value;
        private final static Map<Integer, MechanismType> LOOKUP = new HashMap<Integer, MechanismType>();

        private MechanismType (int value) {
            this.value = value;
        }

        public int getValue () {
            return this.value;
        }

        /**
         * Codes 4 to 98 give NOTIFY_OTHER. Codes found in LOOKUP give their own constant, and any
         * other code gives NOTIFY_NONE. Examples: get(7) is NOTIFY_OTHER, get(100) is
         * NOTIFY_OTHER, get(150) and get(-1) are NOTIFY_NONE.
         */
        public static MechanismType get(final int value) {
            if ((value > 3) && (value < 99)) {
                return NOTIFY_OTHER;
            }

            final MechanismType ret = LOOKUP.get(value);
            return (ret == null)
                    ? NOTIFY_NONE
                    : ret;
        }

        static {
            // Runs after the constants and LOOKUP are initialized, so every constant can be
            // registered by its code. The enum constructor could not do this, because LOOKUP is
            // still null while the constants are being built.
            for (MechanismType mechanismType : EnumSet.allOf(MechanismType.class)) {
                LOOKUP.put(mechanismType.getValue(), mechanismType);
            }
        }
    };

    /**
     * Returns a fixed catalog message id for this executor type to the base class.
     */
    @Override
    public int getCatalogMessageId() {
        return 1520;
    }
}
