/*
 * A single callback that lets a screen take over the back action.
 */
package com.pelvovik.teno;

public interface OnbackPresedTeno {
	
	void doBack();
}
