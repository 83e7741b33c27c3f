/*
 * Builds workflow action objects from the labelled items of a definition file during import. Each
 * protected handler takes a DefItemLabel and its parsed value. It ignores labels it does not own;
 * otherwise it creates the matching concrete action in currentAction if none exists yet and sets
 * one property on it. Some handlers adopt an already-built action object as is. Delimited values
 * (direct SQL, push fields, set fields, goto) are split on FILE_DELIMITER into numeric prefixes
 * and payloads. currentAction and buffer carry state between calls, so reset must run between
 * actions or later items land on the previous action, and casts to the wrong action type throw
 * ClassCastException.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.ServiceAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.impl.CallGuideActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.DSOActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.DirectSqlActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.ExitGuideActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.FormServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.GotoActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.GotoGuideLabelActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.LogActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.NotifyActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.PushFieldsActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCurrentScreenImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCurrentTransactionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.ActionsConverterHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class WorkflowParseEventHandler extends
        AbstractParseEventHandler {

    /**
     * Separator inside delimited item values; each numeric prefix runs from its start up to the
     * first occurrence of this separator after it.
     */
    static final String FILE_DELIMITER = DefItemLabel.FILE_SEPARATOR.toString();
    static final int FILE_DELIMITER_UNICODE_CODEPOINT = '\\';

    /**
     * Owned by this handler and shared by the push-field and set-field decoders;
     * handlePushFieldsAction copies the current char set into it before each decode.
     */
    private final ActionsConverterHelper actionsConverterHelper = new ActionsConverterHelper();

    /**
     * Action under construction across successive handler calls; handlers only create it when null
     * and otherwise add to it.
     */
    protected Action currentAction;

    protected boolean ifAction;

    protected boolean elseAction;

    /**
     * Multi-line text for OLE automation or macro actions, read and then cleared by
     * handleMultiLineActions.
     */
    protected StringBuilder buffer;

    /**
     * Returns at once for every event without touching any state.
     */
    @Override
    public void handleEvent(ParseEvent event,
            Object parsedObject) throws ARException {

        return;
    }

    /**
     * A SVC_SERVER item holding a ServiceAction is adopted whole; otherwise each SVC_ label sets
     * one field on a FormServiceActionImpl, created on first use, and any other label is ignored.
     * The casts assume currentAction is a FormServiceActionImpl, so a leftover action of another
     * type throws ClassCastException.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void handleServiceAction(final DefItemLabel label,
            final Object parsedObject) throws ARException {

        // Checked before the switch so that a prebuilt object replaces currentAction instead of
        // reaching the SVC_SERVER case, which would cast it to String.
        if ((DefItemLabel.SVC_SERVER == label)
                && (parsedObject instanceof ServiceAction)) {
            this.currentAction = (ServiceAction) parsedObject;
            return;
        }

        switch (label) {

        case SVC_SERVER:
            if (this.currentAction == null) {
                this.currentAction = new FormServiceActionImpl();
            }
            ((FormServiceActionImpl) this.currentAction)
                    .setServerName((String) parsedObject);
            break;

        case SVC_SCHEMA:
            if (this.currentAction == null) {
                this.currentAction = new FormServiceActionImpl();
            }

            ((FormServiceActionImpl) this.currentAction)
                    .setServiceForm((String) parsedObject);

            break;

        case SVC_RQST_MAP:
            if (this.currentAction == null) {
                this.currentAction = new FormServiceActionImpl();
            }

            ((FormServiceActionImpl) this.currentAction)
                    .setRequestIdMap(getInteger(parsedObject));
            // The value must be a decimal string; getInteger throws NumberFormatException
            // otherwise.
            break;

        case SVC_IN_FLD_MAP:
            if (this.currentAction == null) {
                this.currentAction = new FormServiceActionImpl();
            }
            ((FormServiceActionImpl) this.currentAction)
                    .setInputFieldMapping((List) parsedObject);
            break;

        case SVC_OUT_FLD_MAP:
            if (this.currentAction == null) {
                this.currentAction = new FormServiceActionImpl();
            }

            ((FormServiceActionImpl) this.currentAction)
                    .setOutputFieldMapping((List) parsedObject);

            break;

        case SVC_SMPL_SERVER:
            if (this.currentAction == null) {
                this.currentAction = new FormServiceActionImpl();
            }

            ((FormServiceActionImpl) this.currentAction)
                    .setSampleServerName((String) parsedObject);
            break;

        case SVC_SMPL_SCHEMA:
            if (this.currentAction == null) {
                this.currentAction = new FormServiceActionImpl();
            }

            ((FormServiceActionImpl) this.currentAction)
                    .setSampleFormName((String) parsedObject);
            break;

        default:
            return;
        }

    }

    /**
     * Only COMMAND items are handled. A command starting with "Distributed-" outside an active
     * link becomes a DSOActionImpl built from the whole text; the same text on an ActiveLink, or
     * any other text, becomes the command line of a RunProcessActionImpl.
     */
    protected void handleRunProcessAction(final Object currentObject,
            final DefItemLabel label,
            final Object parsedObject) {

        if (!(label == DefItemLabel.COMMAND)) {
            return;
        }

        String content = (String) parsedObject;
        // A null value throws NullPointerException here.
        if (content.startsWith("Distributed-")
                && !(currentObject instanceof ActiveLink)) {
            // In this branch an existing currentAction is kept and the text is not applied to it.
            if (this.currentAction == null) {
                this.currentAction = new DSOActionImpl(content);
            }

        } else {

            if (this.currentAction == null) {
                this.currentAction = new RunProcessActionImpl();
            }

            ((RunProcessAction) this.currentAction)
                    .setCommandLine((String) parsedObject);
        }

    }

    /**
     * Parses "serverLen, sep, server, sep, sqlByteLen, sep, sql". A DIRECT_SQL item that already
     * holds a DirectSqlAction is adopted instead of parsed. Each step past a separator adds 1, so
     * the separator is taken to be one character long.
     */
    protected void handleDirectSqlAction(final DefItemLabel label,
            final Object parsedObject) {

        if (!(label == DefItemLabel.DIRECT_SQL)) {
            return;
        }

        if (parsedObject instanceof DirectSqlAction) {
            this.currentAction = (DirectSqlAction) parsedObject;
            return;
        }

        if (this.currentAction == null) {
            this.currentAction = new DirectSqlActionImpl();
        }

        String content = (String) parsedObject;
        int bIndex = 0;
        // A missing separator gives -1 and substring throws StringIndexOutOfBoundsException; a
        // non-numeric prefix throws NumberFormatException.
        int eIndex = content.indexOf(FILE_DELIMITER, bIndex);
        int serverNameLength = Integer.parseInt(content.substring(bIndex,
                eIndex));

        // The server name is cut by its declared length, not by searching, so it may itself
        // contain the separator.
        bIndex = eIndex + 1;
        eIndex = bIndex + serverNameLength;

        ((DirectSqlAction) this.currentAction)
                .setServer(content.substring(bIndex, eIndex));

        // Skips the separator that follows the server name.
        bIndex = eIndex + 1;
        eIndex = content.indexOf(FILE_DELIMITER, bIndex);
        int sqlLength = Integer.parseInt(content.substring(bIndex, eIndex));

        bIndex = eIndex + 1;

        // The stored SQL length is in bytes; convert it to a character count
        Charset defaultCharset = Decoder.getDefaultSerializationCharSet();
        // getCharSet comes from the parent handler and may be null, in which case the Decoder's
        // default serialization charset is used for both the copy and the decode.
        Charset currentCharset = this.getCharSet();
        int effectiveSQLLength = 0;
        // The buffer has sqlLength bytes but only sqlLength - 1 are copied, so the last byte stays
        // zero and decodes as one extra character. With UTF-8, "é=1" is stored as 4 bytes: copying
        // 3 bytes gives "é=" plus a NUL, 3 characters, and the substring then takes the 3
        // characters "é=1". With ASCII text, a count of 9 maps to 9 characters.
        byte[] tempContent = new byte[sqlLength];
        if (currentCharset != null) {
            // The whole content is re-encoded and the copy starts at byte offset bIndex.
            // System.arraycopy throws IndexOutOfBoundsException if fewer than sqlLength - 1 bytes
            // follow that offset.
            System.arraycopy(
                    content.getBytes(currentCharset),
                    bIndex,
                    tempContent, 0, sqlLength - 1);
        } else {
            System.arraycopy(
                    content.getBytes(defaultCharset),
                    bIndex,
                    tempContent, 0, sqlLength - 1);
        }
        if (currentCharset != null) {
            effectiveSQLLength = new String(tempContent, currentCharset)
                    .length();
        } else {
            effectiveSQLLength = new String(tempContent, defaultCharset)
                    .length();
        }

        ((DirectSqlAction) this.currentAction)
                .setCommand(content.substring(
                        bIndex,
                        bIndex + effectiveSQLLength));
    }

    /**
     * A PUSH_FIELD item holding a PushFieldsAction is adopted as is. Otherwise the value is
     * "index, sep, encoded assignment", and the decoded pair is inserted at that index into the
     * action's assignment list, which is created empty on first use.
     */
    @SuppressWarnings("unchecked")
    protected void handlePushFieldsAction(final DefItemLabel label,
            final Object parsedObject) throws ARException {
        if (!(label == DefItemLabel.PUSH_FIELD)) {
            return;
        }

        if (parsedObject instanceof PushFieldsAction) {
            this.currentAction = (PushFieldsAction) parsedObject;
            return;
        }

        if (this.currentAction == null) {
            this.currentAction = new PushFieldsActionImpl();
        }

        PushFieldsAction pushAction = ((PushFieldsAction) this.currentAction);
        if (pushAction.getFieldAssignments() == null) {
            pushAction
                    .setFieldAssignments(new ArrayList<FieldAssignmentPair>());
        }

        String content = (String) parsedObject;
        int bIndex = 0;
        int eIndex = content.indexOf(FILE_DELIMITER, bIndex);
        int assignIndex = Integer.parseInt(content.substring(bIndex, eIndex));
        bIndex = eIndex + 1;

        int decodeIndex = bIndex;
        // Refreshed on every call so the decode uses the char set in effect for this item.
        actionsConverterHelper.setCharSet(this.getCharSet());
        // The helper also receives pushAction; a null result means no pair is added for this item.
        FieldAssignmentPair pair = actionsConverterHelper
                .toPushFieldActionAndAssignment(
                        content.substring(decodeIndex),
                        pushAction,
                        null);

        if (pair != null) {
            // List.add(index, ...) needs 0 <= index <= size, so indices must arrive in order:
            // index 2 into a one-element list throws IndexOutOfBoundsException.
            pushAction.getFieldAssignments().add(assignIndex, pair);
        }

        return;
    }

    /**
     * Handles SET_FIELD items shaped "index, sep, fieldId, sep, encoded assignment". The helper
     * picks the SetFieldsAction type that fits the decoded assignment. If currentAction already
     * exists and the helper offers a different SetFieldsActionImpl class, the new object takes
     * over and keeps the assignments gathered so far. If no type is found and nothing exists yet,
     * the owner decides the default: current screen for an ActiveLink, current transaction
     * otherwise.
     */
    protected void handleSetFieldsAction(final Object currentObject,
            final DefItemLabel label,
            final Object parsedObject) throws ARException {

        if (!(label == DefItemLabel.SET_FIELD)) {
            return;
        }

        if (parsedObject instanceof SetFieldsAction) {
            this.currentAction = (SetFieldsAction) parsedObject;
            return;
        }

        String content = (String) parsedObject;

        // The index
        int bIndex = 0;
        int eIndex = content.indexOf(FILE_DELIMITER, bIndex);
        // For example "0, sep, 8, sep, assignment" gives assignIndex 0 and fieldId 8.
        int assignIndex = Integer.parseInt(content.substring(bIndex, eIndex));
        bIndex = eIndex + 1;

        // The fieldId
        eIndex = content.indexOf(FILE_DELIMITER, bIndex);
        int fieldId = Integer.parseInt(content.substring(bIndex, eIndex));
        bIndex = eIndex + 1;

        Assignment assign = EncodeDecodeUtil.decodeAssignment(
                content.substring(bIndex), this.getCharSet());
        SetFieldsAction tempAction = actionsConverterHelper
                .getSetFieldActionFromAssignment(assign, null);

        if (tempAction != null) {
            // When the helper returns the same class as currentAction, its object is dropped and
            // the existing action keeps collecting pairs.
            if (this.currentAction == null)
                this.currentAction = tempAction;
            else if (!(tempAction.getClass().equals(this.currentAction
                    .getClass())) &&
                    (tempAction instanceof SetFieldsActionImpl) &&
                    (this.currentAction instanceof SetFieldsActionImpl)) {
                List<FieldAssignmentPair> fieldAssignments = ((SetFieldsActionImpl) this.currentAction)
                        .getFieldAssignments();

                this.currentAction = tempAction;

                ((SetFieldsActionImpl) this.currentAction)
                        .setFieldAssignments(fieldAssignments);

            }
        }

        if (this.currentAction == null) {
            if (currentObject instanceof ActiveLink) {
                this.currentAction = new SetFieldsFromCurrentScreenImpl();
            } else {
                this.currentAction = new SetFieldsFromCurrentTransactionImpl();
            }
        }

        // Only SetFieldsActionImpl instances receive the pair; the same ordering rule for insert
        // indices as in push fields applies.
        if ((this.currentAction != null)
                && (this.currentAction instanceof SetFieldsActionImpl)) {
            if (((SetFieldsActionImpl) this.currentAction)
                    .getFieldAssignments() == null) {
                ((SetFieldsActionImpl) this.currentAction)
                        .setFieldAssignments(new ArrayList<FieldAssignmentPair>());

            }

            ((SetFieldsActionImpl) this.currentAction)
                    .getFieldAssignments().add(
                            assignIndex,
                            new FieldAssignmentPair(fieldId,
                                    assign));

        }

    }

    /**
     * Each CALLGUIDE_ label creates a CallGuideActionImpl on first use; server, guide, mode and
     * table id are stored, and other labels are ignored.
     */
    protected void handleCallGuideAction(final DefItemLabel label,
            final Object parsedObject) {

        switch (label) {

        case CALLGUIDE_SERVER:
            if (this.currentAction == null) {
                this.currentAction = new CallGuideActionImpl();
            }
            ((CallGuideAction) this.currentAction).setServerName(
                    (String) parsedObject);
            break;

        case CALLGUIDE_GUIDE:
            if (this.currentAction == null) {
                this.currentAction = new CallGuideActionImpl();
            }
            ((CallGuideAction) this.currentAction).setGuideName(
                    (String) parsedObject);
            break;

        // Mode and table id are decimal strings parsed by getInteger.
        case CALLGUIDE_MODE:
            if (this.currentAction == null) {
                this.currentAction = new CallGuideActionImpl();
            }

            ((CallGuideAction) this.currentAction)
                    .setGuideMode(getInteger(parsedObject));

            break;

        case CALLGUIDE_TABLEID:
            if (this.currentAction == null) {
                this.currentAction = new CallGuideActionImpl();
            }
            ((CallGuideAction) this.currentAction)
                    .setGuideTableId(getInteger(parsedObject));
            break;

        // Input and output items only ensure the action exists; their values are not read here.
        case CALLGUIDE_INPUT:
            if (this.currentAction == null) {
                this.currentAction = new CallGuideActionImpl();
            }

            break;

        case CALLGUIDE_OUTPUT:
            if (this.currentAction == null) {
                this.currentAction = new CallGuideActionImpl();
            }

            break;
        default:
            return;
        }

    }

    /**
     * closeAll is true only when the value parses to 1; "0" or "2" give false.
     */
    protected void handleExitGuideAction(final DefItemLabel label,
            final Object parsedObject) {

        if (!(label == DefItemLabel.EXITGUIDE)) {
            return;
        }

        if (this.currentAction == null) {
            this.currentAction = new ExitGuideActionImpl();
        }

        ((ExitGuideAction) this.currentAction).setCloseAll(getBoolean(parsedObject));
    }

    /**
     * Stores the GOTOGUIDE text as the guide label to jump to.
     */
    protected void handleGotoGuideAction(final DefItemLabel label,
            final Object parsedObject) {

        if (!(label == DefItemLabel.GOTOGUIDE)) {
            return;
        }

        if (this.currentAction == null) {
            this.currentAction = new GotoGuideLabelActionImpl();
        }

        ((GotoGuideLabelAction) this.currentAction).setLabel((String) parsedObject);

    }

    /**
     * A GOTOACTION value is "type, sep, fieldIdOrValue"; for example "1, sep, 7" sets the type
     * from GotoType.getEnum(1) and fieldIdOrValue 7. A prebuilt GotoAction is adopted instead.
     */
    protected void handleGotoAction(final DefItemLabel label,
            final Object parsedObject) {

        if (!(label == DefItemLabel.GOTOACTION)) {
            return;
        }

        if (parsedObject instanceof GotoAction) {
            this.currentAction = (GotoAction) parsedObject;
            return;
        }

        if (this.currentAction == null) {
            this.currentAction = new GotoActionImpl();
        }

        String content = (String) parsedObject;
        int bIndex = 0;
        int eIndex = content.indexOf(FILE_DELIMITER, bIndex);
        int type = Integer.parseInt(content.substring(bIndex, eIndex));
        bIndex = eIndex + 1;
        ((GotoAction) this.currentAction).setGotoType(GotoAction.GotoType
                .getEnum(type));
        // Everything after the separator must be one integer, or NumberFormatException is thrown.
        int fieldIdOrValue = Integer.parseInt(content.substring(bIndex));
        ((GotoAction) this.currentAction).setFieldIdOrValue(fieldIdOrValue);

    }

    /**
     * Expects a String of decimal digits; another type throws ClassCastException, and null or
     * non-numeric text throws NumberFormatException.
     */
    protected int getInteger(final Object parsedObject) {
        return Integer.parseInt((String) parsedObject);
    }

    protected boolean getBoolean(final Object parsedObject) {

        // Exactly 1 maps to true; every other integer maps to false.
        if (getInteger(parsedObject) == 1) {
            return true;
        }

        return false;
    }

    /**
     * Turns the buffered text into a COM method list for an OLE automation action or into macro
     * text for a run-macro action; other action types leave it unused. The buffer is cleared in
     * every case, so this must run once after the whole block is buffered and before the next
     * block starts.
     */
    protected void handleMultiLineActions() throws ARException {

        if ((this.currentAction != null)
                && (this.buffer != null)) {
            if (this.currentAction instanceof OleAutomationAction) {
                List<COMMethodInfo> methodList = EncodeDecodeUtil
                        .decodeCOMMethods(this.buffer.toString(),
                                null);
                ((OleAutomationAction) this.currentAction)
                        .setMethodList(methodList);
            } else if (this.currentAction instanceof RunMacroAction) {
                ((RunMacroAction) this.currentAction)
                        .setMacroText(this.buffer.toString());
            }
        }
        this.buffer = null;

    }

    /**
     * Each NOT_ label sets one property on a NotifyActionImpl, created on first use; other labels
     * are ignored.
     */
    protected void handleNotifyAction(final DefItemLabel label,
            final Object parsedObject) {

        // A NOT_TEXT item holding a NotifyAction is adopted whole; a NOT_TEXT String falls through
        // to the switch and becomes the notify text.
        if (label == DefItemLabel.NOT_TEXT) {
            if (parsedObject instanceof NotifyAction) {
                this.currentAction = (NotifyAction) parsedObject;
                return;
            }
        }

        switch (label) {
        case NOT_FIELDS:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            // Only the first character picks ALL or CHANGED; otherwise the value is a
            // space-separated id list, so "1 7 8" gives LIST with ids 1, 7 and 8.
            String content = (String) parsedObject;
            // Both null and empty values mean no fields.
            if (content == null) {
                ((NotifyAction) this.currentAction)
                        .setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_NONE);
                break;
            }

            if (content.length() == 0) {
                ((NotifyAction) this.currentAction)
                        .setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_NONE);
                break;
            }

            if (content.charAt(0) == DefCharacter.FILE_ALL_FIELDS.val()) {
                ((NotifyAction) this.currentAction)
                        .setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_ALL);
                break;
            }

            if (content.charAt(0) == DefCharacter.FILE_CHNG_FIELDS.val()) {
                ((NotifyAction) this.currentAction)
                        .setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_CHANGED);
                break;
            }

            ((NotifyAction) this.currentAction)
                    .setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_LIST);
            // Splitting on a single space means a doubled space yields an empty token, and
            // parseInt then throws NumberFormatException.
            String[] indexSplit = content.split(" ");
            // Ids are appended to any list already on the action, so repeated NOT_FIELDS items
            // accumulate.
            List<Integer> fieldIdList = ((NotifyAction) this.currentAction)
                    .getFieldIdList();

            if (fieldIdList == null) {
                fieldIdList = new ArrayList<Integer>();
            }

            for (String fieldIdString : indexSplit) {
                fieldIdList.add(Integer.parseInt(fieldIdString));
            }

            ((NotifyAction) this.currentAction).setFieldIdList(fieldIdList);
            break;

        // Mechanism, priority, xref, behavior and permission are numeric and go through
        // getInteger; the remaining NOT_ labels store the string as given.
        case NOT_MECH:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction)
                    .setNotifyMechanism(getInteger(parsedObject));

            break;
        case NOT_PRIORITY:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction)
                    .setNotifyPriority(getInteger(parsedObject));
            break;

        case NOT_SUBJECT:

            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setSubjectText((String) parsedObject);
            break;
        case NOT_TEXT:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setNotifyText((String) parsedObject);
            break;
        case NOT_USER:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setUser((String) parsedObject);

            break;
        case NOT_XREF:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setNotifyMechanismXRef(
                    getInteger(parsedObject));
            break;

        case NOT_BEHAVIOR:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setNotifyBehavior(
                    getInteger(parsedObject));
            break;

        case NOT_PERMISSION:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setNotifyPermission(getInteger(parsedObject));
            break;

        case NOT_ADV_REPLY_TO:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setReplyTo((String) parsedObject);
            break;

        case NOT_ADV_FROM:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setFrom((String) parsedObject);
            break;

        case NOT_ADV_CC:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setCc((String) parsedObject);
            break;

        case NOT_ADV_BCC:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setBcc((String) parsedObject);
            break;

        case NOT_ADV_ORG:

            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setOrganization((String) parsedObject);

            break;

        case NOT_ADV_MAILBOX:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setMailboxName((String) parsedObject);
            break;

        case NOT_ADV_HDR_TMP:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setHeaderTemplate((String) parsedObject);
            break;

        case NOT_ADV_FTR_TMP:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setFooterTemplate((String) parsedObject);
            break;

        case NOT_ADV_CNT_TMP:
            if (this.currentAction == null) {
                this.currentAction = new NotifyActionImpl();
            }

            ((NotifyAction) this.currentAction).setContentTemplate((String) parsedObject);
            break;
        default:
            return;
        }

    }

    /**
     * Routes SAMPLE_ items to whichever current action supports them and never creates an action;
     * with no current action or an unsupported type the value is dropped. SAMPLE_GUIDE applies
     * only to call-guide actions, and SAMPLE_SCHEMA does not apply to them.
     */
    protected void handleSampleProperties(final DefItemLabel label,
            final Object parsedObject) {

        if (this.currentAction != null) {
            switch (label) {

            case SAMPLE_SERVER:
                if (this.currentAction instanceof CallGuideAction) {
                    ((CallGuideAction) this.currentAction)
                            .setSampleServer((String) parsedObject);
                } else if (this.currentAction instanceof OpenWindowAction) {
                    ((OpenWindowAction) this.currentAction)
                            .setSampleServer((String) parsedObject);
                } else if (this.currentAction instanceof PushFieldsAction) {
                    ((PushFieldsAction) this.currentAction)
                            .setSampleServerName((String) parsedObject);
                } else if (this.currentAction instanceof SetFieldsFromForm) {
                    ((SetFieldsFromForm) this.currentAction)
                            .setSampleServerName((String) parsedObject);
                }
                break;

            case SAMPLE_SCHEMA:
                if (this.currentAction instanceof OpenWindowAction) {
                    ((OpenWindowAction) this.currentAction)
                            .setSampleForm((String) parsedObject);
                } else if (this.currentAction instanceof PushFieldsAction) {
                    ((PushFieldsAction) this.currentAction)
                            .setSampleFormName((String) parsedObject);
                } else if (this.currentAction instanceof SetFieldsFromForm) {
                    ((SetFieldsFromForm) this.currentAction)
                            .setSampleFormName((String) parsedObject);
                }

                break;

            case SAMPLE_GUIDE:
                if (this.currentAction instanceof CallGuideAction) {
                    ((CallGuideAction) this.currentAction)
                            .setSampleGuide((String) parsedObject);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Stores the LOG_FILE value as the log action's file path, creating a LogActionImpl on first
     * use.
     */
    protected void handleLogAction(final DefItemLabel label,
            final Object parsedObject) {

        if (!(label == DefItemLabel.LOG_FILE)) {
            return;
        }

        if (this.currentAction == null) {
            this.currentAction = new LogActionImpl();
        }

        ((LogAction) this.currentAction)
                .setFilePath((String) parsedObject);
    }

    /**
     * Clears the action under construction and the multi-line buffer so the next item starts a new
     * action; ifAction and elseAction are left unchanged.
     */
    @Override
    public void reset() {
        this.currentAction = null;
        this.buffer = null;
    }

}
