/*
 * Holds the short string tags that name update package types: udt, cvt, rpk and upk.
 */
package com.ixbeza.xframe.infras.ota.config;

public class Constants {

    /**更新包类型:udt**/
    public final static String APP_UDT = "udt";
    /**更新包类型:cvt**/
    public final static String APP_CVT = "cvt";
    /**更新包类型:rpk**/
    public final static String APP_RPK = "rpk";
    /**更新包类型:upk**/
    public final static String APP_UPK = "upk";

}
