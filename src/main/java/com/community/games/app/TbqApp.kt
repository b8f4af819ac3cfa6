/*
 * Application subclass that sets up app-wide libraries. The init block sets SmartRefreshLayout's
 * default header and footer creators. onCreate then initialises LitePal, the default
 * HermesEventBus that BaseActivity registers with, the share library, and Bugly crash reporting
 * with a callback. attachBaseContext installs MultiDex, which Android calls before onCreate. On a
 * crash, the callback gathers the four crash fields into a map, uploads it as JSON through
 * ServerApi.uploadLog, and returns the same map to Bugly.
 */
package com.community.games.app

import android.content.Context
import androidx.multidex.MultiDex
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.http.ServerApi
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import me.shaohui.shareutil.ShareConfig
import me.shaohui.shareutil.ShareManager
import org.litepal.LitePal
import pw.calretec.utils_lib.app.BaseApplication
import xiaofei.library.hermeseventbus.HermesEventBus

open class TbqApp : BaseApplication() {
    /**
     * This runs when the application object is constructed, before onCreate, so the defaults are
     * set before any activity builds a refresh layout.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(HeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreater(FooterCreator)
    }

    override fun onCreate() {
        super.onCreate()
        LitePal.initialize(this)

        // This must happen before any activity calls register in onResume.
        HermesEventBus.getDefault().init(this)

        ShareManager.init(
            ShareConfig.instance()
                .wxId("YOUR_WECHAT_APP_ID")
                .wxSecret("YOUR_WECHAT_APP_SECRET")
                .qqId("YOUR_QQ_APP_ID")
        )

        val userStrategy = CrashReport.UserStrategy(this)
        userStrategy.setCrashHandleCallback(CrashReportCallback())
        // The third argument is Bugly's debug flag, passed as false.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, userStrategy)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Classes in secondary dex files become loadable before onCreate runs.
        MultiDex.install(this)
    }

    class CrashReportCallback : CrashReport.CrashHandleCallback() {

        override fun onCrashHandleStart(
            crashType: Int,
            errorType: String?,
            errorMessage: String?,
            errorStack: String?
        ): MutableMap<String, String> {
            // toString on a null String gives "null", so every value is non-null; for example, a
            // missing errorMessage is stored as "null".
            val stringMap = mutableMapOf<String, String>()
            stringMap["crashType"] = "" + crashType.toString()
            stringMap["errorType"] = errorType.toString()
            stringMap["errorMessage"] = errorMessage.toString()
            stringMap["errorStack"] = errorStack.toString()

            ServerApi.uploadLog(JSONObject.toJSONString(stringMap))
            // The map that was uploaded is also the callback's result for Bugly.
            return stringMap
        }
    }

    object HeaderCreator : com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater {
        override fun createRefreshHeader(context: Context, refreshLayout: RefreshLayout): com.scwang.smartrefresh.layout.api.RefreshHeader {
            return buildHeader(context, refreshLayout)
        }

        fun buildHeader(context: Context, refreshLayout: RefreshLayout): ClassicsHeader {

            // Every created header also recolours its layout, using app_primary as the primary
            // colour and white as the accent.
            refreshLayout.setPrimaryColorsId(R.color.app_primary, android.R.color.white)

            return ClassicsHeader(context)
        }
    }

    object FooterCreator : com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater {
        override fun createRefreshFooter(context: Context, refreshLayout: RefreshLayout): com.scwang.smartrefresh.layout.api.RefreshFooter {
            return buildFooter(context, refreshLayout)
        }

        fun buildFooter(context: Context, refreshLayout: RefreshLayout): com.scwang.smartrefresh.layout.footer.ClassicsFooter {
            // setDrawableSize returns the footer itself, so it can be returned directly.
            return com.scwang.smartrefresh.layout.footer.ClassicsFooter(context).setDrawableSize(20f)
        }
    }
}
