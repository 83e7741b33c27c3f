/*
 * Writes active links and images as labelled lines of a text definition format through the shared
 * Formatter fmt, and exportVersion decides which lines each object gets. exportActiveLink writes
 * the header, the mask, the control and focus fields and the qualification. It then derives one
 * encryption key from the name and timestamp and passes it to exportActiveLinkActionList, which
 * sends each action to an exporter chosen by its type. Run-process, direct-SQL and some set-fields
 * assignments have their command replaced by a length-prefixed, separator-delimited record holding
 * the link name, action index, timestamp and keyword and parameter lists. Set-field assignments
 * are rewritten in place, so exporting changes the action objects it is given.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.common.transcode.ARCharSet;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.CloseWindowAction;
import com.zaldetra.arsys.domain.workflow.CommitChangesAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.KeywordParameterList;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.MessageAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

/**
 * This class contains the common methods used by current WUT export strategy.
 */
public abstract class AbstractWUTExportTypeHandler extends AbstractExportTypeHandlerImpl {
  /**
   * exportContext, fmt, helper and exportVersion used throughout are inherited, not declared here,
   * so every write goes to the Formatter handed in.
   */
  public AbstractWUTExportTypeHandler(MetadataExportContext exportContext, Formatter fmt) {
    super(exportContext, fmt);
  }

  @Override
  public void exportActiveLink(ActiveLink actLink) throws ARException {
    // A null active link writes nothing at all, not even the structure label.
    if (actLink == null)
      return;

    int executeMask = actLink.getExecuteMask();

    // only export the modes supported by the older servers
    if (exportVersion == 1) {
      if (executeMask != 0) {
        // Keeps the remainder modulo 32, for example 37 becomes 5, while 64 becomes 0 and the
        // whole link is skipped.
        executeMask = executeMask % 32;
        // version 1 servers wouldn't have this active link at all
        if (executeMask == 0)
          return;
      }
    }

    if (exportVersion <= 10) {
      // keep only the lower 21 mode bits
      if (executeMask != 0) {
        // 0x1fffff keeps the low 21 bits, so 0x200001 becomes 1 and 0x200000 becomes 0, which
        // again skips the link entirely.
        executeMask = executeMask & 0x1fffff;
        // don't know whether this could ever be zero at this point, but check for it anyway...
        if (executeMask == 0)
          return;
      }
    }

    // This helper timestamp is written here and feeds the encryption key, while the action lists
    // below are given actLink.getLastUpdateTime() instead.
    long timeStamp = helper.getLastUpdateTime(exportContext, actLink);

    // Header is the structure label, the name label with the name, then a separate timestamp line.
    fmt.format("%s%s%s\n%s%d\n", DefStructLabel.ACTIVE_LINK, DefItemLabel.NAME, actLink.getName(), DefItemLabel.TIMESTAMP,
        timeStamp);

    // Order is written only for enabled links in versions above 1.
    if (actLink.isEnable() && exportVersion > 1)
      fmt.format("%s%d\n", DefItemLabel.ACTLINK_ORD, actLink.getOrder());
    if (actLink.isEnable()) {
      // if this is old version and control field is 0 then also turn off the submit mode
      if (exportVersion < 3 && actLink.getControlField() == 0) {
        // Clears bit 0, so a mask of 5 becomes 4; if this leaves 0 the mask line below is left
        // out.
        executeMask &= ~1;
      }

      // A zero mask is omitted rather than written as 0.
      if (executeMask != 0)
        fmt.format("%s%d\n", DefItemLabel.ACTLINK_MASK, executeMask);

      // Control and focus ids of 0 are treated as unset and not written; control is also withheld
      // below version 3.
      if (actLink.getControlField() != 0 && exportVersion >= 3)
        fmt.format("%s%d\n", DefItemLabel.ACTLINK_CONTROL, actLink.getControlField());
      if (actLink.getFocusField() != 0)
        fmt.format("%s%d\n", DefItemLabel.ACTLINK_FOCUS, actLink.getFocusField());
    }
    if (exportVersion > 1) {
      // Unlike the lines above, the enable flag is written for disabled links too, as 1 or 0.
      fmt.format("%s%d\n", DefItemLabel.ENABLE, helper.getBooleanAsInt(actLink.isEnable()));
    }
    if (actLink.isEnable() && exportVersion > 1)
      exportQualification(DefItemLabel.ACTLINK_QRY, actLink.getQualification());

    // Computed before both action lists because the same key must encrypt the commands in the
    // action and else clauses.
    int encryptionKey = getEncryptionKey(actLink.getName(), timeStamp);

    // Each action is wrapped in ACTION and END_ACTION labels; its index starts at 0.
    exportActiveLinkActionList(actLink.getName(), actLink.getLastUpdateTime(), encryptionKey, DefClauseLabel.ACTION,
        actLink.getActionList(), DefClauseLabel.END_ACTION);
    // Versions above 2 write the else list as its own clause; older versions go through
    // exportSecondActiveLink instead.
    if (exportVersion > 2)
      exportActiveLinkActionList(actLink.getName(), actLink.getLastUpdateTime(), encryptionKey, DefClauseLabel.ELSE,
          actLink.getElseList(), DefClauseLabel.END_ELSE);
    else
      exportSecondActiveLink(actLink);

    exportHelpTextAndDiary(actLink);

    // Interval comes from the property list, not from a dedicated getter.
    exportActLinkInterval(actLink.getProperties());

    // add the common error actlink options
    fmt.format("%s%d\n", DefItemLabel.ERRORHANDLER_OPTIONS, actLink.getErrorActlinkOptions());

    // export the error actlink name
    String errHandler = actLink.getErrorActlinkName();
    if (errHandler != null)
      fmt.format("%s%s\n", DefItemLabel.ERRORHANDLER_NAME, errHandler);

    // END closes the structure, so nothing for this link may be written after it.
    fmt.format("%s", DefStructLabel.END);

  }  // export activelink

