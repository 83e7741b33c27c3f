/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.internal;

import com.zaldetra.arsys.studio.model.Translator;

import java.util.HashMap;

/** The model's own text formatter. */
public final class Fmt {
	private static final Translator translator =
			new Translator("com.zaldetra.arsys.studio.model.internal.LocalizedMessages", new HashMap<Integer, String>());

	private Fmt() {
	}

	public static String str(String text, Object... args) {
		return translator.str(text, args);
	}
}
