// Stand-in for the Facebook SDK's com.facebook.share.Sharer (not rebuilt: sharing service).
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
