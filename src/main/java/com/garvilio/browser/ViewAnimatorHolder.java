/*
 * Fixed set of named constants; declaration order sets each constant's ordinal.
 */
package com.garvilio.browser;

public enum ViewAnimatorHolder {
    ToolBarMenu,
    ToolBarSayfadaBul,
    ToolBarKomutAra,

    YerimleriActionbar,
    YerimleriSecim,

    GecmisActionbar,
    GecmisSecim,

    DownloadActionbar,
    DownloadSecim,
}
