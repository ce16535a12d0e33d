// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (not rebuilt: sign-in service).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
	private final AccessToken accessToken;
	private final Set<String> grantedPermissions;

	public LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
		this.accessToken = accessToken;
		this.grantedPermissions = grantedPermissions;
	}
}
