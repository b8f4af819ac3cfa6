/*
 * Three body fields with no behaviour; their names become keys when serialized.
 */
package com.community.games.pulgins.jianhang.entity;

/**
 * 安全帮帮报文体（加密后上送）
 */
public class SecurityReqBody {
    public String SYSTEM_TIME;
    public String HARDWARESN;
    public String base64_Ecrp_Txn_Inf;
}
