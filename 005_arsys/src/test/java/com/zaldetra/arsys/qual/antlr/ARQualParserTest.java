/*
 * Feeds a hand-built token sequence straight to the generated qualification parser, with no lexer
 * involved, then compares the tree from its expression rule with a fixed ANTLR string tree. The
 * tokens helper turns alternating type and text arguments into a TokenSource, and
 * CommonTokenStream pulls from it on demand.
 */
package com.zaldetra.arsys.qual.antlr;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.zaldetra.thirdparty.org.antlr.runtime.CommonToken;
import com.zaldetra.thirdparty.org.antlr.runtime.CommonTokenStream;
import com.zaldetra.thirdparty.org.antlr.runtime.RecognitionException;
import com.zaldetra.thirdparty.org.antlr.runtime.Token;
import com.zaldetra.thirdparty.org.antlr.runtime.TokenSource;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTree;

/**
 * The qualification parser turns the tokens of "'Status' = 1 AND ('Age' < 3 OR 'Name' LIKE "Jo%")"
 * into its operator tree: precedence, grouping and the unquoting of field names and values.
 */
public class ARQualParserTest
{
	/**
	 * Arguments alternate an Integer token type and its String text, so the count must be even; a
	 * type in a text slot fails the cast.
	 */
	private static TokenSource tokens(final Object... typeAndText)
	{
		final List<Token> list = new ArrayList<Token>();
		for (int i = 0; i < typeAndText.length; i += 2)
		{
			list.add(new CommonToken((Integer) typeAndText[i], (String) typeAndText[i + 1]));
		}
		final Iterator<Token> it = list.iterator();
		return new TokenSource()
		{
			public Token nextToken()
			{
				// After the list runs out, every call returns a new EOF token, so the stream can
				// read past the end as often as it needs.
				return it.hasNext() ? it.next() : new CommonToken(Token.EOF, "<EOF>");
			}

			public String getSourceName()
			{
				return "test";
			}
		};
	}

	@Test
	public void parsesAQualificationIntoItsOperatorTree() throws RecognitionException
	{
		ARQualParser parser = new ARQualParser(new CommonTokenStream(tokens(
			ARQualParser.AR_FIELD, "'Status'", ARQualParser.EQUALS, "=", ARQualParser.AR_DATA_TYPE_INTEGER, "1",
			ARQualParser.AND, "AND",
			ARQualParser.LPAREN, "(",
			ARQualParser.AR_FIELD, "'Age'", ARQualParser.LT, "<", ARQualParser.AR_DATA_TYPE_INTEGER, "3",
			ARQualParser.OR, "OR",
			ARQualParser.AR_FIELD, "'Name'", ARQualParser.LIKE, "LIKE", ARQualParser.AR_VALUE, "\"Jo%\"",
			ARQualParser.RPAREN, ")")));

		CommonTree tree = (CommonTree) parser.expression().getTree();

		// The expected tree puts AND at the root with the parenthesised OR as its second child,
		// and shows 'Status' as Status and "Jo%" as Jo%.
		assertEquals("(AND (= Status 1) (OR (< Age 3) (LIKE Name Jo%)))", tree.toStringTree());
	}
}
