/*
 * Holds one comment from a configuration file as its start token, body text and an optional stop
 * token. Writing the three parts back in order reproduces the comment text.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;

public class CommentEntry extends AbstractEntry {
	/**
	 * Type code returned by `getType`, distinct from `LineFeedEntry`'s 2.
	 */
	public final static int TYPE = 1;
	
	private String startToken_;
	private String body_;
	private String stopToken_;

	/**
	 * A comment with no stop token, which `isMultiline` reports as single-line.
	 */
	public CommentEntry(String startToken, String body) {
		this(startToken, body, null);
	}

	public CommentEntry(String startToken, String body, String stopToken) {
		startToken_ = startToken;
		body_ = body;
		stopToken_ = stopToken;
	}
	
	@Override
	public int getType() {
		return TYPE;
	}

	public String getStartToken() {
		return startToken_;
	}

	public String getBody() {
		return body_;
	}

	public void setBody(String body) {
		body_ = body;
	}
	
	public String getStopToken() {
		return stopToken_;
	}

	/**
	 * Only the presence of a stop token decides this, not whether the body spans lines.
	 */
	public boolean isMultiline() {
		return getStopToken() != null;
	}
	
	/**
	 * Two comments are equal when all three parts compare equal through
	 * `FTSConfFileHelper.nullableEquals`.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		
		if (obj != null && obj instanceof CommentEntry) {
			CommentEntry commentEntry = (CommentEntry)obj;
			
			String thisStartToken = getStartToken();
			String otherStartToken = commentEntry.getStartToken();
			
			String thisBody = getBody();
			String otherBody = commentEntry.getBody();
			
			String thisStopToken = getStopToken();
			String otherStopToken = commentEntry.getStopToken();
			
			if (FTSConfFileHelper.nullableEquals(thisStartToken, otherStartToken) &&
					FTSConfFileHelper.nullableEquals(thisBody, otherBody) &&
					FTSConfFileHelper.nullableEquals(thisStopToken, otherStopToken)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Hashes the rebuilt comment text, so comments with the same tokens and body hash alike.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		
		String startToken = getStartToken();
		String body = getBody();
		String stopToken = getStopToken();
		
		result.append(startToken);
		result.append(body);
		if (stopToken != null) {
			result.append(stopToken);
		}
		
		return result.toString();
	}
}
