/*
 * Loads targeting segments from GameParameter.targetSegments, with entries separated by ';' as
 * 'id:expression:featuresAndSaleId:duration:type', and parses each expression into a Condition.
 * checkAndSetSales then updates, with the segment's duration, the FeaturesAndSale of each segment
 * whose condition is true and whose type equals currentType. segments and currentType are static
 * and cleared by disposeOnFinish.
 */
package com.draviria.animaltown.segments;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class Segment {
    int id;
    Condition condition;
    int featuresAndSaleId;
    long duration;
    String type;
    public static String currentType = null;
    public static List<Segment> segments = new ArrayList<Segment>();

    Segment(int id, Condition condition, int feat, long duration,String type) {
        this.id = id;
        this.condition = condition;
        this.featuresAndSaleId = feat;
        this.duration = duration;
        this.type = type;
    }


    /**
     * Appends, so calling init twice without disposeOnFinish stores each segment twice. Conditions
     * capture purchase totals while they are parsed, so plans added to UserPlanAnalyser afterwards
     * do not count. Fewer than five fields throws ArrayIndexOutOfBoundsException.
     */
    public static void init() {
        if(GameParameter.targetSegments==null || GameParameter.targetSegments.isEmpty()) return;
        String segmentsStr[] = GameParameter.targetSegments.split(";");
        for(String segment: segmentsStr){
            String params[] = segment.split(":");
            segments.add(new Segment(Integer.parseInt(params[0]), new ConditionParser(params[1]).eval(),
                    Integer.parseInt(params[2]),Long.parseLong(params[3]),params[4]));
        }
        checkAndSetSales();
    }

    public static void checkAndSetSales()  {
        // With currentType null nothing happens, including when init calls this; setting
        // currentType later needs another call to apply sales.
        if(currentType==null)return;

        for(Segment segment : segments) {
            if(segment.condition.isTrue()){
                if(currentType.equals(segment.type)){
                    FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSale(segment.featuresAndSaleId);
                    FeaturesAndSale.updateFeatureAndSaleDb(featuresAndSale,segment.duration);
                }
            }
        }
    }

    public static void disposeOnFinish(){
        segments.clear();
        currentType = null;
    }
}
