/*
 * One column page of the government-affairs screen: the column's third-level list page (the
 * "url" argument) in a WebView.
 */
package com.belvaren.ui.fragments;

public class ZY_WebviewFragment extends WebviewFragment {
}
