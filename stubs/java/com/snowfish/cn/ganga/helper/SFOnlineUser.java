// Stand-in for the channel SDK's signed-in user.
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
    private final long id;
    private final String channelId;
    private final String channelUserId;
    private final String productCode;
    private final String token;

    public SFOnlineUser(long id, String channelId, String channelUserId, String productCode, String token) {
        this.id = id;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.productCode = productCode;
        this.token = token;
    }

    public long getId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "SFOnlineUser{id=" + id + ", channelId=" + channelId + ", channelUserId=" + channelUserId
                + ", productCode=" + productCode + "}";
    }
}
