/*
 * View callback for magazine detail, receiving a String through INetwork.
 */
package com.belvaren.ui.fragments.magazine.view;

public interface IMagazineDetailView extends INetwork<String>{

}
