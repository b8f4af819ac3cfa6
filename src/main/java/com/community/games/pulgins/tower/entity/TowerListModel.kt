/*
 * Specializes BaseArrayModel with TowerList as its element type.
 */
package com.community.games.pulgins.tower.entity

import com.community.games.app.model.BaseArrayModel

class TowerListModel : BaseArrayModel<TowerList>()
