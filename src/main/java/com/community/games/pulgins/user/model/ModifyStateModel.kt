/*
 * Subclasses BaseModel with ModifyState as its type argument, adding no members.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel

class ModifyStateModel:BaseModel<ModifyState>()
