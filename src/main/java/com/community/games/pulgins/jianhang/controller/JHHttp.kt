/*
 * Sends the plugin's HTTP requests through the shared Http helper, turning request entities into a
 * URL query for GET or a parameter map for POST and file uploads. When a body is supplied with a
 * context, it is encrypted into the request's ccbParam field before the request itself is
 * serialized, so the encrypted body travels as one ordinary field.
 */
package com.community.games.pulgins.jianhang.controller

import android.content.Context
import android.util.Log

import com.community.games.app.http.ApiListener
import com.community.games.pulgins.jianhang.constant.HostAddress
import com.community.games.pulgins.jianhang.entity.BaseReq
import com.community.games.pulgins.jianhang.entity.FileUploadEntity
import com.community.games.pulgins.jianhang.entity.SecurityReq
import com.community.games.pulgins.jianhang.entity.SecurityReqBody
import com.community.games.pulgins.jianhang.utils.EntityUtils
import com.community.games.pulgins.jianhang.utils.EsafeUtils
import com.community.games.pulgins.jianhang.utils.JsonUtils

import java.io.File

import pw.calretec.utils_lib.http.Http

object JHHttp {

    /**
     * get方法获取数据
     */
    fun get(con: Context, paths: String, req: SecurityReq?, listenter: ApiListener<String>) {
        Http.get(0, assembleUrl(con, paths, req, null), null, listenter)
    }

    /**
     * post方法获取数据
     */
    fun post(con: Context, paths: String, req: SecurityReq?, listenter: ApiListener<String>) {
        //包体（默认不加密）
        val params = assembleRequestParams(con, req, null)
        Http.post(0, paths, params as HashMap<String, Any>, listenter)
    }

    /**
     * post方法获取数据
     */
    fun postEncode(con: Context, paths: String, req: SecurityReq?, body: SecurityReqBody?, listenter: ApiListener<String>) {
        //包体（包体加密）
        val params = assembleRequestParams(con, req, body)
        Http.post(0, paths, params as HashMap<String, Any>, listenter)
    }


    /**
     * 上传文件
     */
    fun uploadFiles(con: Context, req: BaseReq?, file: File?, listenter: ApiListener<String>) {
        // The request must be a FileUploadEntity, and its ACTION is appended to the image host
        // address.
        val url = HostAddress.pichost + (req as FileUploadEntity).ACTION

        //包体
        val params = assembleRequestParams(null, req, null)
        // Added after mapping, so it replaces any existing "file" entry; a null file sends no
        // file.
        file?.let { params?.put("file", it) }

        Http.post(0, url, params as HashMap<String, Any>, listenter)
    }

    /**
     * 拼接get请求地址（包体加密后放入ccbParam）
     */
    private fun assembleUrl(context: Context, paths: String, req: SecurityReq?, body: SecurityReqBody?): String {
        // ccbParam must be set before the query is built below, or the encrypted body would be
        // left out; with a null req the encrypted data is discarded.
        if (body != null) {
            val bodyParams = EntityUtils.ObjToParamsString(body, null)
            req?.ccbParam = EsafeUtils.makeESafeData(context, bodyParams)
        }
        return paths + "?" + EntityUtils.ObjToParamsString(req, null)
    }

    private fun assembleRequestParams(context: Context?, req: BaseReq?, body: SecurityReqBody?): MutableMap<String, Any>? {
        // Without a context the body is dropped silently rather than sent unencrypted.
        if (body != null && context != null) {
            val json = JsonUtils.toJson(body)
            Log.i("Polling", "xutils post.")
            // The POST body is encrypted as JSON, unlike the GET path, which encrypts a parameter
            // string.
            req?.ccbParam = EsafeUtils.makeESafeData(context, json)
        }
        return EntityUtils.ObjToMap(req)
    }

}
