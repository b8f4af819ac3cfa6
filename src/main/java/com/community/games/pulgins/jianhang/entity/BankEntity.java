/*
 * Public fields for a bank card scan result, filled by callers; no behaviour of its own.
 */
package com.community.games.pulgins.jianhang.entity;

/**
 * 银行卡识别结果
 */
public class BankEntity {
    public String bankcardNumber;
    public String bankcardBankName;
    public String bankcardBandIdentificationNumber;
    public String bankcardCardName;
    public String bankcardCardType;
}
