/*
 * Qualification grammar: turns a qualification string such as
 *   'Status' = "New" AND ('Priority' < 2 OR $USER$ LIKE "a%")
 * into the tree that qual.tree.TreeQualifierBuilder reads.
 *
 * TreeQualifierBuilder switches on the token types by number, so they are fixed by the token
 * vocabulary imports/QueryVocab.tokens (NEGATE = 4 ... AR_KEYWORD_NULL = 28), in the order of the
 * tokens block below; ANTLR would otherwise number them alphabetically.
 *
 * Tree shapes:
 *   OR, AND             two children, the joined qualifications
 *   NOT                 one child
 *   EQUALS ... LIKE     two children, the compared operands
 *   PLUS ... MOD        two children, the arithmetic operands
 *   NEGATE              one child, the negated operand (unary minus)
 *   AR_FROM_FIELD       one child, a field standing alone as a qualification
 *   AR_FIELD            'name' with the outer quotes removed ('' still doubled)
 *   AR_VALUE            "text" with the outer quotes removed ("" still doubled)
 *   AR_CURRENT_FIELD    $name$ or $KEYWORD$, kept with its dollar signs ($$ still doubled)
 *
 * Errors are not recovered from: the first one ends the parse with an exception, which
 * QualificationParser turns into an ARException.
 */
grammar Query;

options {
  output = AST;
  ASTLabelType = CommonTree;
  // QueryVocab.tokens (src/main/antlr3/imports) fixes the token type numbers.
  tokenVocab = QueryVocab;
}

tokens {
  NEGATE;
  AR_FROM_FIELD;
  OR;
  AND;
  NOT;
  EQUALS;
  NOTEQUALS;
  LT;
  LTEQ;
  GT;
  GTEQ;
  LIKE;
  PLUS;
  MINUS;
  MULT;
  DIV;
  MOD;
  LPAREN;
  RPAREN;
  AR_FIELD;
  AR_VALUE;
  AR_CURRENT_FIELD;
  AR_DATA_TYPE_INTEGER;
  AR_DATA_TYPE_FLOAT;
  AR_KEYWORD_NULL;
}

@header {
package com.zaldetra.arsys.qual.grammar.parser;
}

@lexer::header {
package com.zaldetra.arsys.qual.grammar.parser;

import com.zaldetra.arsys.qual.ParserException;
}

@members {
  // Fails at once instead of trying single-token recovery.
  protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
    throws RecognitionException
  {
    throw new MismatchedTokenException(ttype, input);
  }

  public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow)
    throws RecognitionException
  {
    throw e;
  }
}

@lexer::members {
  // A character that starts no token ends the parse; QualificationParser reads the cause.
  public void reportError(RecognitionException e)
  {
    throw new ParserException(e);
  }

  // Drops the first and last character (the surrounding quotes).
  private String unquote(String text)
  {
    return text.substring(1, text.length() - 1);
  }
}

@rulecatch {
  catch (RecognitionException re) {
    throw re;
  }
}

/* The whole input is one qualification; an empty input gives no tree. */
query
  : orExpression? EOF -> orExpression?
  ;

orExpression
  : andExpression ( OR^ andExpression )*
  ;

andExpression
  : notExpression ( AND^ notExpression )*
  ;

notExpression
  : NOT^ notExpression
  | relationalExpression
  ;

/*
 * A comparison, a parenthesised qualification, or a field standing alone. The predicate tells
 * "('a' + 1) = 2" (a comparison of arithmetic) from "('a' = 1)" (a nested qualification).
 */
relationalExpression
  : ( additiveExpression relationalOperator ) => additiveExpression relationalOperator^ additiveExpression
  | LPAREN! orExpression RPAREN!
  | fieldReference -> ^(AR_FROM_FIELD fieldReference)
  ;

relationalOperator
  : EQUALS | NOTEQUALS | LT | LTEQ | GT | GTEQ | LIKE
  ;

fieldReference
  : AR_FIELD | AR_CURRENT_FIELD
  ;

additiveExpression
  : multiplicativeExpression ( ( PLUS^ | MINUS^ ) multiplicativeExpression )*
  ;

multiplicativeExpression
  : unaryExpression ( ( MULT^ | DIV^ | MOD^ ) unaryExpression )*
  ;

unaryExpression
  : MINUS unaryExpression -> ^(NEGATE[$MINUS, "NEGATE"] unaryExpression)
  | PLUS! unaryExpression
  | primary
  ;

primary
  : AR_FIELD
  | AR_VALUE
  | AR_CURRENT_FIELD
  | AR_DATA_TYPE_INTEGER
  | AR_DATA_TYPE_FLOAT
  | AR_KEYWORD_NULL
  | LPAREN! additiveExpression RPAREN!
  ;

/* Lexer. Keywords are matched in any letter case. */

OR        : '||' | ('O'|'o') ('R'|'r') ;
AND       : '&&' | ('A'|'a') ('N'|'n') ('D'|'d') ;
NOT       : '!' | ('N'|'n') ('O'|'o') ('T'|'t') ;
EQUALS    : '=' ;
NOTEQUALS : '!=' ;
LT        : '<' ;
LTEQ      : '<=' ;
GT        : '>' ;
GTEQ      : '>=' ;
LIKE      : ('L'|'l') ('I'|'i') ('K'|'k') ('E'|'e') ;
PLUS      : '+' ;
MINUS     : '-' ;
MULT      : '*' ;
DIV       : '/' ;
MOD       : '%' ;
LPAREN    : '(' ;
RPAREN    : ')' ;

AR_FIELD
  : '\'' ( ~'\'' | '\'\'' )* '\'' { setText(unquote(getText())); }
  ;

AR_VALUE
  : '"' ( ~'"' | '""' )* '"' { setText(unquote(getText())); }
  ;

AR_CURRENT_FIELD
  : '$' ( ~'$' | '$$' )* '$'
  ;

AR_KEYWORD_NULL
  : ('N'|'n') ('U'|'u') ('L'|'l') ('L'|'l')
  ;

/* The decimal separator may be a point or a comma; the builder reads it in the context locale. */
AR_DATA_TYPE_INTEGER
  : ( DIGIT+ ( '.' | ',' ) DIGIT ) => AR_DATA_TYPE_FLOAT { $type = AR_DATA_TYPE_FLOAT; }
  | DIGIT+
  ;

fragment AR_DATA_TYPE_FLOAT : DIGIT+ ( '.' | ',' ) DIGIT+ ;

fragment DIGIT : '0'..'9' ;

WS : ( ' ' | '\t' | '\r' | '\n' )+ { $channel = HIDDEN; } ;
