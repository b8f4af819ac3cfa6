/*
 * Opens route planning to a destination in the first map app found installed, checked by package
 * name in the order shown. Each app gets its own URI scheme carrying the start and end coordinates
 * and is launched through a view intent in a new task. When none is installed, a dialog offers a
 * download page or, on its other button, opens a web route in the in-app browser.
 */
package com.community.games.challenge

import android.content.Intent
import android.net.Uri
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.app.activity.BrowserActivity
import pw.calretec.utils_lib.util.PackageUtils

class MapNavigator(public val activity: BaseActivity) {

    /**
     * Y is latitude and X is longitude. Point and destination names are URI-encoded; other
     * arguments are put into the URIs as they are.
     */
    public fun navigate(
        myX: String,
        myY: String,
        myPoint: String,
        destName: String,
        destX: String,
        destY: String
    ) {
        val appName = activity.resources.getString(R.string.app_name)
        if (PackageUtils.isAppInstalled("com.tencent.map")) {
            // This scheme takes each pair as latitude,longitude, hence myY before myX; the route
            // type is bus.
            val uri =
                "qqmap://map/routeplan?type=bus&from=" + Uri.encode(myPoint) + "&fromcoord=" + myY + "," + myX + "&to=" + Uri.encode(destName) + "&tocoord=" + destY + "," + destX + "&referer=YOUR_TENCENT_MAP_KEY";
            launchUri(uri)
        } else if (PackageUtils.isAppInstalled("com.autonavi.minimap")) {
            //高德 ：
            val uri =
                "androidamap://route?sourceApplication=" + appName + "&slat=" + myY + "&slon=" + myX + "&dlat=" + destY + "&dlon=" + destX + "&dname=" + Uri.encode(destName) + "&dev=0&t=0";
            openMapUri(uri)
        } else if (PackageUtils.isAppInstalled("com.baidu.BaiduMap")) {
            //  百度
            val uri =
                "baidumap://map/direction?region=" + Uri.encode(myPoint) + "&origin=" + myY + "," + myX + "&destination=" + destY + "," + destX + "&mode=walking&src=" + appName;
            startViewUri(uri)
        } else {
            activity.showMessageDialog("提示",
                "您未安装 高德、百度、腾讯地图，将不能使用导航功能，请安装以便获得更好的体验。",
                "安装高德地图",
                {
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://wap.amap.com/d.html")
                        )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    activity.startActivity(intent)
                },
                "忽略",
                {
                    // Unlike the app schemes, this web URI puts longitude first and follows each
                    // pair with the encoded place name.
                    var uri =
                        "http://uri.amap.com/navigation?from=" + myX + "," + myY + "," + Uri.encode(myPoint) + "&to=" + destX + "," + destY + "," + Uri.encode(destName) + "&via=&mode=&policy=&src=&coordinate=&callnative=";
                    BrowserActivity.start(activity, uri, destName)
                })
        }
    }

    /**
     * All three launch helpers build the same intent: ACTION_VIEW on the parsed URI with NEW_TASK
     * and SINGLE_TOP flags.
     */
    private fun startViewUri(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }

    private fun openMapUri(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }

    private fun launchUri(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }
}
