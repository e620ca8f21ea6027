// Stand-in for Braze's com.appboy API (see README): the configuration that Appboy.configure keeps.
package com.appboy.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppboyConfig {
    private final Map<String, Object> mValues;

    private AppboyConfig(Map<String, Object> values) {
        mValues = values;
    }

    /**
     * Every setting is read back by the name its builder method stored it under, giving null if it
     * was never set, whereas Braze's AppboyConfig offers a typed getter for each setting.
     */
    public Object get(String name) {
        return mValues.get(name);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }

    public static class Builder {
        private final Map<String, Object> mValues = new LinkedHashMap<>();

        private Builder set(String name, Object value) {
            mValues.put(name, value);
            return this;
        }

        public Builder setApiKey(String apiKey) {
            return set("apiKey", apiKey);
        }

        public Builder setCustomEndpoint(String customEndpoint) {
            return set("customEndpoint", customEndpoint);
        }

        public Builder setIsFirebaseCloudMessagingRegistrationEnabled(boolean enabled) {
            return set("firebaseCloudMessagingRegistrationEnabled", enabled);
        }

        public Builder setFirebaseCloudMessagingSenderIdKey(String senderId) {
            return set("firebaseCloudMessagingSenderIdKey", senderId);
        }

        public Builder setDefaultNotificationChannelName(String name) {
            return set("defaultNotificationChannelName", name);
        }

        public Builder setDefaultNotificationChannelDescription(String description) {
            return set("defaultNotificationChannelDescription", description);
        }

        public Builder setSessionTimeout(int seconds) {
            return set("sessionTimeout", seconds);
        }

        public Builder setHandlePushDeepLinksAutomatically(boolean handle) {
            return set("handlePushDeepLinksAutomatically", handle);
        }

        public Builder setPushDeepLinkBackStackActivityEnabled(boolean enabled) {
            return set("pushDeepLinkBackStackActivityEnabled", enabled);
        }

        public Builder setSmallNotificationIcon(String iconName) {
            return set("smallNotificationIcon", iconName);
        }

        public Builder setLargeNotificationIcon(String iconName) {
            return set("largeNotificationIcon", iconName);
        }

        public AppboyConfig build() {
            return new AppboyConfig(new LinkedHashMap<>(mValues));
        }
    }
}
