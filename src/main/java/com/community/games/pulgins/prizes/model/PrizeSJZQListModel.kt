/*
 * Binds BaseArrayModel to PrizesSJZQ as a named type, adding no members.
 */
package com.community.games.pulgins.prizes.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.prizes.entity.PrizesSJZQ

class PrizeSJZQListModel : BaseArrayModel<PrizesSJZQ>()
