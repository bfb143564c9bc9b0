package com.lorlabex.privacy;

/**
 * The privacy module. Its class name is the window group of the privacy popups and pages, so
 * KGWindowManager.closeWindowsByGroup(KGPrivacy.class.getName()) closes them all.
 */
public final class KGPrivacy {
    private KGPrivacy() {
    }
}
