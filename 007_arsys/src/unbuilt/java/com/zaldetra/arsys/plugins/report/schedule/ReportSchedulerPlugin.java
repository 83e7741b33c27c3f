/*
 * Filter API plugin that works out the next run time of a scheduled report. It reads six
 * positional values: start time, recurrence string, next run, type, previous run and end date. A
 * seventh value, whatever its content, marks the call as an escalation call. The recurrence string
 * is flattened into key/value parameters on a ScheduleJob, and Scheduler.calculateNextRun computes
 * the next run. The plugin returns three values: the new next run, a carried timestamp and an end
 * flag. One ARServerUser is created lazily and reused across calls.
 */
package com.zaldetra.arsys.plugins.report.schedule;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportSchedulerPlugin extends ARFilterAPIPlugin {
  private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.REPORTSCHEDULER", this);

  private final String serverName = "localhost";

  private ARServerUser serverUser = null;

  public List<Value> filterAPICall(ARPluginContext context, List<Value> inValues) throws ARException {
    // With fewer than six inputs the call returns null and does no work.
    if (inValues.size() == 0 || inValues.size() < 6)
      return null;
    initServerUser(context);
    Timestamp tStartTime = (Timestamp)inValues.get(0).getValue();
    String dRecurrence = (String) inValues.get(1).getValue();
    Timestamp tNextRun = (Timestamp)inValues.get(2).getValue();
    Integer iType = (Integer) inValues.get(3).getValue();
    Timestamp tPreviousRun = (Timestamp)inValues.get(4).getValue();
    Timestamp tendDate = (Timestamp)inValues.get(5).getValue();
    boolean isEscCall = false;
    // Only exactly seven values mark an escalation call; eight or more do not.
    if (inValues.size() == 7)
      isEscCall = true; 
    if (tStartTime == null)
      tStartTime = new Timestamp(Calendar.getInstance().getTimeInMillis() / 1000L); 
    ScheduleJob job = new ScheduleJob();
    job.isEscCall = isEscCall;
    // Each list entry is parsed as a map and merged into one parameter map. When a key repeats,
    // the later entry's value overwrites the earlier one.
    List<String> arrList = ARDataStructure.processAsList(dRecurrence);
    if (arrList.size() > 0)
      for (int i = 0; i < arrList.size(); i++) {
        String val = arrList.get(i);
        if (val != null && val.length() > 0) {
          Map<String, String> map = ARDataStructure.processAsMap(val);
          if (map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String key : keys)
              job.reccurParams.put(key, map.get(key)); 
          } 
        } 
      }  
    Calendar c = Calendar.getInstance();
    // Converts seconds back to milliseconds for Calendar; for example, a start of 1000 becomes
    // 1000000 ms.
    c.setTimeInMillis(tStartTime.getValue() * 1000L);
    job.setStart(c.getTime());
    if (tNextRun != null)
      job.setNextRun(inValues.get(2)); 
    if (tPreviousRun != null)
      job.setPreviousRun(inValues.get(4)); 
    job.setType(iType);
    context.logMessage(this.pluginInfo, 0, "Type=" + job.getType() + "\ndRecurrence=" + dRecurrence + " \nstartDate=" + job.getStart());
    List<Value> list = new ArrayList<Value>();
    try {
      Value val = new Value(new Timestamp(Scheduler.calculateNextRun(job, context, this.pluginInfo)));
      list.add(val);
      // The second output is the incoming next run for an escalation call that has one. Otherwise
      // the incoming previous run value is passed through unchanged.
      if (tNextRun != null && isEscCall) {
        list.add(new Value(tNextRun));
      } else {
        list.add(inValues.get(4));
      } 
      // The flag is 1 when the computed run falls after the end date (for example, end 1000 and
      // next run 1200), or when a type 0 job arrives through an escalation call. Otherwise it is
      // 0.
      if ((tendDate != null && ((Timestamp)val.getValue()).getValue() > tendDate.getValue()) || (job.getType() == 0 && isEscCall)) {
        list.add(new Value(1));
      } else {
        list.add(new Value(0));
      } 
    } catch (ParseException e) {
      context.logMessage(this.pluginInfo, 0, "Cannot calculate next run for dRecurrence=" + dRecurrence + ": " + e.getMessage());
      return null;
    }
    return list;
  }

  /**
   * The server user is built only on the first call, against localhost with an empty second
   * argument. Its port comes from configuration, and it gets a private RPC queue only when the
   * configured number is positive. The user context is refreshed on every call.
   */
  private void initServerUser(ARPluginContext context) throws ARException {
    context.logMessage(0, "initServerUser()");
    if (this.serverUser == null) {
      this.serverUser = new ARServerUser(context, "", this.serverName);
      int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
      this.serverUser.setPort(port);
      int rpcnumber = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
      if (rpcnumber > 0)
        this.serverUser.usePrivateRpcQueue(rpcnumber); 
      this.serverUser.setVUIType(1);
    } 
    this.serverUser.setUserContext(context);
  }
}
