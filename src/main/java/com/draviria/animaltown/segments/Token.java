/*
 * One lexical unit: its kind and its text, a single character for operators and brackets or the
 * whole name for a variable.
 */
package com.draviria.animaltown.segments;

public class Token {
    public static enum TokenType {
            OPEN_BRACKET, CLOSE_BRACKET, VARIABLE, PLUS, MUL
    };
    String rep;
    TokenType type;

    public Token(TokenType type, String str)
    {
        this.rep = str;
        this.type = type;
    }
}
