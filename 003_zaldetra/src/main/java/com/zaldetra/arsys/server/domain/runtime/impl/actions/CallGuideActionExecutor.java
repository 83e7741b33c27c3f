/*
 * Executes a guide by asking the filter executor to run the CALL_GUIDE filters for the
 * reference-expanded guide name. When the action has a table id, the rows of that table field are
 * fetched in chunks and the guide runs once per row. For each row, the context item's database
 * entry is swapped for an entry built from the row plus the original entry's remaining field
 * values. The context item keeps a stack of guide names: each call pushes its name and pops it in
 * a finally block, and a call with the same name as the most recent one is refused. Exit-guide
 * exceptions either propagate or just end the guide, as
 * WorkflowExecutorImpl.shouldThrowExitGuideException decides.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.exception.ExitGuideException;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.runtime.impl.WorkflowExecutorImpl;

import java.util.List;

public class CallGuideActionExecutor extends AbstractActionExecutor<CallGuideAction>{
    private final QualAssignEvaluationService evalService;
    /**
     * Not final and not set by the constructor. setFilterExecutor must be called before execute,
     * because execute dereferences this field.
     */
    private FilterExecutor filterExecutor;

    public CallGuideActionExecutor(QualAssignEvaluationService evaluatorService) {
        evalService = evaluatorService;
    }

    public void setFilterExecutor(FilterExecutor filterExecutor) {
         this.filterExecutor = filterExecutor;
    }

    @Override
    public void execute(WorkflowExecutorContext workflowExecContext, CallGuideAction action) throws ARException {

        String guideName = action.getGuideName();
        // The name is expanded before the recursion check and before the filters run, so both use
        // the expanded form.
        guideName = evalService.expandReferencesInString(workflowExecContext, guideName);
        LogContext logContext = workflowExecContext.getCallContext();

        WorkflowExecutorContextItem contextItem = workflowExecContext.getCurrentWorkflowContextItem();
        // Without a current context item there is no entry and no guide-name stack, so the action
        // does nothing.
        if(contextItem == null){
           return;
        }

        // Only the most recently pushed name is compared. A guide calling itself directly is
        // rejected with an ARException before its name is pushed, so the finally below is never
        // reached.
        String lastGuide = contextItem.getLastGuideName();

        // Make sure that the guide isn't calling itself!
        if(guideName.equals(lastGuide)){
            FILTER_LOGGER.error(logContext, "Recursive call to the same guide: " + guideName + " is not allowed");
            throw new ARException(2, 8726, guideName);
        }

        //preserving the guide name
        contextItem.setLastGuideName(guideName);
        // Everything after the push runs inside this try, so popLastGuideName always balances it,
        // including on errors and on rethrown exit-guide exceptions.
        try {

            int tableId = action.getGuideTableId();
            // A zero table id means a plain guide that runs once against the current entry.
            if (tableId != 0) {
            //loop guide: fetches the table rows in chunks and runs the guide once per row

                Entry dbEntry = contextItem.getDbEntry();
                Value numMatchesVal = new ValueImpl();
                // Stays 0 when the service reports no match count. In that case the do-while runs
                // exactly once, for a single chunk.
                int numMatches = 0;

                // Index of the first row to fetch; it advances by the size of each processed
                // chunk.
                int startIndex = 0;

                List<Entry> childEntries = null;
                boolean exitGuideEncountered = false;
                do {

                    Value tableVal = null;
                    // Example: with 250 matches and 100 rows returned per call, the calls use
                    // startIndex 0, 100 and 200. Only the first call asks for the match count, and
                    // after the third chunk startIndex is 300 and the loop ends.
                    if (startIndex == 0) {
                        // The number of matches is only requested on the first iteration
                        tableVal = evalService.getTableFieldValue(workflowExecContext, tableId, null, dbEntry.getLocator(),
                                            action.getWorkflowDef().isFilterGetDataAsUser(), startIndex, numMatchesVal);
                        if (numMatchesVal.getValue() != null) {
                            numMatches = numMatchesVal.getIntValue();
                        }
                    } else {
                        tableVal = evalService.getTableFieldValue(workflowExecContext, tableId, null, dbEntry.getLocator(),
                                            action.getWorkflowDef().isFilterGetDataAsUser(), startIndex, null);
                    }

                    // A missing table field is logged at debug level, and the null childEntries
                    // then ends the loop.
                    if (tableVal == null) {
                        if (FILTER_LOGGER.isDebugEnabled(logContext)) {
                            FILTER_LOGGER.debug(logContext, "Loop table " + tableId + " for guide " + guideName + " not found, ignore it");
                        }
                        childEntries = null;
                    } else {
                        if (tableVal.getDataType() == DataType.ENTRY) {

                            if (startIndex == 0) {
                                if (FILTER_LOGGER.isDebugEnabled(logContext)) {
                                    FILTER_LOGGER.debug(logContext, "Loop table field " + tableId + " for guide \"" + guideName + "\"");
                                }
                            }

                            workflowExecContext.getCallContext().removeErrorMessage(1, 66);
                            //Replace the table field value in the entry with the retrieved rows
                            dbEntry.put(tableId, tableVal);

                            // The cast requires the table field's entry value to be a
                            // CompositeEntryImpl; its child entries are the rows of this chunk.
                            CompositeEntryImpl tableEntry = ((CompositeEntryImpl) tableVal.getEntryValue());
                            childEntries = tableEntry.getChildEntries();

                            if (childEntries != null) {
                                // the current entry is set to each row in the table, one at a time.
                                try {
                                    for (Entry childEntry : childEntries) {
                                        // The table entry's row counter advances once per row,
                                        // before that row's guide runs.
                                        tableEntry.incrementRow();
                                        Entry newDbEntry = null;
                                        // A lazy entry supplies its own empty copy, so the row
                                        // entry keeps the lazy type. Otherwise a plain entry with
                                        // the same locator is built.
                                        if (dbEntry instanceof FilterExecutorImpl.LazyEntry) {
                                            newDbEntry = ((FilterExecutorImpl.LazyEntry) dbEntry).createEmptyEntry();
                                        } else {
                                            newDbEntry = new EntryImpl(dbEntry.getLocator());
                                        }
                                        // Row values are set first, so updateFieldValues only
                                        // fills fields the row lacks, and row values win where
                                        // both have a field.
                                        newDbEntry.setFieldValues(childEntry.getFieldValues());

                                        //Add the original entry's values for fields the row doesn't contain
                                        updateFieldValues(newDbEntry, dbEntry);
                                        // Filters run by the guide see the row entry as the
                                        // current database entry.
                                        contextItem.setDbEntry(newDbEntry);

                                        filterExecutor.executeFilters(workflowExecContext, Filter.ExecutionEvent.CALL_GUIDE, guideName);

                                    }
                                } catch (ExitGuideException ex) {
                                    // An exit guide that isn't rethrown skips the remaining rows
                                    // and, through exitGuideEncountered, all further chunks.
                                    if (WorkflowExecutorImpl.shouldThrowExitGuideException(ex, workflowExecContext, contextItem)) {
                                        throw ex;
                                    }
                                    exitGuideEncountered = true;
                                } finally {
                                    // The original entry is put back after the rows, including after an
                                    // exit guide or an error.
                                    contextItem.setDbEntry(dbEntry);
                                }

                                startIndex += childEntries.size();
                            }
                        }
                    }

                    // loop until all rows were processed, there's no more match, or the guide was exited
                } while (numMatches > 0 && childEntries != null
                        && childEntries.size() > 0 && startIndex < numMatches && !exitGuideEncountered);
            } else {
                // Non-loop guide: one run against the current entry, with the same exit-guide
                // handling as the loop case.
                try {

                    //Non Loop guide
                    filterExecutor.executeFilters(workflowExecContext, Filter.ExecutionEvent.CALL_GUIDE, guideName);
                } catch (ExitGuideException ex) {
                    if (WorkflowExecutorImpl.shouldThrowExitGuideException(ex, workflowExecContext, contextItem)) {
                        throw ex;
                    }
                }
            }
        } finally {
            // Pops the name pushed before the try, so the caller sees its previous guide name
            // again.
            contextItem.popLastGuideName();
            if(FILTER_LOGGER.isDebugEnabled(logContext)){
              FILTER_LOGGER.debug(logContext, "Call Guide \"" + guideName + "\" (return).");
            }
        }
    }

    /**
     * Copies the values of the source entry into the target entry for the fields
     * that the target doesn't contain yet. If the target has no field values,
     * it takes over the source's values.
     */
    private void updateFieldValues(Entry target, Entry source) {
      // Example: a source of {1:a, 2:b} and a target of {2:x} give the target {1:a, 2:x}. A null
      // source map leaves the target untouched.
      java.util.Map<FieldLocator, Value> sourceFieldValues = source.getFieldValues();

      if (sourceFieldValues == null) return;

      java.util.Map<FieldLocator, Value> targetFieldValues = target.getFieldValues();

      if (targetFieldValues == null) {
          target.setFieldValues(sourceFieldValues);
          return;
      }

      java.util.Set<FieldLocator> targetKeySet = targetFieldValues.keySet();

      java.util.Set<java.util.Map.Entry<FieldLocator, Value>> entrySet = sourceFieldValues.entrySet();

      for (java.util.Map.Entry<FieldLocator, Value> e : entrySet) {
          if (!targetKeySet.contains(e.getKey())) {
              targetFieldValues.put((e.getKey()), (e.getValue()));
          }
      }
    }

    @Override
    public int getCatalogMessageId() {
        return 1585;
    }

    @Override
	public String getAppendedLogMessageDescription(WorkflowExecutorContext context, CallGuideAction action) {
    	// Uses the action's raw guide name, not the expanded name that execute uses. Example: a
    	// guide named MyGuide is reported as MyGuide in double quotes.
    	return "\"" + action.getGuideName() + "\"";
    }

}
