// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.IronSourceBannerLayout (ad service,
// not rebuilt); the code only declares a field of this type.
package com.ironsource.mediationsdk;

public class IronSourceBannerLayout {
}
