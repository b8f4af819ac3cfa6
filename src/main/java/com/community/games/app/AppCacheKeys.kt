/*
 * Each kind of cached app data gets its own nested object with typed get, set and clear calls over
 * fixed string keys in one shared DataCache. Single objects are read back with getByClass and the
 * entity's class. Lists are read with getByType and a fastjson TypeReference subclass, which keeps
 * the element type that List::class would erase. Some keys are shared: clearing the user also
 * removes entries that other objects write. Setting a location or user also updates AppState, and
 * the tower keys are prefixes completed with ids from the caller.
 */
package com.community.games.app

import com.alibaba.fastjson.TypeReference
import com.community.games.app.entity.Game
import com.community.games.app.entity.ServerConfig
import com.community.games.pulgins.mall.entity.AllType
import com.community.games.pulgins.mall.entity.ShopHomeAd
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.tower.entity.TowerFloor
import com.community.games.pulgins.tower.entity.TowerList
import com.community.games.pulgins.user.model.Address
import com.community.games.pulgins.user.model.Consume
import com.community.games.pulgins.user.model.SJOrderCJ
import com.community.games.pulgins.user.model.User
import pw.calretec.utils_lib.app.DataCache

/**
 * Every nested object calls the inherited DataCache methods, so all of them read and write through
 * this one object under the keys below.
 */
object AppCacheKeys : DataCache() {

    private val SERVER_CONFIG_KEY = "KEY_SERVER_CONFIG_[ServerConfig]"

    /**
     * LocationCache stores here, and AppState reads this key once, when it initializes, to seed
     * adminId.
     */
    private val LOCATION_KEY = "KEY_LOCATION_INFO_[PrizesSJZQ]"

    private val CONSUME_LIST_KEY = "KEY_ZS_CONSUME_ENTITY_LIST_[Consume]"

    private val PEIZES_SJ_LIST_KEY = "KEY_PEIZES_SJ_ENTITY_LIST_[PrizesSJZQ]"

    /**
     * Shared key: LocationPrizesListCache reads and writes it, and UserCache.clearUser removes it
     * along with the address keys.
     */
    private val USER_PEIZES_SJ_LOG_KEY = "KEY_USER_PEIZES_SJ_LOG_LIST[PrizesSJZQ]"

    private val PEIZES_SJ_START_KEY = "KEY_PEIZES_SJ_START_LS_LIST[PrizesSJZQ]"

    /**
     * PrizesListCache writes this exact key; PrizesList6Cache builds a separate key from it.
     */
    private val PRIZES_LIST_KEY = "KEY_PRIZES_LIST[Prizes]"

    private val PRIZES_TOWER_KEY = "KEY_PRIZES_TOWER_LIST[Prizes]"

    private val PRIZES_NO_TOWER_KEY = "KEY_PRIZES_NO_TOWER_LIST[Prizes]"

    private val USER_INFO_KEY = "KEY_USER_INFO_ENTITY_[User]"

    private val USER_ADDRESS_LIST_KEY = "KEY_USER_ADDRESS_LIST[Address]"

    private val USER_ADDRESS_KEY = "KEY_USER_ADDRESS_[Address]"

    private val GAME_LIST_KEY = "KEY_GAME_ENTITY_LIST_[Game]"

    private val GAME_LIST_TYPE9_KEY = "KEY_GAME_ENTITY_LIST_TYPENINE_[Game]"

    private val MALL_PRICE_LIST_KEY = "KEY_MALL_PRICE_LIST[ShopGoods]"

    private val MALL_TITLE_KEY = "KEY_MALL_TITLE_LIST[ShopType]"

    private val MALL_AD_KEY = "KEY_MALL_GUANGGAO_LIST[ShopHomeAd]"

    private val ALL_MALL_JP_KEY = "KEY_ALL_MALL_JP_LIST[ShopGoods]"

    private val ALL_MALL_XP_KEY = "KEY_ALL_MALL_XP_LIST[ShopGoods]"

    private val ALL_MALL_JR_KEY = "KEY_ALL_MALL_JR_LIST[ShopGoods]"

