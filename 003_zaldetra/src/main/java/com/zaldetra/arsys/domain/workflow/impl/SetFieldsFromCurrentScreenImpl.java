/*
 * A set-fields action whose from server is "@" and whose sample server is null; it adds only a
 * narrower type test to equals.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCurrentScreen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SetFieldsFromCurrentScreenImpl extends SetFieldsActionImpl implements SetFieldsFromCurrentScreen, Cloneable, Serializable {

	private static final long serialVersionUID = -3900257526767435755L;

	public SetFieldsFromCurrentScreenImpl() {
		// Starts with a fresh empty list rather than null, so getFieldAssignments returns a list
		// that can be added to.
		this(new ArrayList<FieldAssignmentPair>());
	}

	public SetFieldsFromCurrentScreenImpl(List<FieldAssignmentPair> fieldList) {
		super("@", null, fieldList);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Rejects other SetFieldsActionImpl subclasses before the shared comparison runs.
		if (!(obj instanceof SetFieldsFromCurrentScreenImpl)) {
			return false;
		}
		return(super.equals(obj));
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return(super.clone());
	}
}
