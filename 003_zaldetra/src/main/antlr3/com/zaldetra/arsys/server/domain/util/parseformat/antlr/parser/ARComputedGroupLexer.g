/*
 * Lexer of the computed-group qualifications that ParseFormatHelper hands to
 * ARComputedGroupParser, such as
 *   'Administrator' OR ("Demo" AND NOT 'Sales') OR Bob OR 12
 *
 * ARComputedGroupParser and ASTComputedGroupTreeWalker test token types by number (OR = 4, AND =
 * 5, NOT = 6, LPAREN = 7, RPAREN = 8, AR_USER = 9, AR_GROUP = 10, AR_UNQUOTED_USER = 11), so the
 * numbers are fixed by the token vocabulary imports/ARComputedGroup.tokens, which lists
 * ARComputedGroupParser.tokenNames in order.
 *
 *   AR_GROUP            'group name' ('' stands for one quote); ComputedGroupParser doubles the
 *                       quotes inside a word before parsing, so 'O'Neil' arrives as 'O''Neil'
 *   AR_USER             "user name"  ("" stands for one quote)
 *   AR_UNQUOTED_USER    a user name, or a group id when it is a plain integer: a run of
 *                       characters other than blanks, parentheses and quotes, not starting with
 *                       !, & or |; doubled single quotes may stand inside it (O''Neil), as the
 *                       doubling above leaves them there
 * The texts are kept as written; the parser removes the quotes. Keywords (AND, OR, NOT) are
 * matched in any letter case and may also be written &&, || and !; a longer word that starts like
 * one ("Andrew", "Orton") is a user name.
 *
 * A character that starts no token ends the lexing with a ParserException around the
 * RecognitionException; ParseFormatHelper turns it into error 618.
 */
lexer grammar ARComputedGroupLexer;

options {
  // imports/ARComputedGroup.tokens fixes the token type numbers to ARComputedGroupParser's.
  tokenVocab = ARComputedGroup;
}

@header {
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser;

import com.zaldetra.arsys.server.domain.util.parseformat.ParserException;
}

@members {
  // No recovery: the first bad character ends the lexing.
  @Override
  public void reportError(RecognitionException e) {
    throw new ParserException(e);
  }

  @Override
  public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
    // reportError throws instead
  }
}

OR     : ('O'|'o') ('R'|'r') | '||' ;
AND    : ('A'|'a') ('N'|'n') ('D'|'d') | '&&' ;
NOT    : ('N'|'n') ('O'|'o') ('T'|'t') | '!' ;
LPAREN : '(' ;
RPAREN : ')' ;

AR_USER
  : DBL_QUOT ( ~'"' | '""' )* DBL_QUOT
  ;

AR_GROUP
  : SINGLE_QUOT ( ~'\'' | '\'\'' )* SINGLE_QUOT
  ;

/* It does not start with !, & or |, which begin NOT, AND and OR; the quotes inside it come in
   pairs, as ComputedGroupParser's doubling leaves them. */
AR_UNQUOTED_USER
  : ~( ' ' | '\t' | '\r' | '\n' | '\f' | '(' | ')' | '\'' | '"' | '!' | '&' | '|' )
    ( CHAR | SINGLE_QUOT SINGLE_QUOT )*
  ;

fragment SINGLE_QUOT : '\'' ;

fragment DBL_QUOT : '"' ;

fragment CHAR : ~( ' ' | '\t' | '\r' | '\n' | '\f' | '(' | ')' | '\'' | '"' ) ;

WS : ( ' ' | '\t' | '\r' | '\n' | '\f' )+ { $channel = HIDDEN; } ;
