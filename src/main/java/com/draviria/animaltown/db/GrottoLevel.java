/*
 * ORMLite entity for one level of a grotto, holding tuning values and pattern id lists as
 * delimited strings. Its methods resolve these strings into Pattern rows through the pattern DAO.
 * getRandomPatternsToPlace draws patterns by per-rarity probabilities. getPatterns fills "x"
 * placeholders with patterns from earlier levels of this grotto and from the grottos before it in
 * the user's challenge. Progress checks compare this level's ids with a stored grotto-level
 * preference and with PearlDiverUserData. Level order comes from AssetHelper.getGrottoLevelFC,
 * which several methods walk to find previous and next levels.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.pearldiver.PearlDiverUserData;
import com.draviria.animaltown.util.IUserPrefs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

@DatabaseTable(tableName = "grotto_levels")
public class GrottoLevel extends BaseDaoEnabled<GrottoLevel, Integer> {
    @DatabaseField(columnName = "grotto_level_id", id = true)
    public Integer id;

    @DatabaseField(foreign = true)
    private Grotto grotto;

    @DatabaseField
    public Integer size;
    @DatabaseField(columnName = "base_pattern_count")
    public Integer basePatternCount;

    /**
     * One Random shared by all instances, created lazily on the first getRandomPatternsToPlace
     * call.
     */
    private static Random rand;

    //pattern probability. , separated values where the entry at index i defines the probability of an instant generation of pattern having rarity i
    @DatabaseField(columnName = "pattern_probabilities")
    public String patternProbabilities;

    @DatabaseField(columnName = "extra_pattern_probability")
    public Float extraPatternProbability;

    @DatabaseField(columnName = "required_patterns")
    public Integer requiredPatterns;

    @DatabaseField(columnName = "available_patterns")
    public String availablePatterns;

    @DatabaseField
    public String patterns;

    @DatabaseField
    public Integer level;

    @DatabaseField(columnName = "completion_multiplier")
    public Float completionMultiplier;

    @DatabaseField(columnName = "completion_bonus")
    public Integer completionBonus;

    @DatabaseField(columnName = "energy_cost")
    public Integer energyCost;

    @DatabaseField
    public String name;

    @DatabaseField
    public Integer attempts;

    /**
     * Filled on the first getAvailablePatterns call and never reset, so this instance does not see
     * later changes to availablePatterns. After an SQLException it stays an empty list.
     */
    private List<Pattern> availablePatterns_Cached = null;

    public List<Pattern> getAvailablePatterns()
    {
        String[] names = availablePatterns.split(",");
        if (availablePatterns_Cached != null) return availablePatterns_Cached;
        availablePatterns_Cached = new ArrayList<Pattern>();
        try
        {
            QueryBuilder<Pattern, String> qBuilder = AssetHelper.getPatternDao().queryBuilder();
            // The IN query returns matching rows in no guaranteed order, and ids missing from the
            // table are simply absent.
            qBuilder.where().in("pattern_id",names);
            availablePatterns_Cached = qBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return availablePatterns_Cached;
    }

    public List<Pattern> getAvailablePatternsWithRarity(int rarity)
    {
        List<Pattern> all = getAvailablePatterns();
        // A new list is built on each call, so callers may remove from it without touching the
        // cache.
        List<Pattern> rPatterns = new ArrayList<Pattern>();
        for (Pattern pattern : all)
        {
            if (pattern.rarity.intValue() == rarity) rPatterns.add(pattern);
        }
        return rPatterns;
    }

    public List<Float> getPatternProbabilities()
    {
        List<Float> probabilities = new ArrayList<Float>();
        try
        {
            // Entry i is the probability for rarity i; "0.5,0.2,0.05" gives [0.5, 0.2, 0.05]. A
            // bad entry stops parsing and returns only the values read before it.
            String[] strings = patternProbabilities.split(",");
            for (String ps : strings)
            {
                probabilities.add(new Float(Float.parseFloat(ps)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return probabilities;
    }



    public List<Pattern> getRandomPatternsToPlace(String userId) {
        if (rand == null) rand = new Random();
        // Adds one extra placement with probability extraPatternProbability; with base 3 and 0.25,
        // about a quarter of calls place 4 patterns.
        int placementsCount = basePatternCount + (rand.nextFloat() < extraPatternProbability ? 1 : 0);
        List<Pattern> randomPatterns = new ArrayList<Pattern>();

        getAvailablePatterns();
        List<Float> probabilities = getPatternProbabilities();
        // Starts at index 1, so rarity 0 is never rolled here. Each higher rarity gets one
        // independent roll and adds at most one pattern; with [_, 0.2, 0.05], rarity 1 is added
        // 20% of the time and rarity 2 5%. The loop stops once placementsCount is reached.
        for (int i = 1; i < probabilities.size(); i++)
        {
            float probability = probabilities.get(i).floatValue();
            if (rand.nextFloat() < probability)
            {
                List<Pattern> patternsForRarity = getAvailablePatternsWithRarity(i);
                if (patternsForRarity.size() > 0) randomPatterns.add(patternsForRarity.get(rand.nextInt(patternsForRarity.size())));
            }
            if (randomPatterns.size() >= placementsCount) return randomPatterns;
        }
        // create the rest with 0 rarity
        int toFill = placementsCount - randomPatterns.size();
        if (toFill > 0)
        {
            List<Pattern> patternsForRarity = getAvailablePatternsWithRarity(0);
            if (patternsForRarity.size() > 0)
            {
                for (int i = 0; i < toFill; i++)
                {
                    int randomIndex = rand.nextInt(patternsForRarity.size());
                    randomPatterns.add(patternsForRarity.get(randomIndex));
                    // Removing the pick keeps the same rarity-0 pattern from being chosen twice.
                    patternsForRarity.remove(randomIndex);
                    if (patternsForRarity.isEmpty()) break;
                }
            }
        }
        return randomPatterns;
    }

    /**
     * This will return the actual pattern chosen for this level.
     */
    public List<Pattern> getPatterns(String userId) {
        String patternToPlace = patterns;
        // Only lowercase "x" marks a placeholder here.
        if (patternToPlace.contains("x")) {
            /**
             * place a random result pattern from the previous levels that aren't part of the current pattern list
             */
            List<String> prevPatterns = getPreviousPatterns(userId);
            String[] tokens = patterns.split(Config.P_DELIMITER);
            for (String token : tokens) {
                // Drops candidates already fixed in this level's list, so a placeholder never
                // repeats one of them.
                prevPatterns.remove(token);
            }
            if (prevPatterns.size() != 0) {
                // if there are patterns pick a random one and place it
                Random rnd = new Random();
                while (patternToPlace.contains("x")) {
                    int idx = rnd.nextInt(prevPatterns.size());
                    String chosenPattern = prevPatterns.get(idx);
                    // String.replace swaps every "x" in one call, so the first pass fills all
                    // placeholders with the same chosen id and the loop then ends.
                    patternToPlace = patternToPlace.replace("x", chosenPattern);
                    prevPatterns.remove(idx);
                    if (prevPatterns.size() == 0) {
                        break;
                    }
                }
            } else {
                // With no candidates, placeholders are removed, leaving empty tokens that match no
                // pattern id.
                patternToPlace = patterns.replace("x", "");
            }
        }
        String[] names = patternToPlace.split(Config.P_DELIMITER);

        try
        {
            QueryBuilder<Pattern, String> qBuilder = AssetHelper.getPatternDao().queryBuilder();
            qBuilder.where().in("pattern_id",names);
            return qBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            // Returns null on a query failure, while getAvailablePatterns returns an empty list in
            // that case.
            return null;
        }
    }

    /*
      * searches through current sector and returns all patterns before this level's index
     */
    public List<String> getPreviousPatterns(String userId) {
        StringBuilder patterns = new StringBuilder();
        // Collects patterns of this grotto's levels that come before this one in getGrottoLevelFC
        // order, stopping at this level.
        List<GrottoLevel> grottoLevels = AssetHelper.getGrottoLevelFC(grotto);
        if (grottoLevels != null) {
            for (GrottoLevel level : grottoLevels) {
                if (level.id.equals(this.id)) {
                    break;
                }
                patterns.append(level.patterns).append(Config.P_SEPERATOR);
            }
        }

        // search previous sectors
        ChallengeGrotto grottoChallenge = AssetHelper.getChallengeGrotto(userId);
        if (grottoChallenge != null && grotto.id != grottoChallenge.startGrottoid) {
            // Adds every level of the grottos that getGrottoInRange returns between the
            // challenge's start grotto and the grotto just before this one.
            List<Grotto> grottoInRange = AssetHelper.getGrottoInRange(grottoChallenge.startGrottoid, grotto.id - 1);
            if (grottoInRange != null && grottoInRange.size() > 0) {
                for (Grotto activeGrotto : grottoInRange) {
                    List<GrottoLevel> activeGrottoLevels = AssetHelper.getGrottoLevelFC(activeGrotto);
                    if (activeGrottoLevels != null && activeGrottoLevels.size() > 0) {
                        for (GrottoLevel level : activeGrottoLevels) {
                            patterns.append(level.patterns).append(Config.P_SEPERATOR);
                        }
                    }
                }
            }
        }
        // The set removes duplicates and the placeholder and empty tokens; the order of the
        // returned list is not preserved.
        HashSet patternList = new HashSet(Arrays.asList(patterns.toString().split(Config.P_DELIMITER)));
        patternList.remove("x");
        patternList.remove("");
        patternList.remove("X");
        return new ArrayList<String>(patternList);
    }

    public boolean isComplete(String userId) {
        // The preference holds a grotto id and a level id joined by Config.P_DELIMITER. Stored
        // grotto 3 and level 12 make grotto 3 level 10 complete and grotto 4 level 1 incomplete.
        String grottoLevelString = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(userId, "");

        if (grottoLevelString == "") {
            return false;
        } else {
            String[] split = grottoLevelString.split(Config.P_DELIMITER);
            if (split.length != 2) {
                return false;
            }

            // compare grotto ids
            if (Integer.parseInt(split[0]) > grotto.id) {
                return true;
            } else if (Integer.parseInt(split[0]) < grotto.id) {
                return false;
            }

            // grotto id's are same. check the level id.
            if (Integer.parseInt(split[1]) >= id) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isUnlocked(String userId) {
        int unlockedLevelId = PearlDiverUserData.getCurrentGrottoLevel(userId);
        // Compares raw level ids: with current level 12, levels 12 and below count as unlocked.
        return this.id <= unlockedLevelId;
    }

    public boolean isCurrentLevel(String userId) {
        int currentGrottoLevel = PearlDiverUserData.getCurrentGrottoLevel(userId);
        return this.id == currentGrottoLevel;
    }

    public Grotto getGrotto() {
        // Looks the grotto up by id, because an ORMLite foreign field without auto-refresh carries
        // only the id.
        return AssetHelper.getGrotto(grotto.id);
    }

    public GrottoLevel getNextGrottoLevel() {
        // Returns the level after this one in getGrottoLevelFC order, or null when this level is
        // last or not in the list.
        List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);
        if (levels != null) {
            boolean found = false;
            for (GrottoLevel level : levels) {
                if (found) {
                    return level;
                } else if (level.id.equals(this.id)) {
                    found = true;
                }
            }
        }
        return null;
    }

    private boolean isFirstIngrotto() {
        List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);
        // Also true when the level list is null or empty.
        return (levels == null || levels.size() <= 0 || levels.get(0).id.equals(this.id));
    }
}
