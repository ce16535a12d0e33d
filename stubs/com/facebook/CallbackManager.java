// Stand-in for the Facebook SDK's com.facebook.CallbackManager (not rebuilt: sign-in service).
// The stand-in opens no Facebook activity, so no activity result belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
