/* Stand-in for the JPush client (cn.jpush.android.api), which no registry serves: the answer to setAliasAndTags. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 = set; 6002 = timed out, try again later. */
    void gotResult(int code, String alias, Set<String> tags);
}