  @Override
  public void exportImage(ImageObject image) throws ARException {
    // A null image writes nothing.
    if (null == image)
      return;

    // Timestamp and last-changed user come from the helper and context rather than straight from
    // the image.
    long timeStamp = helper.getLastUpdateTime(exportContext, image);
    String lastChangedBy = helper.getLastChangedBy(exportContext, image);

    fmt.format("%s%s%s\n%s%s\n", DefStructLabel.IMAGE_OBJECT, DefItemLabel.NAME, image.getName(), DefItemLabel.IMAGE_TYPE, image.getImageType());

    // Empty or null description, owner and last-changed values are left out.
    exportStringIfNotNullAndEmpty(DefItemLabel.DESCRIPTION, image.getDescription());

    exportStringIfNotNullAndEmpty(DefItemLabel.OWNER, image.getOwner());
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);

    exportHelpTextAndDiary(image);

    exportObjectPropList(image.getType(), image.getProperties(), image.getServerManagedProperties());

    // Timestamp, checksum and size follow the property list and come before the content.
    fmt.format("%s%d\n%s%s\n%s%d\n", DefItemLabel.TIMESTAMP, timeStamp, DefItemLabel.IMAGE_CHECKSUM, image.getChecksum(),
        DefItemLabel.IMAGE_SIZE, image.getImageSize());

    // Binary content is turned into hex text so it can go through the character-text writer.
    String content = helper.convertBinaryContentToHex(image.getImageContent());
    exportCharText(DefItemLabel.IMAGE_CONTENT.toString(), content);

