package com.community.games.pulgins.user.model

import com.alibaba.fastjson.annotation.JSONField

class User {
    //{"UserID":10007,"NikeName":"","MobilePhone":"",
// "Email":"","Password":"","LevelName":null,"Simg":"4.png",
// "UnionID":"","Account":"","HightestPower":0,"Bail":0.0,"Points":45,"YB":0.0,"ExperienceNow":0,
// "NextLevelExperience":0,"TGCode":"","TGNum":"0","IsBind":"","PowerNum":"","Power":0,
// "NotGetAchievement":null,"ChallengeCount":0,"checkstate":null,"Lucky":null,"openId":"","firsttimelogin":""}

    var userID: Int = 0
    var nikeName: String? = null
    var mobilePhone: String? = null
    var Email: String? = null
    var Password: String? = null
    var LevelName: String? = null
    var simg: String? = null

    var unionID: String? = null

    var account: String? = null
    var HightestPower: Int = 0

    var Bail: Double = 0.toDouble()

    /**
     * points and sjPoints are whole numbers here, though PointsHistoryList keeps points and
     * pointsNow as Double.
     */
    var points: Int = 0
    var sjPoints: Int = 0

    @JSONField(name = "YB")
    var yb: Double = 0.toDouble()

    /**
     * sjYB is an Int while yb above is a Double, so the two cannot hold the same fractional
     * amounts.
     */
    var sjYB: Int = 0
    var ExperienceNow: Int = 0
    var NextLevelExperience: Int = 0
    @JSONField(name = "TGCode")
    var tgCode: String? = null
    var TGNum: String? = null
    var IsBind: String? = null
    var PowerNum: String? = null
    var Power: Int = 0
    var NotGetAchievement: String? = null
    var ChallengeCount: Int = 0
    var checkstate: String? = null
    var Lucky: String? = null
    var openId: String? = null
    var firsttimelogin: String? = null
    var wallet: Double = 0.0
}
