/*
 * A workflow action that calls a guide on a named server, usable both as an active-link action and
 * as a filter action. It holds the server and guide names, the parameter assignments, the mode,
 * the table id and separate sample server and guide names. The action type and phase are constants
 * that do not depend on any field. clone deep-copies the parameter list, while equals, hashCode
 * and toString combine the superclass state with all seven fields.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.VariableAssignmentPair;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class CallGuideActionImpl extends ActionImpl implements ActiveLinkAction,
        FilterAction, Cloneable, Serializable, CallGuideAction {

    private static final long serialVersionUID = 934315465402082953L;
    private String serverName;
    private String guideName;
    private int guideMode;
    private int guideTableId;
    /**
     * Stored by reference as given and may be null, so later changes made by the caller through
     * the same list show here.
     */
    private List <VariableAssignmentPair> guideParams;
    private String m_sampleServer;
    private String m_sampleGuide;


    /**
     * Leaves the names and the list null and the mode and table id 0.
     */
    public CallGuideActionImpl() {

    }

    /**
     * Note the argument order: params comes third, before guideMode and guideTableId, which
     * differs from the field order.
     */
    public CallGuideActionImpl(String serverName, String guideName,
                                List <VariableAssignmentPair> params,
                                int guideMode,
                                int guideTableId,
                                String sampleServer,
                                String sampleGuide) {
        // Every value goes through its setter rather than straight into the field.
        setServerName(serverName);
        setGuideName(guideName);
        setGuideParameters(params);
        setGuideMode(guideMode);
        setGuideTableId(guideTableId);

        setSampleServer(sampleServer);
        setSampleGuide(sampleGuide);
    }

    /**
     * Every instance reports the first phase, whatever its fields hold.
     */
    public FilterAction.ActionPhase getActionPhase() {

        return FilterAction.ActionPhase.FIRST_PHASE;


    }

    public WorkflowActionType getActionType() {

        return WorkflowActionType.CALL_GUIDE;

    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public List <VariableAssignmentPair> getGuideParameters() {
        return guideParams;
    }

    public void setGuideParameters(List <VariableAssignmentPair> params) {
        this.guideParams = params;
    }

    public int getGuideMode() {
        return guideMode;
    }

    public void setGuideMode(int guideMode) {
        this.guideMode = guideMode;
    }

    public int getGuideTableId() {
        return guideTableId;
    }

    public void setGuideTableId(int guideTableId) {
        this.guideTableId = guideTableId;
    }

    public String getSampleServer() {
        return m_sampleServer;
    }

    public void setSampleServer(String sampleServerName) {
        m_sampleServer = sampleServerName;
    }

    public String getSampleGuide() {
        return m_sampleGuide;
    }

    public void setSampleGuide(String sampleGuideName) {
        m_sampleGuide = sampleGuideName;
    }

    @Override
    public CallGuideAction clone() throws CloneNotSupportedException {
        // super.clone copies the fields, and then the list alone is replaced. If guideParams is
        // null, the copy keeps the same null.
        CallGuideActionImpl copy = (CallGuideActionImpl) super.clone();
        if (guideParams != null) {
            // Sized to the source list. Each pair is cloned in order, so the copy's parameters are
            // independent and keep their positions.
            List <VariableAssignmentPair> newList = new ArrayList <VariableAssignmentPair>(guideParams.size());
            for (VariableAssignmentPair pair : guideParams) {
                newList.add(pair.clone());
            }
            copy.guideParams = newList;
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {

        // The type test rejects null and other classes before the identity shortcut, so the cast
        // below cannot fail.
        if (!(obj instanceof CallGuideActionImpl))
            return false;

        if (this == obj)
            return true;

        CallGuideActionImpl rhs = (CallGuideActionImpl) obj;

        // Compares the superclass state, server, guide, parameters, mode, table id and the two sample names.
        return new EqualsBuilder().appendSuper(super.equals(obj)).
                append(serverName, rhs.serverName).
                append(guideName, rhs.guideName).
                append(guideParams, rhs.guideParams).
                append(guideMode, rhs.guideMode).
                append(guideTableId, rhs.guideTableId).
                append(m_sampleServer, rhs.m_sampleServer).
                append(m_sampleGuide, rhs.m_sampleGuide).
                isEquals();
    }

    @Override
    public int hashCode() {
        // The fields are appended in the same order that equals compares them, so equal actions
        // hash equal. HashCodeBuilder requires odd constants such as 17 and 37.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).
                append(serverName).
                append(guideName).
                append(guideParams).
                append(guideMode).
                append(guideTableId).
                append(m_sampleServer).
                append(m_sampleGuide).
                toHashCode();
    }

    @Override
    public String toString() {

        // The superclass text comes first, followed by a labelled entry for each of the seven
        // fields.
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
                .appendSuper(super.toString())
                .append("Server Name", serverName)
                .append("Guide Name", guideName)
                .append("Guide Params", guideParams)
                .append("Guide Mode", guideMode)
                .append("Guide Table Id", guideTableId)
                .append("Sample Server", m_sampleServer)
                .append("Sample Guide", m_sampleGuide)
                .toString();
    }


}
