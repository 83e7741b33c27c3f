/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.expressioneditor.contentassist;

import com.zaldetra.arsys.studio.model.internal.info.KeywordEnum;

/** A keyword the expression editor offers. */
public class KeywordInfo {
	private final KeywordEnum keyword;

	public KeywordInfo(KeywordEnum keyword) {
		this.keyword = keyword;
	}

	public KeywordEnum getKeyword() {
		return keyword;
	}

	public String getDisplayText() {
		return keyword.getDisplayText();
	}
}
