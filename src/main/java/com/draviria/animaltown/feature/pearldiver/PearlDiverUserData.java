/*
 * Keeps the player's Pearl Diver progress for a challenge in user prefs as small delimited
 * strings: completed pattern counts per grotto level, the reached grotto level, unlocked pattern
 * ids, a streak count with its end time, and owned shop items with expiry times. Completed
 * patterns, unlocked ids, shop items and points are each loaded once into a static cache. Later
 * add calls change that cache in place and then write the whole cache back, so the matching getter
 * must run first. Shop queries skip items whose expiry has passed, where -1 means no expiry, and
 * combine the rest into move, energy and points bonuses.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.GrottoShopItem;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PearlDiverUserData
{
  /**
   * Prefixes each message with the class name and sends it to the Pearl Diver debug logger.
   */
  public static void LOG(String message)
  {
    EventLogger.PEARL_DIVER.debug("PearlDiverUserData:" + message);
  }
  
  /**
   * Maps level id to completed pattern count. It stays null until the first
   * getCompletedPatternsForLevel call, which fills it from the challenge id passed to that call;
   * later calls reuse it whatever challenge id they pass.
   */
  private static Map<Integer, Integer> levelCompletedPatternsMap;
  
  /**
   * Returns true only when the pref read under the empty key is empty, and writes "false" at the
   * same time. Every later call therefore returns false.
   */
  public static boolean isFirstTime(String challengeId)
  {
    IUserPrefs isFirstTimeKey = IUserPrefs.TC_PD_IS_FIRST_TIME;
    String isFirstTime = isFirstTimeKey.getPrefsValue("", "");
    if (isFirstTime.length() == 0)
    {
      isFirstTimeKey.setPrefsValue("", "false");
      return true;
    }
    return false;
  }
  
  /**
   * Parses the stored "level:count,level:count" string once. For example, "3:2,4:1" maps level 3
   * to 2. A malformed entry throws, which stops parsing there; entries already read are kept and
   * the exception is only printed. A level with no entry yields 0.
   */
  public static Integer getCompletedPatternsForLevel(GrottoLevel level, String challengeId)
  {
    if(levelCompletedPatternsMap == null)
    {
      levelCompletedPatternsMap = new HashMap<Integer, Integer>();
    //level:pattern_counts,level:pattern_counts...
      String patternsCountsSerialized = IUserPrefs.TC_PD_COMPLETED_PATTERNS.getPrefsValue(challengeId, "");
      try
      {
        if(patternsCountsSerialized != null && patternsCountsSerialized.length()>0)
        {
          String[] levelPatternCounts = patternsCountsSerialized.split(",");
          for(String pat:levelPatternCounts)
          {
            Integer levelId = Integer.parseInt(pat.split(":")[0]);
            Integer patternsCount = Integer.parseInt(pat.split(":")[1]);
            levelCompletedPatternsMap.put(levelId, patternsCount);
          }
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    if(levelCompletedPatternsMap.get(level.id) != null) return levelCompletedPatternsMap.get(level.id);
    return 0;
  }
  
  public static void addCompletedPatternsForLevel(GrottoLevel level, Integer patternId, String challengeId)
  {
    // This call also makes sure levelCompletedPatternsMap is loaded, so the put below never meets
    // a null map.
    Integer completedPatterns = getCompletedPatternsForLevel(level, challengeId);
    try
    {
      completedPatterns++;
      levelCompletedPatternsMap.put(level.id, completedPatterns);
      String patternsCountsSerialized = "";
      // Rewrites every level's count, not just the changed one, because the pref holds the whole
      // map as one string. Entry order follows the HashMap, which the parser does not depend on.
      for(Entry<Integer, Integer> entry : levelCompletedPatternsMap.entrySet())
      {
        patternsCountsSerialized += entry.getKey() +":"+entry.getValue()+",";
      }
      if(patternsCountsSerialized.endsWith(","))
      {
        patternsCountsSerialized = patternsCountsSerialized.substring(0, patternsCountsSerialized.length()-1);
      }
      IUserPrefs.TC_PD_COMPLETED_PATTERNS.setPrefsValueOnServer(challengeId, patternsCountsSerialized);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  //challenge_id:grotto_level_num
  public static int getCurrentGrottoLevel(String challengeId)
  {
    // The stored value has the form "challengeId:level". It yields 1 when nothing is stored, when
    // the stored id differs from the one given, or when parsing fails. For example, "c7:3" read
    // for challenge "c7" gives 3.
    String grottoLevelSerialized = IUserPrefs.TC_PD_GROTTO_LEVEL.getPrefsValue(challengeId, "");
    int level = 1;
    if(grottoLevelSerialized != null && grottoLevelSerialized.length()>0)
    {
      try
      {
        String[] splits = grottoLevelSerialized.split(":");
        if(splits[0].equals(challengeId))
        {
          level = Integer.parseInt(splits[1]);
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    return level;
  }
  
  /**
   * Unlocks the level after the one completed, and writes only when that is higher than the stored
   * level, so replaying an earlier level never lowers progress. For example, with stored level 3,
   * completing level 2 writes nothing, while completing level 3 stores "id:4".
   */
  public static void onGrottoLevelComplete(int level, String challengeId)
  {
      int currentLevel = getCurrentGrottoLevel(challengeId);
      level++;
      if(level > currentLevel)
      {
        String serialized = challengeId+":"+level;
        IUserPrefs.TC_PD_GROTTO_LEVEL.setPrefsValueOnServer(challengeId, serialized);
      }
  }
  
  /**
   * Starts null and is filled by getUnlockedPatterns. addToUnlockPatterns calls that getter first,
   * so it always works on a loaded list.
   */
  public static List<Integer> unlockedPatternIds = null;
  /**
   * A value of -1 marks the points as not yet fetched; getUserTCPoints replaces it with the team
   * challenge score.
   */
  public static Long userTCPoints = -1l;
  /**
   * Maps each owned item to its expiry epoch, with -1 meaning it never expires. It is filled
   * lazily by getShopItemsWithUser.
   */
  private static HashMap<GrottoShopItem, Long> userShopItemMap;
  
  public static void addToUnlockPatterns(Pattern pat)
  {
    getUnlockedPatterns();
    // Skipping ids already present keeps the list and the stored string free of duplicates.
    if(unlockedPatternIds.contains(pat.id)) return;
    unlockedPatternIds.add(pat.id);
    String idsSerialized = "";
    // Serializes every unlocked id as a comma list and stores it on the server under the current
    // challenge id.
    for(Integer id:unlockedPatternIds)
    {
      idsSerialized+=id+",";
    }
    if(idsSerialized.endsWith(","))
    {
      idsSerialized = idsSerialized.substring(0, idsSerialized.length()-1);
    }
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    IUserPrefs.TC_PD_UNLOCKED_PATTERNS.setPrefsValueOnServer(challengeId, idsSerialized);
  }
  
  /**
   * Loads the comma-separated ids under the current challenge id once and returns the same cached
   * list after that. If a parse fails, the ids read before it are kept.
   */
  public static List<Integer> getUnlockedPatterns()
  {
    if(unlockedPatternIds != null) return unlockedPatternIds;
    unlockedPatternIds = new ArrayList<Integer>();
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    String patIdsSerialized = IUserPrefs.TC_PD_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
    if(patIdsSerialized.length() > 0)
    {
      try
      {
        String[] splits = patIdsSerialized.split(",");
        for(String sp:splits)
        {
          unlockedPatternIds.add(Integer.parseInt(sp));
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    
    return unlockedPatternIds;
  }
  
  /**
   * The streak is stored as "count|endEpoch". A call made before the stored end time adds one to
   * the streak; otherwise the streak resets to 1. Each call pushes the end time to now plus
   * STREAK_TIMER minutes (default 5). For example, with a 5 minute timer at time 1000 the end
   * becomes 1300: a call at 1200 increments the streak, while one at 1300 resets it. This parser
   * has no catch, so a malformed value throws to the caller.
   */
  public static StreakReward checkAndGiveStreakRewards(GrottoLevel level, String challengeId)
  {
    Integer currentGrottoLevel = getCurrentGrottoLevel(challengeId);
    long currentTime = Utility.getCurrentEpochTimeOnServer();
    String streakSerialized = IUserPrefs.TC_PD_STREAK.getPrefsValue(challengeId, "");
    Integer streak = 0;
    long streakEndTimeEpoch = 0;
    if(streakSerialized.length()>0)
    {
      String[] split = streakSerialized.split("\\|");
      streak = Integer.parseInt(split[0]);
      streakEndTimeEpoch = Long.parseLong(split[1]);
    }
    long newStreakEnd = currentTime + GameParameter.GameParam.STREAK_TIMER.getIntValue(5)*60;
    if(currentTime < streakEndTimeEpoch)
    {
      streak++;
    }
    else
    {
      streak = 1; 
    }
    String streakSer = streak+"|"+newStreakEnd;
    // Unlike the other writes in this class, this one goes through setPrefsValue rather than
    // setPrefsValueOnServer.
    IUserPrefs.TC_PD_STREAK.setPrefsValue(challengeId, streakSer);
  
    return getStreakRewardForStreak(streak);
  }
  
  /**
   * From the rewards AssetHelper returns for the current challenge and this streak, picks the one
   * with the highest streak value. Returns null when the list is empty.
   */
  public static StreakReward getStreakRewardForStreak(int streak)
  {
    StreakReward streakReward = null;
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    for(StreakReward str:AssetHelper.getStreakRewards(challengeId, streak))
    {
      if(streakReward==null || streakReward.streak.intValue()<str.streak.intValue())
      {
        streakReward = str;
      }
    }
    return streakReward;
  }
  
  /**
   * Returns the count part of "count|endEpoch", or 0 when nothing is stored.
   */
  public static int getUserCurrentStreak()
  {
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    String streakSerialized = IUserPrefs.TC_PD_STREAK.getPrefsValue(challengeId, "");
    int streak = 0;
    if(streakSerialized.length()>0)
    {
      String[] split = streakSerialized.split("\\|");
      streak = Integer.parseInt(split[0]);
    }
    return streak;
  }
  
  /**
   * Returns the end epoch part of the streak value, or 0 when nothing is stored.
   */
  public static long getUserStreakEndTime()
  {
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    String streakSerialized = IUserPrefs.TC_PD_STREAK.getPrefsValue(challengeId, "");
    long streak = 0;
    if(streakSerialized.length()>0)
    {
      String[] split = streakSerialized.split("\\|");
      streak = Long.parseLong(split[1]);
    }
    return streak;
  }
  
  /**
   * Once the value is empty, the current streak reads as 0 and the end time as 0, so the next
   * checkAndGiveStreakRewards starts again at 1.
   */
  public static void clearStreak()
  {
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    IUserPrefs.TC_PD_STREAK.setPrefsValue(challengeId, "");
  }
  
  /**
   * Parses "itemId:expiry,..." once under the current challenge id. Ids that AssetHelper does not
   * know are skipped, and a parse error keeps the items read before it.
   */
  public static HashMap<GrottoShopItem, Long> getShopItemsWithUser()
  {
    if(userShopItemMap != null) return userShopItemMap;
    userShopItemMap = new HashMap<GrottoShopItem, Long>();
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    String shopItemsSerialized = IUserPrefs.TC_PD_SHOP_ITEMS.getPrefsValue(challengeId, "");
    //items of this grotto with their expiry endTimeEpoch
    try
    {
      if(shopItemsSerialized != null && shopItemsSerialized.length() > 0)
      {
        String[] splits = shopItemsSerialized.split(",");
        for(String sp:splits)
        {
          GrottoShopItem prevGrottoShopItem = AssetHelper.getGrottoShopItemById(sp.split(":")[0]);
          if(prevGrottoShopItem == null) continue;
          Long expiryTime = Long.parseLong(sp.split(":")[1]);
          userShopItemMap.put(prevGrottoShopItem, expiryTime);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return userShopItemMap;
  }
  
  /**
   * Returns a new map that holds only unexpired items; the cached map keeps expired entries.
   */
  public static Map<GrottoShopItem, Long> getValidShopItemsWithUser()
  {
    HashMap<GrottoShopItem, Long> allItems = getShopItemsWithUser();
    HashMap<GrottoShopItem, Long> validItems = new HashMap<GrottoShopItem, Long>();
    long currentTime = Utility.getCurrentEpochTimeOnServer();
    for(Entry<GrottoShopItem, Long> entry:allItems.entrySet())
    {
      long expiryTime = entry.getValue();
      if(expiryTime != -1 &&  currentTime >= expiryTime)
      {
        continue;
      }
      validItems.put(entry.getKey(), entry.getValue());
    }
    return validItems;
  }
  
  public static void addShopItemToUser(GrottoShopItem grottoShopItem, int quantity, long itemExpiryTime)
  {
    getShopItemsWithUser();
    String challengeId = PearlDiverUtil.getCurrentChallengeId();
    
    // The map keeps one expiry per item, so adding an item the user already owns replaces its
    // earlier expiry instead of adding to it.
    userShopItemMap.put(grottoShopItem, itemExpiryTime);
    String serialized = "";
    for(Entry<GrottoShopItem, Long> entry:userShopItemMap.entrySet())
    {
      serialized += entry.getKey().id+":"+entry.getValue();
      serialized+=",";
    }
    if(serialized.endsWith(","))
    {
      serialized = serialized.substring(0, serialized.length()-1);
    }
    IUserPrefs.TC_PD_SHOP_ITEMS.setPrefsValueOnServer(challengeId, serialized);
    
    // Energy-affecting items make EnergySystem reload its boosts, so the new max or generation
    // rate applies at once.
    if(grottoShopItem.getType() == GrottoShopItem.TYPE.BOOST_ENERGY_GEN_RATE || grottoShopItem.getType() == GrottoShopItem.TYPE.INCREASE_MAX_ENERGY)
      EnergySystem.getInstance().refreshBoosts();
  }
  
  /**
   * Adds up rewardQuantity over unexpired EXTRA_MOVE items and returns 0 when there are none.
   */
  public static int getExtraMovesWithUser()
  {
    Map<GrottoShopItem, Long> allShopItems = getShopItemsWithUser();
    int extraMoves = 0;
    long currentTime = Utility.getCurrentEpochTimeOnServer();
    for(Entry<GrottoShopItem, Long> entry:allShopItems.entrySet())
    {
      long expiryTime = entry.getValue();
      if(expiryTime != -1 &&  currentTime >= expiryTime)
      {
        continue;
      }
      if(entry.getKey().getType() != GrottoShopItem.TYPE.EXTRA_MOVE)continue;
      extraMoves += entry.getKey().rewardQuantity;
    }
    return extraMoves;
  }
  
  /**
   * Multiplies rewardQuantity over unexpired POINT_MULTIPLY items, starting from 1. For example,
   * items of 2 and 3 give 6, and no items gives 1.
   */
  public static float getPointsMultiplierFromShopItems()
  {
    Map<GrottoShopItem, Long> allShopItems = getShopItemsWithUser();
    float multiply = 1;
    long currentTime = Utility.getCurrentEpochTimeOnServer();
    for(Entry<GrottoShopItem, Long> entry:allShopItems.entrySet())
    {
      long expiryTime = entry.getValue();
      if(expiryTime != -1 &&  currentTime >= expiryTime)
      {
        continue;
      }
      if(entry.getKey().getType() != GrottoShopItem.TYPE.POINT_MULTIPLY)continue;
      multiply= multiply * entry.getKey().rewardQuantity;
    }
    return multiply;
  }
  
  /**
   * Adds up rewardQuantity over unexpired INCREASE_MAX_ENERGY items and returns 0 when there are
   * none.
   */
  public static int getMaxEnergyIncrement()
  {
    int maxEnergyIncrement = 0;
    Map<GrottoShopItem, Long> allShopItems = getShopItemsWithUser();
    long currentTime = Utility.getCurrentEpochTimeOnServer();
    for(Entry<GrottoShopItem, Long> entry:allShopItems.entrySet())
    {
      long expiryTime = entry.getValue();
      if(expiryTime != -1 &&  currentTime >= expiryTime)
      {
        continue;
      }
      if(entry.getKey().getType() != GrottoShopItem.TYPE.INCREASE_MAX_ENERGY)continue;
      maxEnergyIncrement += entry.getKey().rewardQuantity;
    }
    LOG("maxEnergyIncrement:"+maxEnergyIncrement);
    return maxEnergyIncrement;
  }
  
  /**
   * Multiplies rewardQuantity over unexpired BOOST_ENERGY_GEN_RATE items, starting from 1.
   */
  public static float getEnergyGenRateMultiplier()
  {
    Map<GrottoShopItem, Long> allShopItems = getShopItemsWithUser();
    float multiply = 1f;
    long currentTime = Utility.getCurrentEpochTimeOnServer();
    for(Entry<GrottoShopItem, Long> entry:allShopItems.entrySet())
    {
      long expiryTime = entry.getValue();
      if(expiryTime != -1 &&  currentTime >= expiryTime)
      {
        continue;
      }
      if(entry.getKey().getType() != GrottoShopItem.TYPE.BOOST_ENERGY_GEN_RATE)continue;
      multiply= multiply * entry.getKey().rewardQuantity;
    }
    LOG("EnergyGenRateMultiplier:"+multiply);
    return multiply;
  }
  
  /**
   * Fetches the user's score from the team challenge of the first challenge quest only while the
   * cache still holds -1. It uses the user id parsed as a long.
   */
  public static long getUserTCPoints()
  {
    if(userTCPoints == -1)
    {
      userTCPoints = TeamChallenge.teamChallenges.get(Quest.getFirstChallengeQuest().id).getUserScore(Long.parseLong(User.getUserId()));
    }
    return userTCPoints;
  }
  
  /**
   * Adds points to the local total. When a challenge exists, it first loads the total and reports
   * the points, cast to int, as a game event for the first quest task's action.
   */
  public static void addPoints(long points)
  {
    Quest currentChallenge = Quest.getFirstChallengeQuest();
    //Call to GameEventTask
    if(currentChallenge != null)
    {
      getUserTCPoints();
      ChallengeTask pdTask = (ChallengeTask)currentChallenge.getQuestTasks().get(0);
      QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, pdTask.getAction(), (int)points);
    }
    userTCPoints += points;
  }
}
