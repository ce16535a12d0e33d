package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.user.User;

/**
 * Run count of the reward probability tests (FeatureRewardsTestHelper). The QA console stores it;
 * it takes effect at the next start, outside production.
 */
public class ProbabilityTestConsole {

    public static final String TEST_COUNT_PREFERENCE_KEY = "qa_probability_test_count";
    public static final int DEFAULT_TEST_COUNT = 1000;

    private static int testCount = DEFAULT_TEST_COUNT;

    public static void checkAndenableTest() {
        int stored = ServerConfig.isRealEnvProduction() ? 0 : User.getIntPreference(TEST_COUNT_PREFERENCE_KEY);
        testCount = stored > 0 ? stored : DEFAULT_TEST_COUNT;
    }

    public static void setTestCount(int count) {
        User.setPreference(TEST_COUNT_PREFERENCE_KEY, count);
    }

    public static int getTestCount() {
        return testCount;
    }
}
