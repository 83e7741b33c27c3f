/*
 * Rewrites a SQL string so that OR'ed LIKE conditions on columns that pass
 * ReservedFieldId.isDynamicAccessField become dbo.RegExMatch(column, pattern)>0 tests. Each run of
 * conditions on one column is folded into one test, whose pattern joins the matched values with
 * '|'. The constructor does all the work: findPositionOfFirstGroup locates the first such
 * condition and stores its column, operand index and cut point in hGParseHelper. One of two
 * handlers then walks the remaining clauses, split on " OR ". With bound operands the values come
 * from the operand list and the new patterns are bound as fresh operands; without them the values
 * are read from ';'-prefixed text between '%' signs. If no such condition exists, or a later
 * clause is not on such a column, the getters return the inputs unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HGSQLMassager;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HGSQLMassagerImpl implements HGSQLMassager {
    /**
     * Separator between clauses; the text between two matches is treated as one LIKE condition.
     */
    private static final Pattern OR_PATTERN = Pattern.compile(" OR ");
	private static final Pattern QUESTION_PATTERN = Pattern.compile("\\?");
	/**
	 * Marker for a condition with a bound value, used when operands are given.
	 */
	private static final Pattern LIKEPATTERN1 = Pattern.compile("LIKE \\?");
	/**
	 * Marker for a condition with an inline value such as '%;5;%', used when there are no
	 * operands.
	 */
	private static final Pattern LIKEPATTERN2 = Pattern.compile("LIKE \\'%;");
	private String originalSqlString;
	/**
	 * Starts as the input string and is replaced only at the end of a successful rewrite.
	 */
	private String updatedSQLString;
	private List<Operand> originalPreparedStatmentOperands;
	/**
	 * Starts as the input list; the bound-value handler builds a new list and restores the input
	 * list when it gives up.
	 */
	private List<Operand> updatedPreparedStatmentOperands;
	/**
	 * Carries the first condition's column name, operand index and cut index to the handlers, plus
	 * the column of the clause last accepted by skimColumnAndRegEx.
	 */
	private HGParseHelper hGParseHelper;

    /**
     * The whole rewrite runs here, so the getters only read results and need no further calls.
     */
    public HGSQLMassagerImpl(String sqlString, List<Operand> operands) {
        this.originalSqlString = sqlString;
        this.originalPreparedStatmentOperands = operands;
        this.hGParseHelper = new HGParseHelper();
        // These defaults are what the getters return when a handler gives up early.
        this.updatedPreparedStatmentOperands = originalPreparedStatmentOperands;
        this.updatedSQLString = sqlString;
        // Only a null list selects the inline-value path; an empty list still takes the
        // bound-value path.
        if (originalPreparedStatmentOperands != null) {
            handleStringForPreparedStatement();
        } else {
            handleStringForNonPreparedStatement();
        }
    }

    @Override
    public String getUpdatedSQLString() {
        return updatedSQLString;
    }

    @Override
    public List<Operand> getUpdatedpreparedStatmentOperands() {
        return updatedPreparedStatmentOperands;
    }

    /**
     * Clears sb first if reset is set, then appends token, with a '|' before it when sb is not
     * empty; a null token leaves sb as is. Example: ';5;' then ';7;' gives ';5;|;7;'. The same
     * builder is returned, so a stored pattern must be copied with toString before the next reset.
     */
    private StringBuilder buildRegExString(StringBuilder sb, String token, boolean reset) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        if (reset) {
            sb.setLength(0);
        }
        if (token != null) {
            sb.append(sb.length() > 0 ? new StringBuilder("|").append(token).toString() : token);
        }
        return sb;
    }

    /**
     * Folds inline values; each clause's value is its ';'-prefixed piece between '%' signs. The
     * return value is always the input string, and the result is left in updatedSQLString.
     */
    private String handleStringForNonPreparedStatement() {
        StringBuilder sbr = new StringBuilder();
        List<String> columnToken = new ArrayList<String>();
		List<String> regExpression = new ArrayList<String>();
        StringBuilder currentRegEx = new StringBuilder();
		boolean shouldContinue = true;
		int posStart = 0, posEnd = 0;
        String currentToken;
        String trailingString = null;
        // -2 means no condition on a dynamic-access column exists, so the SQL is left as it is.
        int pos = findPositionOfFirstGroup();
        if (pos == -2) {
            return originalSqlString;
        }
        currentToken = hGParseHelper.getFirstColumnName();
		// Text before the first condition's parentheses is copied as is, and the rewritten tests
		// are appended after it.
		sbr.append(originalSqlString.substring(0,hGParseHelper.getPositionOfFirstBrace()));
        String sqlSubString = originalSqlString.substring(hGParseHelper.getPositionOfFirstBrace());
        Matcher match = OR_PATTERN.matcher(sqlSubString);
        // The first clause's group token starts the first pattern; the first column name comes
        // from findPositionOfFirstGroup.
        if (match.find()) {
            currentRegEx = buildRegExString(currentRegEx, getGroupIdToken(sqlSubString.substring(0, match.start())), true);
            posStart = match.end();
        }
		// Each pass handles the clause between the previous separator and this one; a clause not
		// on a dynamic-access column stops the loop and, later, the whole rewrite.
		while (match.find() && shouldContinue) {
            posEnd = match.start();
			shouldContinue = skimColumnAndRegEx(sqlSubString.substring(posStart, posEnd));

			String groupToken = getGroupIdToken(sqlSubString.substring(posStart, posEnd));
            // A clause on the same column extends the running pattern; a new column stores the
            // current column and pattern as a pair and starts a fresh pattern.
            if (hGParseHelper.getCurrentColumnToken().equals(currentToken)) {
                currentRegEx = buildRegExString(currentRegEx, groupToken, false);
			} else {
				columnToken.add(currentToken);
				regExpression.add(currentRegEx.toString());
				currentToken=hGParseHelper.getCurrentColumnToken();
                currentRegEx = buildRegExString(currentRegEx, groupToken, true);
			}
			pos = pos + 1;
            posStart = match.end();
		}

		// The last clause has no separator after it, so its end is found by scanning to the first
		// ')' and then past the run of ')'. Example: "T1.C9 LIKE '%;9;%')) AND x" gives a clause
		// ending in '))' and a trailingString of ' AND x'.
		if(shouldContinue) {
			String lastStr=sqlSubString.substring(posStart);
			int endTokens=0;
			while(lastStr.length()>endTokens&&lastStr.charAt(endTokens)!=')') {
				endTokens++;
			}
			while(lastStr.length()>endTokens&&lastStr.charAt(endTokens)==')') {
				endTokens++;
			}
			trailingString=lastStr.substring(endTokens);
			String endSubString=lastStr.substring(0,endTokens);
			shouldContinue = skimColumnAndRegEx(endSubString);
			String groupToken = getGroupIdToken(endSubString);
			if (shouldContinue) {
				if (hGParseHelper.getCurrentColumnToken().equals(currentToken)) {
					columnToken.add(currentToken);
                    currentRegEx = buildRegExString(currentRegEx, groupToken, false);
                    regExpression.add(currentRegEx.toString());
				} else {
					columnToken.add(currentToken);
					regExpression.add(currentRegEx.toString());
					columnToken.add(hGParseHelper.getCurrentColumnToken());
                    currentRegEx = buildRegExString(currentRegEx, groupToken, true);
                    regExpression.add(currentRegEx.toString());
				}
			}
		} 

		int regIndex=0;
		// Every branch above adds one column and one pattern together, so the two lists line up
		// index by index.
		if(columnToken.size()==regExpression.size()) {
			int index=0;
			for(String ct : columnToken) {
				// Patterns longer than 3000 characters are split into two OR'ed calls by
				// massageRegEx; each shorter pattern becomes one call, with ' OR ' before every
				// call but the first.
				if(regExpression.get(regIndex).length()>3000) {
					
					    massageRegEx(sbr,index,regIndex, regExpression.get(regIndex),ct);		
						index++;
						regIndex++;
				} else{
					
						if(index==0) {
							sbr.append(new StringBuilder(" dbo.RegExMatch(").append(ct).append(" ").append(", ").append(" '").append(regExpression.get(regIndex)).append("'").append(")")).append(">0 ").toString();
								
						} else {
							sbr.append(new StringBuilder(" OR ").append(" dbo.RegExMatch(").append(ct).append(" ").append(", ").append("'").append(regExpression.get(regIndex)).append("'").append(")")).append(">0 ").toString();
				
                        }
						index++;
						regIndex++;
                    }
            }
		}
	
		
		// Adds one ')' for each piece that splitting on '(' yields beyond splitting on ')'.
		String incomString = sbr.toString();
		String openParts[] =incomString.split("\\(");
		String closeParts[] = incomString.split("\\)");
				if(openParts.length>closeParts.length) {
				for(int count=0;count<openParts.length-closeParts.length;count++) {
					sbr.append(")");
				}
				
			}
			// A rejected clause discards the built text, so updatedSQLString keeps the input.
			if (!shouldContinue) {
				return originalSqlString;
			}
			sbr.append(trailingString);
            updatedSQLString = sbr.toString();
            return originalSqlString;

    }

	/**
	 * Cuts at the first ';' at or after index 3000 that is followed by '|', keeping that ';' in the first part and
	 * dropping the character after it. Example: ';' at 3000 gives chars 0..3000 and then 3002
	 * onward. If no such ';' exists, charAt throws StringIndexOutOfBoundsException.
	 */
	private void massageRegEx(StringBuilder sbr,int index1,int index2,String regEx,String column) {
		int nearestsemicolon=0;
		while(regEx.charAt(3000+nearestsemicolon)!=';' || regEx.charAt(3000+nearestsemicolon+1)!='|') {
			nearestsemicolon++;
		}
		// The first half gets a leading ' OR ' only when calls were already written; the second
		// half is always OR'ed onto it for the same column.
		if(index1==0) {
			sbr.append(new StringBuilder(" dbo.RegExMatch(").append(column).append(" ").append(", ").append(" '").append(regEx.substring(0, 3000+nearestsemicolon+1)).append("'").append(")")).append(">0 ").toString();
				
		}else {
			sbr.append(new StringBuilder(" OR ").append(" dbo.RegExMatch(").append(column).append(" ").append(", ").append(" '").append(regEx.substring(0, 3000+nearestsemicolon+1)).append("'").append(")")).append(">0 ").toString();
		
        }
		sbr.append(new StringBuilder(" OR ").append(" dbo.RegExMatch(").append(column).append( " ").append(", ").append("'").append(regEx.substring(3000+nearestsemicolon+2)).append("'").append(")")).append(">0 ").toString();
	
    }

    /**
     * Returns the first '%'-separated piece that starts with ';', or null. Example: "T1.C9 LIKE
     * '%;5;%'" gives ';5;'.
     */
    private String getGroupIdToken(String sourceString) {
        String[] items = sourceString.split("%");
		for (int i = 0; i < items.length; i++) {
			if (items[i].startsWith(";")) {
				return items[i];
			}
		}
		return null;
	}

    /**
     * Returns the value text with every '%' removed, e.g. '%;5;%' becomes ';5;'; a null value
     * gives null, which buildRegExString skips.
     */
    private String getPreparedStatementOperandString(int pos) {
        String operandString = null;
        Object value = originalPreparedStatmentOperands.get(pos).getValue();
        if (value != null) {
            operandString = value.toString().replace("%", "");
        }
        return operandString;
    }

    /**
     * Folds bound values, with each clause consuming one operand in order. Example, where both
     * column numbers pass isDynamicAccessField: 'WHERE (T1.C112 LIKE ? OR T1.C112 LIKE ? OR T1.C60
     * LIKE ?)' with '%;5;%', '%;7;%' and '%;9;%' becomes 'WHERE( dbo.RegExMatch(T1.C112,?)>0  OR
     * dbo.RegExMatch(T1.C60,?)>0 )' with operands ';5;|;7;' and ';9;'.
     */
    private String handleStringForPreparedStatement() {
        StringBuilder sbr = new StringBuilder();

        List<String> columnToken = new ArrayList<String>();
        List<String> regExpression = new ArrayList<String>();
        StringBuilder currentRegEx = new StringBuilder();
        boolean shouldContinue = true;
        int posStart = 0, posEnd = 0;
        String currentToken;
        String trailingString = null;
        int pos = findPositionOfFirstGroup();
        if (pos == -2) {
            return originalSqlString;
        }
        // The first condition's operand index is the count of '?' before its own '?'; operands
        // before it belong to the untouched prefix and are copied first.
        pos = hGParseHelper.getFirstOperandPosition();
        updatedPreparedStatmentOperands = new ArrayList<Operand>();
        currentToken = hGParseHelper.getFirstColumnName();
        sbr.append(originalSqlString.substring(0, hGParseHelper.getPositionOfFirstBrace()));
        String sqlSubString = originalSqlString.substring(hGParseHelper.getPositionOfFirstBrace());
        for (int i = 0; i < hGParseHelper.getFirstOperandPosition(); i++) {
            updatedPreparedStatmentOperands.add(originalPreparedStatmentOperands.get(i));
        }
        Matcher match = OR_PATTERN.matcher(sqlSubString);
        // The first clause is not checked again; its operand seeds the first pattern, and pos
        // moves to the next clause's operand.
        if (match.find()) {
            String operandString = getPreparedStatementOperandString(pos);
            currentRegEx = buildRegExString(currentRegEx, operandString, true);
            pos = pos + 1;
            posStart = match.end();
        }
        while (match.find() && shouldContinue) {
            posEnd = match.start();
            shouldContinue = skimColumnAndRegEx(sqlSubString.substring(posStart, posEnd));

            // A pattern reaching 3000 characters also closes the current pair, so one column can
            // yield several RegExMatch calls in a row.
            if (hGParseHelper.getCurrentColumnToken().equals(currentToken) && currentRegEx.length() < 3000) {
                String operandString = getPreparedStatementOperandString(pos);
                currentRegEx = buildRegExString(currentRegEx, operandString, false);
            } else {
                columnToken.add(currentToken);
                currentToken = hGParseHelper.getCurrentColumnToken();
                regExpression.add(currentRegEx.toString());
                String operandString = getPreparedStatementOperandString(pos);
                currentRegEx = buildRegExString(currentRegEx, operandString, true);
            }
            pos = pos + 1;
            posStart = match.end();
        }

        if (shouldContinue) {
            String lastStr = sqlSubString.substring(posStart);
            int endTokens = 0;
            while (lastStr.charAt(endTokens) != ')') {
                endTokens++;
            }
            while (lastStr.length() > endTokens && lastStr.charAt(endTokens) == ')') {
                endTokens++;
            }

            trailingString = lastStr.substring(endTokens);
            String endSubString = lastStr.substring(0, endTokens);
            shouldContinue = skimColumnAndRegEx(endSubString);
            if (shouldContinue) {
                // The last clause reads operand pos without advancing it; the step past it happens
                // after the calls are written.
                if (hGParseHelper.getCurrentColumnToken().equals(currentToken)) {
                    columnToken.add(currentToken);
                    String operandString = getPreparedStatementOperandString(pos);
                    currentRegEx = buildRegExString(currentRegEx, operandString, false);
                    regExpression.add(currentRegEx.toString());
                } else {
                    columnToken.add(currentToken);
                    regExpression.add(currentRegEx.toString());
                    columnToken.add(hGParseHelper.getCurrentColumnToken());
                    String operandString = getPreparedStatementOperandString(pos);
                    currentRegEx = buildRegExString(currentRegEx, operandString, true);
                    regExpression.add(currentRegEx.toString());
                }
            }
        }
        if (columnToken.size() == regExpression.size()) {
            int ind = 0;
            for (String ct : columnToken) {
                if (ind == 0) {
                    // Only the first call opens its own '('; the ')' appended after the loop
                    // closes it.
                    sbr.append(new StringBuilder("( dbo.RegExMatch(").append(ct).append(",?").append(")")).append(">0 ").toString();
                } else {
                    sbr.append(new StringBuilder(" OR ").append(" dbo.RegExMatch(").append(ct).append(",?").append(")")).append(">0 ")
                        .toString();

                }
                // New operands are added in the same order as the '?' just written, so binding
                // stays aligned.
                Operand operand = new StringOperand(regExpression.get(ind));
                updatedPreparedStatmentOperands.add(operand);
                ind++;
            }
        }
        sbr.append(")");
        // Skips the last clause's operand; the operands after it belong to the text after the
        // conditions and keep their order.
        pos = pos + 1;
        for (int lastpos = pos; lastpos < originalPreparedStatmentOperands.size(); lastpos++) {
            updatedPreparedStatmentOperands.add(originalPreparedStatmentOperands.get(lastpos));
        }
        String incomString = sbr.toString();
        String[] openParts = incomString.split("\\(");
        String[] closeParts = incomString.split("\\)");
        // Appends one ')' fewer than the surplus of '('-split pieces over ')'-split pieces.
        if (openParts.length > closeParts.length) {
            for (int cou = 0; cou < openParts.length - closeParts.length - 1; cou++) {
                sbr.append(")");
            }
        }
        // On a rejected clause both results fall back to the inputs.
        if (!shouldContinue) {
            updatedPreparedStatmentOperands = originalPreparedStatmentOperands;
            return originalSqlString;
        }
        sbr.append(trailingString);
        updatedSQLString = sbr.toString();
        return originalSqlString;
    }

    /**
     * Accepts a clause when the number after the last 'C' in its column part passes
     * isDynamicAccessField, and records that column. The column part is the text before LIKE with
     * '(' removed and trimmed. Example: '(T1.C112 LIKE ?' gives 'T1.C112' and 112; a non-numeric
     * tail returns false.
     */
    private boolean skimColumnAndRegEx(final String clause) {
        boolean isExpressionAHG = false;
        String[] items = clause.split("LIKE");
        String tcValue = items[0].replace("(", "").trim();
		String[] moreItems = tcValue.split("C");
		try {
			int num = Integer.parseInt(moreItems[moreItems.length-1]);	
			if (ReservedFieldId.isDynamicAccessField(num)){
				isExpressionAHG=true;
				hGParseHelper.setCurrentColumnToken(tcValue);
	
		}
	
	} catch (NumberFormatException e) {
            return isExpressionAHG;
		}
		return isExpressionAHG;
	}

    /**
     * Scans markers left to right and skips those whose number does not parse or does not pass
     * isDynamicAccessField. It returns the first passing marker's index after filling
     * hGParseHelper, or -2.
     */
    private int findPositionOfFirstGroup() {
        boolean firstGroupFound = false;
		Matcher matcher;
		int startDynamicGroup=0, endDynamicGroup=0;
        if (originalPreparedStatmentOperands != null) {
            matcher = LIKEPATTERN1.matcher(originalSqlString);
		} else {
            matcher = LIKEPATTERN2.matcher(originalSqlString);
		}
		while (matcher.find() && !firstGroupFound) {
			startDynamicGroup=0;
			endDynamicGroup=0;
			endDynamicGroup=matcher.start()-1;
			// Counts characters back to the nearest 'C'. Example: for 'C112 LIKE ?' the count is 4
			// (three digits and the space), and the substring below is '112'.
			while(originalSqlString.charAt(matcher.start()-(startDynamicGroup+1))!='C') {
				startDynamicGroup++;
			}
			String dynamicGroupVal=originalSqlString.substring(endDynamicGroup-startDynamicGroup+1,endDynamicGroup);
			try {
				int groupId = Integer.parseInt(dynamicGroupVal);
				if (ReservedFieldId.isDynamicAccessField(groupId)){
					firstGroupFound=true;
					hGParseHelper.setFirstDynamicGroupId(groupId);
					// This is the index of the 'C' that begins the column number.
					hGParseHelper.setFirstOperandStart(endDynamicGroup-startDynamicGroup);
					// For an inline marker the match holds no '?', so this is 0.
					hGParseHelper.setFirstOperandPosition(getFirstOperandPosition(matcher.start(), matcher.end()));
					getFirstColumnAndBrace(matcher.start());
					return matcher.start();
		
				}
		
			} catch (NumberFormatException e) {
				//Run the loop again
			}
		}

        /* there is no dynamic group present in original SQL String */
        return -2;
    }

    /**
     * Returns the number of '?' before the first one lying inside [start, end], or 0 if none does.
     */
    private int getFirstOperandPosition(int start, int end) {
        Matcher matcher = QUESTION_PATTERN.matcher(originalSqlString);
        int index = 0;

        while (matcher.find()) {
            if (start <= matcher.start() && end >=matcher.end())
                return index;
            index++;
        }
        return 0;
    }

    /**
     * Walks back from LIKE to the nearest 'T' and takes the text up to the first space as the
     * first column name, e.g. 'T1.C112'. It then steps over the '(' run before that 'T' and
     * records the index of the character before it, where the copied prefix ends.
     */
    private void getFirstColumnAndBrace(int start) {
        int pos = start;
        while (originalSqlString.charAt(pos) != 'T') {
			pos=pos-1;
        }
        String val = originalSqlString.substring(pos, start);
        if (val != null) {
			String items[] = val.split(" ");
			hGParseHelper.setFirstColumnName(items[0]);
		}
        pos = pos - 1;
        while (originalSqlString.charAt(pos) == '(')
			pos=pos-1;
        hGParseHelper.setPositionOfFirstBrace(pos);
	}
}
