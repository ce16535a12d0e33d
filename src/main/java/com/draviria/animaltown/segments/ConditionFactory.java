/*
 * Builds Condition objects for the expression parser: leaf range conditions from the entries in
 * GameParameter.targetConditions, and AND/OR nodes from an operator token.
 */
package com.draviria.animaltown.segments;

import com.draviria.animaltown.db.GameParameter;

public class ConditionFactory {
    public static Condition createCondition(String type) {
        // Entries are separated by ';' with fields 'kind:name:start:end', matched by name. For
        // example, 'spend_7:b1:0:10' yields a condition that is true when purchases in the last 7
        // days are at least 0 and below 10. A matching entry with fewer than four fields throws
        // ArrayIndexOutOfBoundsException.
        String conditionsStr[] = GameParameter.targetConditions.split(";");
        for(String cond:conditionsStr){
            String params[] = cond.split(":");
            if(params.length > 1 && params[1].equals(type)){
                if(params[0].equals("spend")){
                    float start = Float.parseFloat(params[2]);
                    float end = Float.parseFloat(params[3]);
                    // The purchase total is read now and stored in the condition, so later
                    // purchases do not change its result.
                    return new RangeCondition(type,start,end,UserPlanAnalyser.getInstance().getTotalPurchase());
                }else if(params[0].startsWith("spend_")){
                    float start = Float.parseFloat(params[2]);
                    float end = Float.parseFloat(params[3]);
                    // The day count is the text after the first underscore; a non-numeric count
                    // throws NumberFormatException.
                    int n = Integer.parseInt(params[0].split("_")[1]);
                    return new RangeCondition(type,start,end,UserPlanAnalyser.getInstance().getLastNDayPurchase(n));
                }
            }
        }
        // Null when no entry has this name or its kind is neither spend nor spend_N.
        return null;
    }

    public static Condition createCondition(Token op, Condition c1, Condition c2) {
        // '+' builds OR and '*' builds AND, with the type joined from the operand types, e.g. 'g1'
        // and 'm2' give 'g1*m2'. A null operand makes getType throw NullPointerException, and any
        // other token type returns null.
        if (op.type == Token.TokenType.PLUS)
            return new OrCondition(c1.getType() +  op.rep + c2.getType(), c1, c2);
        else if (op.type == Token.TokenType.MUL)
            return new AndCondition(c1.getType() +  op.rep + c2.getType(), c1, c2);
        return null;
    }
}
