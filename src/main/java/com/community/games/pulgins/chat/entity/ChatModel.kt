/*
 * BaseArrayModel specialised to Chat elements, with no members of its own.
 */
package com.community.games.pulgins.chat.entity

import com.community.games.app.model.BaseArrayModel

class ChatModel : BaseArrayModel<Chat>() {

}
