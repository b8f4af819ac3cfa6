/*
 * Base for request types; subclasses inherit ccbParam, and EntityUtils picks it up by walking
 * superclasses.
 */
package com.community.games.pulgins.jianhang.entity;

/**
 * 建行请求报文基类：ccbParam 为加密后的报文体
 */
public class BaseReq {
    public String ccbParam;
}
