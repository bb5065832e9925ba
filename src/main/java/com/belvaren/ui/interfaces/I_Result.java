/*
 * Callback that passes back a boxed Boolean result, which as an object may also be null.
 */
package com.belvaren.ui.interfaces;

/**
 * Description:<br>
 * 结果接口,用于传递结果
 */
public interface I_Result {
    void setResult(Boolean result);
}
