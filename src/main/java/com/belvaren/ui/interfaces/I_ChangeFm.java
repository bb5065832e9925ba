/*
 * Callback contract for switching the displayed Fragment, selected by an int number.
 */
package com.belvaren.ui.interfaces;

/**
 * Description:<br>
 * 改变Fragment
 */
public interface I_ChangeFm {
    void changeFm(int num);
}
