/*
 * Fixes BaseArrayModel's element type to Pmlistinfo and adds no members of its own.
 */
package com.community.games.pulgins.mall.entity

import com.community.games.app.model.BaseArrayModel

class PmlistinfoArrayModel : BaseArrayModel<Pmlistinfo>() {}
