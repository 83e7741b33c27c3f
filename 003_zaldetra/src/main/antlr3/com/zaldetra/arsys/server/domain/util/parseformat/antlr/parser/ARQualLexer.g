/*
 * Lexer of the qualification strings that ParseFormatHelper.parseQual hands to ARQualParser,
 * such as
 *   'Status' = "New" AND ('Priority' < 2 OR $USER$ LIKE "a%") AND 'Id' IN (1, 2, 3)
 *
 * ARQualParser and ASTQualTreeWalker test token types by number (OR = 7, AND = 8, EQUALS .. NOTIN
 * = 10 .. 18, AR_FIELD = 30, NUMBERS = 37, ...), so the numbers are fixed by the token vocabulary
 * imports/ARQual.tokens, which lists ARQualParser.tokenNames in order.
 *
 * Token texts are kept as written: the parser and the tree walker remove the quotes themselves.
 *   AR_FIELD            'name'   ('' stands for one quote)
 *   AR_VALUE            "text"   ("" stands for one quote)
 *   AR_CURRENT_FIELD    $name$ or $KEYWORD$ ($$ stands for one dollar)
 *   BEAN_EVAL_START BEAN_PROPERTY BEAN_EVAL_END
 *                       ${processContext.name}, ${recordContext.x["key"]}, ...
 *   NOTIN               NOT IN, with the blanks between the two words
 *   NUMBERS             a whole list of numbers inside parentheses, "1, 2.5, 3": only right
 *                       after a '(' that does not open a function's arguments, so f(1, 2) still
 *                       gives its arguments one by one
 * Keywords (AND, OR, NOT, IN, LIKE, NULL, EXTERNAL) are matched in any letter case; AND, OR and
 * NOT may also be written &&, || and !.
 *
 * NEGATE, AR_FROM_FIELD and FUNCTION are node types of the parser's rewrites; the lexer never
 * produces them.
 *
 * A character that starts no token ends the lexing with a ParserException around the
 * RecognitionException, which ParseFormatHelper reports as error 4558.
 */
lexer grammar ARQualLexer;

options {
  // imports/ARQual.tokens fixes the token type numbers to ARQualParser's.
  tokenVocab = ARQual;
}

@header {
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser;

import com.zaldetra.arsys.server.domain.util.parseformat.ParserException;
}

@members {
  // Types of the last two tokens on the default channel, for the NUMBERS decision.
  private int lastType = Token.INVALID_TOKEN_TYPE;
  private int typeBeforeLast = Token.INVALID_TOKEN_TYPE;

  @Override
  public void emit(Token token) {
    super.emit(token);
    if (token.getChannel() == Token.DEFAULT_CHANNEL) {
      typeBeforeLast = lastType;
      lastType = token.getType();
    }
  }

  // A list of numbers stands only inside list parentheses, not in a function's arguments.
  private boolean numberListAllowed() {
    return lastType == LPAREN && typeBeforeLast != AR_FIELD;
  }

  // No recovery: the first bad character ends the lexing; ParseFormatHelper reads the cause.
  @Override
  public void reportError(RecognitionException e) {
    throw new ParserException(e);
  }

  @Override
  public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
    // reportError throws instead
  }
}

OR        : ('O'|'o') ('R'|'r') | '||' ;
AND       : ('A'|'a') ('N'|'n') ('D'|'d') | '&&' ;

/* NOT followed by IN is one NOTIN token. The plain word stays the last alternative: it is the
   one taken when the predicate fails. */
NOT
  : '!'
  | ( ('N'|'n') ('O'|'o') ('T'|'t') BLANK+ ('I'|'i') ('N'|'n') ) =>
    ('N'|'n') ('O'|'o') ('T'|'t') BLANK+ ('I'|'i') ('N'|'n') { $type = NOTIN; }
  | ('N'|'n') ('O'|'o') ('T'|'t')
  ;

EQUALS    : '=' ;
NOTEQUALS : '!=' ;
LT        : '<' ;
LTEQ      : '<=' ;
GT        : '>' ;
GTEQ      : '>=' ;
LIKE      : ('L'|'l') ('I'|'i') ('K'|'k') ('E'|'e') ;
IN        : ('I'|'i') ('N'|'n') ;

