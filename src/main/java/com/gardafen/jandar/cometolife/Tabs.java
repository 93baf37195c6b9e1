package com.gardafen.jandar.cometolife;

import java.io.Serializable;

/**
 * A tab of the main screen: its title and the Parse class that holds its channels.
 */
public class Tabs implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tabName;
	private String tabClass;

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getTabClass() {
		return tabClass;
	}

	public void setTabClass(String tabClass) {
		this.tabClass = tabClass;
	}

}
