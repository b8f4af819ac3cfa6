/*
 * Header fields sent beside the inherited ccbParam; field names serve verbatim as parameter keys.
 */
package com.community.games.pulgins.jianhang.entity;

/**
 * 安全帮帮报文头
 */
public class SecurityReq extends BaseReq {
    public String BRANCHID;
    public String TXCODE;
    public String SYS_CODE;
    public String APP_NAME;
    public String MP_CODE;
    public String SEC_VERSION;
    public String APP_IMEI;
    public String GPS_INFO;
}
