package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentPoolField;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.ColumnField;
import com.zaldetra.arsys.api.ControlField;
import com.zaldetra.arsys.api.CurrencyField;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateOnlyField;
import com.zaldetra.arsys.api.DateTimeField;
import com.zaldetra.arsys.api.DecimalField;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DisplayField;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.PageField;
import com.zaldetra.arsys.api.PageHolderField;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RealField;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.SelectionField;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.TableField;
import com.zaldetra.arsys.api.TableFieldLimit;
import com.zaldetra.arsys.api.TimeOnlyField;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.TrimField;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewDisplayPropertyMap;
import com.zaldetra.arsys.api.ViewField;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Moves a field from its old ID to a new one across data tables, reporting views, join
 * qualifications, table fields, display properties and the archive qualification. Working values
 * live in instance fields that each step overwrites, so one instance handles one change at a time.
 */
public class ChangeFieldId extends AbstractChangeId {

  private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);

  private String buffer;
  private SQLResult result;
  private String expandedFormName;
  private Form form;
  private int formType;
  private int dataType;
  private int fieldOption;
  private FieldLimit limits;
  private FieldMapping fieldMapping;
  private String buffer1;
  private List<IndexInfo> indexList;
  private ArrayList<IndexInfo> indexList2;
  private boolean indexChange;
  private int dummyFieldId;
  private Field field;
  private boolean rebuildFlag;
  private List<String> nameList;
  /**
   * Read once when the instance is built. Codes 10002 and 10003 select the bulk handling, where
   * some failures set bulkError to 99 instead of being printed.
   */
  private int operationCode = command.getParameterMap().getParameterIntValue("c");
  private boolean changed;
  private QualifierInfo qualInfo;
  private DisplayInstanceMap dProps;
  private String tempFormName;
  private int tempFieldOption;
  private List<Integer> idList;
  private String tempName;
  private View view;
  private ViewDisplayPropertyMap dProps2;
  private String temp;
  private String temp2;
  private ArchiveInfo archiveInfo;
  private Timestamp timestamp;

  /**
   * Stamps the field row and then the form with the current server time. Returns true even when
   * the field update throws; that failure is only printed.
   */
  private boolean updateTimestampOnField(final ChangeIdData data)
  {
    timestamp = getServerTimestamp();

    logger.debug(" **   Updating timestamp of the field");
    // Targets the field row under its new ID, e.g. schemaId=42 AND fieldId=2000.
    buffer = (String.format("UPDATE field SET timestamp=%d WHERE schemaId=%d AND fieldId=%d", timestamp.getValue(), data.getFormId(), data.getNewId()));

    try
    {
      result = serverUser.getListSQL(buffer, 0, true);
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }
    logger.debug("       Successful");

    logger.debug(" **   Updating timestamp of the form");
    updateTimestampOnForm(data.getFormName());
    logger.debug("       Successful");
    return true;
  }


  /**
   * Expects the field to be stored under data.getNewId() on form data.getFormName().
   * data.getFormId() is the number used in table names such as T42 and B42.
   */
  private boolean updateAllReferences(final ChangeIdData data)
  {
    // Handle single tick for SQL updates
    if (data.getFormName().contains("'"))
    {
      // Doubling each single quote keeps the name one SQL literal: Parts'List becomes Parts''List.
      expandedFormName = data.getFormName().replace("'", "''");
    }
    else
    {
      expandedFormName = new String(data.getFormName());
    }

    try
    {
      form = serverUser.getForm(data.getFormName());
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    formType = form.getFormType();

    try
    {
      // The field is looked up by its new ID, so the server definition must already carry that ID
      // when this runs. Every later step takes the field's type, option, limits and mapping from
      // this lookup.
      dataType = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getDataType();
      fieldOption = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getFieldOption();
      limits = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getFieldLimit();
      fieldMapping = serverUser.getField(data.getFormName(), data.getNewId().intValue()).getFieldMap();
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      // A lookup failure of type 2 or higher forces dataType 0 and fieldOption 4. These fail the
      // dataType 2 to 14 and fieldOption != 4 tests, so every column, view and join step below is
      // skipped for this field. The status is then cleared so later type checks do not see this
      // failure.
      if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
      {
        ARSystemInfo.printStatusInfo(status);
        dataType = 0;
        fieldOption = 4;
      }
      // and clear it
      status.get(0).setMessageType(0);
    }

    // Column work happens only for form type 1, data types 2 through 14, and a field option other
    // than 4. Status is reset to one type 0 entry so the later status.get(0) checks read only the
    // outcome of this block.
    if ((formType == 1) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      // Data field on a regular form: move its column in the data table
      logger.debug(" **   Renaming column in the data table");
      status = new ArrayList<StatusInfo>();
      status.add(new StatusInfo(0, 0L, ""));

      // Databases that can rename a column directly
      if (dbInfo.getType().contains("Sybase") || dbInfo.getType().contains("SQL Server") || dbInfo.getType().contains("Informix") ||
         (dbInfo.getType().contains("Oracle") && ((dbInfo.getVersion() != null) && (dbInfo.getVersion().compareTo("9.2") >= 0))))
      {
        if (dbInfo.getType().contains("SQL Server"))
        {
          // The column template takes table number, old ID, suffix, new ID, suffix. With form 42,
          // old 1000, new 2000 and suffix V it gives sp_rename "T42.C1000V",C2000V,'COLUMN'.
          buffer1 = "sp_rename \"T%d.C%d%s\",C%d%s,'COLUMN'";
        }
        else
        {
          if (dbInfo.getType().contains("Sybase"))
          {
            // The Sybase call sits between a commit and a new begin transaction, so the rename
            // runs outside the transaction in progress.
            buffer1 = "commit transaction\nexec sp_rename \"T%d.C%d%s\",C%d%s\nbegin transaction";
          }
          else
          {
            if (dbInfo.getType().contains("Oracle"))
            {
              buffer1 = "ALTER TABLE T%d RENAME COLUMN C%d%s TO C%d%s";
            }
            else
            {
              // Informix
              buffer1 = "RENAME COLUMN T%d.C%d%s TO C%d%s";
            }
          }
        }

        switch (dataType)
        {
          // Attachments replace buffer1 with a B-table template. Its argument order is table,
          // prefix, old ID, prefix, new ID, unlike the T-table order above.
          case 11:
          {
            // Attachment columns live in the B table
            if (dbInfo.getType().contains("SQL Server"))
            {
              buffer1 = "sp_rename \"B%d.%s%d\", %s%d";
            }
            else
            {
              if (dbInfo.getType().contains("Sybase"))
              {
                buffer1 = "commit transaction\nexec sp_rename \"B%d.%s%d\",%s%d\nbegin transaction";
              }
              else
              {
                if (dbInfo.getType().contains("Oracle"))
                {
                  buffer1 = "ALTER TABLE B%d RENAME COLUMN %s%d TO %s%d";
                }
                else
                {
                  buffer1 = "RENAME COLUMN B%d.%s%d TO %s%d";
                }
              }
            }

            // Each attachment has three columns, prefixed C, CO and CC: B42.C1000 becomes C2000,
            // then CO1000 and CC1000 follow. A failure on any of them leaves the switch and skips
            // the remaining renames.
            buffer = String.format(buffer1, data.getFormId(), "C", data.getOldId(), "C", data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), "CO", data.getOldId(), "CO", data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), "CC", data.getOldId(), "CC", data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            // Rename the column of the attachment data table
            if (dbInfo.getType().contains("SQL Server"))
            {
              // The table B<form>C<old> holds one column named after the field. B42C1000.C1000
              // becomes C2000 while the table still has its old name.
              buffer = String.format("sp_rename \"B%dC%d.C%d\", C%d", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
            }
            else
            {
              if (dbInfo.getType().contains("Sybase"))
              {
                buffer = String.format("commit transaction\nexec sp_rename \"B%dC%d.C%d\",C%d\nbegin transaction", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
              }
              else
              {
                if (dbInfo.getType().contains("Oracle"))
                {
                  buffer = String.format("ALTER TABLE B%dC%d RENAME COLUMN C%d TO C%d", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
                }
                else
                {
                  buffer = String.format("RENAME COLUMN B%dC%d.C%d TO C%d", data.getFormId(), data.getOldId(), data.getOldId(), data.getNewId());
                }
              }
            }

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            // And rename the table if possible

            if (dbInfo.getType().contains("SQL Server"))
            {
              buffer1 = "sp_rename B%dC%d, B%dC%d";
            }
            else
            {
              if (dbInfo.getType().contains("Sybase"))
              {
                buffer1 = "commit transaction\nexec sp_rename B%dC%d,B%dC%d\nbegin transaction";
              }
              else
              {
                if (dbInfo.getType().contains("Oracle") || dbInfo.getType().contains("DB2") || dbInfo.getType().contains("MySQL"))
                {
                  buffer1 = "RENAME B%dC%d TO B%dC%d";
                }
                else
                {
                  if (dbInfo.getType().contains("Informix"))
                  {
                    buffer1 = "RENAME TABLE B%dC%d TO B%dC%d";
                  }
                  else
                  {
                    // Other database types get an empty statement for the table rename.
                    buffer1 = "";
                  }
                }
              }
            }

            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), data.getFormId(), data.getNewId());

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }
          }
          break;

          case 12:
          {
            // Currency: value, code and date columns, plus one per functional currency
            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "V", data.getNewId(), "V");

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "C", data.getNewId(), "C");

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "D", data.getNewId(), "D");

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
              break;
            }

            // Functional currency columns are renamed only when the limit really is a
            // CurrencyFieldLimit, which the cast below requires.
            if (limits.getDataType() == 12)
            {
              CurrencyFieldLimit fieldLimit = (CurrencyFieldLimit) limits;

              for (int i2 = 0; i2 < fieldLimit.getFunctional().size(); i2++)
              {
                buffer = String.format(buffer1, data.getFormId(), data.getOldId(), fieldLimit.getFunctional().get(i2).getCurrencyCode(), data.getNewId(), fieldLimit.getFunctional().get(i2).getCurrencyCode());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  // A failure below type 2 on a functional currency column is ignored and the next
                  // code is tried. A failure of type 2 or higher leaves only the for loop, and the
                  // switch ends right after.
                  if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
                  {
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }
                }
              }
            }
          }
          break;

          default:
          {
            // Other data types have one column with no suffix: C1000 becomes C2000.
            buffer = String.format(buffer1, data.getFormId(), data.getOldId(), "", data.getNewId(), "");

            try
            {
              result = serverUser.getListSQL(buffer, 0, true);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
            }
          }
          break;

        }
      }
      else
      {
        // Oracle before 9.2 and DB2: add the new columns, copy the data and drop the old columns
        if (dbInfo.getType().contains("Oracle") || dbInfo.getType().contains("DB2"))
        {
          // Without in-place rename, each column is rebuilt: a new column is added, the data is
          // copied, and the old column is dropped.
          FormCriteria formCriteria = new FormCriteria();
          formCriteria.setPropertiesToRetrieve(FormCriteria.INDEX_LIST);

          try
          {
            form = serverUser.getForm(data.getFormName(), formCriteria);
            indexList = form.getIndexInfo();
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            // Message 303 of type 2 is cleared without printing; every other status is printed.
            if (((status != null) && (status.size() > 0) && (status.get(0).getMessageType() != 2)) || (status.size() == 0) || ((status != null) && (status.size() > 0) && (status.get(0).getMessageNum() != 303L)))
            {
              ARSystemInfo.printStatusInfo(status);
            }
            else
            {
              status.get(0).setMessageType(0);
            }
          }

          // indexList2 is a separate list, so indexList keeps the full index set for the restore
          // after the rebuild.
          if (indexList.size() == 0)
          {
            indexList2 = null;
          }
          else
          {
            indexList2 = new ArrayList<IndexInfo>();

            for (int i = 0; i < indexList.size(); i++)
            {
              indexList2.add(indexList.get(i));
            }
          }

          // Take out the indexes that use the field while its column is rebuilt
          indexChange = false;

          if (indexList2 != null)
          {
            // Indexes are matched on the new ID, the same ID the field was fetched by above. After
            // a remove the counter steps back, so the element that slid into slot i is checked
            // too.
            for (int i = 0; i < indexList2.size(); i++)
            {
              int i2 = 0;

              while ((i2 < indexList2.get(i).getIndexFields().size()) && (!data.getNewId().equals(indexList2.get(i).getIndexFields().get(i2))))
              {
                i2++;
              }

              if (i2 < indexList2.get(i).getIndexFields().size())
              {
                indexChange = true;
                indexList2.remove(i);
                i--;
              }
            }
          }

          // The form is saved without the matching indexes before the columns change.
          if (indexChange)
          {
            form.setIndexInfo(indexList2);
            try
            {
              serverUser.setForm(form);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              ARSystemInfo.printStatusInfo(status);
            }
          }

          switch (dataType)
          {
            case 11:
            {
              if (dbInfo.getType().contains("Oracle"))
              {
                // Oracle ADD clauses wrap the column definition in parentheses and DB2 takes it
                // bare. The same split runs through this whole branch.
                buffer = String.format("ALTER TABLE B%d ADD (C%d varchar(255))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE B%d ADD C%d varchar(255)", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE B%d ADD (CO%d number(15,0))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE B%d ADD CO%d int", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE B%d ADD (CC%d number(15,0))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE B%d ADD CC%d int", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // One statement copies all three attachment columns: UPDATE B42 SET
              // C2000=C1000,CO2000=CO1000,CC2000=CC1000.
              buffer = String.format("UPDATE B%d SET C%d=C%d,CO%d=CO%d,CC%d=CC%d", data.getFormId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId());

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // Delete old columns and rebuild the attachment data table, Oracle only
              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE B%d DROP COLUMN C%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                }

                buffer = String.format("ALTER TABLE B%d DROP COLUMN CO%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                }

                buffer = String.format("ALTER TABLE B%d DROP COLUMN CC%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                  break;
                }

                if (dbInfo.getType().contains("Oracle"))
                {
                  logger.debug(" ****  NOTE: Attachment data is lost for Oracle databases.");
                  logger.debug(" ****        There is no DB support for column rename in");
                  logger.debug(" ****        this version of Oracle and there is no support");
                  logger.debug(" ****        for some key operations so the best we can do");
                  logger.debug(" ****        is fix the structure without preserving data.");
                  logger.debug(" ****        This problem is resolved in Oracle 9iR2 and later.");

                  // As the note above logs, the attachment data table is restructured without
                  // keeping its data. The old column is dropped, the new one is added, and the
                  // table is renamed to the new ID.
                  buffer = String.format("ALTER TABLE B%dC%d DROP COLUMN C%d", data.getFormId(), data.getOldId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = String.format("ALTER TABLE B%dC%d ADD (C%d long raw)", data.getFormId(), data.getOldId(), data.getNewId());
                  }
                  else
                  {
                    buffer = String.format("ALTER TABLE B%dC%d ADD C%d blob(1G)", data.getFormId(), data.getOldId(), data.getNewId());
                  }

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() == 2) && dbInfo.getType().contains("DB2") && (status.size() >= 1) && (status.get(0).getMessageNum() == 552L) && status.get(0).getAppendedText().contains("612"))
                    {
                      status.get(0).setMessageType(0);
                      break;
                    }
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  buffer = String.format("RENAME B%dC%d TO B%dC%d", data.getFormId(), data.getOldId(), data.getFormId(), data.getNewId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  if (dbInfo.getType().contains("DB2"))
                  {
                    buffer = String.format("UPDATE B%dC%d SET C%d=C%d", data.getFormId(), data.getNewId(), data.getNewId(), data.getOldId());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }

                    buffer = String.format("UPDATE B%dC%d SET C%d=NULL", data.getFormId(), data.getNewId(), data.getOldId());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }

                    buffer = String.format("CREATE TABLE B%dC%d (entryId varchar(4))", data.getFormId(), data.getOldId());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }

                    if (DeleteColumnForDB2(data, dataType))
                    {
                      status.get(0).setMessageType(0);
                    }
                    else
                    {
                      status.get(0).setMessageType(2);
                    }
                  }
                }
              }
            }
            break;

            case 12:
            {
              if (dbInfo.getType().contains("Oracle"))
              {
                // Value column precision comes from the currency limit, or 0 without one.
                // Precision 2 gives ALTER TABLE T42 ADD (C2000V decimal(28,2)) on Oracle.
                buffer = String.format("ALTER TABLE T%d ADD (C%dV decimal(28,", data.getFormId(), data.getNewId());

                if (limits.getDataType() != 12)
                {
                  buffer = buffer.concat("0))");
                }
                else
                {
                  buffer = buffer.concat(String.format("%d))", ((CurrencyFieldLimit) limits).getPrecision()));
                }
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%dV decimal(28,", data.getFormId(), data.getNewId());

                if (limits.getDataType() != 12)
                {
                  buffer = buffer.concat("0)");
                }
                else
                {
                  buffer = buffer.concat(String.format("%d)", ((CurrencyFieldLimit) limits).getPrecision()));
                }
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                // The currency code column is varchar(4).
                buffer = String.format("ALTER TABLE T%d ADD (C%dC varchar(%d))", data.getFormId(), data.getNewId(), 4);
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%dC varchar(%d)", data.getFormId(), data.getNewId(), 4);
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE T%d ADD (C%dD number(15,0))", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%dD int", data.getFormId(), data.getNewId());
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // Functional columns, the data copy and the old-column drop all happen only when the
              // limit is a CurrencyFieldLimit.
              if (limits.getDataType() == 12)
              {
                // One column per functional currency
                for (int i2 = 0; i2 < ((CurrencyFieldLimit) limits).getFunctional().size(); i2++)
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = String.format("ALTER TABLE T%d ADD (C%d%s decimal(28,%d))", data.getFormId(), data.getNewId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getPrecision());
                  }
                  else
                  {
                    buffer = String.format("ALTER TABLE T%d ADD C%d%s decimal(28,%d)", data.getFormId(), data.getNewId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getPrecision());
                  }

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();

                    if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
                    {
                      ARSystemInfo.printStatusInfo(status);
                      break;
                    }
                  }
                }

                // One UPDATE copies every currency column. With one functional currency EUR it
                // reads UPDATE T42 SET
                // C2000V=C1000V,C2000C=C1000C,C2000D=C1000D,C2000EUR=C1000EUR.
                buffer = String.format("UPDATE T%d SET C%dV=C%dV,C%dC=C%dC,C%dD=C%dD", data.getFormId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId(), data.getNewId(), data.getOldId());

                for (int i2 = 0; i2 < ((CurrencyFieldLimit) limits).getFunctional().size(); i2++)
                {
                  buffer = buffer.concat(String.format(",C%d%s=C%d%s", data.getNewId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode(), data.getOldId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode()));
                }

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                  break;
                }

                if (dbInfo.getType().contains("Oracle"))
                {
                  buffer = String.format("ALTER TABLE T%d DROP COLUMN C%dV", data.getFormId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  buffer = String.format("ALTER TABLE T%d DROP COLUMN C%dC", data.getFormId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  buffer = String.format("ALTER TABLE T%d DROP COLUMN C%dD", data.getFormId(), data.getOldId());

                  try
                  {
                    result = serverUser.getListSQL(buffer, 0, true);
                  }
                  catch (ARException e)
                  {
                    status = e.getLastStatus();
                    ARSystemInfo.printStatusInfo(status);
                    break;
                  }

                  // A failed drop of a functional currency column is printed and the next one is
                  // still tried.
                  for (int i2 = 0; i2 < ((CurrencyFieldLimit) limits).getFunctional().size(); i2++)
                  {
                    buffer = String.format("ALTER TABLE T%d DROP COLUMN C%d%s", data.getFormId(), data.getOldId(), ((CurrencyFieldLimit) limits).getFunctional().get(i2).getCurrencyCode());

                    try
                    {
                      result = serverUser.getListSQL(buffer, 0, true);
                    }
                    catch (ARException e)
                    {
                      status = e.getLastStatus();
                      ARSystemInfo.printStatusInfo(status);
                    }
                  }
                }
                else
                {
                  // DB2 drops the old column through DeleteColumnForDB2. Its result is stored as
                  // status type 0 or 2, which decides below whether the indexes go back.
                  if (DeleteColumnForDB2(data, dataType))
                  {
                    status.get(0).setMessageType(0);
                  }
                  else
                  {
                    status.get(0).setMessageType(2);
                    break;
                  }
                }
              }
            }
            break;

            default:
            {
              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE T%d ADD (C%d ", data.getFormId(), data.getNewId());
              }
              else
              {
                buffer = String.format("ALTER TABLE T%d ADD C%d ", data.getFormId(), data.getNewId());
              }

              // Column type by field data type
              switch (dataType)
              {
                case 3:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = buffer.concat("float)");
                  }
                  else
                  {
                    buffer = buffer.concat("float");
                  }
                }
                break;

                case 4:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    // Character columns use varchar up to 4000 on Oracle and up to 255 elsewhere.
                    // A max length of 0, or one above the bound, becomes a clob. Max length 100 on
                    // Oracle appends varchar(100)).
                    if ((limits.getDataType() == 4) && (((CharacterFieldLimit) limits).getMaxLength() != 0) && ((((CharacterFieldLimit) limits).getMaxLength() <= 4000)))
                    {
                      buffer = buffer.concat(String.format("varchar(%d))", ((CharacterFieldLimit) limits).getMaxLength()));
                    }
                    else
                    {
                      buffer = buffer.concat("clob)");
                    }
                  }
                  else
                  {
                    if ((limits.getDataType() == 4) && (((CharacterFieldLimit) limits).getMaxLength() != 0) && ((((CharacterFieldLimit) limits).getMaxLength() <= 255)))
                    {
                      buffer = buffer.concat(String.format("varchar(%d)", ((CharacterFieldLimit) limits).getMaxLength()));
                    }
                    else
                    {
                      buffer = buffer.concat("clob(1M)");
                    }
                  }
                }
                break;

                case 5:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = buffer.concat("clob)");
                  }
                  else
                  {
                    buffer = buffer.concat("clob(1M)");
                  }
                }
                break;

                case 10:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    if (limits.getDataType() == 10)
                    {
                      buffer = buffer.concat(String.format("decimal(28,%d))", ((DecimalFieldLimit) limits).getPrecision()));
                    }
                    else
                    {
                      buffer = buffer.concat("decimal(28,0))");
                    }
                  }
                  else
                  {
                    if (limits.getDataType() == 10)
                    {
                      buffer = buffer.concat(String.format("decimal(28,%d)", ((DecimalFieldLimit) limits).getPrecision()));
                    }
                    else
                    {
                      buffer = buffer.concat("decimal(28,0)");
                    }
                  }
                }
                break;

                // The remaining data types from 2 to 14 get number(15,0) on Oracle and int
                // elsewhere.
                default:
                {
                  if (dbInfo.getType().contains("Oracle"))
                  {
                    buffer = buffer.concat("number(15,0))");
                  }
                  else
                  {
                    buffer = buffer.concat("int");
                  }
                }
                break;
              }

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              // Copies the old column into the new one before the old column is dropped.
              buffer = String.format("UPDATE T%d SET C%d=C%d", data.getFormId(), data.getNewId(), data.getOldId());

              try
              {
                result = serverUser.getListSQL(buffer, 0, true);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                ARSystemInfo.printStatusInfo(status);
                break;
              }

              if (dbInfo.getType().contains("Oracle"))
              {
                buffer = String.format("ALTER TABLE T%d DROP COLUMN C%d", data.getFormId(), data.getOldId());

                try
                {
                  result = serverUser.getListSQL(buffer, 0, true);
                }
                catch (ARException e)
                {
                  status = e.getLastStatus();
                  ARSystemInfo.printStatusInfo(status);
                  break;
                }
              }
              else
              {
                if (DeleteColumnForDB2(data, dataType))
                {
                  status.get(0).setMessageType(0);
                }
                else
                {
                  status.get(0).setMessageType(2);
                  break;
                }
              }
            }
            break;
          }

          // Put the indexes back if they were taken out and the column change worked

          if (indexChange && (status.get(0).getMessageType() < 2))
          {
            form.setIndexInfo(indexList);
            try
            {
              serverUser.setForm(form);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              // Restore failures below type 2 are not printed.
              if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
              {
                ARSystemInfo.printStatusInfo(status);
              }
            }
          }
        }
        else
        {
          // Other database types outside these groups leave the table unchanged. Only MySQL logs a
          // warning; the rest clear status to type 0.
          if (dbInfo.getType().contains("MySQL"))
          {
            logger.warn("WARNING -- DATABASE TABLE NOT UPDATED FOR MySQL");
            logger.warn("   You should immediately export the form definition and");
            logger.warn("   Import in Place -- saving your data first of course");
          }
          else
          {
            status.get(0).setMessageType(0);
          }
        }
      }

      if (status.get(0).getMessageType() < 2)
      {
        logger.debug("       Successful");
      }
    }

    // Join and view forms: rebuild their data views through a temporary field
    else if (((formType == 2) || (formType == 3)) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      logger.debug(" **   Rebuilding data views to actual data tables");
      // Data views are rebuilt through a temporary field only when getAuditForm returns null for
      // this form.
      if (getAuditForm(data, null) == null)
      {
        // Temporary field IDs are tried from 999950 up to 999999, named ZZ999950ZZ and so on. Each
        // create that succeeds moves on to the next ID. The loop stops at the first create that
        // throws, and that ID is the one deleted below. If all 50 IDs pass without an exception,
        // dummyFieldId ends at 1000000 and no delete happens.
        dummyFieldId = 999950;

        while (dummyFieldId < 1000000)
        {
          buffer = String.format("ZZ%dZZ", dummyFieldId);

          switch (dataType)
          {
            case 11:
            {
              field = new AttachmentField();
            }
            break;

            case 37:
            {
              field = new AttachmentPoolField();
            }
            break;

            case 4:
            {
              field = new CharacterField();
            }
            break;

            case 34:
            {
              field = new ColumnField();
            }
            break;

            case 32:
            {
              field = new ControlField();
            }
            break;

            case 12:
            {
              field = new CurrencyField();
            }
            break;

            case 13:
            {
              field = new DateOnlyField();
            }
            break;

            case 7:
            {
              field = new DateTimeField();
            }
            break;

            case 14:
            {
              field = new TimeOnlyField();
            }
            break;

            case 10:
            {
              field = new DecimalField();
            }
            break;

            case 5:
            {
              field = new DiaryField();
            }
            break;

            case 43:
            {
              field = new DisplayField();
            }
            break;

            case 2:
            {
              field = new IntegerField();
            }
            break;

            case 35:
            {
              field = new PageField();
            }
            break;

            case 36:
            {
              field = new PageHolderField();
            }
            break;

            case 3:
            {
              field = new RealField();
            }
            break;

            case 33:
            {
              field = new TableField();
            }
            break;

            case 6:
            {
              field = new SelectionField();
            }
            break;

            case 31:
            {
              field = new TrimField();
            }
            break;

            case 42:
            {
              field = new ViewField();
            }
            break;
          }

          field.setForm(data.getFormName());
          field.setFieldID(dummyFieldId);
          field.setName(buffer);
          // The temporary field carries the changed field's mapping.
          field.setFieldMap(fieldMapping);
          field.setFieldOption(2);
          field.setCreateMode(2);
          field.setAuditOption(1);
          field.setOwner("archgid");

          try
          {
            serverUser.createField(field, true);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            // Message numbers 50 and 407 end the loop without being printed. Any other failure is
            // printed and also ends it.
            if ((status != null) && (status.size() > 0) && (status.get(0).getMessageNum() != 50L) && (status.get(0).getMessageNum() != 407L))
            {
              ARSystemInfo.printStatusInfo(status);
            }
            break;
          }
          dummyFieldId++;
        }

        // Reached only with an ID below 1000000, that is, when the loop ended on a failed create.
        if (dummyFieldId < 1000000)
        {
          try
          {
            serverUser.deleteField(data.getFormName(), dummyFieldId, 2);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
            {
              ARSystemInfo.printStatusInfo(status);
              return false;
            }
          }
        }
      }
      logger.debug("       Successful\n");
    }

    // The same entry test as the column block, widened to form types 2 and 3.
    if (((formType == 1) || (formType == 2) || (formType == 3)) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      if ((formType == 1) || (formType == 3))
      {
        logger.debug(" **   Forcing rebuild of DB view");
        // Form types 1 and 3 rebuild the reporting view directly. Type 2 first saves the form as
        // fetched at the top of this method, then rebuilds.
        rebuildFlag = RebuildReportingView(data.getFormName());

        if (rebuildFlag)
        {
          logger.debug("       Successful");
        }
      }
      else
      {
        if (formType == 2)
        {
          logger.debug("\n **   Updating join and DB view\n");

          try
          {
            serverUser.setForm(form);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
            {
              ARSystemInfo.printStatusInfo(status);
              logger.error("*NOTE* Could not rebuild join view\n");
            }
          }

          RebuildReportingView(data.getFormName());

          logger.debug("       Successful");
        }
      }
    }

    // Join forms that use this form: update their qualification and rebuild their views

    if (((formType == 1) || (formType == 2) || (formType == 3)) && (dataType >= 2) && (dataType <= 14) && (fieldOption != 4))
    {
      try
      {
        // Lists forms that refer to this one. Only join forms among them are updated below.
        nameList = serverUser.getListForm(0L, 1028, data.getFormName());
      }
      catch (ARException e)
      {
        status = e.getLastStatus();
        ARSystemInfo.printStatusInfo(status);
      }

      if (nameList.size() > 0)
      {
        logger.debug(" **   Updating join and DB view of joins using this form");
      }

      for (int i = 0; i < nameList.size(); i++)
      {
        logger.debug("      *   Updating form " + nameList.get(i));

        try
        {
          form = serverUser.getForm(nameList.get(i));
        }
        catch (ARException e)
        {
          status = e.getLastStatus();
          if ((status != null) && (status.size() > 0) && (status.get(0).getMessageType() >= 2))
          {
            logger.error("*ERROR* Could not rebuild join view");
            // In bulk modes this failure sets bulkError to 99, and the loop goes on to the next
            // form.
            if ((operationCode == 10002) || (operationCode == 10003))
            {
              logger.error("*ERROR* Error processing form " + data.getFormName() + " field ID " + data.getOldId() + " new ID " + data.getNewId());
              logger.error("    *** Likely due to interdependencies of bulk ID changes");
              reference.setCommandReference("bulkError", 99);
            }
          }
        }

        if (form.getFormType() == 2)
        {
          changed = false;
          qualInfo = ((JoinForm) form).getJoinQualification();

          // The two flags tell the qualifier rewrite whether this form is member A or member B of
          // the join.
          qualInfo = ProcessingTasks.ProcessQualifierStruct((((JoinForm) form).getMemberA().compareTo(data.getFormName()) == 0), (((JoinForm) form).getMemberB().compareTo(data.getFormName()) == 0), data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
          // The changed flag is passed by value, so ProcessQualifierStruct cannot set the caller's
          // local. The result is read back from the static ProcessingTasks.changed right after the
          // call, before any other call can overwrite it.
          changed = ProcessingTasks.changed;

          if (changed)
          {
            logger.debug("          - updated the join qualification\n");
          }
          ((JoinForm) form).setJoinQualification(qualInfo);

          try
          {
            serverUser.setForm(form);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            // In bulk modes, message 552 from saving a join is cleared; other failures are
            // printed.
            if (((operationCode == 10002) || (operationCode == 10003)) && (status.size() > 0) && (status.get(0).getMessageNum() == 552L))
            {
              // Expected during bulk ID changes
              status.get(0).setMessageType(0);
            }
            else
            {
              ARSystemInfo.printStatusInfo(status);
            }
          }

          // Rebuild the DB view
          RebuildReportingView(nameList.get(i));
        }
      }

      if (nameList.size() > 0)
      {
        logger.debug("       Successful");
      }
    }

    // Table fields that refer to this form

    if (serverVersion >= 19L)
    {
      // From server version 19 the sample form column is matched too. The query finds table fields
      // whose table form is this form, plus every table field on this form. The name is embedded
      // with doubled quotes, e.g. 'Parts''List'.
      buffer = String.format("%s %s AND (f.tfSchema='%s' OR f.sampleSchema='%s' OR s.schemaId=%d)", "SELECT s.name,f.fieldId from arschema s,field_table f ", "WHERE s.schemaId=f.schemaId", expandedFormName, expandedFormName, data.getFormId());
    }
    else
    {
      buffer = String.format("%s %s AND (f.tfSchema='%s' OR s.schemaId=%d)", "SELECT s.name,f.fieldId from arschema s,field_table f ", "WHERE s.schemaId=f.schemaId", expandedFormName, data.getFormId());
    }
    try
    {
      result = serverUser.getListSQL(buffer, 0, true);
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    if (result.getTotalNumberOfMatches() > 0)
    {
      logger.debug(" **   Updating table field references");

      for (int i = 0; i < result.getTotalNumberOfMatches(); i++)
      {
        // Make sure it is a valid name/ID pair
        if ((result.getContents().get(i).size() >= 2) && (result.getContents().get(i).get(0).getDataType() == DataType.CHAR) && (result.getContents().get(i).get(0).getValue().toString() != null) && (result.getContents().get(i).get(1).getDataType() == DataType.INTEGER))
        {
          try
          {
            field = serverUser.getField(result.getContents().get(i).get(0).getValue().toString(), Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
            limits = field.getFieldLimit();
            dProps = field.getDisplayInstance();
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            ARSystemInfo.printStatusInfo(status);
          }

          if (limits.getDataType() == 33)
          {
            changed = false;

            // A sample form containing $ is taken as the table's form; otherwise the table field's
            // own form is used.
            if ((((TableFieldLimit) limits).getSampleForm() != null) && (((TableFieldLimit) limits).getSampleForm().contains("$")))
            {
              tempFormName = ((TableFieldLimit) limits).getSampleForm();

              if (tempFormName.compareTo("@") == 0)
              {
                tempFormName = data.getFormName();
              }
            }
            else
            {
              tempFormName = ((TableFieldLimit) limits).getForm();
            }

            qualInfo = null;
            qualInfo = ((TableFieldLimit) limits).getQualifier();

            // Flags: whether the table field sits on this form, and whether its table form is this
            // form.
            qualInfo = ProcessingTasks.ProcessQualifierStruct(data.getFormName().compareTo(result.getContents().get(i).get(0).getValue().toString()) == 0, (tempFormName.compareTo(data.getFormName()) == 0), data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
            ((TableFieldLimit) limits).setQualifier(qualInfo);

            // Read from the static flag for the same reason as above: the local passed in cannot
            // be updated by the call.
            changed = ProcessingTasks.changed;

            // When the table shows this form, ULONG values of property 216 equal to the old ID are
            // replaced in every view instance.
            if (tempFormName.compareTo(data.getFormName()) == 0)
            {
              Iterator<Map.Entry<Integer, DisplayPropertyMap>> iter = dProps.entrySet().iterator();

              for (int i2 = 0; i2 < dProps.size(); i2++)
              {
                Map.Entry<Integer, DisplayPropertyMap> cTemp = iter.next();
                int key1 = cTemp.getKey();

                Iterator<Map.Entry<Integer, Value>> iter2 = cTemp.getValue().entrySet().iterator();

                while (iter2.hasNext())
                {
                  Map.Entry<Integer, Value> cTemp2 = iter2.next();
                  int key = cTemp2.getKey();
                  Value value = cTemp2.getValue();

                  switch (key)
                  {
                    case 216:
                    {
                      if (value.getDataType().equals(DataType.ULONG))
                      {
                        if (Integer.parseInt(value.getValue().toString()) == data.getOldId().intValue())
                        {
                          changed = true;
                          dProps.setProperty(key1, key, new Value(data.getNewId().intValue()));
                        }
                      }
                    }
                    break;
                  }
                }
              }
            }

            if (((TableFieldLimit) limits).getSampleForm() != null)
            {
              if (result.getContents().get(i).get(0).getValue().toString().compareTo(data.getFormName()) == 0)
              {
                // A table field on this form may name its form or server by field reference, such
                // as $1000$, which becomes $2000$.
                buffer = String.format("$%d$", data.getOldId());

                // Map form or server references to the new ID
                if (((TableFieldLimit) limits).getForm().compareTo(buffer) == 0)
                {
                  ((TableFieldLimit) limits).setForm(String.format("$%d$", data.getNewId()));
                  changed = true;
                }
                if (((TableFieldLimit) limits).getServer().compareTo(buffer) == 0)
                {
                  ((TableFieldLimit) limits).setServer(String.format("$%d$", data.getNewId()));
                  changed = true;
                }
              }
            }

            if (changed)
            {
              logger.debug("      *   Updating form " + result.getContents().get(i).get(0).getValue().toString() + " with table field " + Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
            }

            // And write out info changes
            if (changed)
            {
              // Only changed table fields are written back, with audit option 4 set before the
              // save.
              tempFieldOption = 4;
              field.setAuditOption(tempFieldOption);
              field.setFieldLimit(limits);
              field.setDisplayInstance(dProps);

              try
              {
                serverUser.setField(field);
              }
              catch (ARException e)
              {
                status = e.getLastStatus();
                // Save failures of type 2 or higher are reported only in bulk modes, where
                // bulkError is set to 99.
                if ((status.size() > 0) && (status.get(0).getMessageType() >= 2))
                {
                  if ((operationCode == 10002) || (operationCode == 10003))
                  {
                    logger.error("*ERROR* Error processing form " + data.getFormName() + " field ID " + data.getOldId() + " new ID " + data.getNewId());
                    logger.error("    *** Likely due to interdependencies of bulk ID changes");
                    reference.setCommandReference("bulkError", 99);
                  }
                }
              }
            }
          }
        }
      }

      logger.debug("       Successful");
    }

    // Query style selection fields that refer to this form

    buffer = String.format("%s %s%d AND f.schemaName='%s' AND %s%d %s%d %s", "SELECT s.name,f.fieldId from arschema s,field_enum f ", "WHERE s.schemaId=f.schemaId AND f.enumStyle=", 3, expandedFormName, "(f.nameField=", data.getOldId(), "OR f.numberField=", data.getOldId(), "OR NOT (f.queryShort IS NULL) ");
    if (dbInfo.getType().contains("Sybase"))
    {
      // NULL LIKE '%' is never true, so on Sybase this selects the same rows as a non-null test on
      // queryLong.
      buffer = buffer.concat(" OR (f.queryLong LIKE '%'))");
    }
    else
    {
      buffer = buffer.concat(" OR NOT (f.queryLong IS NULL))");
    }

    try
    {
      result = serverUser.getListSQL(buffer, 0, true);

      if (result.getTotalNumberOfMatches() > 0)
      {
        logger.debug(" **   Updating query style selection field references");
        logger.debug("       Successful");
      }
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    logger.debug(" **   Updating fieldId in field display properties");

    try
    {
      idList = serverUser.getListField(data.getFormName(), 511, 0L);

      for (int i = 0; i < idList.size(); i++)
      {
        try
        {
          field = serverUser.getField(data.getFormName(), idList.get(i).intValue());
          tempName = field.getName();
          dProps = field.getDisplayInstance();
        }
        catch (ARException e)
        {
          status = e.getLastStatus();
          ARSystemInfo.printStatusInfo(status);
        }

        // Scan the display properties of every view instance
        changed = false;
        // Within each view instance, ULONG values under keys 123, 150, 170 and 192 that equal the
        // old ID are replaced.
        Iterator<Map.Entry<Integer, DisplayPropertyMap>> iter = dProps.entrySet().iterator();

        for (int i2 = 0; i2 < dProps.size(); i2++)
        {
          Map.Entry<Integer, DisplayPropertyMap> cTemp = iter.next();
          int key1 = cTemp.getKey();

          Iterator<Map.Entry<Integer, Value>> iter2 = cTemp.getValue().entrySet().iterator();

          while (iter2.hasNext())
          {
            Map.Entry<Integer, Value> cTemp2 = iter2.next();
            int key = cTemp2.getKey();
            Value value = cTemp2.getValue();

            switch (key)
            {
              case 123:
              case 150:
              case 170:
              case 192:
              {
                if (value.getDataType().equals(DataType.ULONG))
                {
                  if (Integer.parseInt(value.getValue().toString()) == data.getOldId().intValue())
                  {
                    changed = true;
                    dProps.setProperty(key1, key, new Value(data.getNewId().intValue()));
                  }
                }
              }
              break;
            }
          }
        }

        // Do not set the field if no change
        if (changed)
        {
          logger.debug("      *   " + tempName + "  (" + idList.get(i) + ")");
          field.setDisplayInstance(dProps);

          try
          {
            serverUser.setField(field);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            ARSystemInfo.printStatusInfo(status);
          }
        }
      }
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    logger.debug("       Successful");

    logger.debug(" **   Updating fieldId in VUI display properties");

    // Prefix for the key 216 check below, e.g. 1000\ for old ID 1000. The key 83 branch also
    // assigns buffer, so the 216 check compares against whatever buffer holds when that key is
    // reached.
    buffer = String.format("%d\\", data.getOldId());

    try
    {
      idList = serverUser.getListView(data.getFormName(), 0L);

      for (int i = 0; i < idList.size(); i++)
      {
        try
        {
          view = serverUser.getView(data.getFormName(), idList.get(i).intValue());
          dProps2 = view.getDisplayProperties();
          tempName = view.getName();
        }
        catch (ARException e)
        {
          status = e.getLastStatus();
          ARSystemInfo.printStatusInfo(status);
        }

        changed = false;
        Iterator<Map.Entry<Integer, Value>> iter2 = dProps2.entrySet().iterator();

        while (iter2.hasNext())
        {
          Map.Entry<Integer, Value> cTemp2 = iter2.next();
          int key = cTemp2.getKey();
          Value value = cTemp2.getValue();

          switch (key)
          {
            // Key 83 holds text in which six reference patterns to the old ID are rewritten in
            // turn.
            case 83:
            {
              if (value.getDataType().equals(DataType.CHAR))
              {
                if (value.getValue().toString() != null)
                {
                  // Replace the old ID in each known HTML reference pattern
                  buffer = String.format("<PARAM NAME=\"FieldID\" VALUE=\"%d\">", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  // Each pass splices in the new ID: the value up to its first occurrence of the
                  // old ID, then the new ID, then everything from the next double quote on. With
                  // old ID 1000 and new ID 2000, VALUE="1000"> becomes VALUE="2000">. The loop
                  // repeats until the pattern with the old ID no longer appears in the value.
                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  buffer = String.format("<PARAM NAME=\"FieldId\" VALUE=\"%d\">", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  buffer = String.format("<arsys:pagelet id= \"%d\"", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  buffer = String.format("<arsys:pagelet id=\"%d\"", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  buffer = String.format("<OBJECT id=%d", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  // The pattern includes the current view's ID, so old ID 1000 in view 3 gives
                  // _1000_3.jsp". Only references under this view's ID are rewritten.
                  buffer = String.format("_%d_%d.jsp\"", data.getOldId(), idList.get(i));
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }

                  buffer = String.format("%d!~#~", data.getOldId());
                  buffer1 = String.format("%d", data.getOldId());

                  if (value.getValue().toString().contains(buffer))
                  {
                    temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                  }

                  while (temp != null)
                  {
                    temp = temp.substring(temp.indexOf(buffer1));

                    Value value1 = new Value(value.getValue().toString().substring(0, value.getValue().toString().indexOf(buffer1)));
                    temp = temp.substring(temp.indexOf('\"'));

                    temp2 = String.format("%s%d%s", value1.getValue().toString(), data.getNewId(), temp);
                    value = new Value(temp2);
                    changed = true;

                    temp = null;

                    if (value.getValue().toString().contains(buffer))
                    {
                      temp = value.getValue().toString().substring(value.getValue().toString().indexOf(buffer));
                    }
                  }
                }
              }
            }
            break;

            case 212:
            {
              if (value.getDataType().equals(DataType.CHAR))
              {
                if (value.getValue().toString() != null)
                {
                  temp = value.getValue().toString();
                  temp = ReplacementTasks.ReplaceFieldIDReferenceInNamedSearchString(data.getOldId(), data.getNewId(), temp, changed);
                  // The change flag comes back through the static ReplacementTasks.changed, not
                  // through the argument.
                  changed = ReplacementTasks.changed;
                  value = new Value(temp);
                }
              }
            }
            break;

            case 215:
            {
              if (value.getDataType().equals(DataType.ULONG))
              {
                if (Integer.parseInt(value.getValue().toString()) == data.getOldId().intValue())
                {
                  changed = true;
                  value = new Value(data.getNewId().intValue());
                }
              }
            }
            break;

            case 216:
            {
              if (value.getDataType().equals(DataType.CHAR))
              {
                if ((value.getValue().toString() != null) && (value.getValue().toString().substring(0, buffer.length()).compareTo(buffer) == 0))
                {
                  changed = true;
                  // Only the one character right after the prefix is carried over, e.g. 1000\7
                  // becomes 2000\7.
                  temp = String.format("%d\\%s", data.getNewId(), value.getValue().toString().charAt(buffer.length()));
                  value = new Value(temp);
                }
              }
            }
            break;
          }

          // Every entry is written back, changed or not.
          dProps2.put(key, value);
        }

        // Write VUI if changed
        if (changed)
        {
          logger.debug("      *   " + tempName + " (" + idList.get(i) + ")");
          view.setDisplayProperties(dProps2);

          try
          {
            serverUser.setView(view);
          }
          catch (ARException e)
          {
            status = e.getLastStatus();
            ARSystemInfo.printStatusInfo(status);
          }
        }
      }
    }
    catch (ARException e)
    {
      status = e.getLastStatus();
      ARSystemInfo.printStatusInfo(status);
    }

    logger.debug("       Successful");

    // And archive qualification
    if (serverVersion >= 19L)
    {
      form = null;
      FormCriteria formCriteria = new FormCriteria();
      formCriteria.setPropertiesToRetrieve(FormCriteria.ARCHIVE_INFO);

      try
      {
        form = serverUser.getForm(data.getFormName(), formCriteria);

        archiveInfo = form.getArchiveInfo();

        // The qualifier is rewritten only for an enabled archive. Both member flags are passed as
        // true.
        if (archiveInfo.isEnable())
        {
          logger.debug(" **   Updating archive qualification references");

          changed = false;
          qualInfo = null;
          qualInfo = (archiveInfo.getQualifier());

          qualInfo = ProcessingTasks.ProcessQualifierStruct(true, true, data.getFormName(), data.getOldId(), data.getNewId(), qualInfo, changed);
          archiveInfo.setQualifier(qualInfo);
          form.setArchiveInfo(archiveInfo);

          // Read from the static flag that the qualifier rewrite just set.
          changed = ProcessingTasks.changed;

          // The form is saved only when the rewrite reported a change.
          if (changed)
          {
            try
            {
              serverUser.setForm(form);
            }
            catch (ARException e)
            {
              status = e.getLastStatus();
              if ((status.size() > 0) && (status.get(0).getMessageType() >= 2))
              {
                if ((operationCode == 10002) || (operationCode == 10003))
                {
                  logger.error("*ERROR* Error processing form " + data.getFormName() + " field ID " + data.getOldId() + " new ID " + data.getNewId());
                  logger.error("    *** Likely due to interdependencies of bulk ID changes");
                  reference.setCommandReference("bulkError", 99);
                }
              }
            }
          }
          logger.debug("       Successful");
        }
      }
      catch (ARException e)
      {
        status = e.getLastStatus();
        ARSystemInfo.printStatusInfo(status);
      }
    }

    // Returns false only when deleting the temporary field fails with type 2 or higher. Every
    // other failure is printed or flagged, and the method returns true.
    return true;
  }

}
