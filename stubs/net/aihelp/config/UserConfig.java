package net.aihelp.config;

/** Stand-in for AIHelp's user details (AIHelp is not rebuilt here): what the caller set, kept as given. */
public class UserConfig {
    private final Builder b;

    private UserConfig(Builder b) {
        this.b = b;
    }

    public String getUserId() {
        return b.userId;
    }

    public String getUserName() {
        return b.userName;
    }

    public String getServerId() {
        return b.serverId;
    }

    public String getUserTags() {
        return b.userTags;
    }

    public String getCustomData() {
        return b.customData;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;
        private boolean syncCrmInfo;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setSyncCrmInfo(boolean syncCrmInfo) {
            this.syncCrmInfo = syncCrmInfo;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
