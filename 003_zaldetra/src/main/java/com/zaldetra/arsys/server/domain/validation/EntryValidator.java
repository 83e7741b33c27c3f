/*
 * Declares the parameter checks for entry operations: single-entry and attachment reads, paged
 * lists and summaries, statistics, value queries on one form or across several, field length, and
 * create, set, service, merge and delete. Each method rejects a call by throwing ARException. Most
 * return nothing, but validateGetAttachment, validateMergeEntry,
 * validateGetEntriesFromMultipleForms and validateGetListValuesFromMultiSchemaEntries hand a
 * result back to the caller on success, so those callers receive data as well as a pass or fail.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.Locator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

/**
 * This interface provides method declarations to validate
 * the parameters of the method calls
 */

public interface EntryValidator {

  /**
   * Takes the form name, the field IDs requested and an EntryLocator for the one entry.
   */
  void validateGetEntry (CallContext callContext,
                         String formName,
                         List<Integer> fieldList,
                         EntryLocator item)
      throws ARException;

  /**
   * First of three validateGetEntries overloads; this one carries a qualification, field IDs, sort
   * list, a paging window given by firstRetrieved and nrOfItemsRetrieved, and a Value of select
   * options.
   */
  void validateGetEntries (CallContext callContext,
                           String formName,
                           Qualification qual,
                           List<Integer> fieldList,
                           List<SortInfo> sortInfo,
                           int firstRetrieved,
                           int nrOfItemsRetrieved,
                           Value selectOptions)
      throws ARException;

  /**
   * Returns a list of Locator objects on success rather than nothing.
   */
  List<Locator> validateGetAttachment (CallContext callContext,
                                       EntryLocator item,
                                       int fieldId)
      throws ARException;

  void validateCreateEntry(CallContext callContext,
                           Entry item)
      throws ARException;

  /**
   * Delete options arrive as a plain int here, unlike the typed option objects other validators
   * take.
   */
  void validateDeleteEntry (CallContext callContext,
                            EntryLocator locator,
                            int deleteOptions)
      throws ARException;

  void validateSetEntry (CallContext callContext,
                         Entry item)
      throws ARException;

  void validateServiceEntry(CallContext callContext,
                            Entry item)
      throws ARException;

  /**
   * Returns an Entry on success, built from the entry, the merge option and the qualification it
   * is given.
   */
  Entry validateMergeEntry (CallContext callContext,
                            Entry item,
                            MergeEntryOptions mergeOption,
                            Qualification qual)
      throws ARException;

  /**
   * Overload taking field names together with field IDs, with no qualification, sort or paging.
   */
  void validateGetEntries (CallContext callContext,
                           String formName,
                           List<String> fieldNames,
                           List<Integer> fieldIds)
      throws ARException;

  /**
   * Same parameters as the first paged overload with a WorkflowExecutorContext inserted as the
   * second argument.
   */
  void validateGetEntries (CallContext callContext,
                           WorkflowExecutorContext workflowExecutorContext,
                           String formName,
                           Qualification qual,
                           List<Integer> fieldList,
                           List<SortInfo> sortInfo,
                           int firstRetrieved,
                           int nrOfItemsRetrieved,
                           Value selectOptions)
      throws ARException;

  /**
   * Checks a TopQuery spanning several forms with the usual paging and select options, and returns
   * a list of FieldAwareDataStore.
   */
  List<FieldAwareDataStore> validateGetEntriesFromMultipleForms(CallContext callContext,
                                                                TopQuery topQuery,
                                                                int firstRetrieved,
                                                                int nrOfItemsRetrieved,
                                                                Value selectOptions)
      throws ARException;

  /**
   * Summary variant: fields come as EntryListFieldInfo rather than bare IDs.
   */
  void validateGetEntriesSummary (CallContext callContext,
                                  String formName,
                                  Qualification qual,
                                  List<EntryListFieldInfo> fieldList,
                                  List<SortInfo> sortInfo,
                                  int firstRetrieved,
                                  int nrOfItemsRetrieved,
                                  Value selectOptions)
      throws ARException;

  /**
   * Takes the value field IDs, the StatisticEnum operation and a group-by operand.
   */
  void validateGetEntryStatistics(CallContext callContext,
                                  String formName,
                                  Qualification qual,
                                  List<Integer> valueFields,
                                  StatisticEnum operation,
                                  ArithmeticOrRelationalOperand groupByField)
      throws ARException;

  /**
   * Receives the form, an Entry, a user ID as int and a topClause flag.
   */
  void validateDataVisualizationPermissionFields(CallContext callContext,
                                                 Form form,
                                                 Entry vip,
                                                 int userId,
                                                 boolean topClause)
      throws ARException;

  /**
   * The widest check here: value and group-by operands, a second qualification qualHaving, paging,
   * an isDistinct flag and select options.
   */
  void validateGetValuesFromEntries(CallContext callContext,
                                    String formName,
                                    Qualification qual,
                                    List<ArithmeticOrRelationalOperand> valueOperandList,
                                    List<SortInfo> sortInfoList,
                                    List<ArithmeticOrRelationalOperand> groupByOperandList,
                                    Qualification qualHaving,
                                    int firstRetrieved,
                                    int nrOfItemsRetrieved,
                                    boolean isDistinct,
                                    Value selectOptions)
      throws ARException;

  /**
   * Returns a list of FieldAwareDataStore lists; checkAuth is its only flag.
   */
  List<List<FieldAwareDataStore>> validateGetListValuesFromMultiSchemaEntries (CallContext callContext,
                                                                               TopQuery topQueryCriteria,
                                                                               boolean checkAuth)
      throws ARException;

  /**
   * Checks one Value against a single CharacterField of a form.
   */
  void validateFieldLength(CallContext callContext,
                           Form form,
                           CharacterField field,
                           Value value)
      throws ARException;

  /**
   * The only check without a CallContext; it depends on the form alone.
   */
  void validateCreateEntryAllowedForForm(Form form)
      throws ARException;

}
