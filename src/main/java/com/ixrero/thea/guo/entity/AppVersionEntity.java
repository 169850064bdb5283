/*
 * Behaviour-free holder of public app-version fields, including size, version number and download
 * link.
 */
package com.ixrero.thea.guo.entity;

public class AppVersionEntity {
	
	public String platform;
	public long     target_size;
	public int 		updateType;
	public String	versionShow;
	public int      versionNum;
	public String remark;
	public String downloadUrl;
	public String channel;

}