    private val SJ_ORDER_CJ_KEY = "KEY_SJ_ORDER_CJ[SJOrderCJ]"

    private val TOWER_PRIZESJZQ_KEY = "KEY_TOWER_PRIZESJZQ_LIST[PrizesSJZQ]"

    private val TOWER_LIST_KEY = "KEY_TOWER_ENTITY_LIST[Tower]"

    /**
     * Ends in an underscore because TowerFloorCache appends a tower id: id "12" gives
     * KEY_TOWER_INFO_LIST_[TowerFloor]_12, one entry per tower.
     */
    private val TOWER_FLOOR_INFO_KEY = "KEY_TOWER_INFO_LIST_[TowerFloor]_"

    /**
     * Prefix for entries keyed by admin and tower: adminId "3" and towerId "7" give
     * KEY_TOWER_FLOOR_PRIZE_LIST_[Prize]_3_7.
     */
    private val TOWER_FLOOR_PRIZE_KEY = "KEY_TOWER_FLOOR_PRIZE_LIST_[Prize]_"


    object ServerConfigCache {

        fun getServerConfig(): ServerConfig? {
            return getByClass(SERVER_CONFIG_KEY, ServerConfig::class.java)
        }

        fun setServerConfig(config: ServerConfig?) {
            putValue(SERVER_CONFIG_KEY, config)
        }
    }

    object UserCache {

        fun getUser(): User? {
            return getByClass(USER_INFO_KEY, User::class.java)
        }

        /**
         * Raises AppState.sjFlag after storing. clearUser raises it too, so the flag marks any
         * change of user, not only a new one.
         */
        fun setUser(user: User?) {
            putValue(USER_INFO_KEY, user)
            AppState.sjFlag = true
        }

        /**
         * Removes the user and also the prize log, address list and selected address written by
         * LocationPrizesListCache, AddressListCache and AddressCache, so those entries do not
         * outlive the user.
         */
        fun clearUser() {
            AppState.sjFlag = true
            removeValue(USER_INFO_KEY)
            removeValue(USER_PEIZES_SJ_LOG_KEY)
            removeValue(USER_ADDRESS_LIST_KEY)
            removeValue(USER_ADDRESS_KEY)
        }

    }

    object LocationCache {

        fun getLocation(): PrizesSJZQ? {
            return getByClass(LOCATION_KEY, PrizesSJZQ::class.java)
        }

        /**
         * Updates AppState before storing the value. AppState.adminId is left unchanged: it is
         * read from this key only when AppState initializes.
         */
        fun setLocation(sjzq: PrizesSJZQ?) {
            // A null location or null adminID maps to -1 and fails the test, so this only ever
            // sets adminFlag to true and never resets it. For example, adminID 5 sets it, while
            // adminID 0 leaves it as it was.
            if ((sjzq?.adminID ?: -1) > 0) {
                AppState.adminFlag = true
            }
            // Falls back to -1 when the location or its sjtype is null, so a cleared location
            // still overwrites the previous type.
            AppState.sjType = sjzq?.sjtype ?: -1
            putValue(LOCATION_KEY, sjzq)
        }

        fun clearLocation() {
            removeValue(LOCATION_KEY)
        }
    }

    object ConsumeListCache {

        /**
         * A named subclass captures MutableList<Consume> as the runtime generic type that
         * getByType receives, so the list elements come back typed as Consume.
         */
        class ConsumeListTypeRef : TypeReference<MutableList<Consume>>()

        fun getConsumeList(): List<Consume>? {
            return getByType(CONSUME_LIST_KEY, ConsumeListTypeRef().type)
        }

        fun setConsumeList(list: List<Consume>?) {
            putValue(CONSUME_LIST_KEY, list)
        }

    }

    object PeizesSjzqListCache {
        class PeizesSjzqListTypeRef : TypeReference<MutableList<PrizesSJZQ>>()

        fun getPeizesSjzqList(): List<PrizesSJZQ>? {
            return getByType(PEIZES_SJ_LIST_KEY, PeizesSjzqListTypeRef().type)
        }

