package com.zaldetra.arsys.artools.gdpr;

import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Process-wide singleton. Call setTokenList before findTokens and setTokenMap before
 * findReplaceTokens, because the patterns start as null. All callers share the patterns.
 */
public class GDPRDBScanHelper
{
  /**
   * Flag 2 is CASE_INSENSITIVE. The pattern needs a scheme, a colon, one or more "//" or "\\",
   * then a run of URL characters.
   */
  private Pattern urlPattern = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", 2);
  
  private List<String> tokenList = null;
  Pattern findPattern = null;
  Pattern findPatternB = null;
  private Map<String, String> tokensMap = null;
  private Pattern replacePattern = null;
  private Pattern replacePatternB = null;
  private static ARLogger logger = ARLogger.getLogger("artools");
  
  private static GDPRDBScanHelper singletonInstance = null;
  
  /**
   * The backslash comes first, so backslashes added for later characters are not escaped a second
   * time.
   */
  private static final List<String> metaChars = Arrays.asList(new String[] { "\\", "[", "(", ")", "*", "+", "?", "{", "^", "$", "|", "@", "#", "_" });
  
  private GDPRDBScanHelper() {}
  
  public static synchronized GDPRDBScanHelper getInstance()
  {
    if (singletonInstance == null) {
      singletonInstance = new GDPRDBScanHelper();
    }
    return singletonInstance;
  }
  
  public void setTokenMap(Map<String, String> tokenMap)
  {
    this.tokensMap = tokenMap;
    // 66 is CASE_INSENSITIVE|UNICODE_CASE. Keys are joined unescaped into one alternation, so each
    // must already be valid regex. The \B pattern catches matches the \b pattern cannot, such as
    // tokens inside a longer word.
    this.replacePattern = Pattern.compile("\\b(" + StringUtils.join(tokenMap.keySet().iterator(), "|") + ")\\b", 66);
    
    this.replacePatternB = Pattern.compile("\\B(" + StringUtils.join(tokenMap.keySet().iterator(), "|") + ")\\B", 66);
  }
  
  public void setTokenList(List<String> tokenList)
  {
    this.tokenList = tokenList;
    String expression = "\\b(" + StringUtils.join(tokenList.iterator(), "|") + ")\\b";
    this.findPattern = Pattern.compile(expression, 66);
    String expressionB = "\\B(" + StringUtils.join(tokenList.iterator(), "|") + ")\\B";
    this.findPatternB = Pattern.compile(expression, 66);
  }
  
  public List<String> extractUrls(String input)
  {
    if (input == null) {
      throw new NullPointerException("NULL value while extracting URLs");
    }
    List<String> result = new ArrayList();
    Matcher matcher = this.urlPattern.matcher(input);
    while (matcher.find()) {
      result.add(input.substring(matcher.start(0), matcher.end(0)));
    }
    return result;
  }
  
  /**
   * Ids 1–99 other than 2, 4, 8 and 9, ids 300–322, and ids 160 and 179 count as reserved. Each
   * reserved id is logged.
   */
  public boolean isReservedField(int fieldId)
  {
    boolean isReservedField = false;
    if ((fieldId >= 1) && (fieldId <= 99))
    {
      if ((fieldId != 8) && (fieldId != 2) && (fieldId != 4) && (fieldId != 9)) {
        isReservedField = true;
      }
    }
    else if ((fieldId >= 300) && (fieldId <= 322))
    {
      isReservedField = true;
    }
    else
    {
      switch (fieldId)
      {
      case 160: 
      case 179: 
        isReservedField = true;
      }
    }
    if (isReservedField) {
      logger.debug("Skipping reserved field - " + fieldId);
    }
    return isReservedField;
  }
  
