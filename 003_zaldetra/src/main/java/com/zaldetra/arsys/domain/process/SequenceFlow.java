/*
 * Edge between two flow elements identified by source and target GUIDs, with an attached
 * Qualification.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.qual.Qualification;

public interface SequenceFlow extends ProcessFlowElement {

	public String getSourceNodeGuid();

	public void setSourceNodeGuid(String sourceNodeGuid);

	public String getTargetNodeGuid();

	public void setTargetNodeGuid(String targetNodeGuid);

	public Qualification getQualification();

	public void setQualification(Qualification qualification);

}
