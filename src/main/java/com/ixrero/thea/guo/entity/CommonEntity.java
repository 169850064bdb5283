/*
 * Shared, behaviour-free record for many kinds of server items. It nests itself through
 * result_data, data and focus, so one type can carry a single item, a page of items with its
 * paging strings, or a list of channels. HomeFragment reads only id, name and is_default from the
 * channel entries parsed out of its channel list reply.
 */
package com.ixrero.thea.guo.entity;

import java.util.ArrayList;
import java.util.List;

public class CommonEntity {
	/**
	 * HomeFragment compares channel ids by calling equals on this field, so entries in a compared
	 * list need a non-null id.
	 */
	public String id;
	public String go_type;
	public String title;
	public String editor;
	public String from;
	public ArrayList<String> count_off;
	public String cdate;
	public String img;
	public String img1;
	public String img2;
	public int img_width;
	public int img_height;
	public int click_num;
	public long publish_time;
	public CommonEntity result_data;
	public int hongbao;
	public String hongbao_token;
	public String show_type;
	public String go_type1;
	public String id1;
	public List<CommonEntity> data;
	public String total_page;
	public String cur_page;
	public String location;
	public boolean isShowDel;
	public String go_type2;
	public String id2;
	public String img3;
	public List<CommonEntity> focus;
	public int width;
	public int height;
	public String name;
	public int position;

	public String content_id;
	public String content_title;
	public String content_url;
	public String play_url;
	public int is_collect;
	public String ding_num;
	public String cai_num;
	public int is_cai;
	public int is_ding;
	public String summary;
	public String play_time;
	public String option;
	public int is_vote;
	public int vote_num;
	public float scale;
	public int select;
	public String info;
	/**
	 * A String here, unlike the int result_code of the wrapper entities.
	 */
	public String result_code;
	public String comment_num;
	public String comment;
	/**
	 * Starts as an empty list, not null.
	 */
	public ArrayList<String> pic_arrays = new ArrayList<String>();
	public String avatar;
	public String userkey;
	public String post_time;
	public String nickname;
	public int is_hot;
	/**
	 * HomeFragment stores channels with 0 here as user channels and any other value as not-user
	 * channels.
	 */
	public int is_default;
	public String nav_url;
	public String act_url;

	public String ad_img;
	public String timestamp;
}
