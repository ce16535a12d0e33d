package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.feature.socialbonuscenter.BonusCenterSocialModel;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.segments.ConditionFactory;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.sale.MultiBundleSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.InappropriateNames;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;

/**
 * The game database bundled with the game (data/KiwiGame.mp3): every row of a checked table carries the hash of
 * its content, or AssetHelper.verify raises the security error as soon as a job reads it. It holds what the jobs
 * read: the quest that unlocks the team challenges, the season's tier and its reward, a town job's energy cost.
 */
public class BundledDatabaseTest {

	@Test
	public void everyCheckedRowOfTheBundledDatabaseKeepsItsHash() throws Exception {
		File classes = new File(VerifiableDaoEnabled.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> unverified = new ArrayList<String>();
		int rows = 0;
		JdbcConnectionSource db = new JdbcConnectionSource("jdbc:sqlite:src/main/assets/data/KiwiGame.mp3");
		try (Stream<Path> files = Files.walk(classes.toPath().resolve("com/draviria/animaltown/db"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				String name = classes.toPath().relativize(file).toString();
				if (!name.endsWith(".class") || name.contains("$"))
					continue;
				Class<?> type = Class.forName(name.replace(".class", "").replace(File.separatorChar, '.'));
				if (!VerifiableDaoEnabled.class.isAssignableFrom(type) || type == VerifiableDaoEnabled.class)
					continue;
				@SuppressWarnings("unchecked")
				Dao<Object, Object> dao = DaoManager.createDao(db, (Class<Object>) type);
				for (Object row : dao.queryForAll()) {
					rows++;
					if (!((VerifiableDaoEnabled<?, ?>) row).isVerified())
						unverified.add(type.getSimpleName() + " " + ((VerifiableDaoEnabled<?, ?>) row).getMD5HashString());
				}
			}
		} finally {
			db.close();
		}
		assertTrue(rows > 100);
		assertEquals("[]", unverified.toString());
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void debrisGrowsEveryHourAndSpecialDebrisEverySixHours() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.openBundledGameDb();
		assertFalse(AssetHelper.getAssetsForCategory(Config.AssetCategoryName.SPECIAL_DEBRIS.getName()).isEmpty());
		assertEquals(6 * 60 * 60 * 1000L, AssetHelper.getSpecialDebrisAutoGenIntervalInMillis());
		assertEquals(60 * 60 * 1000L, AssetHelper.getAutoGenIntervalInMillis());
	}

	@Test
	public void theRowsTheJobsReadAreShipped() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.openBundledGameDb();
		GameParameter.initializeOnCreate();
		// a level-up lists the rewards of the level reached (the first levels are where a player starts)
		for (Level level : AssetHelper.getLevelDao().queryForAll())
			assertTrue(level.id + "", level.level == 1 || !level.getRewards().isEmpty());
		// energy comes back every quarter of an hour, not every 10 s
		assertEquals(900, GameParameter.energyAutoGenTime);
		// the settings list the other games that have an icon
		for (MoreGame game : AssetHelper.getMoreGames())
			assertTrue(game.name, game.isValidGame() && new File("src/main/assets/" + Config.MORE_GAME_ICONS
					+ game.name.toLowerCase().replaceAll(" ", "") + ".png").exists());
		assertEquals(2, AssetHelper.getMoreGames().size());
		// the segments' conditions, named as in segments/MainTest
		for (String name : new String[] { "g1", "m1", "b1", "g2", "m2", "b2" })
			assertNotNull(name, ConditionFactory.createCondition(name));
		// a name with a profane word is flagged
		Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { com.badlogic.gdx.Files.class },
				(proxy, method, args) -> new FileHandle(new File("src/main/assets", (String) args[0])));
		assertTrue(InappropriateNames.isInappropriate("StupidTown"));
		assertFalse(InappropriateNames.isInappropriate("HarbourTown"));
		// the asset-sale puzzle: its piece is no shop asset, and the node's oak tree is its one reward
		AssetPuzzle puzzle = AssetHelper.getAssetPuzzle(1);
		String piece = puzzle.child.split(":")[0];
		assertFalse(AssetHelper.getCategoryAssetsWithinLevel(Collections.singletonMap("decorations", 0), 100).get("decorations")
				.contains(AssetHelper.getAsset(piece)));
		assertNull(AssetHelper.getAsset(puzzle.parent));
		assertEquals("oaktree", ASSeries.getAsset(AssetHelper.getQuest("as_series_1_2")).id);
		// the sword sale lists each node's building of a running series (Shop.validateAssets) at its sword price
		for (Quest node : ASSeries.getInstance("as_series_1_1").getQuests())
			assertTrue(node.id, ASSeries.getAsset(node).getAlternateCost(DbResource.Resource.AXE) > 0);
		// once its bundles are bought, the multi-bundle sale offers its child's bundle
		MultiBundleSalePopup.originalFeature = AssetHelper.getFeaturesAndSaleById(2409);
		assertFalse(AssetHelper.getPlanByID(MultiBundleSalePopup.getChild().extraInfo, GenericDbHelper.DbType.GAME_DB).isEmpty());
		MultiBundleSalePopup.originalFeature = null;
		// the team-challenge bar's quest, a season tier's reward, and the cottage's harvest costing the energy the HUD bar
		// counts, not a refill
		assertNotNull(AssetHelper.getQuest(Config.TEAM_CHALLENGE_DEPENDENT_QUEST));
		assertEquals("silver", AssetHelper.getUserRatingTierRewards(AssetHelper.getUserRatingTierForRank("season_1", 2).id).get(0).reward);
		assertEquals("energy_collectable", AssetHelper.getAssetState(11).getAllCollectables(1).get(0).getCollectable().id);
		assertTrue(AssetHelper.getAssetState(11).getAllCosts(1).isEmpty());
		// the new bonus center lists the quest its feature names, with a reward for each of the quest's two tasks
		String bonusQuests = FeaturesAndSale.getFeaturesAndSale(SaleSystem.FeatureClass.bonus_center_new.name()).extraInfo;
		Quest.activeQuests.add(AssetHelper.getQuest(bonusQuests));
		List<Quest> listed = User.getBonusCenterSocialQuests(bonusQuests);
		BonusCenterSocialModel bonusCenter = BonusCenterSocialModel.getBonusCenterSocialModel();
		bonusCenter.featureRewards = AssetHelper.getFeaturedRewardsByPrefix(BonusCenterSocialModel.feture_reward_prefix);
		assertEquals(1, listed.size());
		assertEquals(2, listed.get(0).getQuestTasks().size());
		for (QuestTask task : listed.get(0).getQuestTasks())
			assertNotNull(task.getId(), bonusCenter.getFeatureReward(listed.get(0), task));
		Quest.activeQuests.clear();
		// the quest-complete popup's icon of each quest reward (QuestComplete) is shipped
		for (QuestReward reward : AssetHelper.getQuestRewardDao().queryForAll())
			assertTrue(reward.getResource().getAbsoluteName(), new File("src/main/assets/" + Config.QUEST_COMPLETE_ICON_FOLDER + reward.getResource().getAbsoluteName() + "_xlarge.png").exists());
	}
}
