/*
 * Listens to entry changes on one form. After each create or set, it passes a status notice to the
 * post-upgrade service when field 7 holds one of a fixed set of statuses and no apps upgrade is in
 * progress. Both hooks share the single check in sendMessage and do nothing else, and init must
 * run to register the listener on the form.
 */
package com.zaldetra.arsys.server.domain.ebo.d2p.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.runtime.jms.D2PMessageData;
import com.zaldetra.arsys.server.domain.service.AppsZDTPostUpgradeService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Signals the mid tier to recache when an entry of the D2P Package Details form
 * is created or modified with one of the tracked statuses.
 */
public class D2PPackageServiceImpl extends AbstractEntryServiceListenerImpl
    implements Initializer {

  /**
   * Values of field 7 that trigger a message; filled once in the static block and not changed
   * anywhere else in this class.
   */
  private final static Set<Integer> D2P_STATUS_MAP;

  static {
      D2P_STATUS_MAP = new HashSet<Integer>();
      D2P_STATUS_MAP.add(1300);
      D2P_STATUS_MAP.add(1400);
      D2P_STATUS_MAP.add(1600);
      D2P_STATUS_MAP.add(1700);
      D2P_STATUS_MAP.add(1900);
      D2P_STATUS_MAP.add(2400);
      D2P_STATUS_MAP.add(2500);
  }

  private final SystemFormService systemFormService;

  private final static String FORM_NAME = "RDA:DeploymentPackageDetails";

  private ConfigurationService configurationService;

  private final AppsZDTPostUpgradeService appsZDTPostUpgradeService;


  /**
   * Constructor
   *
   * @param systemFormService
   * @param configurationService
   * @param appsZDTPostUpgradeService
   */
  public D2PPackageServiceImpl(final SystemFormService systemFormService,
                               final ConfigurationService configurationService,
                               final AppsZDTPostUpgradeService appsZDTPostUpgradeService) {
    this.systemFormService = systemFormService;
    this.configurationService = configurationService;
    this.appsZDTPostUpgradeService = appsZDTPostUpgradeService;
  }

  /* (non-Javadoc)
   * @see com.zaldetra.arsys.server.domain.runtime.init.Initializer#init()
   */
  @Override
  public void init() throws ARException {

    // Registering this instance for FORM_NAME is what attaches the hooks below to that form's
    // entries.
    systemFormService.registerEntryServiceListener(FORM_NAME, this);

  }

  /* (non-Javadoc)
   * @see com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl#afterCreateEntry(java.lang.String, com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext, com.zaldetra.arsys.domain.entry.Entry)
   */
  @Override
  public String afterCreateEntry(String entryId, WorkflowExecutorContext wec, Entry entry)
      throws ARException {

    // Returns the given entry ID unchanged after the check.
    sendMessage(wec, entry);
    return entryId;

  }

  /**
   * Sends a message only if the status of the package is one that we are interested in
   * @param wec
   * @param entry
   */
  private void sendMessage(WorkflowExecutorContext wec, Entry entry) {

    // If the entry passed in holds no field 7, nothing is sent.
    if (entry.get(7) == null) {
      return;
    }
    
    int statusValue = entry.get(7).getIntValue();
    // Example: status 1400 with no upgrade running sends a message; 1500, or any status while an
    // upgrade runs, sends none. The upgrade flag is read only when the status is tracked.
    if (D2P_STATUS_MAP.contains(statusValue) && !configurationService.isAppsUpgradeInProgress()) {

      D2PMessageData d2pMessageData = new D2PMessageData();
      d2pMessageData.setStatus(statusValue);
      d2pMessageData.setEntryId(entry.getEntryId());

      // Name and version are optional and are set only when fields 304401321 and 304401341 are
      // present, using each Value's toString form.
      if (entry.get(304401321) != null) {
        d2pMessageData.setPackageName(entry.get(304401321).toString());
      }

      if (entry.get(304401341) != null) {
        d2pMessageData.setPackageVersion(entry.get(304401341).toString());
      }

      appsZDTPostUpgradeService.signalMidtierForRecache(d2pMessageData);
    }
  }

  /* (non-Javadoc)
   * @see com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl#afterSetEntry(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext, com.zaldetra.arsys.domain.entry.Entry, java.util.Date, com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent)
   */
  @Override
  public void afterSetEntry(WorkflowExecutorContext wec, Entry entry, Date originalModTime,
      Filter.ExecutionEvent originalEvent) throws ARException {

    // Updates take the same check as creates, so a tracked status sends a message again on each
    // set.
    sendMessage(wec, entry);

  }

}
