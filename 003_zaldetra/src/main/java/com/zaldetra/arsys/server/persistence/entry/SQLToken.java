package com.zaldetra.arsys.server.persistence.entry;

/**
 * One token of a CREATE VIEW statement. SQLHelper.parseCreateViewStatement splits a statement into
 * these tokens and SQLHelper.buildCreateViewStatement joins a (possibly changed) list of them back
 * into a statement, so the list is what connects the two.
 */
public class SQLToken {

    /**
     * What the token text is.
     */
    public enum TokenType {
        KEYWORD, IDENTIFIER, QUOTED_IDENTIFIER, STRING_LITERAL, NUMBER, OPERATOR, PUNCTUATION, WHITESPACE, COMMENT, OTHER
    }

    private TokenType type;
    private String text;

    public SQLToken(TokenType type, String text) {
        this.type = type;
        this.text = text;
    }

    public TokenType getType() {
        return type;
    }

    public void setType(TokenType type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A keyword matches ignoring case, since SQL keywords are case-insensitive.
     */
    public boolean isKeyword(String keyword) {
        return type == TokenType.KEYWORD && text != null && text.equalsIgnoreCase(keyword);
    }

    @Override
    public String toString() {
        return text;
    }
}
