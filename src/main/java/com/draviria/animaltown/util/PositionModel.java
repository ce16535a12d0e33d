/*
 * Picks an index for a grid position from a fixed integer formula, so the same coordinates always
 * give the same index. With only an index list, the formula's result is taken modulo the list
 * size. With percentage weights, the constructor builds cumulative thresholds, and
 * getIndexForPositionWithPercentage maps the result modulo 100 to the first threshold it does not
 * exceed.
 */
package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionModel {
    private static Map<Integer, Integer> hashmap = new HashMap<Integer, Integer>();
    private List<Integer> indexList;
    private List<Integer> indexPercentageList;
    private List<Integer> indexPercentageStepList;
    
    public PositionModel(int length){
        indexList = new ArrayList<Integer>();
        for(int i = 0; i< length; i++){
            indexList.add(i);
        }
    }
    
    public PositionModel(List<Integer> indexList){
        this.indexList = indexList;
    }
    
    public PositionModel(List<Integer> indexList,  List<Integer> indexPercentageList ){
        this.indexList = indexList;
        this.indexPercentageList = indexPercentageList;
        this.indexPercentageStepList = new ArrayList<Integer>();
        // Running total of the weights, so [20,20,20,20,5,5,5,5] gives thresholds
        // [20,40,60,80,85,90,95,100].
        Float sum = 0f;
        for(Integer i:this.indexPercentageList){
            sum += i;
            indexPercentageStepList.add(sum.intValue());
        }
        
    }
    /**
     * Returns the index, corresponding to the position
     */
    
    public int getIndexForPosition(int a, int b) {
        // The divisor is at least 1; for a=1, b=1 this is (4*31+1+1+67)/3 = 64, and with 8 indices
        // 64 % 8 gives index 0.
        int temp = (int) ((Math.pow(a+1, 2) * 31 + a + b + 67) / (Math.abs(a) + Math.abs(b) + 1));
        if(indexPercentageList == null){
            return temp % indexList.size();    
        }else{
            return 1;
        }
        
    }
    
    public int getIndexForPositionWithPercentage(int a, int b){
        if(indexPercentageStepList == null){
            return getIndexForPosition(a, b);
        }
        // For a=1, b=1 this is (124+1+1+2077)/3 = 734, so temp becomes 34, which passes 20 and
        // stops at threshold 40, giving index 1.
        int temp = (int) ((Math.pow(a+1, 2) * 31  + a + b + 2077) / (Math.abs(a) + Math.abs(b) + 1));
        temp = temp % 100;
        for(Integer stepPercentile :  indexPercentageStepList){
            if(temp <= stepPercentile){
                return indexPercentageStepList.indexOf(stepPercentile);
            }
        }
        // Reached when temp is larger than the last threshold, which can happen when the weights
        // add up to less than 100.
        return 0;
    }
    
    /**
     * Prints the weighted index for odd coordinates from 1 to 11 on both axes, a 6 by 6 sample.
     */
    public static void main(String[] args){
        PositionModel model = new PositionModel(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), Arrays.asList(20, 20, 20, 20, 5, 5, 5, 5));
        for(int i = 1; i < 13; i+=2){
            for(int j = 1; j < 13; j+=2){
                System.out.println("pos: [" + i + "," + j + "]: " + model.getIndexForPositionWithPercentage(i,j));
            }
        }
        System.out.println("");
    }
}
