/*
 * BaseModel typed to User, with no members of its own.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel

class UserModel : BaseModel<User>()
