/*
 * Keeps binary snapshots per form in one database table keyed by form name and sequence number.
 * Each upload is stored under one more than the form's current highest number, and reads fetch the
 * latest snapshot, the one before it, a given number, or the list of numbers. Public methods that
 * take a CallContext install it in thread-local storage, call a private overload of the same name,
 * and clear the storage in a finally block. Table creation and dropping first run an existence
 * check, and all SQL is built from the factory's builders and run through one SQLHelper.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.persistence.dao.EntryIdSnapshotDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.PrimaryKey;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.TableExistsSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ByteArrayOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QuestionMarkOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-transactional DAO; each public method runs in a transaction that rolls back on
 * ARException.
 */
public class EntryIdSnapshotDAOImpl
  implements EntryIdSnapshotDAO
{
  /**
   * The methods below write these table and column names as inline literals, so renaming one means
   * changing those literals too.
   */
  private static final String TABLE_NAME = "ddm_entryid_snapshot";
  private static final String FORM_COLUMN_NAME = "form";
  private static final String SEQ_NO_COLUMN_NME = "seqno";
  private static final String UPLOAD_TIME_COLUMN_NAME = "uploadtime";
  private static final String SNAPSHOT_COLUMN_NAME = "snapshot";
  private final SqlBuilderFactory sqlBuilderFactory;
  private final SQLHelper sqlHelper;
  
  public EntryIdSnapshotDAOImpl(SqlBuilderFactory sqlBuilderFactory)
  {
    this.sqlBuilderFactory = sqlBuilderFactory;
    // The helper is fetched once here and shared by every method for type mapping, SQL generation
    // and execution.
    this.sqlHelper = sqlBuilderFactory.getSQLHelper();
  }
  
  @Override
  @Transactional(propagation=Propagation.REQUIRED, readOnly=false, rollbackFor={ARException.class})
  public void upload(CallContext context, String formName, byte[] fileContent)
    throws ARException
  {
    // The context must be in thread-local storage before any SQL runs, and the finally block
    // clears it even when the upload throws, so a reused thread carries no stale context.
    ThreadLocalStorage.initialize(context);
    try
    {
      upload(formName, fileContent);
    }
    finally
    {
      ThreadLocalStorage.cleanUp();
    }
  }
  
  private void upload(String form, byte[] snapshot)
    throws ARException
  {
    // The read of the current maximum and the insert share this method's transaction; for a form
    // with no rows the maximum is 0, so its first snapshot gets sequence number 1, then 2, and so
    // on.
    int maxSeqNo = getMaxSeqNo(form);
    
    InsertSqlBuilder insertSqlBuilder = this.sqlBuilderFactory.getInsertSqlBuilder();
    insertSqlBuilder.addValue(new Column("form"), new StringOperand(form));
    insertSqlBuilder.addValue(new Column("seqno"), Integer.valueOf(maxSeqNo + 1));
    // The upload time is the server clock at the moment of insertion, not a value supplied by the
    // caller.
    insertSqlBuilder.addValue(new Column("uploadtime"), new Date());
    insertSqlBuilder.addValue(new Column("snapshot"), new ByteArrayOperand(snapshot));
    insertSqlBuilder.setTable("ddm_entryid_snapshot");
    
    this.sqlHelper.executeSQL(insertSqlBuilder);
  }
  
  @Override
  @Transactional(propagation=Propagation.REQUIRED, readOnly=false, rollbackFor={ARException.class})
  public boolean createTable()
    throws ARException
  {
    // Returns false and changes nothing when the table already exists; true means it was created
    // by this call.
    boolean tableExists = verifyTableExists();
    if (tableExists) {
      return false;
    }
    CreateTableSqlBuilder createTableSqlBuilder = this.sqlBuilderFactory.getCreateTableSqlBuilder();
    
    Table table = new Table("ddm_entryid_snapshot");
    
    Column fldFormName = new Column("form");
    fldFormName.setNotNull(true);
    // The form column's SQL type and size come from a 255-length byte-unit character field
    // definition, converted to database code units by CharacterCountUtil, which also takes the
    // definition's encryption-at-rest setting into account.
    CharacterFieldImpl fldFormNameDefn = new CharacterFieldImpl();
    fldFormNameDefn.setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
    fldFormNameDefn.setMaxLength(255);
    fldFormName.setType(this.sqlHelper.getJDBCType(fldFormNameDefn));
    int actualLengthInDB = CharacterCountUtil.getLengthInDBCodeUnits(fldFormNameDefn.getLengthUnits(), fldFormNameDefn.getMaxLength(), fldFormNameDefn.isEncryptionAtRestEnabled());
    
    fldFormName.setSize(actualLengthInDB);
    table.addColumn(fldFormName);
    
    Column fldseqNo = new Column("seqno");
    fldseqNo.setNotNull(true);
    // Column types are derived from domain field definitions through the helper, so each
    // database's usual mapping for integer, date-time and attachment fields is used.
    fldseqNo.setType(this.sqlHelper.getJDBCType(new IntegerFieldImpl()));
    table.addColumn(fldseqNo);
    
    Column fldUploadTime = new Column("uploadtime");
    fldUploadTime.setNotNull(true);
    fldUploadTime.setType(this.sqlHelper.getJDBCType(new DateTimeFieldImpl()));
    table.addColumn(fldUploadTime);
    
    Column snapshot = new Column("snapshot");
    snapshot.setNotNull(true);
    snapshot.setType(this.sqlHelper.getJDBCType(new AttachmentFieldImpl()));
    table.addColumn(snapshot);
    
    // The composite key on form and sequence number makes the database reject a second row with
    // the same number for the same form.
    PrimaryKey pk = table.addPrimaryKey();
    pk.addColumn(fldFormName);
    pk.addColumn(fldseqNo);
    
    createTableSqlBuilder.setTable(table);
    
    String createTableSQL = createTableSqlBuilder.generateSQL(this.sqlHelper);
    // The DDL executor takes a list, so the single CREATE statement is wrapped in a one-element
    // list.
    List<String> createTableSQLs = new ArrayList<String>(1);
    createTableSQLs.add(createTableSQL);
    this.sqlHelper.executeDDLStatementList(createTableSQLs);
    
    return true;
  }
  
  private int getMaxSeqNo(String form)
    throws ARException
  {
    SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
    Table entryIdSnapshotTbl = new Table("ddm_entryid_snapshot");
    // Builds SELECT MAX(seqno) restricted to one form, whose name is bound to the placeholder at
    // execution time.
    selectSqlBuilder.addColumn(new Column("seqno", AggregateFunctionField.AggregateFunction.MAX, entryIdSnapshotTbl));
    selectSqlBuilder.addFromTable(entryIdSnapshotTbl);
    Criteria critForm = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, new ColumnOperand(new Column("form")), new QuestionMarkOperand());
    selectSqlBuilder.setCriteria(critForm);
    String sqlSMAX = selectSqlBuilder.generateSQL(new SqlBuilderContext(this.sqlHelper, true));
    Integer maxSeqNo = this.sqlHelper.queryForObject(sqlSMAX, Integer.class, new Object[] { form });
    // MAX over no matching rows yields null, which is mapped to 0; callers rely on this, as upload
    // turns it into 1.
    return maxSeqNo == null ? 0 : maxSeqNo.intValue();
  }
  
  @Override
  @Transactional(propagation=Propagation.REQUIRED, readOnly=false, rollbackFor={ARException.class})
  public boolean deleteTable()
    throws ARException
  {
    // Mirrors createTable: false means there was nothing to drop, true means the DROP statement
    // was executed.
    boolean tableExists = verifyTableExists();
    if (!tableExists) {
      return false;
    }
    DropTableSqlBuilder dropTableSqlBuilder = this.sqlBuilderFactory.getDropTableSqlBuilder();
    dropTableSqlBuilder.setTable("ddm_entryid_snapshot");
    String dropTableSQL = dropTableSqlBuilder.generateSQL(this.sqlHelper);
    List<String> dropTableSQLs = new ArrayList<String>(1);
    dropTableSQLs.add(dropTableSQL);
    
    this.sqlHelper.executeDDLStatementList(dropTableSQLs);
    return true;
  }
  
  private boolean verifyTableExists()
    throws ARException
  {
    TableExistsSqlBuilder tableExistsSqlBuilder = this.sqlBuilderFactory.getTableExistsSqlBuilder();
    // The existence check is run with the upper-case form of the table name.
    tableExistsSqlBuilder.setTable("ddm_entryid_snapshot".toUpperCase());
    String existsSQL = tableExistsSqlBuilder.generateSQL(this.sqlHelper);
    List<HashMap<String, Value>> arrExists = null;
    try
    {
      // Any returned row counts as the table existing; an empty result means it does not.
      arrExists = this.sqlHelper.getListResults(existsSQL, 1, null);
      if (arrExists.size() <= 0) {
        return false;
      }
    }
    catch (Throwable t)
    {
      // Every failure of the check, of any Throwable type, is treated as the table being absent,
      // so createTable would then try to create it.
      return false;
    }
    return true;
  }
  
  @Override
  @Transactional(propagation=Propagation.REQUIRED, readOnly=false, rollbackFor={ARException.class})
  public byte[] getLatestSnapshot(CallContext context, String formName)
    throws ARException
  {
    // Same context set-up and cleanup pattern as upload.
    ThreadLocalStorage.initialize(context);
    try
    {
      return getLatestSnapshot(formName);
    }
    finally
    {
      ThreadLocalStorage.cleanUp();
    }
  }
  
  private byte[] getLatestSnapshot(String form)
    throws ARException
  {
    // With no snapshots for the form this asks for sequence number 0, which upload never assigns,
    // so the result is whatever queryForObject returns for no rows.
    int maxSeqNo = getMaxSeqNo(form);
    return getSnapshot(form, maxSeqNo);
  }
  
  @Override
  @Transactional(propagation=Propagation.REQUIRED, readOnly=false, rollbackFor={ARException.class})
  public byte[] getPreviousLatestSnapshot(CallContext context, String formName)
    throws ARException
  {
    // Same context set-up and cleanup pattern as upload.
    ThreadLocalStorage.initialize(context);
    try
    {
      return getPreviousLatestSnapshot(formName);
    }
    finally
    {
      ThreadLocalStorage.cleanUp();
    }
  }
  
  private byte[] getPreviousLatestSnapshot(String form)
    throws ARException
  {
    int maxSeqNo = getMaxSeqNo(form);
    // Reads the number just below the maximum: with snapshots 1, 2 and 3 this returns number 2;
    // with only one snapshot it asks for 0.
    return getSnapshot(form, maxSeqNo - 1);
  }
  
  @Override
  @Transactional(propagation=Propagation.REQUIRED, readOnly=false, rollbackFor={ARException.class})
  public byte[] getSnapshot(CallContext context, String formName, int seqNo)
    throws ARException
  {
    // Same context set-up and cleanup pattern as upload; seqNo is used as given.
    ThreadLocalStorage.initialize(context);
    try
    {
      return getSnapshot(formName, seqNo);
    }
    finally
    {
      ThreadLocalStorage.cleanUp();
    }
  }
  
  private byte[] getSnapshot(String form, int seqNo)
    throws ARException
  {
    SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
    selectSqlBuilder.addColumn("ddm_entryid_snapshot", "snapshot");
    selectSqlBuilder.addFromTable("ddm_entryid_snapshot");
    Criteria critForm = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, new ColumnOperand(new Column("form")), new QuestionMarkOperand());
    Criteria critSeqNum = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, new ColumnOperand(new Column("seqno")), new QuestionMarkOperand());
    // Both conditions are joined with AND, giving two placeholders that are bound in order, form
    // first and then sequence number.
    Criteria criteria = new BinaryLogicalCriteria(critForm, critSeqNum, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
    selectSqlBuilder.setCriteria(criteria);
    String selectSQL = selectSqlBuilder.generateSQL(new SqlBuilderContext(this.sqlHelper, true));
    // The argument array order must match the placeholder order built above; swapping it would
    // compare the form column with a number.
    byte[] blob = this.sqlHelper.queryForObject(selectSQL, byte[].class, new Object[] { form, Integer.valueOf(seqNo) });
    return blob;
  }
  
  @Override
  @Transactional(propagation=Propagation.REQUIRED, readOnly=false, rollbackFor={ARException.class})
  public List<Integer> getListSeqNos(CallContext context, String formName)
    throws ARException
  {
    // Same context set-up and cleanup pattern as upload.
    ThreadLocalStorage.initialize(context);
    try
    {
      return getListSeqNos(formName);
    }
    finally
    {
      ThreadLocalStorage.cleanUp();
    }
  }
  
  private List<Integer> getListSeqNos(String form)
    throws ARException
  {
    SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
    selectSqlBuilder.addColumn("ddm_entryid_snapshot", "seqno");
    selectSqlBuilder.addFromTable("ddm_entryid_snapshot");
    Criteria crit = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, new ColumnOperand(new Column("form")), new QuestionMarkOperand());
    selectSqlBuilder.setCriteria(crit);
    String selectSQL = selectSqlBuilder.generateSQL(new SqlBuilderContext(this.sqlHelper, true));
    // No ordering is added to the query, so the numbers come back in whatever order the database
    // returns them; a form with no rows gives an empty list.
    return this.sqlHelper.queryForList(selectSQL, Integer.class, new Object[] { form });
  }
}
