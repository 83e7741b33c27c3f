package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.impl.ApplicationStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;
import com.zaldetra.arsys.server.domain.statistics.FormStatisticsInfo;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class EscalationExecutorImpl extends WorkflowExecutorImpl<Escalation>
    implements EscalationExecutor, ConfigurationChangeListener {

  protected static final ARLogger LOGGER;
  protected static final Logger ERROR_LOGGER;


  private final ApplicationStatisticRepositoryImpl applicationStatisticRepository;

  private volatile Map<Integer, Integer> numThreadConfig = null;

  /**
   * Volatile because running batches read it between entries while another thread may change it.
   */
  private volatile boolean currentServerOwnsEscalationOps = true;
  private volatile AtomicInteger escRunningCounter = new AtomicInteger(0);

  private BlockingQueue<Runnable> blockingQueue =
      null;


  /**
   * This override only attaches the transaction settings. The result comes from the superclass.
   */
  @Override
@CacheOnlyTransactional(
      readOnly = false,
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED)
  List<Integer> getEscalationFields(String formName, final Escalation escalation)
      throws ARException {
    return super.getEscalationFields(formName, escalation);
  }

  private FormStatisticsInfo getFormStatisticsInfo(String primaryForm) {
    FormStatisticsInfo formStatisticsInfo = null;
    // A null form name yields null, and the statistics manager is not consulted.
    if (primaryForm != null) {
      ApplicationStatisticsManager applicationStatisticsManager =
          applicationStatisticRepository.getApplicationStatisticsManager();
      formStatisticsInfo = applicationStatisticsManager.getFormStatisticsInfo(primaryForm);
    }
    return formStatisticsInfo;

  }

  @CacheOnlyTransactional(
      readOnly = false,
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED)
  List<Entry> getEntriesforEscalationQualification(CallContext context, String formName, Qualification qual,
                                                   List<Integer> requestedFieldIds, List<SortInfo> sortInfo, int startEntry,
                                                   int maxEntries, boolean useLocale, Value numMatches) throws ARException {
    return super.getEntriesforEscalationQualification
        (context, formName, qual, requestedFieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches);
  }

  @Transactional(
      readOnly = true,
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED)
  List<Value> executeEscalationQualificationOnForm(CallContext context, String formName, Qualification qualification,
                                                   int startEntries, int maxEntries, Value numMatches,
                                                   boolean isRxEscalation) throws ARException {
    return super.executeEscalationQualificationOnForm
        (context, formName, qualification, startEntries, maxEntries, numMatches, isRxEscalation);
  }

  /**
   * Adjust qualification for shared data forms
   */
  Qualification adjustQualForSharedDataForm(CallContext context, String formName,
      Qualification qualification) throws ARException {
    Qualification returnQual = qualification;
    Form form = formRepository.get(formName);
    // For data-shared forms, the caller's qualification is ANDed with SCHEMA_UUID equal to this
    // form's GUID, so only entries tagged with that GUID match. Other forms get the qualification
    // back unchanged.
    if (form.isDataShared()) {
      // need to add check for schema UUID also
      RelationalQualification uuidQualifier = new RelationalQualificationImpl();
      FieldOperand uuidFieldOperand = new FieldOperand(ReservedFieldId.SCHEMA_UUID.id());
      uuidQualifier.setLeftOperand(uuidFieldOperand);
      uuidQualifier.setOperator(RelationalQualification.OPERATOR.Equal);
      uuidQualifier.setRightOperand(new ValueOperand(new ValueImpl(form.getGuid())));
      returnQual = BinaryLogicalQualificationImpl
          .merge(qualification, uuidQualifier, BinaryLogicalQualification.OPERATOR.And);
    }
    return returnQual;
  }


  /**
   * Run escalation on batch of entries
   *
   * @param entryIds list of entries for escalation
   */
  void executeEscalationForEntries(final CallContext context, final List<Value> entryIds,
      String formName, final Escalation escalation, final boolean runEscImmediate,
      final BlockingQueue<Runnable> blockingQueue) throws ARException {

    // Produces a label such as "Esc (Overlay Group 1)" for the warning message.
    final String nameWithOverlayGroup = String
        .format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());

    final List<Integer> fields = getEscalationFields(formName, escalation);
    final Form form = getForm(formName);
    final Form.FormType formType = form.getFormType();
    // Vendor forms skip the chunked In query, and each entry id is fetched on its own.
    if (formType == Form.FormType.VENDOR) {
      executeEscalationForVendorEntries(context, entryIds, formName, fields, escalation,
          runEscImmediate, blockingQueue);
      return;
    }

    // set up qualification
    // =================================================================================
    RelationalQualification qual = new RelationalQualificationImpl(
        new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()), RelationalQualification.OPERATOR.In,
        null);

    // set up sort order
    // =================================================================================
    List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
    sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));
    List<Entry> fullEntries;
    // break list of entryIds into chunks of 100
    int total = entryIds.size();
    int fromIndex = 0;
    int toIndex = (total > 100) ? 100 : total;
    while (total > 0) {
      final List<Value> entrySubset = entryIds.subList(fromIndex, toIndex);
      // The same qualification object is reused, and only its In list is swapped for each chunk.
      qual.setRightOperand(new ValueListOperand(entrySubset));
      fullEntries = getEntriesforEscalationQualification(context, formName, qual, fields, sortInfo, 0,
          0, false, null);
      for (Entry fullEntry : fullEntries) {
        // Returns from the whole batch, so no later chunk is fetched.
        if (areEscalationsDisabled() && !runEscImmediate) {
          LOGGER.info(context, "Escalations are disabled, not executing subsequent entries");
          return;
        }

        // This break ends only the current chunk. The next chunk is still fetched, and each of its
        // entries is checked again.
        if (!currentServerOwnsEscalationOps && !runEscImmediate) {
          LOGGER.info(context,
              "Escalation operations taken over by another server. Stopping escalations on this server.");
          break;
        }

        // With a queue, entries are handed to worker tasks. Without one, they run inline on this
        // thread.
        if (blockingQueue != null) {
          EscalationWorkerTask escWorkerTask =
              new EscalationWorkerTask(context, fullEntry, escalation, formName, runEscImmediate);
          try {
            blockingQueue.put(escWorkerTask);
          } catch (InterruptedException e) {
            // do nothing here
          }
        } else {
          executeEscalationForOneEntry(context, formName, escalation, runEscImmediate,
              nameWithOverlayGroup, fullEntry);
        }
      }


      fromIndex = toIndex;
      total -= 100;
      // Once fewer than 100 ids remain, the last chunk runs to the end of the list. With 100 ids,
      // total reaches 0 here and the loop stops after one chunk.
      toIndex = (total < 100) ? entryIds.size()
          : fromIndex + 100;
    }
  }

  private void executeEscalationForOneEntry(final CallContext context, String formName,
      final Escalation escalation, final boolean runEscImmediate,
      final String nameWithOverlayGroup, Entry fullEntry) {
    try {
      executeEscalationPerEntry(context, fullEntry, escalation, true, runEscImmediate);
    } catch (Throwable e) {
      // The message naming the escalation, form and entry is written only at debug level. The
      // error logger always records the exception.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.warn(context, "Error while performing escalation action "
            + nameWithOverlayGroup + " on form "
            + formName + " for entry "
            + fullEntry.getEntryId(), e);
      }
      ERROR_LOGGER.error("Error while performing escalation action",e);
      if (e instanceof ARException) {
        // Only the first status of the exception's last status list is passed on to the context.
        StatusInfo statusInfo = ((ARException) e).getLastStatus().first();
        if (statusInfo != null) {
          context.addMessage(statusInfo);
        }
      }
      // Clears the fatal flag on the context shared by all entries, so this failure does not carry
      // over to the next entry.
      context.setFatalError(false);
    }
  }

  @CacheOnlyTransactional(
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED)
  Form getForm(String formName) throws ARException{
    return super.getForm(formName);
  }

  private int getNumEscalationThreads(int poolNum) {
    Integer numThread;
    int numEscalationThreads = 1;
    // Lookup order is the pool's own entry, then key 0, then 1. With {0:3, 2:5}, pool 2 gets 5,
    // pool 1 gets 3, and a null map gives 1.
    if (numThreadConfig != null) {
      numThread = numThreadConfig.get(new Integer(poolNum));
      if (numThread != null) {
        numEscalationThreads = numThread;
      } else {
        numThread = numThreadConfig.get(new Integer(0));
        if (numThread != null) {
          numEscalationThreads = numThread;
        }
      }
    }
    return numEscalationThreads;
  }


  private void executeEscalationForVendorEntries(final CallContext context,
      final List<Value> entryIds, String formName, final List<Integer> fields,
      final Escalation escalation, final boolean runEscImmediate,
      final BlockingQueue<Runnable> blockingQueue) throws ARException {

    final String nameWithOverlayGroup = String
        .format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());

    for (Value entryId : entryIds) {
      if(blockingQueue != null) {
        EscalationVendorWorkerTask escVendorTask =
            new EscalationVendorWorkerTask(context, entryId, formName, fields, escalation, runEscImmediate);

        try {
          blockingQueue.put(escVendorTask);
        } catch (InterruptedException e) {
          //ignore
        }
      } else {
        executeEscalationForOneVendorEntry(context, formName, fields, escalation, runEscImmediate,
            nameWithOverlayGroup, entryId);
      }
    }
  }

  protected void executeEscalationForOneVendorEntry(final CallContext context, String formName,
      final List<Integer> fields, final Escalation escalation, final boolean runEscImmediate,
      final String nameWithOverlayGroup, Value entryId) {
    try {
      Entry fullEntry = getFullEntry(context, formName, fields, entryId);
      // These checks run after the entry is fetched. They skip only this entry, and each later
      // entry is checked the same way.
      if (areEscalationsDisabled() && !runEscImmediate) {
        LOGGER.info(context, "Escalations are disabled, not executing subsequent entries");
        return;
      }

      if (!currentServerOwnsEscalationOps && !runEscImmediate) {
        LOGGER.info(context,
            "Escalation operations taken over by another server. Stopping escalations on this server.");
        return;
      }

      executeEscalationPerEntry(context, fullEntry, escalation, true, runEscImmediate);
    } catch (Exception e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.warn(context, "Error while performing escalation action "
            + nameWithOverlayGroup + " on form "
            + formName + " for entry "
            + entryId.toString(), e);
      }

      ERROR_LOGGER.error("Error while performing escalation action", e);
      if (e instanceof ARException) {
        StatusInfo statusInfo = ((ARException) e).getLastStatus().first();
        if (statusInfo != null) {
          context.addMessage(statusInfo);
        }
      }
      context.setFatalError(false);
    }
  }

  @CacheOnlyTransactional(
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED)
  private Entry getFullEntry(CallContext context, String formName,
      List<Integer> fields, Value entryId) throws ARException {
    return mEntryRepository.getFullEntry(context, formName, fields, entryId);
  }

  /**
   * REQUIRES_NEW gives each entry its own transaction, so a rollback for one entry leaves the
   * others committed. The timeout is 864000 seconds, which is 10 days.
   */
  @EntryApiTransactional(
      readOnly = false,
      timeout = 10 * 24 * 60 * 60,
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRES_NEW)
  void executeEscalationPerEntry(CallContext escUser, Entry currentEntry, Escalation escalation,
      boolean ifAction, boolean runEscImmediate) throws ARException {
    super.executeEscalationPerEntry(escUser, currentEntry, escalation, ifAction, runEscImmediate);
  }

  /**
   * Returns true at the first SetFieldsAction, or at the first FormServiceAction with a non-empty
   * output mapping. An empty list returns false.
   */
  protected static boolean needSetEntry(List<EscalationAction> actions) {
    for (EscalationAction a : actions) {
      if (a instanceof SetFieldsAction) {
        return true;
      } else if (a instanceof FormServiceAction) {
        // need to set the entry if there is a form service action with an output field mapping.
        final FormServiceAction fsAction = (FormServiceAction) a;
        final List<FieldAssignmentPair> outputMapping = fsAction.getOutputFieldMapping();
        if (outputMapping != null && outputMapping.size() > 0) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean isEscalationRunningNow() {
    // Any non-zero count of running escalations counts as running.
    if (escRunningCounter.intValue() != 0) {
      return true;
    } else {
      return false;
    }
  }

}
