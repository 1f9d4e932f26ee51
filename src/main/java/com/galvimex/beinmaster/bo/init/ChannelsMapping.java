/*
 * Holds the list of channel mapping records and answers lookups that translate between a channel's
 * identifiers: externalUniqueId strings, integer SSO dash ids, SSO old ids, SSO names and EPG
 * names. The list is filled once in the constructor. Every query scans it from the start and
 * returns data from the first matching record, so with duplicate keys the earlier entry wins. When
 * nothing matches, each query falls back to its own value: false, null, an empty string, 0, -1,
 * Integer.MAX_VALUE, or the caller's own input.
 */
package com.galvimex.beinmaster.bo.init;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChannelsMapping {
    /**
     * Kept in configuration order, which decides which record a lookup finds first.
     */
    public final ArrayList<ChannelMappingItem> items = new ArrayList<>();

    /**
     * A null array leaves the list empty, so every lookup returns its not-found value. Otherwise
     * each array element becomes one ChannelMappingItem, in array order.
     */
    public ChannelsMapping(@Nullable JSONArray itemsCfg) {
        if (itemsCfg != null) {
            for (int i = 0; i < itemsCfg.length(); i++) {
                items.add(new ChannelMappingItem(itemsCfg.optJSONObject(i)));
            }
        }
    }

    /**
     * Matches with TextUtils.equals, so a null argument matches only a record whose
     * externalUniqueId is also null. An unmapped channel reports false.
     */
    public boolean canPaintIcon(final String epgChannel) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(epgChannel, item.externalUniqueId)) {
                return item.canPaintIcon;
            }
        }
        return false;

    }

    public boolean canPaintIconBySSOId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (channelId == item.sso_dash_channel_id) {
                return item.canPaintIcon;
            }
        }
        return false;

    }

    /**
     * contains and containsEPG both test the externalUniqueId field; neither reads epg_channel_id.
     */
    public boolean contains(final String channelId) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(channelId, item.externalUniqueId)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsEPG(final String epgChannel) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(epgChannel, item.externalUniqueId)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsEPGBySSOId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (channelId == item.sso_dash_channel_id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the TextUtils.equals lookups, this one ignores case, so "ABC" finds a record stored
     * as "abc". A miss returns an empty string rather than null.
     */
    public String getAkamaiNameByEpgId(String epgId) {
        for (final ChannelMappingItem item : items) {
            if (item.externalUniqueId.compareToIgnoreCase(epgId) == 0) {
                return item.akamaiName;
            }
        }
        return "";
    }

    /**
     * Compares the argument against externalUniqueId, ignoring case. For the same string it
     * therefore returns what getAkamaiNameByEpgId returns.
     */
    public String getAkamaiNameBySSOId(String ssoId) {
        for (final ChannelMappingItem item : items) {
            if (item.externalUniqueId.compareToIgnoreCase(ssoId) == 0) {
                return item.akamaiName;
            }
        }
        return "";
    }

    @Nullable
    public ChannelMappingItem getChannelByDashId(int dashId) {
        for (final ChannelMappingItem item : items) {
            if (dashId == item.sso_dash_channel_id) {
                return item;
            }
        }
        return null;
    }

    public String getChannelCCLogoUrl(String epgChannel) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(epgChannel, item.externalUniqueId)) {
                return item.logo_cc;
            }
        }
        return null;
    }

    /**
     * Translates an old SSO id into a dash id, with 0 for no match. For example, 7 on a record
     * with sso_old_channel_id 7 and sso_dash_channel_id 150 returns 150.
     */
    public int getChannelDashIdBySSOOldId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (channelId == item.sso_old_channel_id) {
                return item.sso_dash_channel_id;
            }
        }
        return 0;
    }

    public String getChannelEPGLogoBySSOId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (channelId == item.sso_dash_channel_id) {
                return item.logo;
            }
        }
        return null;
    }

    public String getChannelEPGLogoUrl(String epgChannel) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(epgChannel, item.externalUniqueId)) {
                return item.logo;
            }
        }
        return null;
    }

    /**
     * Both loops match externalUniqueId and return logo, so the result is the same whatever isMena
     * reports. A miss returns null.
     */
    public String getChannelLogoUrlByExternalId(String externalId) {
        if (AppHelper.isMena()) {
            for (final ChannelMappingItem item : items) {
                if (TextUtils.equals(externalId, item.externalUniqueId)) {
                    return item.logo;
                }
            }
        }
        for (final ChannelMappingItem channel : items) {
            if (TextUtils.equals(externalId, channel.externalUniqueId)) {
                return channel.logo;
            }
        }
        return null;
    }

    public String getDfpNameBySsoId(int ssoId) {
        for (ChannelMappingItem channelMappingItem : items) {
            if (channelMappingItem.sso_dash_channel_id == ssoId) {
                return channelMappingItem.dfpName;
            }
        }
        return null;
    }

    public String getEpgIdBySsoId(int ssoId) {
        for (ChannelMappingItem channelMappingItem : items) {
            if (channelMappingItem.sso_dash_channel_id == ssoId) {
                return channelMappingItem.epg_channel_id;
            }
        }
        return null;
    }

    /**
     * Returns the input unchanged when it is not an integer or when no record has that dash id. A
     * NumberFormatException, including the one for null, is swallowed. For example, "150" becomes
     * the epgName of the record with dash id 150, while "abc" comes back as "abc".
     */
    public String getEpgNameBySsoId(String ssoId) {
        try {
            int ssoIdInt = Integer.parseInt(ssoId);
            for (final ChannelMappingItem item : items) {
                if (ssoIdInt == item.sso_dash_channel_id) {
                    ssoId = item.epgName;
                    break;
                }
            }
        } catch (Exception ignore) {
        }

        return ssoId;
    }

    /**
     * An unmapped name passes through unchanged instead of becoming null.
     */
    public String getEpgNameBySsoName(String channelName) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(channelName, item.ssoName)) {
                return item.epgName;
            }
        }
        return channelName;
    }

    /**
     * Builds the id from the dash id of the record whose externalUniqueId equals the channel's.
     * For example, dash id 150 gives "BEIN-150". Returns null when the channel is unmapped.
     */
    public String getTordeZoIdForChannel(ChannelEPG channel) {
        for (ChannelMappingItem channelMappingItem : items) {
            if (TextUtils.equals(channel.externalUniqueId, channelMappingItem.externalUniqueId)) {
                return "BEIN-" + channelMappingItem.sso_dash_channel_id;
            }
        }
        return null;
    }

    /**
     * Same id format as getTordeZoIdForChannel, but the record is matched by comparing
     * getIdChannel with the dash id.
     */
    public String getTordeZoIdForChannelBySSOID(EPGChannel channel) {
        for (ChannelMappingItem channelMappingItem : items) {
            if (channel.getIdChannel() == channelMappingItem.sso_dash_channel_id) {
                return "BEIN-" + channelMappingItem.sso_dash_channel_id;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it alter what every
     * lookup sees.
     */
    public ArrayList<ChannelMappingItem> getItems() {
        return items;
    }

    /**
     * Case-insensitive externalUniqueId match that returns the dash id, or -1 when nothing
     * matches.
     */
    public int getSsoIdByEpgId(String epgId) {
        for (final ChannelMappingItem item : items) {
            if (item.externalUniqueId.compareToIgnoreCase(epgId) == 0) {
                return item.sso_dash_channel_id;
            }
        }
        return -1;
    }

    /**
     * The reverse of getEpgNameBySsoName: maps epgName to ssoName and echoes the title when it is
     * unmapped.
     */
    public String getSsoNameByEpg(String title) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(title, item.epgName)) {
                return item.ssoName;
            }
        }
        return title;
    }

    /**
     * Integer.MAX_VALUE cannot be exceeded by any configured sorting value, so in an ascending
     * comparison unmapped channels come no earlier than mapped ones.
     */
    public int getSsoSortingOrderByEpgId(String epgChannelId) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(epgChannelId, item.externalUniqueId)) {
                return item.sorting;
            }
        }
        return Integer.MAX_VALUE;
    }

    public int getSsoSortingOrderByEpgName(String epgChannelName) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(epgChannelName, item.epgName)) {
                return item.sorting;
            }
        }
        return Integer.MAX_VALUE;
    }

    public int getSsoSortingOrderBySSOId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (channelId == item.sso_dash_channel_id) {
                return item.sorting;
            }
        }
        return Integer.MAX_VALUE;
    }

    public String getSubscription(String externalId) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(item.externalUniqueId, externalId)) {
                return item.subscription;
            }
        }
        return null;
    }

    public String getSubscriptionBySSOId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (item.sso_dash_channel_id == channelId) {
                return item.subscription;
            }
        }
        return null;
    }

    /**
     * An unmapped channel reports false. A mapped record whose JSON lacks is_redirect reports
     * true, because of the item's default.
     */
    public boolean isRedirectToConnect(final String channelId) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(channelId, item.externalUniqueId)) {
                return item.isRedirect;
            }
        }
        return false;
    }

    public boolean isRedirectToConnectBySSOId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (channelId == item.sso_dash_channel_id) {
                return item.isRedirect;
            }
        }
        return false;
    }

    /**
     * Chooses the flag by build: isConnectView when AppHelper.isConnectBuild() is true,
     * isContentView otherwise. Channels absent from the mapping count as not visible.
     */
    public boolean isVisible(final String channelId) {
        for (final ChannelMappingItem item : items) {
            if (TextUtils.equals(channelId, item.externalUniqueId)) {
                return AppHelper.isConnectBuild() ? item.isConnectView : item.isContentView;
            }
        }
        return false;
    }

    public boolean isVisibleBySSOId(final int channelId) {
        for (final ChannelMappingItem item : items) {
            if (channelId == item.sso_dash_channel_id) {
                return AppHelper.isConnectBuild() ? item.isConnectView : item.isContentView;
            }
        }
        return false;
    }
}
