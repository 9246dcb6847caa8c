// Stand-in for JPush's TagAliasCallback (push service), written for this project from the app's
// uses; JPushInterface's stand-in answers through it.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 means the alias and tags were set. */
    void gotResult(int code, String alias, Set<String> tags);
}
