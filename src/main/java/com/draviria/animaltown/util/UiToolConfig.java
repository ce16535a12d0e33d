package com.draviria.animaltown.util;

/**
 * Settings of the screens built with the UI tool.
 */
public class UiToolConfig {

	/** Asset folders that the tool's screens name by macro. */
	public enum DirPathMacro {
		TOWER_TYPE_ASSETS("uitool/towertype/");

		private final String value;

		DirPathMacro(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
