// Stand-in for the Umeng social SDK: the shared registry of added SSO handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private static final SocializeConfig shared = new SocializeConfig();
	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

	public static SocializeConfig shared() {
		return shared;
	}

	/** Adds the handler, replacing one added before for the same platform. */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.remove(getSsoHandler(handler.getPlatform()));
		handlers.add(handler);
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler h : handlers) {
			if (h.getRequstCode() == requestCode) {
				return h;
			}
		}
		return null;
	}

	public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		for (UMSsoHandler h : handlers) {
			if (h.getPlatform() == platform) {
				return h;
			}
		}
		return null;
	}
}
