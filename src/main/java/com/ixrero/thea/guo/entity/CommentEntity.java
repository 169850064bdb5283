package com.ixrero.thea.guo.entity;

/**
 * Same envelope shape; result_data is a single CommonEntity.
 */
public class CommentEntity {
	
	public int result_code;		// 接口调用结果码状态 0 为成功 非零为服务器或接口带来的异常目
	public String info; 		// 返回码信息	
	public CommonEntity result_data;	// 当为0 时 此时的 result_data 显示数据	

}
