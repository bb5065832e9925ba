/*
 * The media group's web page opened from MeiTiQunFragment; it reads the same extras ("urlfromcode",
 * "data", "url", "tag") as Mtq_WebViewActivity1 and shows them the same way.
 */
package com.belvaren.ui.activity;

public class Mtq_WebViewActivity extends Mtq_WebViewActivity1 {
}
