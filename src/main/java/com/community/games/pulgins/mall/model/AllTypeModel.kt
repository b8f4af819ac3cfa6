/*
 * Gives BaseArrayModel the AllType type argument; adds no members of its own.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.mall.entity.AllType

class AllTypeModel:BaseArrayModel<AllType>(){
}
