/*
 * Stand-in for the JPush push SDK's TagAliasCallback, which can't be had here. It declares only
 * the callback the app implements; nothing ever calls it.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
