// Stand-in for Unity Ads (not served): show options, of which none are used here.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
