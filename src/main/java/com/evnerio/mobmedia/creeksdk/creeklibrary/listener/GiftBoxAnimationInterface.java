package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.BaseAnimationView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftBoxAnimationView;

/**
 * The live view's listener for its treasure-box animation: GiftBoxAnimationView's callbacks (a
 * finished or handed-over box, a tap on a box) plus the greet view being hidden.
 */
public interface GiftBoxAnimationInterface extends GiftBoxAnimationView.GiftBoxAnimationInterface {

    void onGiftGreetViewHidden(BaseAnimationView gView);
}
