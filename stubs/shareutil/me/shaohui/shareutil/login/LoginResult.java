// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): a sign-in result and
// the user it carries. The app reads openId, nickname and headImageUrl, and "unionid" from the
// user's JSON form (so the getter is getUnionid). Only the members this app calls.
package me.shaohui.shareutil.login;

public class LoginResult {
    private final UserInfo userInfo;

    public LoginResult(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private final String openId;
        private final String unionid;
        private final String nickname;
        private final String headImageUrl;

        public UserInfo(String openId, String unionid, String nickname, String headImageUrl) {
            this.openId = openId;
            this.unionid = unionid;
            this.nickname = nickname;
            this.headImageUrl = headImageUrl;
        }

        public String getOpenId() {
            return openId;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }
    }
}
