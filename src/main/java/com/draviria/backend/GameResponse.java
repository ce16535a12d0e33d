/*
 * Carries the parsed outcome of one server request: a failed flag, reward, parameter and source
 * arrays, an item id and a typed JSON payload. The getters turn those arrays into new HashMaps
 * keyed by resource id, parameter key or source, and each returns an empty map when its top-level
 * array is null, so callers need no null check on the result.
 */
package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parsed response of a single server request, along with a flag telling whether it failed.
 */
public class GameResponse<T> {
    /**
     * Checked per request inside a batch; BatchServerTask stops walking the batch at the first
     * response with this set and retries that request on its own.
     */
    public boolean failed = false;
    public Reward [] rewards;
    public SourceResourceArray[] sourceResourceArrays;
    public String itemId;
    public T jsonObject;
    public Parameter [] parameters;
    public SourceTypeRewardArray[] sourceTypeRewardArrays;
    /**
     * Filled in by BatchServerTask from the matching request's action, when that request is still
     * in the batch, just before the success notification.
     */
    public ServerAction action;

    @Override
    public String toString() {
        String rewardString = "{GameResponse:: rewards: [";
        if (rewards != null) {
            for (Reward reward : rewards) {
                rewardString += reward.resourceId + ": " + reward.quantity;
            }
        }
        rewardString += "], itemId: " + itemId + " }";
        return  rewardString;
    }

    /**
     * A resourceId that appears more than once keeps only its last quantity, e.g. wood:3 then
     * wood:7 yields {wood=7}.
     */
    public Map<String, Integer> getRewards() {

        Map<String, Integer> rewardMap = new HashMap<String, Integer>();
        if (rewards != null) {
            for (Reward reward : rewards) {
                rewardMap.put(reward.resourceId, reward.quantity);
            }
        }

        return rewardMap;
    }
    
    public Map<String, String> getParameters() {
        Map<String, String> parametersMap = new HashMap<String, String>();
        if(parameters != null){
            for(Parameter parameter : parameters) {
                parametersMap.put(parameter.key, parameter.value);
            }
        }
        return parametersMap;
    }
    
    /**
     * Builds a three-level map source to type to reward id to value; a repeated key at any level
     * overwrites the earlier entry.
     */
    public HashMap<String, HashMap<String,HashMap<String,Integer>>> getSourceTypeRewards(){
        HashMap<String, HashMap<String,HashMap<String,Integer>>> sourceTypeRewardsMap =new HashMap<String, HashMap<String,HashMap<String,Integer>>>();
        if(sourceTypeRewardArrays != null){
            for(SourceTypeRewardArray sourceTypeRewardArray : sourceTypeRewardArrays)
            {
                HashMap<String,HashMap<String,Integer>> typeRewardMap = new HashMap<String,HashMap<String,Integer>>();
                for(TypeReward typeReward : sourceTypeRewardArray.value)
                {
                   HashMap<String, Integer> idValueMap = new HashMap<String, Integer>(); 
                   for(NewReward newReward : typeReward.value)
                   {
                       idValueMap.put(newReward.id, newReward.value);
                   }
                   typeRewardMap.put(typeReward.type, idValueMap);
                }
                sourceTypeRewardsMap.put(sourceTypeRewardArray.source, typeRewardMap);
            }
        }
        return sourceTypeRewardsMap;
       
    }
    
    /**
     * A source whose value array is null still gets an entry, mapped to an empty map.
     */
    public HashMap<String, Map<String, Integer>> getSourceResources() {
        HashMap<String, Map<String,Integer>> sourceResourcesMap = new HashMap<>();
        
        if (sourceResourceArrays != null) {
            for (SourceResourceArray sourceResourceArray : sourceResourceArrays) {
                HashMap<String, Integer> resourceMap = new HashMap<>();
                if (sourceResourceArray.value != null) {
                    for (Reward reward : sourceResourceArray.value) {
                        resourceMap.put(reward.resourceId, reward.quantity);
                    }
                }
                sourceResourcesMap.put(sourceResourceArray.key, resourceMap);
            }
        }
        
        return sourceResourcesMap;
    }

    public static void main(String[] args) {
    }
}
