/*
 * Decides whether a host name is on a shared block list by exact match, by wildcard entries, or
 * through any parent domain.
 */
package com.garvilio.browser;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Set;

public class VhvAdsBlocker {


    /**
     * Backed by a concurrent map, so the list can be filled from one thread while page loads query
     * it from others.
     */
    public static final Set<String> blockedHosts = Collections.newSetFromMap(
            new ConcurrentHashMap<String, Boolean>()
    );

/**
 * Recursion strips one leading label per call: ads.x.example.com is tried, then x.example.com,
 * example.com and com, stopping once no dot remains. Each level scans every wildcard entry.
 */
public static boolean isBlockedHost(String host) {
	if (TextUtils.isEmpty(host)) return false;

	// 1) Direkt tam eşleşme
	if (blockedHosts.contains(host)) return true;

	// 2) Wildcard destekle (yalnızca *.domain.com gibi)
	for (String b : blockedHosts) {
		if (b.startsWith("*.")) {
			String suffix = b.substring(2);
			if (host.equals(suffix) || host.endsWith("." + suffix)) {
				return true;
			}
		}
	}

	// 3) Üst domain kontrolü
	int dot = host.indexOf('.');
	if (dot < 0) return false;
	
	return isBlockedHost(host.substring(dot + 1));
}
}
