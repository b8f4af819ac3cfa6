/*
 * Upload fields; EntityUtils sends each non-null one, plus inherited ccbParam, under its exact
 * field name.
 */
package com.community.games.pulgins.jianhang.entity;

/**
 * 文件上传报文体
 */
public class FileUploadEntity extends BaseReq {
    public String USERID;
    public String BRANCHID;
    public String TXCODE;
    public String File_Date;
    public String CCB_IBSVersion;
    public String ACTION;
    public String File_Nm;
}
