/*
 * Holds one app update record as plain public fields, with toString printing all of them for
 * logging.
 */
package com.weltezo.health.entity;

/**
 * @Description: App软件更新信息
 */
public class SoftwareVersion {
    public int appVersionNumber; // app内部版本,用于比较大小，大的为新
    public String downloadUrl;   // app下载链接
    public String publishDate;   // 发布时间
    public String remark;    //  更新描述
    public int isForceUpdate; // 是否强制更新 1：是  0：否

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, so an empty value prints as '' and a null
        // one as 'null'.
        return "SoftwareVersion{" +
                "appVersionNumber=" + appVersionNumber +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", remark='" + remark + '\'' +
                ", isForceUpdate=" + isForceUpdate +
                '}';
    }
}
