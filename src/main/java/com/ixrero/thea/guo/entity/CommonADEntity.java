/*
 * Behaviour-free ad record with a type, title, click string and string lists for images,
 * descriptions and count_off.
 */
package com.ixrero.thea.guo.entity;

import java.util.ArrayList;

public class CommonADEntity {
	public int type;
	public ArrayList<String> img;
	public String title;
	public ArrayList<String> description;
	public String click;
	public ArrayList<String> count_off;
}
