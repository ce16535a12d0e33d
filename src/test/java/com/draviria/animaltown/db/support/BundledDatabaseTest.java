package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * its content, or AssetHelper.verify raises the security error as soon as a job reads it.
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
}
