package com.ixrero.thea.guo.entity;

import java.util.List;

/**
 * HomeFragment parses this by field name with fromJson, so renaming a field changes what gets
 * read.
 */
public class ChannelEntity {
	/** 接口调用结果码状态 0 为成功 非零为服务器或接口带来的异常目*/
	public int result_code;
	/** 返回码信息	 */
	public String info;
	/** 当为0 时 此时的 result_data 显示数据	*/
	public List<CommonEntity> result_data;
	
	public int update;
	public String id;
	
	public String name;
}
