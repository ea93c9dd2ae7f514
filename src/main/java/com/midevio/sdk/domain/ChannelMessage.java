/*
 * A public-field holder for one pay channel. It is either built empty and filled field by field,
 * or built by the seven-argument constructor.
 */
package com.midevio.sdk.domain;

/**
 * One pay channel of getPayWayNew. The constructor takes the reply's keys in the order
 * z, c, b, d, f, p, aa: z is the channel id, c its label, b the pay type sent as "z" with a
 * charge, f the flag sent as "cld", aa the icon URL. d and p are not kept.
 */
public class ChannelMessage {

    public int channelId;
    public String channelDes;
    public String type;
    /**
     * f keeps the reply's own key as its name, unlike the other fields.
     */
    public String f;
    public String iconUrl;

    public ChannelMessage() {
    }

    /**
     * The d and p arguments are accepted only so the argument order matches the reply, then
     * dropped.
     */
    public ChannelMessage(int channelId, String channelDes, String type, String d, String f, String p, String iconUrl) {
        this.channelId = channelId;
        this.channelDes = channelDes;
        this.type = type;
        this.f = f;
        this.iconUrl = iconUrl;
    }
}
