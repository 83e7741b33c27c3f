/*
 * Shared single instance that holds the regex state for scanning text. It extracts URLs,
 * classifies field IDs as reserved, and finds or replaces configured tokens. setTokenMap must run
 * before findReplaceTokens, and setTokenList before findTokens, because those calls compile the
 * patterns the scans use. Both token scans run a word-boundary pass and then a non-word-boundary
 * pass, so tokens match whether their edge characters are word or non-word characters.
 */
package com.zaldetra.arsys.artools.dbscan;

import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class DBScanHelper {

	/**
	 * Matches a case-insensitive scheme, a colon, one or more runs of // or backslashes, and then
	 * a run of URL-like characters.
	 */
	private Pattern urlPattern = Pattern
			.compile(
					"((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
					Pattern.CASE_INSENSITIVE);

	private List<String> tokenList = null;

	Pattern findPattern = null;
	Pattern findPatternB = null;
	
	private Map<String, String> tokensMap = null;

	private Pattern replacePattern = null;
	private Pattern replacePatternB = null;
	
	private static ARLogger logger = ARLogger.getLogger("artools");

	private static DBScanHelper singletonInstance = null;

	private DBScanHelper() {
	}

	/**
	 * Lazily creates the instance under the class lock. Token patterns set by one caller are seen
	 * by every other caller of this instance.
	 */
	public static synchronized DBScanHelper getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new DBScanHelper();
		}
		return singletonInstance;
	}

	/**
	 * Each key is regex-quoted and the keys are joined with | into a single alternation.
	 */
	private static String joinQuoted(Collection<String> keys) {
		return keys.stream().map(key -> key == null ? "" : Pattern.quote(key)).collect(Collectors.joining("|"));
	}

	/**
	 * Replaces the map and recompiles both replacement patterns. Replacement lookups use the
	 * lowercased matched text.
	 */
	public void setTokenMap(Map<String, String> tokensMap) {
		this.tokensMap = tokensMap;
		// Keys are quoted, so regex metacharacters in them match literally. The \b pattern
		// catches tokens with word-character edges, and the \B pattern below catches tokens whose
		// edges are non-word characters.
		String patternAsString = "\\b("
				+ joinQuoted(this.tokensMap.keySet())
				+ ")\\b";
		replacePattern = Pattern.compile(patternAsString,
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		
		patternAsString = "\\B("
			+ joinQuoted(this.tokensMap.keySet())
			+ ")\\B";
		replacePatternB = Pattern.compile(patternAsString,
			Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
	
	/**
	 * Same pattern building as setTokenMap, but for the list used only by findTokens.
	 */
	public void setTokenList(List<String> tokenList) {
		this.tokenList = tokenList;
		String patternAsString = "\\b("
				+ joinQuoted(this.tokenList)
				+ ")\\b";
		findPattern = Pattern.compile(patternAsString,
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		
		patternAsString = "\\B("
			+ joinQuoted(this.tokenList)
			+ ")\\B";
		findPatternB = Pattern.compile(patternAsString,
			Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * Returns each URL match in input order. The list is empty when nothing matches.
	 */
	public List<String> extractUrls(String input) {

		if (null == input) {
			throw new NullPointerException("NULL value while extracting URLs");
		}

		List<String> result = new ArrayList<String>();

		Matcher m = urlPattern.matcher(input);

		while (m.find()) {
			result.add(input.substring(m.start(0), m.end(0)));
		}

		return result;
	}

	public boolean isReservedField(int fid) {
		boolean isReservedField = false;

		// Reserved IDs are 1 to 99 except 8, 300 to 322, 60000 to 60999, and 112, 160 and 179. For
		// example, 8 gives false, 99 gives true and 100 gives false.
		if ((fid >= 1 && fid <= 99) && fid != 8) {
			isReservedField = true;
		}

		if ((fid >= 300 && fid <= 322)) {
			// 300 ... 322
			isReservedField = true;
		}

		if ((fid >= 60000 && fid <= 60999)) {
			isReservedField = true;
		}

		switch (fid) {
		// 112 160 179
		case 112:
		case 160:
		case 179:
			isReservedField = true;
			break;
		default:
			break;
		}

		if (isReservedField) {
			logger.debug("Skipping reserved field - " + fid);
		}

		return isReservedField;
	}

	/**
	 * Replaces tokens found in data with their map values and returns the new text. When tkns is
	 * non-null, each matched token text is appended to it followed by a space.
	 */
	public String findReplaceTokens(String data, StringBuffer tkns) {
		int counter = 0;
		// Null or whitespace-only data is returned unchanged.
		if (data == null || data.trim().length() == 0) {
			return data;
		}
		logger.debug("Replacing data - " + data);
		Matcher matcher = replacePattern.matcher(data);
		StringBuffer sb = new StringBuffer();
		StringBuffer mby = new StringBuffer();
		
		if (tkns == null) {
			while (matcher.find()) {
				// Map values are quoted before appendReplacement, so $ and \ in them are inserted
				// literally.
				matcher.appendReplacement(sb, Matcher.quoteReplacement(tokensMap.get(matcher.group(1).toLowerCase())));
				counter = counter + 1;
			}
		} else {
			while (matcher.find()) {
				tkns.append(matcher.group(1));
				tkns.append(" ");
				matcher.appendReplacement(sb, Matcher.quoteReplacement(tokensMap.get(matcher.group(1)
						.toLowerCase())));
				counter = counter + 1;
			}
		}
		matcher.appendTail(sb);
		data = sb.toString();
		// The second pass runs on the output of the first. It catches tokens such as "#x" in "a #x
		// b", where a space and '#' are both non-word characters, so \b cannot match there but \B
		// can.
		Matcher matcherb = replacePatternB.matcher(data);
		if (tkns == null) {
			while (matcherb.find()) {
				matcherb.appendReplacement(mby, Matcher.quoteReplacement(tokensMap.get(matcherb.group(1).toLowerCase())));
				counter = counter + 1;
			}
		} else {
			while (matcherb.find()) {
				tkns.append(matcherb.group(1));
				tkns.append(" ");
				matcherb.appendReplacement(mby, Matcher.quoteReplacement(tokensMap.get(matcherb.group(1)
						.toLowerCase())));
				counter = counter + 1;
			}
		}
		matcherb.appendTail(mby);		
		// The counter adds matches from both passes and only decides which summary is logged.
		if (counter > 0) {
			logger.debug("New data value is - " + mby.toString());
			logger.info(counter + " token(s) replaced.");
		} else {
			logger.info("no token matched to be replaced.");
		}
		return mby.toString();
	}

	/**
	 * Collects token matches from the \b pass and then from the \B pass, separated by spaces, with
	 * the trailing space trimmed. The result is empty when nothing matches.
	 */
	public String findTokens(String data) {
		logger.debug("Finding tokens in data - " + data);
		StringBuffer mb = new StringBuffer();
		Matcher matcher = findPattern.matcher(data);
		while (matcher.find()) {
				mb.append(matcher.group(1));
				mb.append(" ");
		}
		matcher = findPatternB.matcher(data);
		while (matcher.find()) {
			mb.append(matcher.group(1));
			mb.append(" ");
		}

		return mb.toString().trim();
	}

}
