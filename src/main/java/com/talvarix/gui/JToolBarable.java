/*
 * Lets an implementing type hand out its JToolBar to callers.
 */
package com.talvarix.gui;

import javax.swing.JToolBar;

public interface JToolBarable {
	public JToolBar getJToolBar();
}