        fun setPeizesSjzqList(list: List<PrizesSJZQ>?) {
            putValue(PEIZES_SJ_LIST_KEY, list)
        }

    }

    object LocationPrizesListCache {

        class LocationPrizesTypeRef : TypeReference<MutableList<PrizesSJZQ>>()

        fun getLocationPrizesList(): List<PrizesSJZQ>? {
            return getByType(USER_PEIZES_SJ_LOG_KEY, LocationPrizesTypeRef().type)
        }

        fun setLocationPrizesList(list: List<PrizesSJZQ>?) {
            putValue(USER_PEIZES_SJ_LOG_KEY, list)
        }

        fun clearLocationPrizesList() {
            removeValue(USER_PEIZES_SJ_LOG_KEY)
        }
    }

    object PeizesSjStartListCache {

        class PeizesSjStartTypeRef : TypeReference<MutableList<PrizesSJZQ>>()

        fun getPeizesSjStartList(): List<PrizesSJZQ>? {
            return getByType(PEIZES_SJ_START_KEY, PeizesSjStartTypeRef().type)
        }

        fun setPeizesSjStartList(list: List<PrizesSJZQ>?) {
            putValue(PEIZES_SJ_START_KEY, list)
        }
    }

    object PrizesListCache {

        fun setPrizesList(list: List<Prizes>?) {
            putValue(PRIZES_LIST_KEY, list)
        }

        fun clearPrizesList() {
            removeValue(PRIZES_LIST_KEY)
        }
    }

    object PrizesTowerCache {
        fun setPrizesTower(list: List<Prizes>?) {
            putValue(PRIZES_TOWER_KEY, list)
        }

        fun clearPrizesTower() {
            removeValue(PRIZES_TOWER_KEY)
        }
    }

    object PrizesNoTowerCache {

        class PrizesNoTowerTypeRef : TypeReference<MutableList<Prizes>>()

        fun getPrizesNoTower(): List<Prizes>? {
            return getByType(PRIZES_NO_TOWER_KEY, PrizesNoTowerTypeRef().type)
        }

        fun setPrizesNoTower(list: List<Prizes>?) {
            putValue(PRIZES_NO_TOWER_KEY, list)
        }

        fun clearPrizesNoTower() {
            removeValue(PRIZES_NO_TOWER_KEY)
        }

    }

    object AddressListCache {
        class AddressListTypeRef : TypeReference<MutableList<Address>>()

        fun getAddressList(): List<Address>? {
            return getByType(USER_ADDRESS_LIST_KEY, AddressListTypeRef().type)
        }

        fun setAddressList(list: List<Address>?) {
            putValue(USER_ADDRESS_LIST_KEY, list)
        }

        fun clearAddressList() {
            removeValue(USER_ADDRESS_LIST_KEY)
        }
    }

    object AddressCache {
        fun getAddress(): Address? {
            return getByClass(USER_ADDRESS_KEY, Address::class.java)
        }

        /**
         * Unlike the other setters this takes a non-null Address. The entry is removed through
         * UserCache.clearUser.
         */
        fun setAddress(address: Address) {
            putValue(USER_ADDRESS_KEY, address)
        }
    }

    object GameListCache {

        class GameListTypeRef : TypeReference<MutableList<Game>>()

        fun getGameList(): List<Game>? {
            return getByType(GAME_LIST_KEY, GameListTypeRef().type)
        }

        fun setGameList(list: List<Game>?) {
            return putValue(GAME_LIST_KEY, list)
        }

        fun clearGameList() {
            return removeValue(GAME_LIST_KEY)
        }
    }

    object GameListType9Cache {
        fun setGameListType9(list: List<Game>?) {
            return putValue(GAME_LIST_TYPE9_KEY, list)
        }

        fun getGameListType9(): List<Game>? {
            // Reuses GameListCache's type reference because both keys hold lists of Game; the two
            // entries stay separate.
            return getByType(GAME_LIST_TYPE9_KEY, GameListCache.GameListTypeRef().type)
        }
    }

    object TowerPrizesSjzqCache {

