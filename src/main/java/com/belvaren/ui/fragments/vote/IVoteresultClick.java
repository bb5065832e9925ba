/*
 * Declares a single no-argument click callback, onclick.
 */
package com.belvaren.ui.fragments.vote;

public interface IVoteresultClick {
    void onclick();
}
