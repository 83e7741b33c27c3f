/*
 * A plain holder that the plugin-call code fills and the reply mapping reads. Every field is
 * package-visible and can be replaced through its setter.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import java.util.List;

/**
 * What an ARDBC plugin's get-list-entry-with-fields returns: the request's control, the entries found, the number of matches the plugin reports and its status messages.
 */
public class ArdbcGlewfOut {
    ArEsControlStruct4 control;
    List<Entry> entries;
    /**
     * A count kept apart from the entries list; nothing here checks that it matches
     * entries.size().
     */
    OutputInteger numMatches;
    List<StatusInfo> status;

    public ArEsControlStruct4 getControl() {
        return this.control;
    }

    public void setControl(ArEsControlStruct4 control) {
        this.control = control;
    }

    public List<Entry> getEntries() {
        return this.entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    public OutputInteger getNumMatches() {
        return this.numMatches;
    }

    public void setNumMatches(OutputInteger numMatches) {
        this.numMatches = numMatches;
    }

    public List<StatusInfo> getStatus() {
        return this.status;
    }

    public void setStatus(List<StatusInfo> status) {
        this.status = status;
    }

    /**
     * The arguments are stored without null checks or copies, so a caller that later changes the
     * passed list changes what this object holds.
     */
    public ArdbcGlewfOut(ArEsControlStruct4 control, List<Entry> entries, OutputInteger numMatches, List<StatusInfo> status) {
        this.control = control;
        this.entries = entries;
        this.numMatches = numMatches;
        this.status = status;
    }
}
