/*
 * Holds one boolean flag, false until set, for a sender to set and a receiver to read.
 */
package com.belvaren.modle.event;

public class ChangeNameEvent {
	private boolean nameChange;

	public boolean isNameChange() {
		return nameChange;
	}

	public void setNameChange(boolean nameChange) {
		this.nameChange = nameChange;
	}
}
