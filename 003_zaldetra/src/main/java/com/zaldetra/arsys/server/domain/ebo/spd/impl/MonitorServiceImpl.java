/*
 * Provides lookup, lifecycle hooks and remote signalling for Monitor entry-backed objects stored
 * in the MONITOR system form. Each lookup builds a relational qualification on a numbered field
 * and hands it to the inherited getObjects. The create and set hooks feed DeploymentStatusService:
 * before create, a rank one above the current maximum is filled in, and after create the new
 * monitor is registered with its version. After set, certain field values trigger manual
 * deployment signals. Signals reach a monitor process over RMI, and the status service must be
 * injected through its setter before any of these hooks run.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.armonitor.ARMonitorService;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.signal.MonitorSignalType;
import com.zaldetra.arsys.domain.spd.Monitor;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentStatusService;
import com.zaldetra.arsys.server.domain.ebo.spd.MonitorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;

import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

public class MonitorServiceImpl extends EBOServiceImpl<Monitor>
  implements MonitorService
{
  private static final Logger logger = PlatformLogFactory.getLogger(MonitorServiceImpl.class);
  /**
   * Set only through setDeploymentStatusService; afterCreateEntry and afterSetEntry dereference it
   * without a null check, so it must be injected before entries are created or modified.
   */
  private DeploymentStatusService statusService;

  public MonitorServiceImpl()
  {
    super(null, SystemFormType.MONITOR);
  }

  public boolean usesEBOCache() {
    return true;
  }

  public List<Monitor> getAll() throws ARException {
    // 1 = 1 matches every entry
    Qualification qualification = new RelationalQualificationImpl(new ValueOperand(new ValueImpl(1)), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(1)));
    return getObjects(qualification);
  }

  public List<Monitor> getAllOfType(String type) throws ARException
  {
    // Matches entries whose field 49131 equals the given type string exactly.
    ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49131);
    ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(type));
    Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

    return getObjects(qualification);
  }

  /**
   * Returns null, not an empty list, when no controlling administration server name is known and
   * also when no monitor has field 49159 equal to that name; otherwise returns the monitors whose
   * field 49115 equals the host name of the matched monitor.
   */
  public List<Monitor> getAdminServer() throws ARException
  {
    String adminServerName = this.serverGroupService.getControllingServerName(OperationType.ADMINISTRATION);

    if ((adminServerName == null) || (adminServerName.isEmpty())) {
      return null;
    }

    ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49159);
    ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(adminServerName));
    Qualification envIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

    List<Monitor> adminServerMonitors = getObjects(envIdQualification);
    List<Monitor> monitors = null;
    if (adminServerMonitors.size() > 0)
    {
      // When several monitors carry the admin server name, only the first returned is used to pick
      // the host.
      Monitor adminServerMonitor = adminServerMonitors.get(0);

      // all monitors running on the same host as the admin server's monitor
      String hostName = adminServerMonitor.getHostName();
      leftOperand = new FieldOperand(49115);
      rightOperand = new ValueOperand(new ValueImpl(hostName));
      Qualification hostNameQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

      monitors = getObjects(hostNameQualification);
    }

    return monitors;
  }

  /**
   * The argument is compared against field 49115, the same field getAdminServer matches against a
   * monitor's host name.
   */
  public List<Monitor> getSpecificServer(String name)
    throws ARException
  {
    ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49115);
    ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(name));
    Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

    return getObjects(qualification);
  }

  /**
   * Ranked set: entries whose field 49117 differs from a no-argument ValueImpl, ordered by that
   * field ascending.
   */
  private List<Monitor> getAllSortedHavingRanking()
    throws ARException
  {
    ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49117);
    ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl());
    Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.NotEqual, rightOperand);
    List<SortInfo> sortInfoList = new ArrayList<>(1);
    sortInfoList.add(new SortInfoImpl(49117, SortInfo.SortOrder.ASCENDING));

    return getObjects(qualification, sortInfoList);
  }

  /**
   * Complement of getAllSortedHavingRanking: entries whose field 49117 equals a no-argument
   * ValueImpl.
   */
  private List<Monitor> getAllSortedHavingNoRanking()
    throws ARException
  {
    ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49117);
    ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl());
    Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    List<SortInfo> sortInfoList = new ArrayList<>(1);
    sortInfoList.add(new SortInfoImpl(49117, SortInfo.SortOrder.ASCENDING));

    return getObjects(qualification, sortInfoList);
  }

  /**
   * Two separate queries keep every unranked monitor after all ranked ones; for example, ranks 3
   * and 1 plus one unranked entry come back as 1, 3, then the unranked one.
   */
  public List<Monitor> getAllSortedAsPerRanking()
    throws ARException
  {
    List<Monitor> rankedMonitors = new LinkedList<>();

    rankedMonitors.addAll(getAllSortedHavingRanking());
    rankedMonitors.addAll(getAllSortedHavingNoRanking());

    return rankedMonitors;
  }

  public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry)
    throws ARException
  {
    // The superclass hook runs before the monitor is read back by entry id, and its result is
    // returned unchanged.
    String ret = super.afterCreateEntry(resp, context, entry);

    Value monitorVersion = entry.get(49161);
    Monitor monitor = getByEntryId(entry.getEntryId());

    // Field 49161 is passed on as a version string when it holds a value; otherwise the
    // registration is reported with a null version.
    if ((monitorVersion != null) && (monitorVersion.getValue() != null))
      this.statusService.handleNewMonitorRegistration(monitor, monitorVersion.getStringValue());
    else {
      this.statusService.handleNewMonitorRegistration(monitor, null);
    }
    return ret;
  }

  /**
   * The two checks below are independent, so an update where field 49146 is 1 and field 49145 is 0
   * sends the manual deployment signal twice.
   */
  public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
    throws ARException
  {
    Value deployNowVal = entry.get(49146);

    if ((deployNowVal != null) && (deployNowVal.getValue() != null) && (deployNowVal.getIntValue() == 1))
    {
      Monitor monitor = getByEntryId(entry.getEntryId());

      this.statusService.handleManualDeploymentSignal(monitor);
    }

    Value deployModeVal = entry.get(49145);

    if ((deployModeVal != null) && (deployModeVal.getValue() != null) && (deployModeVal.getIntValue() == 0))
    {
      Monitor monitor = getByEntryId(entry.getEntryId());

      this.statusService.handleManualDeploymentSignal(monitor);
    }
  }

  public void setDeploymentStatusService(DeploymentStatusService statusService)
  {
    this.statusService = statusService;
  }

  public void signalMonitor(String monitorID, MonitorSignalType signalType) throws ARException {
    // Loads the stored monitor by id and forwards its host, RMI port and password to the overload
    // below.
    Monitor monitor = get(monitorID);
    signalMonitor(monitor.getHostName(), monitor.getRMIPort(), monitor.getPassword(), signalType);
  }

  public void signalMonitor(String monitorHost, int rmiPort, String password, MonitorSignalType signalType)
  {
    try
    {
      ARMonitorService monitorService = (ARMonitorService)Naming.lookup("rmi://" + monitorHost + ":" + rmiPort + "/ARMonitorService");

      password = EncryptionUtil.toPswdString(password, 0);
      String signal;
      switch (signalType) {
      case PENDING_DEPLOY:
        signal = "PENDING-DEPLOYMENT";
        break;
      case CONFIG_CHANGE:
        signal = "CONFIG-CHANGE";
        break;
      // Signal types other than PENDING_DEPLOY and CONFIG_CHANGE return without sending anything,
      // after the RMI lookup and password conversion have already run.
      default:
        return;
      }

      monitorService.signalFileDeployer(password, signal);
    } catch (Throwable ex) {
      logger.warn("Unable to signal monitor for " + signalType, ex);
    }
  }

  public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException
  {
    Value rankValue = entry.get(49117);

    // A rank is assigned only when the entry has no Value object for field 49117; a rank the
    // caller supplied is kept even if another monitor already uses it.
    if (rankValue == null) {
      int rank = getNextAvailableRank();

      entry.put(49117, new ValueImpl(rank));
    }
  }

  // Highest rank currently stored in the form, plus one.
  private int getNextAvailableRank() throws ARException
  {
    List<ArithmeticOrRelationalOperand> selectionList = new ArrayList<>(1);
    // The same operand instance is later used as the key to read the aggregated value back out of
    // the result row.
    FunctionOperand maxRankOperand = new FunctionOperandImpl(FunctionCode.DBMax, Arrays.asList(new ArithmeticOrRelationalOperand[] { new FieldOperand(49117) }));

    selectionList.add(maxRankOperand);

    List<QuerySource> sources = new ArrayList<>(1);
    String eboFormName = getEboFormName();

    FormQuerySource src = new FormQuerySource(eboFormName, "m");

    sources.add(src);

    // Selects only the DBMax aggregate from the monitor form under alias "m", with null passed for
    // the remaining query parts.
    TopQuery query = new TopQuery(sources, null, selectionList, null, null, null, 0);

    CallContext context = getContext();

    context.setApiShortName("GLVFMSE");

    List<EntryValueList> values = this.entryService.getListValuesFromMultiSchemaEntries(context, query, 0, 0, false, false, null);

    // Stays 0 when no row comes back or the max is null or neither INTEGER nor DECIMAL, so the
    // first rank handed out is then 1.
    int maxRank = 0;

    if ((values != null) && (!values.isEmpty())) {
      EntryValueList value = values.get(0);

      Value maxRankValue = value.get(maxRankOperand);

      if ((maxRankValue != null) && (maxRankValue.getDataType() == DataType.INTEGER)) {
        maxRank = maxRankValue.getIntValue();
      }
      // A decimal maximum is reduced by intValue, so 7.9 becomes 7 and the next rank is 8.
      if ((maxRankValue != null) && (maxRankValue.getDataType() == DataType.DECIMAL)) {
        maxRank = maxRankValue.getDecimalValue().intValue();
      }
    }

    return maxRank + 1;
  }
}
