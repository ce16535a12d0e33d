package com.draviria.social.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Flags user names that contain a word of the game's profane word list (data/profaneWords, one word
 * a line), whatever the letter case.
 */
public class InappropriateNames {
	private static Set<String> words;

	public static boolean isInappropriate(String name) {
		String lowerCaseName = name.toLowerCase(Locale.ENGLISH);
		for (String word : getWords()) {
			if (lowerCaseName.contains(word)) {
				return true;
			}
		}
		return false;
	}

	private static synchronized Set<String> getWords() {
		if (words == null) {
			words = new HashSet<String>();
			FileHandle file = Gdx.files.internal("data/profaneWords");
			if (file.exists()) {
				for (String line : file.readString("UTF-8").split("\n")) {
					String word = line.trim().toLowerCase(Locale.ENGLISH);
					if (word.length() > 0) {
						words.add(word);
					}
				}
			}
		}
		return words;
	}
}
