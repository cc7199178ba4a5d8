// Stand-in for Facebook Audience Network's banner sizes (not served).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
