/*
 * Binds BaseModel to ChallengeJG, giving it a named model type without members.
 */
package com.community.games.pulgins.prizes.model

import com.community.games.app.model.BaseModel
import com.community.games.pulgins.prizes.entity.ChallengeJG

class ChallengeJGModel : BaseModel<ChallengeJG>()