PLUS      : '+' ;
MINUS     : '-' ;
MULT      : '*' ;
DIV       : '/' ;
MOD       : '%' ;

EXTERNAL
  : ('E'|'e') ('X'|'x') ('T'|'t') ('E'|'e') ('R'|'r') ('N'|'n') ('A'|'a') ('L'|'l')
  ;

LPAREN    : '(' ;
RPAREN    : ')' ;
COMMA     : ',' ;

/* A bean reference, written between ${ and }: a context, then properties, keys and indexes. */
BEAN_PROPERTY   : CONTEXT BEAN ;
BEAN_EVAL_START : '${' ;
BEAN_EVAL_END   : '}' ;

AR_FIELD
  : SINGLE_QUOT ( ~'\'' | '\'\'' )* SINGLE_QUOT
  ;

AR_VALUE
  : DBL_QUOT ( ~'"' | '""' )* DBL_QUOT
  ;

/* '{' and '}' are left out so that ${ always starts a bean reference. */
AR_CURRENT_FIELD
  : '$' ( ~('$'|'{'|'}') | '$$' )* '$'
  ;

AR_KEYWORD_NULL
  : ('N'|'n') ('U'|'u') ('L'|'l') ('L'|'l')
  ;

/*
 * An integer, a decimal number (type AR_DATA_TYPE_FLOAT), or, right after a list's '(', a
 * comma-separated list of numbers as one NUMBERS token.
 */
AR_DATA_TYPE_INTEGER
  : ( { numberListAllowed() }? NUMBER BLANK* ',' BLANK* DIGIT ) =>
    NUMBER ( ( BLANK* ',' ) => BLANK* ',' BLANK* NUMBER )+ { $type = NUMBERS; }
  | ( DIGIT+ '.' DIGIT ) => DIGIT+ DOT DIGIT+ { $type = AR_DATA_TYPE_FLOAT; }
  | DIGIT+
  ;

WS : BLANK+ { $channel = HIDDEN; } ;

fragment BLANK : ' ' | '\t' | '\r' | '\n' | '\f' ;

fragment CONTEXT
  : 'processContext'
  | 'activityResults'
  | 'actionResult'
  | 'ruleContext'
  | 'userTask'
  | 'recordContext'
  | 'recordInstanceContext'
  | 'errors'
  | 'default'
  ;

fragment BEAN
  : ( DOT ( VARIABLE_NAME | '["' VARIABLE_NAME ( DOT VARIABLE_NAME )+ '"]' ) ( MAPKEY | ALPHA_INDEX )?
    | RECORD_INSTANCE
    | ASSOCIATION
    )
    ( DOT ( VARIABLE_NAME | '["' VARIABLE_NAME ( DOT VARIABLE_NAME )+ '"]' ) ( MAPKEY | ALPHA_INDEX )?
    | ASSOCIATION
    )*
  ;

fragment LETTER : 'a'..'z' | 'A'..'Z' ;

fragment ALPHA : LETTER | DIGIT ;

/* A property name: no quotes, dots, brackets or braces; it does not start with '_'. */
fragment VARIABLE_NAME
  : ~('"'|'\''|'.'|'['|']'|'_'|'{'|'}') ~('"'|'\''|'.'|'['|']'|'{'|'}')*
  ;

fragment MAPKEY : '[' AR_VALUE ']' ;

fragment ALPHA_INDEX : '[' VARIABLE_NAME? ']' ;

fragment ASSOCIATION : ASSOC_TOKEN VARIABLE_NAME DOT VARIABLE_NAME ALPHA_INDEX? ;

fragment RECORD_INSTANCE : RECORD_INSTANCE_TOKEN VARIABLE_NAME DOT VARIABLE_NAME ;

fragment ASSOC_TOKEN : '._associations.' ;

fragment RECORD_INSTANCE_TOKEN : '._recordinstance.' ;

fragment SINGLE_QUOT : '\'' ;

fragment DBL_QUOT : '"' ;

fragment DOT : '.' ;

fragment DIGIT : '0'..'9' ;

fragment NUMBER : DIGIT+ ( DOT DIGIT+ )? ;
