/*
 * Splits a whitespace-free copy of the input into tokens for ConditionParser. Every iterator
 * shares the tokenizer's pos field, so a second iteration starts where the first stopped.
 */
package com.draviria.animaltown.segments;

import java.util.Iterator;

/* TOKENS
    open bracket, close bracket, plus, multiplication, variable */
public class Tokenizer implements Iterable<Token> {
    String str;
    int pos = 0;
    int n;

    Tokenizer(String in) {
        str = in.replaceAll("\\s",""); // remove all whitespaces
        n = str.length();
    }

    @Override
    public Iterator<Token> iterator() {
        return new Iterator<Token>() {
            @Override
            public boolean hasNext() {
                return pos != n;
            }

            @Override
            public Token next() {
                // Calling next when hasNext is false throws StringIndexOutOfBoundsException.
                char ch = str.charAt(pos);
                pos += 1;

                String val = "";

                if (ch == '*')
                    return new Token(Token.TokenType.MUL, ch+"");

                if (ch == '+')
                    return new Token(Token.TokenType.PLUS, ch+"");

                if (ch == '(')
                    return new Token(Token.TokenType.OPEN_BRACKET, ch+"");

                if (ch == ')')
                    return new Token(Token.TokenType.CLOSE_BRACKET, ch+"");

                // read a variable name made of letters, digits and underscores
                int k = pos - 1;
                // Restarts at the character just consumed: from 'ab_1*' it reads 'ab_1' and leaves
                // pos on '*'.
                while(k < n && isValidVarChar(str.charAt(k))) {
                    val += str.charAt(k); k++;
                }
                // Only true when the first character is not a name character, e.g. '-' or '.',
                // since k then stays at pos - 1.
                if(k<pos)
                    throw new IllegalArgumentException("not a valid condition expression");
                pos = k;

                return new Token(Token.TokenType.VARIABLE, val);
            }

            @Override
            public void remove() {
            }
        };
    }

    public static boolean isValidVarChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
    }
}
