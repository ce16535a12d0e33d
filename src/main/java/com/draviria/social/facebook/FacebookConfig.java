package com.draviria.social.facebook;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook settings: the app key comes from the build environment at start.
 */
public class FacebookConfig {
	public static String APP_KEY;
	public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
}
