/*
 * Public fields for an ID card scan result, set by callers; when passed through EntityUtils or
 * JsonUtils, the field names become the keys.
 */
package com.community.games.pulgins.jianhang.entity;

/**
 * 身份证识别结果
 */
public class IDCardEntity {
    public String cardName;
    public String cardSex;
    public String cardNation;
    public String cardDate;
    public String cardYear;
    public String cardMonth;
    public String cardDay;
    public String cardAddress;
    public String cardID;
    public String cardAuthority;
    public String cardValidity;
    public String cardImage;
}
