/*
 * Base class of optional user-center callbacks; each method is an empty no-op, so subclasses
 * override only the ones they need.
 */
package com.norvinor.sdk.httplister;

public abstract class UserCenterLister {
    @SuppressWarnings("unused")
	public  void RefreshUserAccount(String account) {

    }
    @SuppressWarnings("unused")
	public  void RefreshRealName() {

    }
    @SuppressWarnings("unused")
    public  void cancelRealNameAuthentication() {
    	
    }
    @SuppressWarnings("unused")
	public  void RefreshBindMobile(String mobile) {

    }
    @SuppressWarnings("unused")
	public  void RefreshNickName(String nickName) {

    }
}
