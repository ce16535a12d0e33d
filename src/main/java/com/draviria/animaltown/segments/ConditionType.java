/*
 * Each constant keeps in params the last targetConditions entry whose first field equals its name,
 * or null if none matches; both getCondition bodies return null.
 */
package com.draviria.animaltown.segments;

import com.draviria.animaltown.db.GameParameter;

public enum ConditionType {
    spend{
        @Override
        Condition getCondition() {
            return null;
        }
    },
    spend_n{
        @Override
        Condition getCondition() {
            return null;
        }
    };
    abstract Condition getCondition();

    private Condition condition;
    String params[];

    /**
     * Runs once per constant during enum class initialisation, so later changes to
     * GameParameter.targetConditions are not seen.
     */
    ConditionType() {
        String conditionsStr[] = GameParameter.targetConditions.split(";");
        for(String cond:conditionsStr){
            String params[] = cond.split(":");
            if(params[0].equals(name())){
                this.params = params;
            }
        }
    }

}
