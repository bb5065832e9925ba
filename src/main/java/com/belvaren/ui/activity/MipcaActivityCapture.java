/*
 * The QR scan screen the user centre opens once the camera is allowed. Only the screen is here:
 * no scanner library is on the class path, so nothing is decoded.
 */
package com.belvaren.ui.activity;

public class MipcaActivityCapture extends BaseActivity {
}
