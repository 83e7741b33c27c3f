/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.expressioneditor;

import com.zaldetra.arsys.studio.commonui.common.expressioneditor.contentassist.KeywordInfo;
import com.zaldetra.arsys.studio.model.internal.info.KeywordEnum;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** What the expression editor offers for a form: its keywords and, if enabled, a field selector. */
public class ExpressionConfiguration {
	/** The tokens an expression can use, by the text they are written as. */
	public static class TokenMap {
		private final Map<String, KeywordInfo> keywordMap = new LinkedHashMap<String, KeywordInfo>();

		public Map<String, KeywordInfo> getKeywordMap() {
			return keywordMap;
		}
	}

	private final FormConfigurationItem formItem;
	private boolean enableFieldSelector;
	private Set<KeywordEnum> ignoreKeywords = new HashSet<KeywordEnum>();
	private TokenMap tokenMap = new TokenMap();

	public ExpressionConfiguration(FormConfigurationItem formItem) {
		this.formItem = formItem;
		rebuildTokens();
	}

	public FormConfigurationItem getFormItem() {
		return formItem;
	}

	public boolean isEnableFieldSelector() {
		return enableFieldSelector;
	}

	public void setEnableFieldSelector(boolean enable) {
		this.enableFieldSelector = enable;
	}

	/** Builds the tokens again: every keyword not ignored. */
	public void rebuildTokens() {
		TokenMap map = new TokenMap();
		for (KeywordEnum k : KeywordEnum.values())
			if (!ignoreKeywords.contains(k))
				map.getKeywordMap().put(k.getDisplayText(), new KeywordInfo(k));
		tokenMap = map;
	}

	public TokenMap getTokenMap() {
		return tokenMap;
	}

	/** Keywords the editor does not offer; the tokens are built again without them. */
	public void setIgnoreKeywords(KeywordEnum[] keywords) {
		this.ignoreKeywords = keywords == null ? new HashSet<KeywordEnum>() : new HashSet<KeywordEnum>(Arrays.asList(keywords));
		rebuildTokens();
	}
}
