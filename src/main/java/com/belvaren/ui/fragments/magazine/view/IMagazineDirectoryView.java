/*
 * View callback for a magazine directory, delivering a list of ZJMA_MagazineItemBean through
 * INetwork.
 */
package com.belvaren.ui.fragments.magazine.view;

import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineItemBean;

import java.util.List;

public interface IMagazineDirectoryView extends INetwork<List<ZJMA_MagazineItemBean>>{

}
