// Stand-in for the Facebook Audience Network SDK class of this name: only the members this app calls.
package com.facebook.ads;

public interface Ad {
}