  /**
   * Null or blank data comes back unchanged. The \B pass runs on the output of the \b pass, so
   * replacement text can be matched a second time. The lowercased, escaped match is the map lookup
   * key: "A+B" looks up "a\+b". Replacement values go through appendReplacement, so "$" and "\" in
   * them are treated specially.
   */
  public String findReplaceTokens(String data, StringBuffer tokensReplaced)
  {
    int tokenCount = 0;
    
    if ((data == null) || (data.trim().length() == 0)) {
      return data;
    }
    logger.debug("Replacing data - " + data);
    Matcher matcher = this.replacePattern.matcher(data);
    StringBuffer sb = new StringBuffer();
    if (tokensReplaced == null) {
      while (matcher.find())
      {
        String matched = replaceMetaCharsIfPresent(matcher.group(1).toLowerCase());
        matcher.appendReplacement(sb, this.tokensMap.get(matched));
        tokenCount++;
      }
    } else {
      while (matcher.find())
      {
        // The original text is recorded, in its case as it appears in the data, followed by a
        // space.
        tokensReplaced.append(matcher.group(1));
        tokensReplaced.append(" ");
        String matched = replaceMetaCharsIfPresent(matcher.group(1).toLowerCase());
        matcher.appendReplacement(sb, this.tokensMap.get(matched));
        tokenCount++;
      }
    }
    matcher.appendTail(sb);
    
    String intermediateString = sb.toString();
    
    matcher = this.replacePatternB.matcher(intermediateString);
    sb = new StringBuffer();
    if (tokensReplaced == null) {
      while (matcher.find())
      {
        String matched = replaceMetaCharsIfPresent(matcher.group(1).toLowerCase());
        matcher.appendReplacement(sb, this.tokensMap.get(matched));
        tokenCount++;
      }
    } else {
      while (matcher.find())
      {
        tokensReplaced.append(matcher.group(1));
        tokensReplaced.append(" ");
        String matched = replaceMetaCharsIfPresent(matcher.group(1).toLowerCase());
        matcher.appendReplacement(sb, this.tokensMap.get(matched));
        tokenCount++;
      }
    }
    matcher.appendTail(sb);
    if (tokenCount > 0) {
      logger.debug("New data value is - " + sb.toString());
      logger.debug(tokenCount + " token(s) replaced.");
    } else {
      logger.debug("no token matched to be replaced.");
    }
    return sb.toString();
  }
  
  /**
   * Returns the distinct matched texts joined by ", ", in HashSet order, for example "beta,
   * alpha". Returns an empty string when nothing matches.
   */
  public String findTokens(String data)
  {
    logger.debug("Finding tokens in data - " + data);
    
    Matcher matcher = null;
    Set<String> tokensFound = new HashSet();
    StringBuffer sb = new StringBuffer();
    String tokens = "";
    
    matcher = this.findPatternB.matcher(data);
    while (matcher.find()) {
      tokensFound.add(matcher.group(1));
    }
    if (tokensFound.size() > 0)
    {
      int index = 0;
      String[] tokensArray = new String[tokensFound.size()];
      Iterator<String> i = tokensFound.iterator();
      while (i.hasNext())
      {
        tokensArray[index] = i.next();
        index++;
      }
      // Stripping the outer brackets also strips any brackets inside the tokens.
      tokens = Arrays.toString(tokensArray).replace("[", "").replace("]", "");
    }
    return tokens;
  }
  
  /**
   * Example: "a+b" becomes "a\+b".
   */
  public static String replaceMetaCharsIfPresent(String input)
  {
    String output = input;
    for (String metaChar : metaChars) {
      output = output.replace(metaChar, "\\" + metaChar);
    }
    return output;
  }
  
  /**
   * searchString goes in as is, so escape it first. Example: "x" gives "\sx\s|^x\s|\sx$|^x$".
   */
  public static String getCustomWordBoundaryExpression(String searchString)
  {
    String middleBegin = "\\s" + searchString + "\\s";
    String beginning = "^" + searchString + "\\s";
    String end = "\\s" + searchString + "$";
    String beginbutEnd = "^" + searchString + "$";
    return middleBegin + "|" + beginning + "|" + end + "|" + beginbutEnd;
  }
}
