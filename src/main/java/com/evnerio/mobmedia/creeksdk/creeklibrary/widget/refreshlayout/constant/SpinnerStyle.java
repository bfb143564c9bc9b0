package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.refreshlayout.constant;

/**
 * How a header or footer follows the pull: Translate moves it together with the content.
 */
public enum SpinnerStyle {
    Translate
}
