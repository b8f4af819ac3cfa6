/*
 * Gives BaseModel the CouponInfo type argument, imported from the adapter package.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseModel
import com.community.games.pulgins.mall.adapter.CouponInfo

class QueryCoupModel:BaseModel<CouponInfo>() {
}
