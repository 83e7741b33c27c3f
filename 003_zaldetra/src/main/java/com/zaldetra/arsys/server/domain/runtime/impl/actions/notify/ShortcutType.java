/*
 * Maps the placeholder tokens $ATTACHMENT$, $WEBPATH$ and $SHORTCUT$ to their enum constants. The
 * static block fills the lookup map from every constant, and get returns null for any token it
 * does not know.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ShortcutType {
	AR_ATTACHMENT("$ATTACHMENT$"), AR_URL("$WEBPATH$"), AR_SHORTCUT_URL(
			"$SHORTCUT$");

	private static final Map<String, ShortcutType> LOOKUP = new HashMap<String, ShortcutType>();
	private final String value;

	static {
		for (ShortcutType shortcutType : EnumSet.allOf(ShortcutType.class)) {
			LOOKUP.put(shortcutType.getValue(), shortcutType);
		}
	}

	private ShortcutType(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public static ShortcutType get(String value) {
		return LOOKUP.get(value);
	}
}
