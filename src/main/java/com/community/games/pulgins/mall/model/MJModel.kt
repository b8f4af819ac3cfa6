/*
 * Gives BaseArrayModel the MJEntity type argument; adds no members of its own.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.mall.entity.MJEntity

class MJModel:BaseArrayModel<MJEntity>() {
}
