/*
 * Turns an infix expression of condition names with '*' (AND), '+' (OR) and brackets into one
 * Condition tree, using a single stack of tokens and built conditions. Each name is combined at
 * once with a pending operator on top of the stack, so operators apply left to right with no
 * precedence. For example, 'a+b*c' becomes (a OR b) AND c. A closing bracket replaces the bracket
 * pair with its inner result, and operator chains left between bracketed groups are reduced at the
 * end.
 */
package com.draviria.animaltown.segments;

import java.util.Stack;

public class ConditionParser {
    String str;
    Condition res = null;

    ConditionParser(String Str)
    {
        str = Str;
    }

    Condition eval()
    {
        Stack<Stackable> stack = new Stack<Stackable>();

        Tokenizer tokenizer = new Tokenizer(str);
        for (Token token : tokenizer) {
            switch (token.type) {
                case OPEN_BRACKET:
                    stack.push(new Stackable(token));
                    break;

                case CLOSE_BRACKET:
                    Stackable exp = stack.pop(); // subexpression between these brackets

                    // should just be an open bracket
                    Stackable openNode = stack.pop();
                    // Needs the bracket's content to have reduced to one entry. '((a)*(b))' leaves
                    // '*' below b here and throws IllegalArgumentException.
                    if (openNode.getToken().type != Token.TokenType.OPEN_BRACKET)
                        throw new IllegalArgumentException("Invalid expression");
                    stack.push(exp);
                    break;

                case VARIABLE:
                    // if this is the first token then push it to the stack
                    if(stack.empty()) {
                        // A name with no matching configuration entry gives a null condition,
                        // which fails with NullPointerException once it is combined.
                        stack.push(new Stackable(ConditionFactory.createCondition(token.rep)));
                        break;
                    }
                    // After '(' the name is pushed alone; after an operator it is combined with
                    // the condition below that operator.
                    Stackable op = stack.peek();
                    if (op.getToken().type == Token.TokenType.MUL || op.getToken().type == Token.TokenType.PLUS) {
                        op = stack.pop();
                        Stackable lhs = stack.pop();
                        stack.push(new Stackable(ConditionFactory.createCondition(op.getToken(), lhs.getCondition(),
                                ConditionFactory.createCondition(token.rep))));
                    } else {
                        stack.push(new Stackable(ConditionFactory.createCondition(token.rep)));
                    }
                    break;

                case PLUS:
                case MUL:
                    stack.push(new Stackable(token));
                    break;
            }
        }

        // Leftovers are reduced from the top as rhs, operator, lhs, so '(a)+(b)+(c)' becomes a OR
        // (b OR c).
        while(stack.size() > 1) {
            Stackable rhs = stack.pop();
            Stackable op = stack.pop();
            Stackable lhs = stack.pop();
            stack.push(new Stackable(ConditionFactory.createCondition(op.getToken(), lhs.getCondition(), rhs.getCondition())));
        }

        // An empty expression leaves the stack empty, so this pop throws EmptyStackException.
        return stack.pop().getCondition();
    }

    /**
     * Holds either a token or a condition, never both. For a condition entry getToken() is null,
     * so the type checks in eval throw NullPointerException on input such as '(a)b'.
     */
    private static class Stackable {
        private Token token;
        private Condition cond;

        public Stackable(Condition c) { token = null; cond = c; }

        public Stackable(Token op) { cond = null; token = op; }

        public Token getToken() {
            return token;
        }

        public Condition getCondition() {
            return cond;
        }
    }
}
