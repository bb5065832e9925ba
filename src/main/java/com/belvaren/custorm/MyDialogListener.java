/*
 * Callback through which a dialog returns the text it collected, as `ChangeTSBLDialog` does on
 * confirm.
 */
package com.belvaren.custorm;

public interface MyDialogListener {
	void  refreshActivity(String text);

}
