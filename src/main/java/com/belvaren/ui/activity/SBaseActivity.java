/*
 * The base of the editing screens with a simple title bar (channel order, district choice): the
 * helpers of MBaseActivity (activity, fm, spu, the xUtils 2 client) and its closing animation.
 */
package com.belvaren.ui.activity;

public abstract class SBaseActivity extends MBaseActivity {
}
