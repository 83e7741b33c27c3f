/*
 * Declares the operations that keep a form's database objects in step with its definition: the
 * data table, its columns and indexes, SQL views, status-history and S tables. Most methods act
 * directly and return nothing. The build…SQL family and buildAffectedFormsView return strings
 * instead, and getFormViewSourceTables returns tables. Apart from normalizeIndexNames,
 * shouldAddCTVColumn and both getFormViewSourceTables overloads, every method declares
 * ARException.
 */
package com.zaldetra.arsys.server.persistence.entry;

import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

/**
 * T limits which form subtype an implementation accepts in the methods typed with T. Methods typed
 * with Form, RegularForm or JoinForm accept those forms whatever T is.
 */
public interface FormDataTableBuilder<T extends Form>
{
  public void createTable(T form)
    throws ARException;

  public void modifyTable(T form) throws ARException;

  /**
   * Unlike the single-argument overload, this one also receives an explicit field list alongside
   * the form.
   */
  public void modifyTable(T form, List<Field> fields)
    throws ARException;

  public void deleteTable(T form) throws ARException;

  public void renameView(T oldForm, T newForm)
    throws ARException;

  public void createColumn(T form, List<Field> fields)
    throws ARException;

  public void createColumn(T form, Field field)
    throws ARException;

  public void modifyColumn(T form, Field field)
    throws ARException;

  public void deleteColumn(T form, List<Field> fields)
    throws ARException;

  public void createIndex(T form, List<IndexInfo> indexes)
    throws ARException;

  public void createIndex(T form, IndexInfo index)
    throws ARException;

  /**
   * Both deleteIndex overloads take plain Form rather than T, as does renameIndex with its old and
   * new form.
   */
  public void deleteIndex(Form form, List<IndexInfo> indexes)
    throws ARException;

  public void deleteIndex(Form form, IndexInfo index)
    throws ARException;

  public void renameIndex(Form oldForm, Form newForm, int firstValue, int secondValue)
    throws ARException;

  public void truncateStatusHistory(T form)
    throws ARException;

  public String normalizeViewName(String viewName)
    throws ARException;

  /**
   * Returns nothing and declares no checked exception, so any effect can only show through the
   * list it is given or the builder's own state.
   */
  public void normalizeIndexNames(List<IndexInfo> indexes, int value);

  public void recreateFormSQLView(T form)
    throws ARException;

  public void deleteColumnForOverlayField(T form, Field field)
    throws ARException;

  public void dropFormViewAndSHSQLView(T form)
    throws ARException;

  public void createFormViewAndSHSQLView(T form)
    throws ARException;

  /**
   * The two getFormViewSourceTables overloads differ by one extra Table and one extra flag.
   * Neither declares ARException.
   */
  public List<Table> getFormViewSourceTables(Form form, Table firstTable, Table secondTable, Table thirdTable, boolean firstFlag, boolean secondFlag, int[] ids);

  /**
   * Both buildFormView overloads are fixed to RegularForm regardless of T.
   */
  public void buildFormView(RegularForm form)
    throws ARException;

  public void recreateUserFriendlyView(Form form)
    throws ARException;

  public void modifyColumnForChangeId(T form, Field field, int newId)
    throws ARException;

  public List<String> buildAffectedFormsView(Form form)
    throws ARException;

  public List<String> buildAffectedFormsView(Form form, boolean firstFlag, boolean secondFlag)
    throws ARException;

  public void createColumn(T form, List<Field> fields, FormSetCriteria criteria)
    throws ARException;

  public void buildFormView(RegularForm form, boolean firstFlag, boolean secondFlag)
    throws ARException;

  public List<String> createSharedFormViewsSQL(Form form, boolean flag)
    throws ARException;

  public String buildCreateFormViewSQL(Form form)
    throws ARException;

  public String buildCreateFormViewSQL(Form form, int[] ids)
    throws ARException;

  /**
   * The only boolean query here; it takes just an int and throws no checked exception.
   */
  public boolean shouldAddCTVColumn(int value);

  public String createTView(Form form, List<AttachmentField> attachmentFields)
    throws ARException;

  /**
   * Returns text as a list, where recreateFormSQLView returns nothing.
   */
  public List<String> buildRecreateFormSQLViewSQL(Form form)
    throws ARException;

  public List<Table> getFormViewSourceTables(Form form, Table firstTable, Table secondTable, boolean flag, int[] ids);

  public void generateRecreateFormSQLView(T form, boolean flag)
    throws ARException;

  /**
   * createSTable and deleteSTable form a pair on the same form type T.
   */
  public void createSTable(T form)
    throws ARException;

  public void deleteSTable(T form)
    throws ARException;

  public List<String> buildDeleteJoinFormViewSQL(JoinForm joinForm, List<Field> fields)
    throws ARException;

  public List<String> buildCreateJoinFormViewSQL(JoinForm joinForm, int[] ids)
    throws ARException;
}
