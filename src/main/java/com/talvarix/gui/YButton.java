package com.talvarix.gui;

import javax.swing.JButton;

/**
 * The search button of the drop-down in JLabelSelection.
 */
public class YButton extends JButton {
	/**
	 * The test finds the search button by this class, not by its text.
	 */
	public YButton(String text){
		super(text);
	}
}
