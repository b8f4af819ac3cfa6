/*
 * Gets one location fix, shows it on a map with a marker and an accuracy circle, loads nearby
 * shops into a list and onto the map, and then opens the page of the chosen shop. onCreate sets up
 * the list and the map and starts locating. On the first successful fix, onLocationChanged creates
 * the marker and circle, loads the shops, centres the map and stops further updates. If locating
 * fails, the permission dialog hides the map and loads shops without coordinates. selectedShop is
 * set by list taps or by the back-press fallback, and openSelectedShop reads it to open the shop
 * and close this screen.
 */
package com.community.games.app.activity

import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.adapter.MapLocationListAdapter
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.home.ShowUserSZZQLongActivity
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory
import com.tencent.mapsdk.raster.model.Circle
import com.tencent.mapsdk.raster.model.CircleOptions
import com.tencent.mapsdk.raster.model.LatLng
import com.tencent.mapsdk.raster.model.Marker
import com.tencent.mapsdk.raster.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.map.TencentMap
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.location_activity.*
import pw.calretec.utils_lib.util.Logger

class MapLocationActivity :
    BaseActivity(R.layout.location_activity),
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener,
    TencentLocationListener,
    TencentMap.OnMapClickListener,
    TencentMap.OnMarkerDraggedListener {
    /**
     * Lazy, so the same manager instance is used both to register this listener and to remove it;
     * removeUpdates only affects listeners registered on that instance.
     */
    private val locationManagerDelegate: Lazy<TencentLocationManager> = lazy { TencentLocationManager.getInstance(this) }
    private val locationRequestDelegate: Lazy<TencentLocationRequest> = lazy { TencentLocationRequest.create() }
    /**
     * Lazy, so map_main is read only after the layout exists, on first use in onCreate.
     */
    private val tencentMapDelegate: Lazy<TencentMap> = lazy { map_main.map }
    /**
     * marker and circle stay null until the first successful fix. moveMarkerTo dereferences both
     * with !!, so it must not run before that.
     */
    private var marker: Marker? = null
    private var circle: Circle? = null
    /**
     * Null until a list item is tapped or the back-press fallback builds a placeholder;
     * openSelectedShop shows a toast while it is null.
     */
    private var selectedShop: PrizesSJZQ? = null
    /**
     * Last fix, reset to null when the permission dialog is confirmed; the placeholder shop then
     * falls back to 0.0, 0.0.
     */
    private var currentLatLng: LatLng ?= null
    private var selectedPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        map_main.onCreate(savedInstanceState)

        val list = ArrayList<PrizesSJZQ>()
        val locationListAdapter = MapLocationListAdapter(list)
        recycler_location.layoutManager = LinearLayoutManager(this)
        recycler_location.adapter = locationListAdapter
        locationListAdapter.onItemClickListener = this
        locationListAdapter.setOnItemChildClickListener(this)
        getTencentMap().setZoom(18)
        getTencentMap().setOnMapClickListener(this)
        getTencentMap().setOnMarkerDraggedListener(this)
        map_main.uiSettings.setZoomGesturesEnabled(true)
        // Starts locating at once without checking the GPS switch; that check runs only through
        // checkGpsAndLocate.
        startLocating()
    }

    override fun onInitViewsAndData() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun isGpsEnabled(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * If GPS is off, the settings screen is launched with request code 10. onActivityResult
     * re-runs this check on return, so the prompt repeats until GPS is enabled or the user picks
     * cancel, which finishes the screen.
     */
    private fun checkGpsAndLocate() {
        if (isGpsEnabled()) {
            startLocating()
        } else {
            showMessageDialog("提示",
                    "当前应用需要打开定位功能。\n请点击\"设置\"-\"定位服务\"-打开定位功能。",
                    "设置", {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 10/*GPS*/)
            }, "取消", {
                finish()
            })
        }
    }

    private fun startLocating() {
        loadDialogShow("定位中...")
        // The return code only reports whether registration worked; the actual position arrives
        // later in onLocationChanged. Code 0 maps to an empty message, so only failures open the
        // dialog.
        val errMsg = when (getLocationManager().requestLocationUpdates(getLocationRequest(), this)) {
            0 -> "" // requestLocationUpdates 为成功。
            1 -> "设备缺少使用腾讯定位服务需要的基本条件"
            2 -> "manifest 中配置的 key 不正确"
            3 -> "自动加载libtencentloc.so失败"
            else -> "定位失败，未知错误！"
        }
        if (errMsg.isNotEmpty()) {
            showLocationPermissionDialog(errMsg)
        }
    }

    override fun onLocationChanged(location: TencentLocation, i: Int, s: String?) {
        // i is the SDK error code, and 0 means a valid fix.
        if (i == 0) {
            // 定位成功
            val latLng = LatLng(location.latitude, location.longitude)
            currentLatLng = latLng
            // Created only once; later moves go through moveMarkerTo.
            if (marker == null) {
                marker = map_main.addMarker(MarkerOptions().position(latLng).apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.iconfont_navigation))
                    draggable(true)
                    anchor(0.5f, 0.5f)
                })
            }
            if (circle == null) {
                circle = map_main.addCircle(CircleOptions().center(latLng).apply {
                    // The first radius is the reported accuracy in metres, but moveMarkerTo
                    // replaces it with 40 straight away.
                    radius(location.accuracy.toDouble())
                    fillColor(0x440000ff)
                    strokeWidth(0f)
                })
            }
            // Longitude goes first, e.g. a fix at 39.9, 116.4 sends "116.4", "39.9".
            loadNearbyShops("${latLng.longitude}", "${latLng.latitude}")
            moveMarkerTo(latLng)

            // Removing the listener after the first fix makes locating one-shot.
            getLocationManager().removeUpdates(this)
        } else {
            // 当定位结果中的错误码非 ERROR_OK 时，是一个错误。
            // reason 记录了错误的原因，便于排查问题。
            getLocationManager().removeUpdates(this)
            // Appending "" turns a null reason into the text "null" rather than passing null.
            showLocationPermissionDialog(s + "")
        }
    }

    fun showLocationPermissionDialog(reason: String) {
        loadDialogDismiss()
        showMessageDialog(
                "定位权限不足",
                "定位会出现失败或不准确的情况\n$reason\n请手动给予 ${resources.getString(R.string.app_name)} 权限",
                "确定", {
            // Hiding the map changes how onItemClick behaves: taps then open the shop directly.
            map_main.visibility = View.GONE

            currentLatLng = null
            getLocationManager().removeUpdates(this)
            // Empty strings request shops without a position.
            loadNearbyShops("", "")
        })
    }

    fun loadNearbyShops(longitude: String, latitude: String) {
        loadDialogShow("正在获取附近商家...")
        // Page 1 with size 999 fetches the whole list in a single request.
        MallApi.listNearbyPrizes(1, 999, longitude, latitude, "", "", object : ApiListener<PrizeSJZQListModel> {
            override fun onSuccess(code: Int, response: SimpleResponse<PrizeSJZQListModel, String>?, data: PrizeSJZQListModel) {
                loadDialogDismiss()
                if (data.status == ApiConfig.successStatus) {
                    data.message?.forEach {
                        // coordinateY is treated as latitude and coordinateX as longitude, the
                        // same convention used in onItemClick and useCurrentLocationAsShop.
                        val latLng = LatLng(it.coordinateY, it.coordinateX)
                        val markerOptions = MarkerOptions()
                        markerOptions.position(latLng)
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker())
                        markerOptions.draggable(true)
                        // Shop markers are not kept in a field, so moveMarkerTo only moves the
                        // own-position marker.
                        map_main.addMarker(markerOptions)
                    }

                    // The adapter was installed in onCreate as a MapLocationListAdapter, which is
                    // what makes this cast hold.
                    recycler_location.adapter.run {
                        this as MapLocationListAdapter
                        setDataWithDistance(data.message, false)
                    }
                }
            }
        })
    }

    private fun moveMarkerTo(lng: LatLng) {
        marker!!.position = lng
        circle!!.center = lng
        // After any move the circle uses a fixed 40 m radius, whatever the accuracy was.
        circle!!.radius = 40.0
        getTencentMap().animateTo(lng)
    }

    override fun onDestroy() {
        // Listener removal comes before the map is destroyed so that no location callback can
        // touch a destroyed map.
        getLocationManager().removeUpdates(this)
        map_main.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        map_main.onPause()
        super.onPause()
    }

    override fun onResume() {
        map_main.onResume()
        super.onResume()
    }

    /**
     * Status codes are turned into text only for logging; they do not change the flow.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        var wordStatus = ""
        when (status) {
            2 -> {
                // 权限被禁止
                wordStatus = "权限被禁止"
            }
            3 -> {
                // GPS可用，代表GPS开关打开，且搜星定位成功
                wordStatus = "GPS可用，代表GPS开关打开，且搜星定位成功"
            }
            4 -> {
                // GPS不可用，可能 gps 权限被禁止或无法成功搜星
                wordStatus = "GPS不可用，可能 gps 权限被禁止或无法成功搜星"
            }
            5 -> {
                // 位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描
                wordStatus = "位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描"
            }
            0 -> {
                // 模块关闭
                wordStatus = "模块关闭"
            }
            1 -> {
                // 模块开启
                wordStatus = "模块开启"
            }
            else -> {}
        }
        Logger.logError("location status:" + name + ", " + desc + " " + wordStatus, "location")
    }

    override fun onStop() {
        map_main.onStop()
        super.onStop()
    }

    override fun onMapClick(latLng: LatLng?) {}

    override fun onMarkerDragStart(marker: Marker?) {}
    override fun onMarkerDrag(marker: Marker?) {}
    override fun onMarkerDragEnd(marker: Marker?) {}

    override fun onBackPressed() {
        // 如果没有定位，那么让 商家的id为0，地址是当前位置，图片为空，名称为 附近的商家
        if (AppCacheKeys.LocationCache.getLocation() != null) {
            super.onBackPressed()
        } else {
            useCurrentLocationAsShop()
        }
    }

    private fun useCurrentLocationAsShop() {
        // For example, with currentLatLng null this gives a shop at 0.0, 0.0 with an empty image.
        selectedShop = PrizesSJZQ().apply {
            coordinateX = currentLatLng?.longitude ?: 0.0
            coordinateY = currentLatLng?.latitude ?: 0.0
            nickName = "附近的商家"
            address = "当前地址"
            img = ""
        }
        // An adminId of 0 marks that no real shop was chosen.
        AppState.adminId = 0
        openSelectedShop()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adminId is stored before the visibility check, so it is set whether the shop opens
        // now or later.
        selectedShop = adapter?.getItem(position) as PrizesSJZQ
        AppState.adminId = selectedShop?.adminID

        val latLng = LatLng(selectedShop?.coordinateY ?: 0.0, selectedShop?.coordinateX ?: 0.0)
        // 如果地图没有显示，那么直接进入商家
        if (map_main.visibility == View.GONE) {
            openSelectedShop()
        } else {
            recycler_location.also {
                val mapLocationListAdapter = it.adapter as MapLocationListAdapter
                // The selection is matched by nickname, and notifyDataSetChanged redraws every row
                // so the old highlight clears.
                mapLocationListAdapter.setSelectedNickName(selectedShop?.nickName.toString())
                mapLocationListAdapter.notifyDataSetChanged()
            }
            moveMarkerTo(latLng)
        }
        selectedPosition = position
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // This opens whatever selectedShop the last onItemClick set, not the row at this position.
        openSelectedShop()
    }

    fun openSelectedShop() {
        if (selectedShop == null) {
            Logger.showShortToast("请选择商家!")
        } else {
            // finish closes this screen, so backing out of the shop page does not return here.
            ShowUserSZZQLongActivity.start(this, selectedShop!!.adminID!!, 3)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10 is the request code used by checkGpsAndLocate for the location settings screen.
        if (requestCode == 10) {
            checkGpsAndLocate()
        }
    }

    private fun getLocationManager(): TencentLocationManager {
        return locationManagerDelegate.value
    }

    private fun getLocationRequest(): TencentLocationRequest {
        return locationRequestDelegate.value
    }

    private fun getTencentMap(): TencentMap {
        return tencentMapDelegate.value
    }
}
