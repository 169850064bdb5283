package com.ixrero.thea.guo.entity;

import java.util.List;

/**
 * Envelope whose result_data is a list rather than a single CommonEntity.
 */
public class GiftResultEntity {

	public int result_code;		// 接口调用结果码状态 0 为成功 非零为服务器或接口带来的异常目
	public String info; 		// 返回码信息	
	public List<GiftEntity> result_data;	// 当为0 时 此时的 result_data 显示数据	
}
