/*
 * Escalation summary with no state of its own: the id, name, update time, both property maps and
 * guid all go to WorkflowInfoImpl, and EscalationInfoConverter returns it as an EscalationInfo.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.EscalationInfo;
import com.zaldetra.arsys.domain.workflow.impl.WorkflowInfoImpl;

import java.util.Date;

public class EscalationInfoImpl extends WorkflowInfoImpl implements EscalationInfo {

	private static final long serialVersionUID = 1L;

	public EscalationInfoImpl(int id, String name, Date lastUpdateTime, SMObjectPropertyMap smObjProps,
			ObjectPropertyMap objProps, String guid) {
		super(id, name, lastUpdateTime, smObjProps, objProps, guid);
	}
}
