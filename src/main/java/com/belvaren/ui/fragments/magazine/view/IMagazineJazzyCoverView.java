/*
 * View callback delivering a list of ZJMA_MagazineBean through INetwork's success and failure
 * methods.
 */
package com.belvaren.ui.fragments.magazine.view;

import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineBean;

import java.util.List;

public interface IMagazineJazzyCoverView extends INetwork<List<ZJMA_MagazineBean>>{

}
