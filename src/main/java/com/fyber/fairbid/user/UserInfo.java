package com.fyber.fairbid.user;

public final class UserInfo {

    private static boolean isChild;

    public static boolean isChild() {
        return isChild;
    }

    public static void setIsChild(boolean isChild) {
        UserInfo.isChild = isChild;
    }
}
