/*
 * A set-fields action whose from server is "@" and whose sample server is null; it differs from
 * the base only in the type test in equals.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCurrentTransaction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SetFieldsFromCurrentTransactionImpl extends SetFieldsActionImpl implements
        SetFieldsFromCurrentTransaction, Cloneable, Serializable {

	private static final long serialVersionUID = -3900257526767435755L;

	public SetFieldsFromCurrentTransactionImpl() {
		// Delegates with a new empty ArrayList, so the action never starts with a null assignment
		// list.
		this(new ArrayList<FieldAssignmentPair>());
	}

	public SetFieldsFromCurrentTransactionImpl(List<FieldAssignmentPair> fieldList) {
		super("@", null, fieldList);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Only instances of this class pass, so a current-screen action with the same list is not
		// equal to this one.
		if (!(obj instanceof SetFieldsFromCurrentTransactionImpl)) {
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
