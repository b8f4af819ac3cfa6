/*
 * Gives BaseArrayModel the KDList type argument, imported from the user plugin package.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.user.model.KDList

class KDListModel:BaseArrayModel<KDList>() {
}