    fmt.format("%s", DefStructLabel.END);
  }

  /**
   * Export a message action
   * 
   * @param action
   * @param metadataType
   */
  @Override
  protected void exportMessageAction(MessageAction action, MetadataType metadataType) {
    // Callers must pass an ActiveLinkMessageAction; any other MessageAction fails this cast with
    // ClassCastException.
    ActiveLinkMessageAction amsg = (ActiveLinkMessageAction) action;
    fmt.format("%s%d\n%s%d\n", DefItemLabel.MSG_TYPE, action.getMessageType(), DefItemLabel.MSG_NUM, action.getMessageNum());
    // Prompting pane use is written as 1 or 0.
    fmt.format("%s%d\n", DefItemLabel.MSG_PANE, amsg.isUsePromptingPane() ? 1 : 0);
    exportStringIfNotNullAndEmpty(DefItemLabel.MSG_TEXT, action.getMessageText());
  }

  /**
   * Set action encode the variables
   * 
   * @param actName
   * @param actionIndex
   * @param timestamp
   * @param action
   * @param encryptionKey
   * @throws ARException
   */
  protected void exportSetFieldsAction(String actName, int actionIndex, Date timestamp, SetFieldsAction action,
      int encryptionKey) throws ARException {
    // With a null list no assignment lines are written, but form sample names below are still
    // written.
    List<FieldAssignmentPair> assignments = action.getFieldAssignments();
    if (assignments != null) {
      // One encrypted line per assignment, numbered by its position i in the list.
      for (int i = 0; i < assignments.size(); i++) {
        FieldAssignmentPair assignment = assignments.get(i);

        StringBuilder buffer = new StringBuilder();
        StringBuilder assignBuffer = new StringBuilder();
        // The plain record is the field id, a separator, then the encoded assignment.
        assignBuffer.append(assignment.getFieldId());
        assignBuffer.append(DefCharacter.FILE_SEPARATOR.val());

        // Rewrites SQL and process commands inside the assignment tree in place; the same object
        // is returned.
        Assignment newAssign = massageAssignmentForWUTExport(actName, actionIndex, timestamp, action,
            assignment.getFieldId(), assignment.getAssignment());

        // Assignments are always encoded with the code set named 1252 here, whatever the client
        // code set.
        assignBuffer.append(EncodeDecodeUtil.encodeAssignment(newAssign,
            Charset.forName(ARCharSet.getJavaCharSetName("1252")), false));

        String assign = assignBuffer.toString();

        // The label is suffixed with the index, so the first pair gets ENCR_SET_FIELD then 0 then
        // a separator.
        buffer.append(DefItemLabel.ENCR_SET_FIELD.toString());
        buffer.append(i);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());

        // The record is always encrypted here, with no exportVersion check, unlike run-process and
        // direct SQL.
        assign = helper.getEncryptedString(exportContext, exportVersion, encryptionKey, assign);
        exportCharText(buffer.toString(), assign);
      }
    }

    // Sample server and form names are written only for form-based set fields, after all
    // assignments.
    if (action instanceof SetFieldsFromForm) {
      exportSampleServerName(action.getSampleServerName());
      exportSampleSchemaName(((SetFieldsFromForm) action).getSampleFormName());
    }
  }

  /**
   * Massage Assignment for WUT export
   *
   * @param actName
   * @param actionIndex
   * @param timestamp
   * @param action
   * @param fieldId
   * @param assignment
   * @return
   */
  private Assignment massageAssignmentForWUTExport(String actName, int actionIndex, Date timestamp,
      SetFieldsAction action, int fieldId, Assignment assignment) {
    // Arithmetic and function results are walked recursively so nested SQL or process results deep
    // in an expression are also rewritten.
    if (assignment instanceof ArithmeticExpression) {
      massageArithmeticAssignmentForWUTExport(actName, actionIndex, timestamp,
          action, fieldId, (ArithmeticExpression) assignment);
    } else if (assignment instanceof FunctionResult) {
      massageFunctionAssignmentForWUTExport(actName, actionIndex, timestamp, action,
          fieldId, (FunctionResult) assignment);
    } else if (assignment instanceof DirectSqlResult) {
      DirectSqlResult newAssignment = (DirectSqlResult) assignment;
      // A DirectSqlResult assumes the owning action is SetFieldsFromSQL; the keywords and command
      // come from that action, not from the result.
      SetFieldsFromSQL sqlAction = (SetFieldsFromSQL) action;
      updateKeywordParamList(sqlAction, sqlAction.getSqlCommand());

      // Passes 2 as the action type with field id 0, so the record has neither a field id nor a
      // special code.
      String commandLine = getSqlOrProcessCommandForWUTActivelinkExport(actName, actionIndex,
          2, 0, timestamp, 0, (sqlAction));
      newAssignment.setCommand(commandLine);
      // The result's server is replaced with "@" and its command with the record.
      newAssignment.setServer("@");
    } else if (assignment instanceof RunProcessResult) {
      RunProcessResult newAssignment = (RunProcessResult) assignment;

      // Keyword and parameter lists are filled from the result's own command line before the
      // record is built, because the record embeds them.
      updateKeywordParamList(newAssignment, newAssignment.getCommandLine());

      // Unlike the SQL case, this passes the real field id, and the command is only rewritten when
      // it starts with "@" after trimming.
      String commandLine = getUpdatedProcessCommandIfNeeded(actName, actionIndex, 2,
          fieldId, timestamp, newAssignment, newAssignment.getCommandLine());
      newAssignment.setCommandLine(commandLine);
    }

    // The same object is returned even when changed, so callers storing it back keep the tree
    // intact; other assignment kinds pass through untouched.
    return assignment;
  }

  /**
   * @param object
   * @param command
   */
  private void updateKeywordParamList(KeywordParameterList object, String command) {
    // Lists that already hold text are kept; only null or empty ones are filled by scanning the
    // command.
    String keywordString = object.getKeywordString();
    String parameterString = object.getParameterString();

    if (keywordString == null || keywordString.length() == 0) {
      String keywordList = Util.extractAndSerializeKeywordReferences(command);
      // A null scan result is stored as an empty string so later length checks see 0.
      object.setKeywordString((keywordList != null) ? keywordList : "");
    }

    if (parameterString == null || parameterString.length() == 0) {
      String parameterList = Util.extractAndSerializeFieldReferences(command);
      object.setParameterString((parameterList != null) ? parameterList : "");
    }
  }

  /**
   * massage ArithmeticAssignment for WUT export
   * @param actName, actionIndex, timestamp, action
   * @param fieldId
   * @param assignment
   */
  private void massageArithmeticAssignmentForWUTExport(String actName, int actionIndex, Date timestamp,
      SetFieldsAction action, int fieldId, ArithmeticExpression assignment) {
    // Both operands are massaged and written back; leaves that need no change come back as the
    // same object.
    if (assignment instanceof BinaryArithmeticExpressionForAssign) {
      Assignment newLeft = massageAssignmentForWUTExport(actName, actionIndex, timestamp, action, fieldId,
          ((BinaryArithmeticExpressionForAssign) assignment).getLeft());
      ((BinaryArithmeticExpressionForAssign) assignment).setLeft(newLeft);

      Assignment newRight = massageAssignmentForWUTExport(actName, actionIndex, timestamp,
          action, fieldId, ((BinaryArithmeticExpressionForAssign) assignment).getRight());
      ((BinaryArithmeticExpressionForAssign) assignment).setRight(newRight);
    } else if (assignment instanceof UnaryArithmeticExpressionForAssign) {
      Assignment newOp = massageAssignmentForWUTExport(actName, actionIndex, timestamp, action, fieldId,
          ((UnaryArithmeticExpressionForAssign) assignment).getOperand());
      ((UnaryArithmeticExpressionForAssign) assignment).setOperand(newOp);
    }
  }

  /**
   * Massage FunctionAssignment for WUT export
   * @param actName, actionIndex, timestamp, action
   * @param fieldId
   * @param newAssignment
   */
  private void massageFunctionAssignmentForWUTExport(String actName, int actionIndex, Date timestamp,
      SetFieldsAction action, int fieldId, FunctionResult newAssignment) {
    // Each parameter is replaced in the list itself, so the list must be non-null and allow set.
    List<Assignment> parameters = newAssignment.getParameterList();
    for (int index = 0; index < parameters.size(); index++) {
      Assignment param = parameters.get(index);
      param = massageAssignmentForWUTExport(actName, actionIndex, timestamp, action, fieldId, param);
      parameters.set(index, param);
    }
  }

  /**
   * Run Process Action
   * 
   * @param actName
   * @param actionIndex
   * @param timestamp
   * @param action
   * @param metadataType
   * @param encryptionKey
   */
  protected void exportRunProcessAction(String actName, int actionIndex, Date timestamp, RunProcessAction action,
      MetadataType metadataType, int encryptionKey) {
    // Plain COMMAND is the default; it switches to ENCR_COMMAND only in the active link branch
    // below.
    DefItemLabel label = DefItemLabel.COMMAND;

    // Change if this is an @ process
    String command = getUpdatedProcessCommandIfNeeded(actName, actionIndex, 3, 0,
        timestamp, action, action.getCommandLine());

    // truncate if it is to be saved in old AL version
    if (exportVersion < 11 && command != null && command.length() > 255) {
      // Truncation runs after the "@" rewrite, so a long generated record is also cut to 255
      // characters below version 11.
      command = command.substring(0, 255);
    }
    // Encryption applies only to active link actions in version 5 and later; other metadata types
    // keep plain text.
    if (exportVersion >= 5 && metadataType.equals(MetadataType.ACTIVE_LINK)) {
      label = DefItemLabel.ENCR_COMMAND;
      command = helper.getEncryptedString(exportContext, exportVersion, encryptionKey, command);
    }
    exportCharText(label.toString(), command);
  }

  /**
   * get Command line for WUT Activelink Export
   * 
   * @param actName
   * @param actionIndex
   * @param actionType
   * @param fieldId
   * @param timestamp
   * @param keyParam
   * @param cmd
   * @return
   */
  private String getUpdatedProcessCommandIfNeeded(String actName, int actionIndex, int actionType, int fieldId,
      Date timestamp, KeywordParameterList keyParam, String cmd) {
    // Trimming comes before the "@" test, so "  @cmd" counts as server-side; a null command stays
    // null.
    String command = ((cmd != null) ? cmd.trim() : cmd);
    // Change if this is an @ process
    if (isServerSideProcess(command)) {
      // The special code is taken from the trimmed command before it is replaced.
      int specialProcessCode = getSpecialProcessCode(command);
      // For example "@xyz" becomes "@@:" followed by the length-prefixed record; the original text
      // itself is not kept.
      command = new StringBuilder("@@:")
          .append(getSqlOrProcessCommandForWUTActivelinkExport(actName, actionIndex, actionType, fieldId, timestamp,
              specialProcessCode, keyParam))
          .toString();
    }

    return command;
  }

  /**
   * @param command
   * @return
   */
  private int getSpecialProcessCode(String command) {
    int specialProcessCode = 0;
    // Commands of three characters or fewer yield 0; otherwise the first three characters are
    // skipped before the check.
    if (command != null && command.length() > 3) {
      String actualCommand = command.substring(3);

      try {
        // The result is 1 when the factory reports a business-times command and 0 otherwise,
        // including when it throws ARException.
        if (ProcessEvaluatorFactory.isBusinessTimesCommand(actualCommand))
          specialProcessCode = 1;
        else
          specialProcessCode = 0;
      } catch (ARException e) {
      }
    }
    return specialProcessCode;
  }

  /**
   * Is command ready to execute, which we know by knowing if it is an @
   * command. We don't check if it is a valid one, as we expect to get that validation on parse.
   * 
   * @param command
   * @return
   */
  private boolean isServerSideProcess(String command) {
    // Only a leading "@" is checked; the rest of the command is not validated here.
    if (command != null && command.startsWith("@")) {
      return true;
    }

    return false;
  }

  /**
   * Direct SQL
   * 
   * @param actName
   * @param actionIndex
   * @param timestamp
   * @param action
   * @param encryptionKey
   */
  protected void exportDirectSqlAction(String actName, int actionIndex, Date timestamp, DirectSqlAction action,
      int encryptionKey) {
    // Version 1 gets a placeholder echo command line and versions 2 and 3 a not-supported note
    // instead of the real SQL.
    if (exportVersion == 1) {
      fmt.format("%secho Version 4 Feature\n", DefItemLabel.COMMAND);
    } else if (exportVersion <= 3) {
      exportNotSupport("Direct SQL");
    } else {
      String server = action.getServer();
      // Passes 8 as the action type with field id 0, so neither a field id nor a special code goes
      // into the record.
      String command = getSqlOrProcessCommandForWUTActivelinkExport(actName, actionIndex,
          8, 0, timestamp, 0, action);

      // Lengths are counted in the client code set, which can differ from Java's char count for
      // non-ASCII text.
      int serverLen = helper.getStrLengthForClientCodeSet(exportContext, server);
      int commandLen = helper.getStrLengthForClientCodeSet(exportContext, command);

      // Layout is serverLen, server, commandLen, command, each followed by FILE_SEPARATOR.
      StringBuilder buffer = new StringBuilder();
      buffer.append(serverLen);
      buffer.append(DefCharacter.FILE_SEPARATOR.val());
      buffer.append(server);
      buffer.append(DefCharacter.FILE_SEPARATOR.val());
      buffer.append(commandLen);
      buffer.append(DefCharacter.FILE_SEPARATOR.val());
      buffer.append(command);
      buffer.append(DefCharacter.FILE_SEPARATOR.val());

      DefItemLabel label = DefItemLabel.DIRECT_SQL;
      String sql = buffer.toString();

      // From version 5 the whole SQL line is encrypted and the label switches to ENCR_AL_SQL.
      if (exportVersion >= 5) {
        label = DefItemLabel.ENCR_AL_SQL;
        sql = helper.getEncryptedString(exportContext, exportVersion, encryptionKey, sql);
      }
      exportCharText(label.toString(), sql);
    }
  }

  /**
   * @param actName
   * @param actionIndex
   * @param actionType
   * @param fieldId
   *          (if its a set fields process result, then fieldId, else 0)
   * @param timestamp
   * @param specialProcessCode
   * @param keyParam
   *          keywordsParamObject
   * @return
   */
  private String getSqlOrProcessCommandForWUTActivelinkExport(String actName, int actionIndex, int actionType, int fieldId,
      Date timestamp, int specialProcessCode, KeywordParameterList keyParam) {
    // get keywords
    String keywordString = keyParam.getKeywordString();
    // These lists must be filled first, which the callers do through updateKeywordParamList where
    // needed.
    String parameterString = keyParam.getParameterString();
    long time = 0;
    if (timestamp != null) {
      // Milliseconds become whole seconds; a null timestamp writes 0.
      time = timestamp.getTime() / 1000;
    }

    StringBuilder builder = new StringBuilder();
    // The name is written with its length first so a reader can find where it ends even if it
    // holds separators.
    builder.append(helper.getStrLengthForClientCodeSet(exportContext, actName));
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    builder.append(actName);
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    builder.append(actionIndex);
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    builder.append(actionType);
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    // The field id is written only for type 3, or type 2 when the source is a RunProcessResult, so
    // the SQL and direct SQL records have one field fewer.
    if ((actionType == 3) ||
        ((actionType == 2) && (keyParam instanceof RunProcessResult))) {
      builder.append(fieldId);
      builder.append(DefCharacter.FILE_SEPARATOR.val());
    }
    builder.append(time);
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    // The special code follows the time only when a field id is set or the type is 3.
    if ((fieldId != 0) || (actionType == 3)) {
      builder.append(specialProcessCode);
      builder.append(DefCharacter.FILE_SEPARATOR.val());

    }

    // get Keyword string
    int length = helper.getStrLengthForClientCodeSet(exportContext, keywordString);
    // A zero-length list still writes its length and two separators, giving "0" then an empty
    // slot.
    builder.append(length);
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    builder.append((length > 0) ? keywordString : "");
    builder.append(DefCharacter.FILE_SEPARATOR.val());

    // get Parameter string
    length = helper.getStrLengthForClientCodeSet(exportContext, parameterString);
    builder.append(length);
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    builder.append((length > 0) ? parameterString : "");
    builder.append(DefCharacter.FILE_SEPARATOR.val());

    String newCommand = builder.toString();

    // The whole record is prefixed with its own length; for example, with one unit per character,
    // "2|AL|1|8|100|0||0||" (19 units) becomes "19|" plus that record, where | stands for
    // FILE_SEPARATOR.
    builder = new StringBuilder();
    builder.append(helper.getStrLengthForClientCodeSet(exportContext, newCommand));
    builder.append(DefCharacter.FILE_SEPARATOR.val());
    builder.append(newCommand);

    return builder.toString();
  }

  /**
   * Export a list of active link actions.
   * 
   * @param activeLinkName
   * @param timestamp
   * @param encryptionKey
   * @param start
   * @param actionList
   * @param end
   * @throws ARException
   */
  protected void exportActiveLinkActionList(String activeLinkName, Date timestamp, int encryptionKey, DefClauseLabel start,
      List<ActiveLinkAction> actionList, DefClauseLabel end) throws ARException {
    int index = 0;
    // else actions are numbered from 1000
    if (start == DefClauseLabel.ELSE) {
      // Else actions are numbered from 1000, so their records never share an index with actions in
      // the first list.
      index += 1000;
    }

    // A null or empty list writes nothing, not even the start and end labels.
    if (actionList != null && actionList.size() > 0) {
      for (ActiveLinkAction action : actionList) {
        // The start label is written before the type test, so an action matching no branch still
        // gets an empty start and end pair.
        fmt.format("%s", start);
        // The first matching instanceof wins, so if one action type extends another, reordering
        // these branches changes which exporter runs.
        if (action instanceof RunMacroAction) {
          exportRunMacroAction((RunMacroAction) action);
        } else if (action instanceof OleAutomationAction) {
          exportOleAutomationAction((OleAutomationAction) action);
        } else if (action instanceof ChangeFieldAction) {
          exportChangeFieldAction((ChangeFieldAction) action);
        } else if (action instanceof CommitChangesAction) {
          exportCommitAction((CommitChangesAction) action);
        } else if (action instanceof DDEAction) {
          exportDDEAction((DDEAction) action);
        } else if (action instanceof FormServiceAction) {
          exportServiceAction((FormServiceAction) action, MetadataType.ACTIVE_LINK);
        } else if (action instanceof OpenWindowAction) {
          exportOpenWindowAction((OpenWindowAction) action);
        } else if (action instanceof CloseWindowAction) {
          exportCloseWindowAction((CloseWindowAction) action);
        } else if (action instanceof WaitAction) {
          exportWaitAction((WaitAction) action);
        } else if (action instanceof NotifyAction) {
          exportNotifyAction((NotifyAction) action);
        } else if (action instanceof MessageAction) {
          exportMessageAction((MessageAction) action, MetadataType.ACTIVE_LINK);
        } else if (action instanceof GotoAction) {
          exportGotoAction((GotoAction) action, MetadataType.ACTIVE_LINK);
        } else if (action instanceof RunProcessAction) {
          // Only run-process, direct-SQL and set-fields actions get the name, index, timestamp and
          // key, since only they build encrypted records.
          exportRunProcessAction(activeLinkName, index, timestamp, (RunProcessAction) action, MetadataType.ACTIVE_LINK,
              encryptionKey);
        } else if (action instanceof LogAction) {
          exportLogAction((LogAction) action);
        } else if (action instanceof DirectSqlAction) {
          exportDirectSqlAction(activeLinkName, index, timestamp, (DirectSqlAction) action, encryptionKey);
        } else if (action instanceof PushFieldsAction) {
          exportPushFieldsAction((PushFieldsAction) action, MetadataType.ACTIVE_LINK);
        } else if (action instanceof SetFieldsAction) {
          exportSetFieldsAction(activeLinkName, index, timestamp, (SetFieldsAction) action, encryptionKey);
        } else if (action instanceof ExitGuideAction) {
          exportExitGuideAction((ExitGuideAction) action, MetadataType.ACTIVE_LINK);
        } else if (action instanceof CallGuideAction) {
          exportCallGuideAction((CallGuideAction) action, MetadataType.ACTIVE_LINK);
        } else if (action instanceof GotoGuideLabelAction) {
          gotoGuideLabelAction((GotoGuideLabelAction) action, MetadataType.ACTIVE_LINK);
        }
        // The index then goes up for every action, matched or not, so indexes always follow list
        // position.
        fmt.format("%s", end);

        // increment the index in case the user has more actions
        index++;
      }
    }
  }

}
