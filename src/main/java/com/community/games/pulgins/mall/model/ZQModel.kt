/*
 * Gives BaseModel the ZQInfo type argument, whose two lists are nullable.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseModel
import com.community.games.pulgins.mall.entity.ZQInfo

class ZQModel : BaseModel<ZQInfo>() {
}
