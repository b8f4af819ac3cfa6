package com.community.games.backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Part of the backend stand-in (see Backend): the bank's endpoints the e-account page's bridge calls
 * through JHHttp, on the bank host (`HostAddress`, system property community.bank; a test points it
 * here with `backend.useForBank()`).
 *
 * - bank/security (HostAddress.host): the security request. Its fields are SecurityReq's; ccbParam
 *   carries SecurityReqBody's JSON "encrypted" as the eSafe stand-ins do (Base64). The answer is
 *   `{"Res_Rtn_Code","Res_Rtn_Msg",""}`: "000000" with "" (the name the app reads) = the encrypted result
 *   (TXCODE, BRANCHID, Txn_Seq) when the body decrypts, the TXCODE is one of data/bank.json's txCodes
 *   and a photo (base64_Ecrp_Txn_Inf) came; otherwise an error code and message.
 * - bank/picture/<ACTION> (HostAddress.pichost + ACTION, for the ACTIONs in uploadActions): a picture
 *   upload, FileUploadEntity's fields plus the file as multipart part "file". Answers
 *   `{"SUCCESS":true}` and records it, or `{"SUCCESS":false,...}` when no file came.
 *
 * State: `backend.bank` (requests = every security request's fields plus its decrypted "body";
 * uploads = the pictures received).
 */
object BankArea {

    class BankState(data: JSONObject) {
        val txCodes: List<String> = data.getJSONArray("txCodes").toJavaList(String::class.java)

        /** Every security request: its parameters, plus "body" = the decrypted SecurityReqBody (or null). */
        val requests: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Pictures received: ACTION, USERID, BRANCHID, TXCODE, File_Date, File_Nm, fileName, bytes. */
        val uploads: MutableList<JSONObject> = CopyOnWriteArrayList()
    }

    fun register(b: Backend) {
        b.on("bank/security") {
            val body = runCatching { JSON.parseObject(String(Base64.getDecoder().decode(param("ccbParam") ?: ""), Charsets.UTF_8)) }.getOrNull()
            val bank = backend.bank
            bank.requests.add(JSONObject(true).apply { putAll(params); put("body", body) })
            val tx = param("TXCODE") ?: ""
            when {
                body == null -> answer("ZX9001", "报文体无法解密")
                tx !in bank.txCodes -> answer("ZX9002", "交易码不支持：$tx")
                body.getString("base64_Ecrp_Txn_Inf").isNullOrEmpty() -> answer("ZX9003", "未上送照片")
                else -> {
                    val result = linkedMapOf("TXCODE" to tx, "BRANCHID" to (param("BRANCHID") ?: ""), "Txn_Seq" to bank.requests.size.toString())
                    answer("000000", "", Base64.getEncoder().encodeToString(JSON.toJSONString(result).toByteArray(Charsets.UTF_8)))
                }
            }
        }

        for (action in b.data("bank").getJSONArray("uploadActions").toJavaList(String::class.java)) {
            b.on("bank/picture/$action") {
                val file = files["file"] ?: return@on json(linkedMapOf("SUCCESS" to false, "Message" to "未收到文件"))
                val row = JSONObject(true)
                for (key in listOf("ACTION", "USERID", "BRANCHID", "TXCODE", "File_Date", "File_Nm")) row[key] = param(key)
                row["fileName"] = file.fileName
                row["bytes"] = file.bytes
                backend.bank.uploads.add(row)
                json(linkedMapOf("SUCCESS" to true))
            }
        }
    }

    private fun Call.answer(code: String, message: String, data: String? = null) =
        json(linkedMapOf("Res_Rtn_Code" to code, "Res_Rtn_Msg" to message, "" to data))
}

/** The bank area's state (security requests, uploads), fresh after each reset. */
val Backend.bank: BankArea.BankState get() = state.area("bank") { BankArea.BankState(data("bank")) }

/** Points the app's bank host (HostAddress) at this stand-in too. Returns this. */
fun Backend.useForBank(): Backend {
    System.setProperty("community.bank", baseUrl)
    return this
}
