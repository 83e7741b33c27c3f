/*
 * Generates and runs the SQL that names and defines a form's database views, and it adjusts index
 * names before the indexes are created. View building starts in getFieldsForCreateView, which
 * merges the fields of the form's overlay groups. buildCreateFormViewSQL then pairs each data
 * field's view column with a source column from the form's main data table, which can be joined to
 * the attachment and localized tables, and filters rows through
 * buildSchemaIdentifierCriteriaForAllInheritorForms. The status-history view is built the same way
 * from the history table, and statement text comes from builders supplied by sqlBuilderFactory and
 * runs through sqlHelper. Most table, column and index operations here have empty bodies, and
 * three methods throw.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.TableExistsSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.SelectSqlOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements FormDataTableBuilder with the view-building logic for forms. The type parameter T
 * only constrains the form argument of the table, column and index operations, while the view
 * builders accept any Form.
 */
public class FormDataTableBuilderImpl<T extends Form>
  implements FormDataTableBuilder<T>
{
  /**
   * Supplies the dialect details used here: name size limits, reserved words, index suffixes,
   * concat and convert expressions, and statement execution with savepoints.
   */
  protected final SQLHelper sqlHelper;
  protected final SqlBuilderFactory sqlBuilderFactory;
  /**
   * Not final and not set by the constructor. setFormRepository must be called before
   * getFieldsForCreateView or the inheritor-form criteria run, because both dereference this
   * field.
   */
  protected FormRepository formRepository;
  protected final String dbOwner;
  protected static final Logger LOGGER = LoggerFactory.getLogger(FormDataTableBuilderImpl.class);

  public FormDataTableBuilderImpl(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory, String dbOwner)
  {
    this.sqlHelper = sqlHelper;
    this.sqlBuilderFactory = sqlBuilderFactory;
    this.dbOwner = dbOwner;
  }

  public void setFormRepository(FormRepository repository) {
    this.formRepository = repository;
  }

  /**
   * Returns a view name that the probe finds free. That is the normalized name if it is free,
   * otherwise the first of name_0, name_1, ... whose probe query fails. For example, if ORDERS
   * answers the probe and ORDERS_0 does not, the result is ORDERS_0. At most 100 probes run; after
   * 100 successful ones the loop ends and returns name_99 without probing it.
   */
  public String normalizeViewName(String name) throws ARException
  {
    String normalize_Name = normalizeName(name);
    String new_Name = normalize_Name;
    int i = 0;

    // The savepoint lets a failed probe be undone without giving up the surrounding work. The
    // thread-local ignore flag is set only while the probes run and is cleared again once the loop
    // ends.
    Savepoint savePoint = this.sqlHelper.createSavePoint();
    ThreadLocalStorage.setIgnoreSqlException(true);
    // Probe for an existing object with this name; try numbered variants until the probe fails
    while (i < 100) {
      try {
        // This query returns no rows but still fails when no object has this name. Success
        // therefore means the name is taken, and the next numbered candidate is tried.
        this.sqlHelper.executeSQL(new StringBuilder().append("select count(*) from ").append(new_Name).append(" where 1=0").toString());
        new_Name = new StringBuilder().append(normalize_Name).append("_").append(i).toString();
        i++;
      }
      catch (Exception e)
      {
        // The rollback happens only when the helper returned a savepoint. A failing statement is
        // the expected way out of the loop.
        if (savePoint != null) {
          this.sqlHelper.rollBackToSavePoint(savePoint);
        }
        break;
      }
    }
    ThreadLocalStorage.setIgnoreSqlException(false);
    return new_Name;
  }

  /**
   * Edits the given IndexInfo objects in place. Each name that lacks the form's suffix gets it
   * appended, so a name already ending with it is left alone: with a suffix of _7, IDX1 becomes
   * IDX1_7 and IDX2_7 stays. A null list is ignored, and an empty suffix leaves every name
   * unchanged.
   */
  public void normalizeIndexNames(List<IndexInfo> indexes, int formId) {
    if (indexes != null)
    {
      String indexSuffix = this.sqlHelper.getIndexNameSuffix(formId);
      if (!indexSuffix.isEmpty()) {
        for (IndexInfo index : indexes) {
          if (!index.getIndexName().endsWith(indexSuffix)) {
            index.setIndexName(new StringBuilder().append(index.getIndexName())
                .append(indexSuffix).toString());
          }

        }

      }

      // Duplicate repair runs only for the PostgreSQL helper. It runs after suffixing, so the
      // names it compares already carry the suffix.
      if (this.sqlHelper instanceof PostgreSQLSQLHelper)
        analyzeAndFixDuplicateNames(indexes, formId);
    }
  }

  /**
   * Compares every pair of positions i < j and records j when the names match. The first
   * occurrence keeps its name and each later copy is renamed. A position that matches several
   * earlier entries is recorded once per match, so it is visited again and renamed again. An empty
   * or null list returns at once.
   */
  private void analyzeAndFixDuplicateNames(List<IndexInfo> indexes, int formId)
  {
    if ((indexes == null) || (indexes.isEmpty())) {
      return;
    }

    List<Integer> postions = new ArrayList<>();

    for (int position = 0; position < indexes.size(); position++) {
      IndexInfo idxInfo = indexes.get(position);
      String idxNameToCompare = idxInfo.getIndexName();

      for (int innerPosition = position + 1; innerPosition < indexes.size(); innerPosition++) {
        IndexInfo innerIdx = indexes.get(innerPosition);
        String innerIdxName = innerIdx.getIndexName();
        if ((idxNameToCompare != null) && (idxNameToCompare.equals(innerIdxName))) {
          postions.add(Integer.valueOf(innerPosition));
        }
      }
    }

    if (!postions.isEmpty()) {
      int nonUniqueid = 1;
      for (Integer position : postions) { int changePosition = position.intValue();
        String currentName = indexes.get(changePosition).getIndexName();
        String finalIndexName = currentName;

        // The suffix is cut off before numbering so the counter goes ahead of it. The cut is made
        // at the suffix's first occurrence, and only when that occurrence starts past index 0.
        // With a suffix of _S, IX_S becomes IX and then IX_1_S.
        String indexSuffix = this.sqlHelper.getIndexNameSuffix(formId);
        if ((!indexSuffix.isEmpty()) && (currentName.indexOf(indexSuffix) > 0)) {
          currentName = currentName.substring(0, currentName.indexOf(indexSuffix));
        }
        // Counting restarts at 1 for every position, trying name_1, name_2, ... until no entry in
        // the list has the candidate name. That includes entries renamed earlier in this loop.
        // With two entries named IX and no suffix, the second becomes IX_1.
        for (int count = nonUniqueid; count < 2147483647; count++) {
          StringBuilder indexBuf = new StringBuilder();
          String newIndexName = indexBuf.append(currentName).append(new StringBuilder().append("_").append(count).toString()).append(indexSuffix.isEmpty() ? "" : indexSuffix).toString();

          boolean matchFound = false;
          for (IndexInfo idx : indexes) {
            String idName = idx.getIndexName();
            if (idName.equals(newIndexName)) {
              matchFound = true;
              break;
            }

          }

          if (!matchFound) {
            finalIndexName = newIndexName;
            break;
          }

        }

        indexes.get(changePosition).setIndexName(finalIndexName);
      }
    }
  }

  public void createColumn(T form, List<Field> fields) throws ARException
  {
  }

  /**
   * Discards setCriteria and delegates to the two-argument overload, whose body here is empty.
   */
  public void createColumn(T form, List<Field> fields, FormSetCriteria setCriteria)
    throws ARException
  {
    createColumn(form, fields);
  }

  public void createColumn(T form, Field field) throws ARException
  {
  }

  public void modifyColumn(T form, Field oldField) throws ARException
  {
  }

  public void deleteColumn(T form, List<Field> fields) throws ARException
  {
  }

  public void createIndex(T form, List<IndexInfo> indexInfos) throws ARException
  {
  }

  public void createIndex(T form, IndexInfo indexInfo) throws ARException
  {
  }

  public void deleteIndex(Form form, List<IndexInfo> indexInfos) throws ARException
  {
  }

  public void deleteIndex(Form form, IndexInfo indexInfo) throws ARException
  {
  }

  public void renameIndex(Form existingForm, Form newForm, int existingFieldId, int newFieldId)
    throws ARException
  {
  }

  public void createTable(T form) throws ARException
  {
  }

  public void modifyTable(T form) throws ARException
  {
  }

  public void modifyTable(T form, List<Field> deletedFields) throws ARException
  {
  }

  public void deleteTable(T form) throws ARException
  {
  }

  public void renameView(T newForm, T existingForm) throws ARException
  {
  }

  public void truncateStatusHistory(T form) throws ARException
  {
  }

  public void recreateFormSQLView(T form) throws ARException
  {
    List<String> recreateViewSQLs = buildRecreateFormSQLViewSQL(form);
    this.sqlHelper.executeDDLStatementList(recreateViewSQLs);
  }

  public List<String> buildRecreateFormSQLViewSQL(Form form) throws ARException
  {
    List<String> formSQLView = new ArrayList<>();
    // The drop comes before the create in the list, so the new definition replaces any existing
    // view with that name instead of colliding with it.
    formSQLView.add(buildDropFormViewSQL(form));
    formSQLView.add(buildCreateFormViewSQL(form));
    return formSQLView;
  }

  public void dropFormViewAndSHSQLView(T form) throws ARException
  {
    // buildDropFormSHViewSQL returns null for forms without a status-history view, and that null
    // is still added to the list. The same holds for the create list below.
    List<String> sqls = new ArrayList<>();
    sqls.add(buildDropFormViewSQL(form));
    sqls.add(buildDropFormSHViewSQL(form));
    this.sqlHelper.executeDDLStatementList(sqls);
  }

  public void createFormViewAndSHSQLView(T form) throws ARException
  {
    List<String> sqls = new ArrayList<>();
    sqls.add(buildCreateFormViewSQL(form));
    sqls.add(buildCreateFormSHViewSQL(form));
    this.sqlHelper.executeDDLStatementList(sqls);
  }

  private boolean isLetterOrDigit(int normalizedChar)
  {
    if (((normalizedChar < 97) || (normalizedChar > 122)) && ((normalizedChar < 65) || (normalizedChar > 90)) && ((normalizedChar < 48) || (normalizedChar > 57)))
    {
      return false;
    }
    return true;
  }

  /**
   * Turns a display name into an identifier within the dialect's view and column name size. Any
   * char that is neither a letter or digit under Character.isLetterOrDigit nor '_' becomes '_', so
   * non-ASCII letters are kept. 'A' is put in front when the first char is not a letter, which
   * covers digits and '_'. For example, 2nd Qtr-Sales becomes A2nd_Qtr_Sales. Null or empty input
   * yields an empty string.
   */
  protected String normalizeName(String name)
  {
    if ((name == null) || (name.length() == 0)) {
      return "";
    }
    int endIndex = 0; int textLen = 0;
    char[] normalizedCharSeq = name.toCharArray();
    StringBuilder normalizedName = new StringBuilder();

    int viewColumnSize = this.sqlHelper.getViewAndColumnNameSize();
    int numChars = normalizedCharSeq.length;
    for (int i = 0; i < numChars; i++) {
      if ((!Character.isLetterOrDigit(normalizedCharSeq[i])) && 
        (normalizedCharSeq[i] != '_')) {
        normalizedCharSeq[i] = '_';
      }

    }

    if (!Character.isLetter(normalizedCharSeq[0])) {
      normalizedName.insert(0, "A");
    }

    normalizedName.append(normalizedCharSeq);
    int normalizedNameLen = normalizedName.length();
    // normalizedNameLen minus (normalizedNameLen minus viewColumnSize) equals viewColumnSize, so
    // this keeps the first viewColumnSize chars; StringBuilder.delete clamps the end past the
    // length. The length includes any 'A' prefix, so with a size of 30, a 40-char name keeps its
    // first 30 chars.
    if (normalizedNameLen > viewColumnSize) {
      normalizedName.delete(normalizedNameLen - (normalizedNameLen - viewColumnSize), 1 + normalizedNameLen);
    }

    // Names the dialect reserves get _x appended so they are not used as bare reserved words.
    if (this.sqlHelper.isReservedWord(normalizedName.toString())) {
      normalizedName = normalizedName.append("_x");
      if ((normalizedNameLen > viewColumnSize) && (viewColumnSize >= 30)) {
        normalizedName.delete(normalizedNameLen - (normalizedNameLen - viewColumnSize + 2), 1 + normalizedNameLen);
      }

    }

    String completeStr = normalizedName.toString();

    // Trim so the name fits within the allowed byte length
    endIndex = StringByteUtil.getStringIndexofBytes(completeStr, 0, viewColumnSize);

    // The char limit does not bound the byte length of multi-byte text, so the index found from
    // the byte count cuts the string again. A negative index leaves the string unchanged, and an
    // index at or past the end keeps the whole string.
    if (endIndex >= 0) {
      textLen = completeStr.length();
      completeStr = completeStr.substring(0, endIndex >= textLen ? textLen : endIndex);
    }

    return completeStr;
  }

  /**
   * Returns the FROM sources for the form view. That is the main table alone, or a join of the
   * main table with each side table that is needed. With both flags set the list holds two
   * separate joins, each built on tView.
   */
  public List<Table> getFormViewSourceTables(Form form, Table tView, Table bView, Table lView, boolean includeBView, boolean includeLView, int[] joinIndxCols)
  {
    List<Table> tables = new ArrayList<>(1);
    if ((includeBView) && (includeLView))
    {
      tables.add(AttachmentDetailSQLConvertor.convertToJoinTable(tView, bView));
      tables.add(AttachmentDetailSQLConvertor.convertToJoinTable(tView, lView));
    } else if (includeBView) {
      tables.add(AttachmentDetailSQLConvertor.convertToJoinTable(tView, bView));
    } else if (includeLView) {
      tables.add(AttachmentDetailSQLConvertor.convertToJoinTable(tView, lView));
    }
    else {
      tables.add(tView);
    }
    return tables;
  }

  /**
   * Delegates with a null array of join index columns.
   */
  public String buildCreateFormViewSQL(Form form) throws ARException
  {
    return buildCreateFormViewSQL(form, null);
  }

  /**
   * Builds CREATE VIEW text whose view columns are normalized field names and whose SELECT list
   * reads the matching source columns. Both lists grow in the same loop iteration, so the i-th
   * view column names the i-th selected expression. Display-only fields, the status history field
   * and fields that are not DataFields get no column. Column order follows the iteration order of
   * the field collection.
   */
  public String buildCreateFormViewSQL(Form form, int[] joinIndxCols) throws ARException
  {
    CreateViewSqlBuilder createViewSqlBuilder = this.sqlBuilderFactory.getCreateViewSqlBuilder();

    SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
    createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);

    List<Integer> dynamicFields = new ArrayList<>();
    // view is the target carrying the column list. tView, bView and lView are the main,
    // attachment-detail and localized-value tables for the data schema id; all three are built up
    // front, but the side tables are joined only when a flag below is set.
    Table view = new Table(form.getSQLViewName());
    createViewSqlBuilder.setView(view);

    int dataSchemaId = getDataSourceSchemaId(form);
    Table tView = MainDataTableSQLConvertor.convertToTable(dataSchemaId);
    Table bView = AttachmentDetailSQLConvertor.convertToTable(dataSchemaId);
    Table lView = LocalizedValueTableSQLConverter.convertToTable(dataSchemaId);
    boolean hasAttachment = false;
    boolean hasLocalizedCharFields = false;

    Collection<Field> fields = getFieldsForCreateView(form);
    for (Field field : fields) {
      if ((field instanceof DataField)) {
        if (field.getFieldOption() == Field.FieldOption.DISPLAY)
        {
          continue;
        }

        if (field.getId() == CoreField.STATUS_HISTORY.id()) {
          continue;
        }
        int fieldId = field.getId();
        String columnName = normalizeName(field.getName());
        Column sourceColumn;
        // Currency fields expand into several columns on both sides. Both come from
        // convertToCurrencyNonSpecificColumns, one built from the view and the column name and one
        // from the main table and the field id.
        if ((field instanceof CurrencyField)) {
          view.addColumns(MainDataTableSQLConvertor.convertToCurrencyNonSpecificColumns(view, columnName));

          selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToCurrencyNonSpecificColumns(tView, fieldId));
        }
        else {
          view.addColumn(new Column(columnName));

          if ((field instanceof AttachmentField)) {
            // Setting this flag is what later adds the attachment table's join to the FROM clause.
            if (!hasAttachment) {
              hasAttachment = true;
            }

            List<Column> attMetadataCols = AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(bView, fieldId);

            // The two size columns, at indexes 1 and 2 of the metadata list, go through the
            // dialect's convert function before they are concatenated. Index 0 is the path, which
            // is used by name.
            String originalSizeCol = this.sqlHelper.buildConvertFunctionSQL(12, 15, attMetadataCols.get(1));

            String compressSizeCol = this.sqlHelper.buildConvertFunctionSQL(12, 15, attMetadataCols.get(2));

            String pathCol = attMetadataCols.get(0).getName();

            // originalSize;compressedSize;path
            String colName = this.sqlHelper.buildConcatSQL(originalSizeCol, "';'");
            colName = this.sqlHelper.buildConcatSQL(colName, compressSizeCol);
            colName = this.sqlHelper.buildConcatSQL(colName, "';'");
            colName = this.sqlHelper.buildConcatSQL(colName, pathCol);

            sourceColumn = new Column(colName);
          }
          else if ((field instanceof LocalizedCharacterFieldImpl)) {
            // The column still comes from the main table. The flag only causes the localized-value
            // table to be joined in.
            if (!hasLocalizedCharFields) {
              hasLocalizedCharFields = true;
            }

            Table t = tView;

            sourceColumn = MainDataTableSQLConvertor.convertToFieldColumn(t, fieldId);
          }
          else
          {
            sourceColumn = MainDataTableSQLConvertor.convertToFieldColumn(tView, fieldId);
          }

          selectSqlBuilder.addColumn(sourceColumn);

          // shouldAddCTVColumn returns false in this class, so here dynamicFields stays empty.
          if (shouldAddCTVColumn(fieldId)) {
            dynamicFields.add(Integer.valueOf(fieldId));
          }
        }
      }
    }

    List<Column> selectColumns = selectSqlBuilder.getSelectColumnList();
    // If no data field added a column, the SELECT falls back to all columns of its sources, while
    // the view itself declares no columns.
    if ((selectColumns == null) || (selectColumns.isEmpty())) {
      selectSqlBuilder.addAllColumns();
    }

    // CTV columns go after all field columns, again in pairs on the view and the main table, so
    // the positions still line up.
    for (Integer dynamicFieldId : dynamicFields) { int dynamicField = dynamicFieldId.intValue();
      view.addColumn(MainDataTableSQLConvertor.convertToCTVFieldColumn(view, dynamicField));
      selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToCTVFieldColumn(tView, dynamicField));
    }

    selectSqlBuilder.addFromTables(getFormViewSourceTables(form, tView, bView, lView, hasAttachment, hasLocalizedCharFields, joinIndxCols));

    // Null unless the form has field 399 and its data form name differs from its own name.
    // Otherwise rows are limited to those whose field-399 value is the GUID of this form or of one
    // of its inheritors.
    Criteria criteria = buildSchemaIdentifierCriteriaForAllInheritorForms(form, tView);

    selectSqlBuilder.setCriteria(criteria);

    return createViewSqlBuilder.generateSQL(this.sqlHelper);
  }

  /**
   * Returns null when the form lacks the core status field or is an Rx definition. Otherwise the
   * view maps the history table's entryId to the request-ID field's name and then adds two columns
   * per status value. For example, an item named In Progress with number 1 selects T1 as
   * In_Progress_TIME and U1 as In_Progress_USER when the catalog has no suffix text.
   */
  public String buildCreateFormSHViewSQL(Form form) throws ARException {
    if ((form.containsField(ReservedFieldId.CORE_STATUS.id())) && (!form.isRxDefinition())) {
      CreateViewSqlBuilder createViewSqlBuilder = this.sqlBuilderFactory.getCreateViewSqlBuilder();

      SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
      createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
      Table hTable = HistoryTableSQLConvertor.convertToTable(getDataSourceSchemaId(form));

      selectSqlBuilder.addFromTable(hTable);
      Table view = new Table(form.getSQLSHViewName());
      createViewSqlBuilder.setView(view);

      Field requestIdField = form.getField(CoreField.REQUEST_ID.id());
      view.addColumn(new Column(normalizeName(requestIdField.getName())));

      selectSqlBuilder.addColumn(new Column("entryId"));

      // The suffix words come from entries 26 and 25 of the misc catalog. A null lookup falls back
      // to TIME and USER.
      String timeSuffix = CatalogReader.getInstance().getMessage("arcatalog_misc", 26);

      if (timeSuffix == null) {
        timeSuffix = "TIME";
      }
      String userSuffix = CatalogReader.getInstance().getMessage("arcatalog_misc", 25);

      if (userSuffix == null) {
        userSuffix = "USER";
      }
      // This cast requires the status field to be a SelectionField, and its enum items decide the
      // column list.
      SelectionField statusField = (SelectionField)form.getField(ReservedFieldId.CORE_STATUS.id());

      Set<EnumItem> enumItems = statusField.getUnmodifiableValues();

      // One time column and one user column per status value
      for (EnumItem enumItem : enumItems) {

        // The item name is normalized, joined with the suffix and then normalized again, so the
        // size limit applies to the whole combined name.
        String enumName = normalizeName(enumItem.getEnumItemName());
        int itemNum = enumItem.getEnumItemNumber();

        selectSqlBuilder.addColumn(new Column(new StringBuilder().append("T").append(itemNum).toString()));
        view.addColumn(new Column(normalizeName(new StringBuilder().append(enumName).append("_").append(timeSuffix).toString())));

        selectSqlBuilder.addColumn(new Column(new StringBuilder().append("U").append(itemNum).toString()));
        view.addColumn(new Column(normalizeName(new StringBuilder().append(enumName).append("_").append(userSuffix).toString())));
      }

      Criteria criteria = getCritriaForStatusHistoryView(form, hTable);

      selectSqlBuilder.setCriteria(criteria);

      return createViewSqlBuilder.generateSQL(this.sqlHelper);
    }

    return null;
  }

  /**
   * Uses the same shared-table test as buildSchemaIdentifierCriteriaForAllInheritorForms. History
   * rows are filtered by entry id, not directly by GUID: entryId IN (SELECT C1 from the main table
   * filtered by the GUID criteria). Returns null when the test fails.
   */
  private Criteria getCritriaForStatusHistoryView(Form form, Table view)
    throws ARException
  {
    String dataFormName = form.getDataFormName();

    Field schemUuidField = form.getField(399);

    if ((schemUuidField != null) && (!dataFormName.equals(form.getName())))
    {
      int formId = getDataSourceSchemaId(form);
      Operand leftOperand = new ColumnOperand(HistoryTableSQLConvertor.convertToEntryIDColumn(formId));

      return new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, leftOperand, new SelectSqlOperand(getSelectEntryIdSqlBuilder(form)));
    }

    return null;
  }

  /**
   * Has no status-field condition, unlike buildDropFormSHViewSQL.
   */
  public String buildDropFormViewSQL(Form form) {
    DropViewSqlBuilder dropViewSqlBuilder = this.sqlBuilderFactory.getDropViewSqlBuilder();

    dropViewSqlBuilder.setView(form.getSQLViewName());

    return dropViewSqlBuilder.generateSQL(this.sqlHelper);
  }

  /**
   * Uses the same condition as buildCreateFormSHViewSQL, so it returns null exactly where no
   * history view is created, and drop and create stay symmetric.
   */
  public String buildDropFormSHViewSQL(Form form)
  {
    if ((form.containsField(ReservedFieldId.CORE_STATUS.id())) && (!form.isRxDefinition())) {
      DropViewSqlBuilder dropViewSqlBuilder = this.sqlBuilderFactory.getDropViewSqlBuilder();

      dropViewSqlBuilder.setView(form.getSQLSHViewName());

      return dropViewSqlBuilder.generateSQL(this.sqlHelper);
    }

    return null;
  }

  /**
   * Builds a map keyed by field id in which later puts win. First come the local fields of each
   * overlay group of the form other than its own, then the form's own local fields on top.
   * Non-join forms stop there. For join forms each local field is put one at a time, and currency
   * fields get merged detail lists first. The result is the map's values() collection in HashMap
   * order.
   */
  protected Collection<Field> getFieldsForCreateView(Form form) throws ARException
  {
    Map<Integer, Field> fields = new HashMap<>();

    int formId = form.getId();
    int thisOverlayGroup = form.getOverlayGroupId();
    int[] overlayGroups = this.formRepository.getObjectOverlayGroups(formId);

    for (int overlayGroupId : overlayGroups) {

      // The form's own group is skipped because its fields are added from the form object below.
      if (overlayGroupId != thisOverlayGroup) {
        Form overlay = this.formRepository.get(formId, overlayGroupId);
        fields.putAll(((FormImpl)overlay).getLocalFields());
      }

    }

    if ((form instanceof JoinForm)) {
      Map<Integer, Field> localFields = ((FormImpl)form).getLocalFields();
      for (Map.Entry<Integer, Field> fieldEntry : localFields.entrySet()) {
        Field overlayField = fields.get(fieldEntry.getKey());
        Field baseField = fieldEntry.getValue();
        // When the overlay and base currency fields have different limits, their details are
        // merged. The functional and allowable lists each become the union of both fields' lists.
        // They are set on the base field object, which then replaces the overlay entry.
        if ((overlayField != null) && ((baseField instanceof CurrencyField)) && ((overlayField instanceof CurrencyField)) && (!((CurrencyField)overlayField).equalFieldLimit((CurrencyField)fieldEntry.getValue())))
        {
          CurrencyField currecyFieldFromOverlay = (CurrencyField)fields.get(fieldEntry.getKey());
          CurrencyField currecyField = (CurrencyField)fieldEntry.getValue();
          Set<CurrencyField.CurrencyDetail> functional = new HashSet<>();

          functional.addAll(mergeCurrencyDetail(currecyField.getFunctionalInfos(), currecyFieldFromOverlay.getFunctionalInfos()));

          Set<CurrencyField.CurrencyDetail> allowable = new HashSet<>();
          allowable.addAll(mergeCurrencyDetail(currecyField.getAllowableInfos(), currecyFieldFromOverlay.getAllowableInfos()));

          currecyField.setFunctionalInfos(new ArrayList<>(functional));
          currecyField.setAllowableInfos(new ArrayList<>(allowable));
          fields.put(fieldEntry.getKey(), currecyField);
        } else {
          // A currency field with no overlay counterpart can still take details from the member
          // form it maps to. That is member A for a PRIMARY mapping and member B otherwise. The
          // details are taken only when that member has overlay group 0 and overlay property 1
          // set, and then the repository's group-1 version of the member is read.
          if ((overlayField == null) && ((baseField instanceof CurrencyField)))
          {
            FieldMapping fieldMapping = baseField.getFieldMap();
            boolean isUpdated = false;
            if ((fieldMapping instanceof JoinFieldMapping)) {
              JoinFieldMapping joinFieldMapping = (JoinFieldMapping)fieldMapping;
              Form memberForm = joinFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY ? ((JoinForm)form).getMemberA() : ((JoinForm)form).getMemberB();

              if ((memberForm != null) && (memberForm.getOverlayGroupId() == 0) && (memberForm.isOverlayPropertySet(1)))
              {
                Form memberOverlayForm = this.formRepository.get(memberForm.getName(), 1);
                Field memberOverlayField = memberOverlayForm != null ? memberOverlayForm.getField(baseField.getId()) : null;
                if ((memberOverlayField instanceof CurrencyField)) {
                  CurrencyField memberCurrencyOverlayField = (CurrencyField)memberOverlayField;
                  CurrencyField baseCurrencyField = (CurrencyField)baseField;
                  List<CurrencyField.CurrencyDetail> mergedFunctionalInfo = mergeCurrencyDetail(memberCurrencyOverlayField.getFunctionalInfos(), baseCurrencyField.getFunctionalInfos());

                  List<CurrencyField.CurrencyDetail> mergedAllowableInfo = mergeCurrencyDetail(memberCurrencyOverlayField.getAllowableInfos(), baseCurrencyField.getAllowableInfos());

                  baseCurrencyField.setFunctionalInfos(mergedFunctionalInfo);
                  baseCurrencyField.setAllowableInfos(mergedAllowableInfo);

                  fields.put(fieldEntry.getKey(), baseCurrencyField);
                  isUpdated = true;
                }
              }
            }
            // When no merge happened, the base field is stored unchanged.
            if (!isUpdated)
              fields.put(fieldEntry.getKey(), fieldEntry.getValue());
          }
          else
          {
            fields.put(fieldEntry.getKey(), fieldEntry.getValue());
          }
        }
      }
    } else {
      fields.putAll(((FormImpl)form).getLocalFields());
    }

    return fields.values();
  }

  /**
   * The view builders here get all their table ids from this method. In this class it is simply
   * the form's own id.
   */
  protected int getDataSourceSchemaId(Form form) throws ARException {
    return form.getId();
  }

  /**
   * Example: a form X with inheritors Y and Z yields an IN list of the GUIDs of X, Y and Z, in
   * HashSet iteration order. The set keeps a name that appears twice from being added twice. The
   * left operand is the main-table column for field 399.
   */
  protected Criteria buildSchemaIdentifierCriteriaForAllInheritorForms(Form form, Table table)
    throws ARException
  {
    String dataFormName = form.getDataFormName();
    Field schemUuidField = form.getField(399);

    if ((schemUuidField != null) && (!dataFormName.equals(form.getName())))
    {
      List<Operand> uuidOperandList = new ArrayList<>();

      Set<String> inheritorForms = new HashSet<>();
      this.formRepository.getFieldInheritanceAllInheritorForms(form.getName(), inheritorForms);
      // The form's own name is added explicitly, so its own rows always match the filter.
      inheritorForms.add(form.getName());

      for (String inheritorFormName : inheritorForms) {
        Form inheritorForm = this.formRepository.get(inheritorFormName);
        uuidOperandList.add(new StringOperand(inheritorForm.getGuid()));
      }

      Operand leftOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(table, 399));

      return new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, leftOperand, new StaticListOperand(uuidOperandList));
    }

    return null;
  }

  /**
   * Same shared-table test, but the repository builds the operand list directly from the form and
   * a map of names to integers. The list it returns replaces the empty one created here.
   */
  protected Criteria buildSchemaIdentifierCriteriaForAllInheritorFormsForTenant(Form form, Table table)
    throws ARException
  {
    String dataFormName = form.getDataFormName();
    Field schemUuidField = form.getField(399);

    if ((schemUuidField != null) && (!dataFormName.equals(form.getName())))
    {
      List<Operand> uuidOperandList = new ArrayList<>();

      Map<String, Integer> inheritorForms = new HashMap<>();
      uuidOperandList = this.formRepository.getFieldInheritanceAllInheritorForms(form, inheritorForms, uuidOperandList);

      Operand leftOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(table, 399));

      return new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, leftOperand, new StaticListOperand(uuidOperandList));
    }

    return null;
  }

  /**
   * Subquery for the history view. It selects column C1 of the form's main table, filtered by the
   * same inheritor GUID criteria.
   */
  private SelectSqlBuilder getSelectEntryIdSqlBuilder(Form form)
    throws ARException
  {
    SelectSqlBuilder selectEntryIdBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();

    Table tTable = MainDataTableSQLConvertor.convertToTable(getDataSourceSchemaId(form));
    selectEntryIdBuilder.addFromTable(tTable);

    Column col = new Column("C1", tTable);

    selectEntryIdBuilder.addColumn(col);

    selectEntryIdBuilder.setCriteria(buildSchemaIdentifierCriteriaForAllInheritorForms(form, tTable));

    return selectEntryIdBuilder;
  }

  /**
   * Takes the union of two detail collections through a HashSet, so duplicates under
   * CurrencyDetail equality collapse and input order is not kept. Null or empty inputs add
   * nothing, so two nulls give an empty list. A new list is always returned.
   */
  private List<CurrencyField.CurrencyDetail> mergeCurrencyDetail(Collection<CurrencyField.CurrencyDetail> details1, Collection<CurrencyField.CurrencyDetail> details2)
  {
    Set<CurrencyField.CurrencyDetail> result = new HashSet<>();
    if ((details1 != null) && (!details1.isEmpty())) {
      result.addAll(details1);
    }
    if ((details2 != null) && (!details2.isEmpty())) {
      result.addAll(details2);
    }

    return new ArrayList<>(result);
  }

  public void deleteColumnForOverlayField(T form, Field overlayField)
    throws ARException
  {
  }

  public void modifyColumnForChangeId(T form, Field newField, int oldFieldId)
    throws ARException
  {
  }

  public void generateRecreateFormSQLView(T form, boolean recreateSHView)
    throws ARException
  {
  }

  public void createSTable(T form)
    throws ARException
  {
  }

  public void deleteSTable(T form)
    throws ARException
  {
  }

  public void buildFormView(RegularForm form)
    throws ARException
  {
  }

  public void buildFormView(RegularForm form, boolean includeAttachments, boolean includeLocalizedFields)
    throws ARException
  {
  }

  public void recreateUserFriendlyView(Form form)
    throws ARException
  {
  }

  /**
   * Returns a new empty list, so callers can add to it.
   */
  public List<String> buildAffectedFormsView(Form form)
    throws ARException
  {
    return new ArrayList<>();
  }

  public List<String> buildAffectedFormsView(Form form, boolean includeAttachmentFields, boolean includeLocalizedFields)
    throws ARException
  {
    return new ArrayList<>();
  }

  /**
   * Builds the dialect's table-exists query for the localized-value table of formId and runs it.
   * True needs at least one result row. An empty result, or any Throwable during the query, yields
   * false.
   */
  public boolean isLTablePresent(int formId) {
    TableExistsSqlBuilder tableExistsSqlBuilder = this.sqlHelper
      .getSqlBuilderFactory()
      .getTableExistsSqlBuilder();
    Table lTable = LocalizedValueTableSQLConverter.convertToTable(formId);
    tableExistsSqlBuilder.setTable(lTable.getName());
    String sql = tableExistsSqlBuilder.generateSQL(this.sqlHelper);
    try {
      List<HashMap<String, Value>> l = this.sqlHelper.getListResults(sql, 1, null);
      if (l.size() <= 0)
        return false;
    } catch (Throwable e) {
      return false;
    }
    return true;
  }

  public List<String> createSharedFormViewsSQL(Form form, boolean bRecreate)
    throws ARException
  {
    return new ArrayList<>();
  }

  /**
   * Always false in this class. buildCreateFormViewSQL asks it for each field whether to add an
   * extra CTV column.
   */
  public boolean shouldAddCTVColumn(int fieldId)
  {
    return false;
  }

  public String createTView(Form form, List<AttachmentField> attachFields)
    throws ARException
  {
    // Every call fails with an ARException carrying the text Method not supported, as do the two
    // join-view builders below.
    throw new ARException(2, 288, "Method not supported");
  }

  public List<String> buildDeleteJoinFormViewSQL(JoinForm joinForm, List<Field> deletedFields) throws ARException
  {
    throw new ARException(2, 288, "Method not supported");
  }

  public List<String> buildCreateJoinFormViewSQL(JoinForm joinForm, int[] numJoinIdxCols) throws ARException
  {
    throw new ARException(2, 288, "Method not supported");
  }

  /**
   * Same as the seven-argument overload but without the localized-value table. The result is one
   * join with the attachment table, or the main table alone.
   */
  public List<Table> getFormViewSourceTables(Form form, Table tView, Table bView, boolean includeBView, int[] joinIndxCols)
  {
    List<Table> tables = new ArrayList<>(1);

    if (includeBView)
      tables.add(AttachmentDetailSQLConvertor.convertToJoinTable(tView, bView));
    else {
      tables.add(tView);
    }
    return tables;
  }
}
