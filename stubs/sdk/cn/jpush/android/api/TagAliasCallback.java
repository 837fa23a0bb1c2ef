/*
 * Stand-in for the JPush client's TagAliasCallback (see JPushInterface): told the result of an
 * alias or tag change, code 0 when it was made.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