        fun getTowerPrizesSjzq(): PrizesSJZQ? {
            return getByClass(TOWER_PRIZESJZQ_KEY, PrizesSJZQ::class.java)
        }

        fun setTowerPrizesSjzq(sjzq: PrizesSJZQ?) {
            putValue(TOWER_PRIZESJZQ_KEY, sjzq)
        }
    }

    object TowerListCache {

        class TowerListTypeRef : TypeReference<MutableList<TowerList>>()

        fun getTowerList(): List<TowerList>? {
            return getByType(TOWER_LIST_KEY, TowerListTypeRef().type)
        }

        fun setTowerList(list: List<TowerList>?) {
            putValue(TOWER_LIST_KEY, list)
        }

        fun clearTowerList() {
            removeValue(TOWER_LIST_KEY)
        }
    }

    object TowerFloorCache {

        class TowerFloorTypeRef : TypeReference<MutableList<TowerFloor>>()

        /**
         * Each id addresses its own entry, so clearing one tower's floors leaves the other towers
         * cached.
         */
        fun getTowerFloors(id: String): List<TowerFloor>? {
            return getByType(TOWER_FLOOR_INFO_KEY + id, TowerFloorTypeRef().type)
        }

        fun setTowerFloors(id: String, list: List<TowerFloor>?) {
            putValue(TOWER_FLOOR_INFO_KEY + id, list)
        }

        fun clearTowerFloors(id: String) {
            removeValue(TOWER_FLOOR_INFO_KEY + id)
        }
    }

    object TowerFloorPrizeCache {

        class TowerFloorPrizeTypeRef : TypeReference<MutableList<Prizes>>()

        /**
         * The same adminId and towerId pair must be passed to set and clear to reach the same
         * entry.
         */
        fun getTowerFloorPrizes(adminId: String, towerId: String): List<Prizes>? {
            return getByType(
                TOWER_FLOOR_PRIZE_KEY + adminId + "_" + towerId,
                TowerFloorPrizeTypeRef().type
            )
        }

        fun setTowerFloorPrizes(adminId: String, towerId: String, list: List<Prizes>?) {
            putValue(TOWER_FLOOR_PRIZE_KEY + adminId + "_" + towerId, list)
        }

        fun clearTowerFloorPrizes(adminId: String, towerId: String) {
            removeValue(TOWER_FLOOR_PRIZE_KEY + adminId + "_" + towerId)
        }
    }

    object MallAdCache {
        class MallAdTypeRef : TypeReference<MutableList<ShopHomeAd>>()

        fun getMallAds(): List<ShopHomeAd>? {
            return getByType(MALL_AD_KEY, MallAdTypeRef().type)
        }

        fun setMallAds(list: List<ShopHomeAd>?) {
            putValue(MALL_AD_KEY, list)
        }

    }

    object MallTitleCache {
        // 商城标题
        fun setMallTitles(list: List<AllType>?) {
            putValue(MALL_TITLE_KEY, list)
        }

        fun clearMallTitles() {
            removeValue(MALL_TITLE_KEY)
        }
    }

    object PrizesList6Cache {
        class PrizesList6TypeRef : TypeReference<MutableList<Prizes>>()

        /**
         * The key becomes KEY_PRIZES_LIST[Prizes]6, which is distinct from PrizesListCache's key,
         * so clearPrizesList leaves this entry in place.
         */
        fun getPrizesList6(): List<Prizes>? {
            return getByType(PRIZES_LIST_KEY + "6", PrizesList6TypeRef().type)
        }

        fun setPrizesList6(list: List<Prizes>?) {
            putValue(PRIZES_LIST_KEY + "6", list)
        }

    }

    object SjOrderCache {
        /**
         * Stored as a single object, so it is read back by class rather than through a type
         * reference.
         */
        fun getSjOrder(): SJOrderCJ? {
            return getByClass(SJ_ORDER_CJ_KEY, SJOrderCJ::class.java)
        }

        fun setSjOrder(cj: SJOrderCJ?) {
            putValue(SJ_ORDER_CJ_KEY, cj)
        }
    }

}
