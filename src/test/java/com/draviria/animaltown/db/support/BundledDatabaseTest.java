package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.popups.PopupTestSupport;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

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

	@Test
	public void theJobsFindTheirRowsInTheBundledDatabase() throws Exception {
		PopupTestSupport.install();
		JdbcConnectionSource db = new JdbcConnectionSource("jdbc:sqlite:src/main/assets/data/KiwiGame.mp3");
		GenericDbHelper.setConnectionSource(DbType.GAME_DB, db);
		try {
			assertNotNull(AssetHelper.getQuest(Config.TEAM_CHALLENGE_DEPENDENT_QUEST));
			assertEquals("silver", AssetHelper.getUserRatingTierRewards(AssetHelper.getUserRatingTierForRank("season_1", 2).id).get(0).reward);
			// the cottage's harvest costs the energy the HUD bar counts, not a refill
			assertEquals("energy_collectable", AssetHelper.getAssetState(11).getAllCollectables(1).get(0).getCollectable().id);
			assertTrue(AssetHelper.getAssetState(11).getAllCosts(1).isEmpty());
		} finally {
			GenericDbHelper.setConnectionSource(DbType.GAME_DB, null);
			db.close();
			PopupTestSupport.uninstall();
		}
	}
}
