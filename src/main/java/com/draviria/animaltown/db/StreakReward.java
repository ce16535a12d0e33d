/*
 * Maps one row of the streak_rewards table, with each row unique by its challenge id, streak count
 * and point multiplier. The rewards column is parsed into name-to-amount pairs. These pairs are
 * used both to grant the rewards and to build a text line that shows them.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "streak_rewards")
public class StreakReward extends BaseDaoEnabled<StreakReward, Integer>
{
    @DatabaseField(id = true)
    public Integer id;

    @DatabaseField(columnName = "challenge_grottoid", uniqueCombo = true)
    public String challengeGrottoid;

    @DatabaseField(uniqueCombo = true)
    public Integer streak;

    @DatabaseField(columnName = "point_multiplier", uniqueCombo = true)
    public Float pointMultiplier;

    @DatabaseField
    public String rewards;

    /**
     * Get Rewards
     *
     * Get reward to give for this streak
     */
    public Map<String, Integer> getRewards()
    {
        Map<String, Integer> map = new HashMap<String, Integer>(4);
        // The rewards text is split on Config.P_DELIMITER, which String.split treats as a regex.
        // Each piece must be "name:amount". For example, "coins:50" gives coins→50, while a piece
        // with no colon or with two colons is skipped. A non-numeric amount throws
        // NumberFormatException, and a repeated name keeps its last amount.
        String[] pairs = rewards.split(Config.P_DELIMITER);
        for (String kv : pairs)
        {
            String[] kvs = kv.split(":");
            if (kvs.length == 2)
            {
                map.put(kvs[0], Integer.parseInt(kvs[1]));
            }
        }
        return map;
    }

    /**
     * Add Rewards To User Game
     *
     * Give user all the resources rewarded for reaching this streak count
     */
    public void addRewardsToUserGame(int i, int treasureValue)
    {
        Map<String, Integer> rewards = getRewards();
        Map<DbResource.Resource,Integer> resMap = User.getNewResourceDifferenceMap();
        boolean flag = false;
        for (String key : rewards.keySet())
        {
            // Names found in DbResource are gathered into one difference map. Any other name is
            // treated as a collectable id and granted on the spot, without the server action
            // below.
            if(DbResource.contains(key))
            {
                resMap.put(DbResource.Resource.valueOf(key.toUpperCase(java.util.Locale.ROOT)), Math.round(rewards.get(key)));
                flag = true;
            }
            else
            {
                User.addCollectableCount(Collectable.findById(key.toLowerCase()), Math.round(rewards.get(key)), null, null);
            }
        }

        // Resource counts are updated and reported only when at least one reward was a resource.
        if(flag){
            User.updateResourceCount(resMap);
            Map<String,String> infoMap = new HashMap<String,String>();
            if(Quest.getFirstChallengeQuest()!=null){
                infoMap.put("category",Quest.getFirstChallengeQuest().id);
            }
            infoMap.put("category", "challenge");
            infoMap.put("minigame_id","team");
            infoMap.put("minigame_source","pearl_diver");
            if(Quest.getFirstChallengeQuest()!=null){
                infoMap.put("probability_table_id",Quest.getFirstChallengeQuest().id);
            }
            // The streak count is sent to the server as total_rounds.
            infoMap.put("total_rounds",""+streak);
            infoMap.put("subcategory","Streak");
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE,resMap, "collect", infoMap,true);
        }
    }

    /**
     * Get Display String
     *
     * String of this streak reward object
     */
    public String getDisplayString()
    {
        String result = "";
        Map<String, Integer> rewards = getRewards();
        Set<String> keys = rewards.keySet();
        for (String key : keys)
        {
            if(DbResource.contains(key))
            {
                // Builds entries such as " +50 Coins," and then drops the trailing comma, so two
                // rewards give " +50 Coins, +2 Shells". The leading space is kept, and an empty
                // map gives "".
                result += " +" + rewards.get(key) + " " + DbResource.Resource.valueOf(key.toUpperCase(java.util.Locale.ROOT)).getName() + ",";
            }
            else
            {
                // A name that matches no collectable makes findById's result null, and getName
                // would then fail.
                result += " +" + rewards.get(key) + " " + Collectable.findById(key.toLowerCase()).getName() + ",";
            }
        }
        if (result.endsWith(","))
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public float getPointsMultiplier()
    {
        // A null pointMultiplier column throws NullPointerException when it is unboxed here.
        return pointMultiplier;
    }
}
