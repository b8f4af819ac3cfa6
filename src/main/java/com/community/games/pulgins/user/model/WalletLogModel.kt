/*
 * Array response model whose elements are WalletLog entries.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class WalletLogModel:BaseArrayModel<WalletLog>()
