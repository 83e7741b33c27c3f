/*
 * Numbers four styles from 0 to 3; getEnum scans them in turn and returns null for any other
 * number, such as 4 or -1.
 */
package com.zaldetra.arsys.domain.audit;

public enum AuditStyle {

	AUDIT_NONE			( 0 ),
	AUDIT_FORM			( 1 ),
	AUDIT_LOG			( 2 ),
	AUDIT_SHADOW		( 3 );

	AuditStyle(int val) {
		this.val = val;
	}

	private int val = 1;

	public int value() {
		return val;
	}

	public static AuditStyle getEnum(int value) {
		for ( AuditStyle styleEnum : values() ) {
			if ( styleEnum.val == value ) {
				return styleEnum;
			}
		}

		return null;
	}
}
