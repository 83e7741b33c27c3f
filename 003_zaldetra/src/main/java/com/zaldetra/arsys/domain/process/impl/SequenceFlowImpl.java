/*
 * Represents a SEQUENCE_FLOW element linking two flow nodes, named by the guids of its source and
 * target, together with a Qualification.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.SequenceFlow;
import com.zaldetra.arsys.domain.qual.Qualification;

/**
 * The Sequence Flow POJO.  
 *
 */
public class SequenceFlowImpl extends ProcessFlowElementImpl implements SequenceFlow {
    
	private static final long serialVersionUID = 1607287640942422946L;
	private String sourceNodeGuid;
    private String targetNodeGuid;
    private Qualification qualification;
    
    /**
     * Sets only the flow element type; the guids and qualification stay null until set.
     */
    public SequenceFlowImpl() {
    	super(FlowElementType.SEQUENCE_FLOW);
    }
    
    /**
     * The node guids and qualification are stored as given; nothing here checks that the guids
     * name nodes of the same process.
     */
    public SequenceFlowImpl(String metadataDefName, String guid,  String helpText, String sourceNodeGuid, String targetNodeGuid, Qualification qualification) {
    	super(metadataDefName, guid, helpText, FlowElementType.SEQUENCE_FLOW);
    	this.sourceNodeGuid = sourceNodeGuid;
    	this.targetNodeGuid = targetNodeGuid;
    	this.qualification = qualification;
    }

	@Override
    public String getSourceNodeGuid() {
        return sourceNodeGuid;
    }

	@Override
    public void setSourceNodeGuid(String sourceNodeGuid) {
        this.sourceNodeGuid = sourceNodeGuid;
    }

	@Override
    public String getTargetNodeGuid() {
        return targetNodeGuid;
    }

	@Override
    public void setTargetNodeGuid(String targetNodeGuid) {
        this.targetNodeGuid = targetNodeGuid;
    }

	@Override
    public Qualification getQualification() {
        return qualification;
    }

	@Override
    public void setQualification(Qualification qualification) {
        this.qualification = qualification;
    }

    @Override
    public ProcessFlowElement clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		// Does no copying of its own: the two guids and the qualification reach the clone only
		// through what the superclass clone does with them.
		SequenceFlowImpl clonedElement = (SequenceFlowImpl) super.clone(extendMask, inheritMask);
		return clonedElement;
	}
}
