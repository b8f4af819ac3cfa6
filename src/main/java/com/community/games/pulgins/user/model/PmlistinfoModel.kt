/*
 * Binds BaseModel to Pmlistinfo from the mall entity package; adds nothing.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel
import com.community.games.pulgins.mall.entity.Pmlistinfo

class PmlistinfoModel:BaseModel<Pmlistinfo>()
