/*
 * Generic callback that delivers a list of typed items to its receiver.
 */
package com.belvaren.ui.interfaces;

import java.util.List;

/**
 * Description:<br>
 * 用于传递列表数据
 */
public interface I_SetList<T> {
    void  setList(List<T> list);
}
