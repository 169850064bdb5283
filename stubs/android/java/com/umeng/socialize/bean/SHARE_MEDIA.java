// Stand-in for the Umeng social SDK: the login platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ, SINA
}
