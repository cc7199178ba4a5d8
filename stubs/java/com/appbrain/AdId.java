// Stand-in for the AppBrain ad SDK's ad placement ids (not served).
package com.appbrain;

public class AdId {
    public static final AdId EXIT = new AdId();
}
