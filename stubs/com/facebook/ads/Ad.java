// Stand-in for the Audience Network Ad: the type the listeners receive; the app calls nothing
// on it.
package com.facebook.ads;

/**
 * Empty, unlike the real interface, which declares loadAd and destroy.
 */
public interface Ad {
}
