/*
 * Result of an entry-statistics call: an ArEsControlStruct4, a list of StatisticsResultInfo and a
 * list of StatusInfo. The getters return the stored lists themselves, not copies.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class ArdbcGetEntryStatisticsOut {
    ArEsControlStruct4 control;
    List<StatisticsResultInfo> stats;
    List<StatusInfo> status;

    public ArEsControlStruct4 getControl() {
        return this.control;
    }

    public void setControl(ArEsControlStruct4 control) {
        this.control = control;
    }

    public List<StatisticsResultInfo> getStats() {
        return this.stats;
    }

    public void setStats(List<StatisticsResultInfo> stats) {
        this.stats = stats;
    }

    public List<StatusInfo> getStatus() {
        return this.status;
    }

    public void setStatus(List<StatusInfo> status) {
        this.status = status;
    }

    public ArdbcGetEntryStatisticsOut(ArEsControlStruct4 control, List<StatisticsResultInfo> stats, List<StatusInfo> status) {
        this.control = control;
        this.stats = stats;
        this.status = status;
    }

    /**
     * Leaves all three values null; unlike ArdbcGetBlobOut, this class can be built empty and
     * filled through the setters.
     */
    public ArdbcGetEntryStatisticsOut() {
    }
}
