/*
 * Maps three constants to the numbers 0, 1 and 2; getEnum scans every constant for a matching
 * number and returns null when none matches.
 */
package com.zaldetra.arsys.domain.audit;

public enum AuditOnlyChange {

	AUDIT_DEFAULT	( 0 ),
	AUDIT_YES		( 1 ),
	AUDIT_NO		( 2 );

	AuditOnlyChange ( int val ) {
		this.val = val;
	}

	private int val = 1;

	public int value() {
		return val;
	}

	public static AuditOnlyChange getEnum(int value) {
		for ( AuditOnlyChange auditOnlyChange : values() ) {
			if ( auditOnlyChange.val == value ) {
				return auditOnlyChange;
			}
		}

		return null;
	}
}
