/*
 * Gives BaseModel the AddCartResul type argument; adds no members of its own.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseModel
import com.community.games.pulgins.mall.entity.AddCartResul

class AddCartResultModel : BaseModel<AddCartResul>() {
}
