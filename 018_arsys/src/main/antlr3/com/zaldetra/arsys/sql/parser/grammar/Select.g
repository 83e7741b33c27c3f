/*
 * SELECT grammar of the JDBC driver: turns the query ARJDBCQueryManager has preprocessed
 * (string literals URL-encoded inside single quotes, "IS [NOT]" turned into "=" / "<>", double
 * quotes into backticks, TOP n into "limit n") into the tree that sql.parser.ANTLRParser reads
 * into a SelectQuery.
 *
 * Tree shapes:
 *   ^(SELECT_STMT DISTINCT? ^(COLUMNS item+) ^(SOURCES src+) ^(WHERE cond)?
 *       ^(GROUP_BY colref+)? ^(HAVING cond)? ^(ORDER_BY sort+)? ^(LIMIT INT INT?)?)
 *   item     ^(ITEM expr ALIAS_NAME?)            expr: ALL_FIELDS, colref, ^(FUNC name arg), literal, case
 *   colref   ^(COLREF name name?)                 [form-or-alias .] field
 *   case     ^(CASE_EXPR colref ^(WHEN literal literal)+ ^(ELSE literal)?)
 *   src      ^(SOURCE name ALIAS_NAME?)  or  ^(JOINED_SOURCE jointype ^(SOURCE ...) cond)
 *   cond     ^(OR cond cond), ^(AND cond cond), ^(REL relop operand operand)
 *   sort     ^(SORT colref ASC|DESC?)
 *   literal  ^(LITERAL STRING|INT|FLOAT|NULL)
 * Errors are not recovered from: the first one ends the parse with an exception.
 */
grammar Select;

options {
  output = AST;
  ASTLabelType = CommonTree;
}

tokens {
  SELECT_STMT; COLUMNS; ITEM; ALIAS_NAME; ALL_FIELDS; COLREF; FUNC; LITERAL; CASE_EXPR;
  SOURCES; SOURCE; JOINED_SOURCE; REL; SORT; GROUP_BY; ORDER_BY; NEG;
}

@header {
package com.zaldetra.arsys.sql.parser.grammar;
}

@lexer::header {
package com.zaldetra.arsys.sql.parser.grammar;
}

@members {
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

  public void reportError(RecognitionException e) {
    throw new IllegalArgumentException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()), e);
  }
}

@lexer::members {
  public void reportError(RecognitionException e) {
    throw new IllegalArgumentException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()), e);
  }
}

statement
  : SELECT DISTINCT? selectList FROM sources whereClause? groupByClause? havingClause? orderByClause? limitClause? SEMI? EOF
    -> ^(SELECT_STMT DISTINCT? ^(COLUMNS selectList) ^(SOURCES sources) whereClause? groupByClause? havingClause? orderByClause? limitClause?)
  ;

selectList
  : STAR -> ^(ITEM ALL_FIELDS)
  | selectItem (COMMA selectItem)* -> selectItem+
  ;

selectItem
  : expr alias? -> ^(ITEM expr alias?)
  ;

alias
  : AS? name -> ALIAS_NAME[$name.tree.getText()]
  ;

expr
  : function
  | caseExpr
  | literal
  | colref
  ;

function
  : f=(COUNT|SUM|AVG|MIN|MAX) LPAREN (STAR -> ^(FUNC $f ALL_FIELDS) | colref -> ^(FUNC $f colref)) RPAREN
  ;

caseExpr
  : CASE colref whenPart+ elsePart? END -> ^(CASE_EXPR colref whenPart+ elsePart?)
  ;

whenPart
  : WHEN a=literal THEN b=literal -> ^(WHEN $a $b)
  ;

elsePart
  : ELSE literal -> ^(ELSE literal)
  ;

colref
  : a=name (DOT b=name)? -> ^(COLREF $a $b?)
  ;

name
  : ID | QUOTED_ID
  ;

literal
  : STRING -> ^(LITERAL STRING)
  | INT -> ^(LITERAL INT)
  | FLOAT -> ^(LITERAL FLOAT)
  | MINUS INT -> ^(LITERAL INT[$MINUS, "-" + $INT.text])
  | MINUS FLOAT -> ^(LITERAL FLOAT[$MINUS, "-" + $FLOAT.text])
  | NULL -> ^(LITERAL NULL)
  ;

sources
  : source (COMMA! source | joinedSource)*
  ;

