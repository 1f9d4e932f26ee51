/*
 * Turns one JSON object from the channel configuration into a record that ties together a
 * channel's names, identifiers, logos, sort position, subscription and visibility flags. Every
 * field is final and assigned once in the constructor. ChannelsMapping builds one record per array
 * element and searches them.
 */
package com.galvimex.beinmaster.bo.init;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvimex.beinmaster.api.utils.JSONUtil;

import org.json.JSONObject;

public class ChannelMappingItem {
    public final String ssoName;
    public final String epgName;
    public final String akamaiName;
    public final String logo;
    public final String logo_2;
    public final String logo_cc;
    public final String epg_channel_id;
    public final String externalUniqueId;
    public final int sso_dash_channel_id;
    public final int sso_old_channel_id;
    public final int sorting;
    public final boolean canPaintIcon;
    public final String subscription;
    public final String dfpName;

    public final boolean isConnectView;
    public final boolean isContentView;
    public final boolean isRedirect;

    public ChannelMappingItem(@NonNull JSONObject itemCfg) {
        ssoName = JSONUtil.manageString(itemCfg, "sso_name");
        epgName = JSONUtil.manageString(itemCfg, "epg_name");
        akamaiName = JSONUtil.manageString(itemCfg, "akamai_name");
        logo = JSONUtil.manageString(itemCfg, "logo");
        logo_2 = JSONUtil.manageString(itemCfg, "logo_2");
        logo_cc = JSONUtil.manageString(itemCfg, "logo_cc");
        epg_channel_id = JSONUtil.manageString(itemCfg, "epg_channel_id");
        externalUniqueId = JSONUtil.manageString(itemCfg, "externalUniqueId");
        sso_dash_channel_id = JSONUtil.manageInt(itemCfg, "sso_dash_channel_id");
        // The old id comes from the sso_channel_id key. ChannelsMapping.getChannelDashIdBySSOOldId
        // uses it to find the matching sso_dash_channel_id.
        sso_old_channel_id = JSONUtil.manageInt(itemCfg, "sso_channel_id");
        sorting = JSONUtil.manageInt(itemCfg, "sorting");
        canPaintIcon = JSONUtil.manageBoolean(itemCfg, true, "can_paint_icon");
        subscription = JSONUtil.manageString(itemCfg, "subscribtion");
        dfpName = JSONUtil.manageString(itemCfg, "dfp_name");
        // A missing key makes optString return an empty string, so the flag defaults to true. A
        // present value goes through optBoolean, which returns true only for a boolean true or the
        // string "true" in any case. For example, a value of "yes" gives false.
        if (!TextUtils.isEmpty(itemCfg.optString("is_connect_view"))) {
            isConnectView = itemCfg.optBoolean("is_connect_view");
        } else {
            isConnectView = true;
        }

        // Same rule as is_connect_view: missing means true, present means parsed.
        if (!TextUtils.isEmpty(itemCfg.optString("is_content_view"))) {
            isContentView = itemCfg.optBoolean("is_content_view");
        } else {
            isContentView = true;
        }

        if (!TextUtils.isEmpty(itemCfg.optString("is_redirect"))) {
            isRedirect = itemCfg.optBoolean("is_redirect");
        } else {
            isRedirect = true;
        }
    }
}
