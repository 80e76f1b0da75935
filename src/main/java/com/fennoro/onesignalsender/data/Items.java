/*
 * Immutable holder for one saved app's name, id and key, built by callers and passed to
 * SenderDbHelper.insertItem, which copies each field into its own column.
 */
package com.fennoro.onesignalsender.data;

public class Items {

    private final String appName;
    private final String appId;
    private final String appKey;

    public Items(String appName, String appId, String appKey) {
        this.appName = appName;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }


    /**
     * The debug text is labelled "Apps" and shows the key without the quotes that wrap the other
     * two fields.
     */
    @Override
    public String toString() {
        return "Apps{" +
                "AppName='" + appName + '\'' +
                ", AppId='" + appId + '\'' +
                ", AppKey=" + appKey +
                '}';
    }
}
