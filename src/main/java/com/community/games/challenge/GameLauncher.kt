/*
 * Starts an external game app for a prize challenge. It builds a string map of user, prize, game
 * and server values, then sends one of three server requests depending on the prize. On a success
 * status, it opens the game package's launch intent with the map serialized as JSON under
 * "INTENT_CHALLENGE_INFO". The map and the cached user are captured by the anonymous listeners,
 * which change them before serialization. Entries written up front are defaults that later
 * branches or callbacks may overwrite.
 */
package com.community.games.challenge

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.activity.GameEndRetuenActivity
import com.community.games.app.entity.Game
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeApi
import com.community.games.app.http.ServerApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.ChallengeModel
import com.community.games.pulgins.tower.TowerHomeActivity
import com.community.games.pulgins.tower.entity.TowerFloor
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.SJOrderCJModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils
import java.util.Random

object GameLauncher {

    /**
     * The cached user, the current app info and game.gamePackage must be non-null, or the `!!`
     * operators throw before any request is sent. Pass floorModel only for tower play, where it
     * changes the return activity and the play code. gglType is used unless the tower branch
     * replaces it.
     */
    fun launch(activity: BaseActivity, game: Game, prize: Prizes, money: Int, gglType:Int=0, floorModel: TowerFloor? = null) {
        // This user instance is reduced and written back by the success handlers, so the deduction
        // applies to the object read here.
        val userCache = AppCacheKeys.UserCache.getUser()!!
        val gameInfo = mutableMapOf<String, String>()
        gameInfo["USER_ID"] = userCache.userID.toString()
        gameInfo["USER_NAME"] = userCache.nikeName.toString()
        gameInfo["MAIN_PACKAGE"] = PackageUtils.getCurrentAppInfo()!!.packageName!!
        // Default return target, which a tower launch replaces with TowerHomeActivity.
        gameInfo["MAIN_ACTIVITY_URL"] = GameEndRetuenActivity::class.java.name
        gameInfo["PRIZE_ID"] = prize.prizesID.toString()
        gameInfo["GAME_ID"] = game.gameID.toString()
        gameInfo["KEY_GAME_PACKAGE"] = game.gamePackage!!
        gameInfo["KEY_SERVER_URL"] = ApiConfig.adminBaseUrl
        // Default play code. The tower branch sets "100", then the order branch sets "500", so an
        // order launch ends with "500" even on a tower floor.
        gameInfo["KEY_PLAY_GAME"] = "200"
        gameInfo["KEY_IS_MOBILE"] = "1"
        gameInfo["PLAY_GAME_GGL_TYPE"] = gglType.toString()

        // The prize is serialized here, before the icon reassignment below, so that reassignment
        // is not reflected in this JSON.
        gameInfo["KEY_PRIZE_JSON"] = JSONObject.toJSONString(prize)
        gameInfo["KEY_ALL_PRIZES_LIST"] =
            JSONObject.toJSONString(AppCacheKeys.PrizesNoTowerCache.getPrizesNoTower())
        gameInfo["PRIZES_TICKET_CODE"] =prize.ticketCode.toString()

        prize.icon = prize.icon.toString()
        if (floorModel != null) {
            gameInfo["MAIN_ACTIVITY_URL"] = TowerHomeActivity::class.java.name
            gameInfo["KEY_PLAY_GAME"] = "100"

            // Only for this package on a tower floor, the type is drawn uniformly from 1, 3, 4 and
            // 5. For example, nextInt(4) returning 2 gives type 4. PLAY_GAME_MONEY is set only on
            // this path.
            if(game.gamePackage=="com.tbq.tbqj_ggl") {
                val ggltypes= arrayListOf(1,3,4,5)
                gameInfo["PLAY_GAME_MONEY"]=money.toString()
                gameInfo["PLAY_GAME_GGL_TYPE"] =ggltypes[ Random().nextInt(ggltypes.size)].toString()
            }

        }
        // Any sjOrderID other than "-1" takes the order path. That path overrides no onStart,
        // onFinish or onFailed, so no loading dialog or failure toast is shown there.
        if (prize.sjOrderID!="-1"){
            gameInfo["KEY_PLAY_GAME"] = "500"
            UserApi.getOrderCJ(prize.sjOrderID.toString(), object : ApiListener<SJOrderCJModel> {
                override fun onSaveLog(code: Int, response: SimpleResponse<SJOrderCJModel, String>?, data: SJOrderCJModel) {
                    super.onSaveLog(code, response, data)
                }

                override fun onSuccess(code: Int, response: SimpleResponse<SJOrderCJModel, String>?, data: SJOrderCJModel) {
                    handleSJOrder(code, response, data)
                }

                private fun handleSJOrder(code: Int, response: SimpleResponse<SJOrderCJModel, String>?, data: SJOrderCJModel) {
                    // Success here, and in both handlers below, is a status equal to
                    // ApiConfig.successStatus.
                    if (data.status == ApiConfig.successStatus) {
                        // Only a message type of exactly 0 gives "0". Any other type, or a null
                        // message, gives "1".
                        gameInfo["IS_WIN"] = if(data.message?.type ==0) "0" else "1"
                        gameInfo["RAFFLE_TICKET_ID"] ="0"
                        // The order message is cached before the game is launched.
                        AppCacheKeys.SjOrderCache.setSjOrder(data.message)
                        // Throws if getLaunchIntent returns null for the stored package.
                        val intent = PackageUtils.getLaunchIntent(
                            activity,
                            gameInfo["KEY_GAME_PACKAGE"]!!
                        )!!
                        intent.putExtra("INTENT_CHALLENGE_INFO", JSONObject.toJSONString(gameInfo))
                        activity.startActivity(intent)
                    } else if (data.status == 159) {
                        Logger.showShortToast("挑战已失效。")
                    } else if (data.status == 172) {
                        Logger.showShortToast("挑战已失效。")
                    }
                }
            })
        } else{
            // An exchangeAdminID of "6" submits through the app-level PrizeApi. Every other value
            // draws through the plugin PrizeApi.
            if (prize.exchangeAdminID == "6") {
                // Without a floor model, the tower ID is sent as an empty string.
                PrizeApi.submitPrizeChallenge(gameInfo["PRIZE_ID"]!!,prize.challengeMoney.toString(),  gameInfo["USER_ID"]!!, gameInfo["GAME_ID"]!!, floorModel?.towerID?.toString() ?: "", AppState.adminId.toString(),prize.userCouponID,object : ApiListener<ChallengeModel> {
                    override fun onSaveLog(code: Int, response: SimpleResponse<ChallengeModel, String>?, data: ChallengeModel) {
                        super.onSaveLog(code, response, data)
                    }

                    override fun onSuccess(code: Int, response: SimpleResponse<ChallengeModel, String>?, data: ChallengeModel) {
                        handleChallenge(code, response, data)
                    }

                    override fun onStart(code: Int) {
                        super.onStart(code)
                        // The dialog opened here is closed in onFinish.
                        activity.loadDialogShow("请稍后...")
                    }

                    override fun onFailed(code: Int, exception: Exception?) {
                        super.onFailed(code, exception)
                        // The toast text ends with the exception's string form, which is "null"
                        // when no exception is given.
                        Logger.showSuccessToast("很抱歉，游戏开始失败！" + exception)
                    }

                    override fun onFinish(code: Int) {
                        super.onFinish(code)
                        activity.loadDialogDismiss()
                    }

                    private fun handleChallenge(code: Int, response: SimpleResponse<ChallengeModel, String>?, data: ChallengeModel) {
                        val status = data.status
                        if (status == ApiConfig.successStatus) {
                            //提交挑战记录钻石扣除（仅在挑战提交成功时）
                            if (AppState.adminId!= 6) {
                                userCache.yb -= money
                                AppCacheKeys.UserCache.setUser(userCache)
                            }
                            // winState and raffleTicketID are stringified, so a null message gives
                            // the text "null".
                            gameInfo["IS_WIN"] = data.message?.winState.toString()
                            gameInfo["RAFFLE_TICKET_ID"] = data.message?.raffleTicketID.toString()
                            val intent = PackageUtils.getLaunchIntent(
                                activity,
                                gameInfo["KEY_GAME_PACKAGE"]!!
                            )!!
                            intent.putExtra("INTENT_CHALLENGE_INFO", JSONObject.toJSONString(gameInfo))
                            activity.startActivity(intent)
                            // The calling activity is finished only for non-tower launches.
                            if (floorModel == null) {
                                activity.finish()
                            }
                            // Runs after startActivity and only on success.
                            ServerApi.bindAdmin("启动游戏-" + game.gameName, userCache.userID.toString())
                        } else {
                            Logger.showInfoToast("很抱歉，游戏开始失败，可能是因为您的钻石不够！ " + data.status)
                        }
                    }
                })
            } else {
                // A null exchangeAdminID falls back to AppState.adminId. The prize itself and
                // usemoneytype are also passed to this request.
                com.community.games.pulgins.prizes.PrizeApi.drawPrize(gameInfo["PRIZE_ID"]!!,prize.challengeMoney.toString(),  gameInfo["USER_ID"]!!, gameInfo["GAME_ID"]!!, floorModel?.towerID?.toString() ?: "", prize.exchangeAdminID ?: AppState.adminId.toString(), prize.userCouponID ,prize.usemoneytype.toString() ,prize,object :
                    ApiListener<ChallengeModel> {
                    override fun onSaveLog(code: Int, response: SimpleResponse<ChallengeModel, String>?, data: ChallengeModel) {
                        super.onSaveLog(code, response, data)
                    }

                    override fun onSuccess(code: Int, response: SimpleResponse<ChallengeModel, String>?, data: ChallengeModel) {
                        handlePrizeChallenge(code, response, data)
                    }

                    override fun onStart(code: Int) {
                        super.onStart(code)
                        activity.loadDialogShow("请稍后...")
                    }

                    override fun onFailed(code: Int, exception: Exception?) {
                        super.onFailed(code, exception)
                        Logger.showSuccessToast("很抱歉，游戏开始失败！" + exception)
                    }

                    override fun onFinish(code: Int) {
                        super.onFinish(code)
                        activity.loadDialogDismiss()
                    }

                    private fun handlePrizeChallenge(code: Int, response: SimpleResponse<ChallengeModel, String>?, data: ChallengeModel) {
                        val status = data.status
                        if (status == ApiConfig.successStatus) {
                            //提交挑战记录钻石扣除（仅在挑战提交成功时）
                            if (prize.usemoneytype==1) {
                                userCache.sjYB -= money
                            } else{
                                userCache.yb -= money
                            }
                            AppCacheKeys.UserCache.setUser(userCache)
                            // This overwrites the map entries before serialization, so the game
                            // receives this response's win state and ticket ID.
                            gameInfo["IS_WIN"] = data.message?.winState.toString()
                            gameInfo["RAFFLE_TICKET_ID"] = data.message?.raffleTicketID.toString()
                            val intent = PackageUtils.getLaunchIntent(
                                activity,
                                gameInfo["KEY_GAME_PACKAGE"]!!
                            )!!
                            intent.putExtra("INTENT_CHALLENGE_INFO", JSONObject.toJSONString(gameInfo))
                            activity.startActivity(intent)
                            if (floorModel == null) {
                                activity.finish()
                            }
                            ServerApi.bindAdmin("启动游戏-" + game.gameName, userCache.userID.toString())
                        } else {
                            // The server status is appended to the toast text.
                            Logger.showInfoToast("很抱歉，游戏开始失败，可能是因为您的钻石不够！ " + data.status)
                        }
                    }
                })
            }
        }
    }
}
