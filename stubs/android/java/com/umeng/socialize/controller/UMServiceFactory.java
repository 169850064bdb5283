// Stand-in for the Umeng social SDK: hands out one UMSocialService per descriptor, and
// (stand-in only) holds the accounts signed in on each platform's app via signIn/signOut.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static final Map<SHARE_MEDIA, Map<String, Object>> accounts = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}

	/** Signs an account in on the platform's app; a "uid" is added when the profile has none. */
	public static synchronized void signIn(SHARE_MEDIA platform, Map<String, Object> profile) {
		Map<String, Object> copy = new HashMap<String, Object>(profile);
		if (!(copy.get("uid") instanceof String) || ((String) copy.get("uid")).length() == 0) {
			copy.put("uid", UUID.randomUUID().toString().replace("-", ""));
		}
		accounts.put(platform, copy);
	}

	public static synchronized void signOut(SHARE_MEDIA platform) {
		accounts.remove(platform);
	}

	/** The profile signed in on the platform (a copy), or null. */
	public static synchronized Map<String, Object> getSignedIn(SHARE_MEDIA platform) {
		Map<String, Object> profile = accounts.get(platform);
		return profile == null ? null : new HashMap<String, Object>(profile);
	}
}
