/*
 * Uses BaseModel, not BaseArrayModel, with CommentList, unlike CommentListModel.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel

class CommentItemModel:BaseModel<CommentList>()