source
  : name alias? -> ^(SOURCE name alias?)
  ;

joinedSource
  : joinType JOIN source ON condition -> ^(JOINED_SOURCE joinType source condition)
  ;

joinType
  : INNER -> INNER
  | LEFT -> LEFT
  | RIGHT -> RIGHT
  | -> INNER
  ;

whereClause
  : WHERE condition -> ^(WHERE condition)
  ;

havingClause
  : HAVING condition -> ^(HAVING condition)
  ;

groupByClause
  : GROUP BY colref (COMMA colref)* -> ^(GROUP_BY colref+)
  ;

orderByClause
  : ORDER BY sortItem (COMMA sortItem)* -> ^(ORDER_BY sortItem+)
  ;

sortItem
  : colref (d=ASC | d=DESC)? -> ^(SORT colref $d?)
  ;

limitClause
  : LIMIT a=INT (COMMA b=INT -> ^(LIMIT $b $a) | OFFSET b=INT -> ^(LIMIT $a $b) | -> ^(LIMIT $a))
  ;

condition
  : andCondition (OR^ andCondition)*
  ;

andCondition
  : primaryCondition (AND^ primaryCondition)*
  ;

primaryCondition
  : LPAREN condition RPAREN -> condition
  | a=operand relop b=operand -> ^(REL relop $a $b)
  ;

operand
  : function
  | literal
  | colref
  ;

relop
  : EQ | NEQ | LT | LTE | GT | GTE | LIKE
  ;

// keywords, any letter case
SELECT : S E L E C T ;
DISTINCT : D I S T I N C T ;
FROM : F R O M ;
WHERE : W H E R E ;
GROUP : G R O U P ;
ORDER : O R D E R ;
BY : B Y ;
HAVING : H A V I N G ;
LIMIT : L I M I T ;
OFFSET : O F F S E T ;
AS : A S ;
ASC : A S C ;
DESC : D E S C ;
AND : A N D ;
OR : O R ;
LIKE : L I K E ;
NULL : N U L L ;
JOIN : J O I N ;
INNER : I N N E R ;
LEFT : L E F T ;
RIGHT : R I G H T ;
ON : O N ;
CASE : C A S E ;
WHEN : W H E N ;
THEN : T H E N ;
ELSE : E L S E ;
END : E N D ;
COUNT : C O U N T ;
SUM : S U M ;
AVG : A V G ;
MIN : M I N ;
MAX : M A X ;

EQ : '=' ;
NEQ : '<>' ;
LTE : '<=' ;
GTE : '>=' ;
LT : '<' ;
GT : '>' ;
STAR : '*' ;
COMMA : ',' ;
DOT : '.' ;
LPAREN : '(' ;
RPAREN : ')' ;
SEMI : ';' ;
MINUS : '-' ;

STRING : '\'' ( ~'\'' | '\'\'' )* '\'' ;
FLOAT : DIGIT+ '.' DIGIT+ ;
INT : DIGIT+ ;
ID : (LETTER | '_') (LETTER | DIGIT | '_' | '$' | '#' | ':')* ;
QUOTED_ID : '`' (~'`')+ '`' | '[' (~']')+ ']' ;
WS : (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; } ;

fragment DIGIT : '0'..'9' ;
fragment LETTER : 'a'..'z' | 'A'..'Z' ;
fragment A : 'a' | 'A' ;
fragment B : 'b' | 'B' ;
fragment C : 'c' | 'C' ;
fragment D : 'd' | 'D' ;
fragment E : 'e' | 'E' ;
fragment F : 'f' | 'F' ;
fragment G : 'g' | 'G' ;
fragment H : 'h' | 'H' ;
fragment I : 'i' | 'I' ;
fragment J : 'j' | 'J' ;
fragment K : 'k' | 'K' ;
fragment L : 'l' | 'L' ;
fragment M : 'm' | 'M' ;
fragment N : 'n' | 'N' ;
fragment O : 'o' | 'O' ;
fragment P : 'p' | 'P' ;
fragment R : 'r' | 'R' ;
fragment S : 's' | 'S' ;
fragment T : 't' | 'T' ;
fragment U : 'u' | 'U' ;
fragment V : 'v' | 'V' ;
fragment W : 'w' | 'W' ;
fragment X : 'x' | 'X' ;
fragment Y : 'y' | 'Y' ;
