// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (not rebuilt: sign-in service).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
	public LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
	}
}
