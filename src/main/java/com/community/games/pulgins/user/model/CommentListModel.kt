/*
 * Pairs BaseArrayModel with CommentList, where CommentItemModel pairs BaseModel with it.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class CommentListModel:BaseArrayModel<CommentList>()
