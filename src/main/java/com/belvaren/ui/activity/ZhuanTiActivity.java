package com.belvaren.ui.activity;

/**
 * The old topic screen, which the subscription account page still starts for a topic (rtype 4)
 * with the same extras ("newbean", "from"): the current topic page shows it, header and columns.
 */
public class ZhuanTiActivity extends ZhuanTiActivityNew {
}
