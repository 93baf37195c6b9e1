package com.gardafen.jandar.cometolife;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable snapshot of Global's tab, channel and config state plus the last viewed tab; Tabs
 * and Channel objects must also be Serializable for writing to succeed.
 */
public class GlobalPersistInterim implements Serializable{
	
	/**
	 * Kept fixed so stored snapshots remain readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of tabs
	 */
	public List<Tabs> tabsList = null;
	
	/**
	 * Map of channels where key is objectId or channelId
	 * The value can be List of channels aka sub channels for each channel
	 */
	public Map<String, List<Channel>> channelMapList = null;
	
	/**
	 * Application configuration parameters stored in map
	 */
	public Map<String, String> configParamsM = null;
	
	/**
	 * Current Page Tab whose channel's list user used to see at last runtime.
	 */
	public int currentTabNo = 0;

}
