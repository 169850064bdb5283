/*
 * Behaviour-free gift record holding a type, card_no and password.
 */
package com.ixrero.thea.guo.entity;

public class GiftEntity {
	public int type;
	public String card_no;
	public String password;
}
