package com.draviria.core.shaders;

/**
 * Where the shader sources live: <base name>.vert and <base name>.frag under the base path.
 */
public class ShaderConfig {

	public static String SHADERS_BASE_FILE_PATH = "shaders/";

	public static String DUNGEON_DEFAULT_VERT_SHADER = SHADERS_BASE_FILE_PATH + "default.vert";
}
