/*
 * Serializable holder for one channel entry: its name, URL, object id, and values for drill-down,
 * APK download and package skipping. Setting the URL also derives the promotion flag, which has no
 * setter of its own.
 */
package com.gardafen.jandar.cometolife;

import java.io.Serializable;

public class Channel implements Serializable {
	
	/**
	 * Fixed so that serialized Channel objects stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String channelName;
	private String channelUrl;
	private String iconUrl;
	private boolean isPromotion;
	private String objectID;
	private int drillDownSubElement;
	private String downloadApkName;
	private String skipChannelInPkg;
	
	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	/**
	 * The promotion flag is recomputed on every URL set: true when the URL contains the market
	 * details prefix, the dailymotion address or the text open_default_app, and false otherwise. A
	 * URL with none of these, such as a plain stream link, clears it. A null URL throws
	 * NullPointerException from contains.
	 */
	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
		if (this.channelUrl.contains("market://details?id=")||this.channelUrl.contains("http://www.dailymotion.com")||this.channelUrl.contains("open_default_app")) 
			isPromotion=true;
		else isPromotion=false; 
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		// icons are not used; the value is always cleared
		this.iconUrl = iconUrl;
		this.iconUrl=null;
	}

	public boolean isPromotion() {
		return isPromotion;
	}

	public int getDrillDownSubElement() {
		return drillDownSubElement;
	}

	public void setDrillDownSubElement(int drillDownSubElement) {
		this.drillDownSubElement = drillDownSubElement;
	}

	public String getDownloadApkName() {
		return downloadApkName;
	}

	public void setDownloadApkName(String downloadApkName) {
		this.downloadApkName = downloadApkName;
	}

	public String getSkipChannelInPkg() {
		return skipChannelInPkg;
	}

	public void setSkipChannelInPkg(String skipChannelInPkg) {
		this.skipChannelInPkg = skipChannelInPkg;
	}
	
}
