/*
 * Response wrapper carrying its payload in ad_data, not result_data.
 */
package com.ixrero.thea.guo.entity;

/** 启动屏数据实体*/
public class StartupScreenEntity {
	public int result_code;
	public String info;
	public CommonADEntity ad_data;
}
