/*
 * Empty fragment that inherits NewsBaseFragment and adds no members of its own.
 */
package com.belvaren.flycard;

import com.belvaren.ui.fragments.NewsBaseFragment;

public class NullFragment extends NewsBaseFragment {

}
