// Stand-in for the Facebook Audience Network SDK class of this name: only the members this app calls.
package com.facebook.ads;

public class AdSettings {

    /** Stand-in ads are the same for every device. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
