/*
 * Goto action shared by active links and filters, pairing a GotoType with an integer field id or
 * value.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface GotoAction extends ActiveLinkAction, FilterAction {
	
	/**
	 * The GotoType is used to control the goto functionality.
	 */
	public static enum GotoType {
		FIELD_XREF(1),
		ABSOLUTE_ORDER(2),
		OFFSET_FORWARD(3),
		OFFSET_BACKWARD(4);

		private int val = 0;

		GotoType(int val) {
			this.val = val;
		}

		public int value() {
			return this.val;
		}

		/**
		 * Filled once by the static block from every constant, keyed by its int value, so getEnum
		 * is a single map lookup.
		 */
		private static final Map<Integer, GotoType> lookup = new HashMap<Integer, GotoType>();

		static {
			for (GotoType gotoTypes : EnumSet.allOf(GotoType.class))
				lookup.put(gotoTypes.value(), gotoTypes);
		}

		/**
		 * Returns null for any int without a constant; for example getEnum(3) gives
		 * OFFSET_FORWARD, but getEnum(0) or getEnum(5) gives null.
		 */
		public static GotoType getEnum(int value) {
			return lookup.get(value);
		}
	}

	public GotoType getGotoType();
	
	/**
	 * Attribute <I>GotoType</I>
	 */
	public void setGotoType( GotoType gotoType );
	
	public int getFieldIdOrValue();
	
	/**
	 * Attribute <I>FieldIdOrValue</I>
	 */
	public void setFieldIdOrValue( int fieldIdOrValue );
}
