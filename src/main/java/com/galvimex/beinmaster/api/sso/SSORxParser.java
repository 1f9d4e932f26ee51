package com.galvimex.beinmaster.api.sso;

import androidx.core.util.Pair;

import com.galvimex.beinmaster.api.sso.devices.SSODevice;
import com.galvimex.beinmaster.api.sso.models.HierarchyItem;
import com.galvimex.beinmaster.api.sso.models.MediaArticle;
import com.galvimex.beinmaster.api.sso.models.MediaSection;
import com.galvimex.beinmaster.bo.ssofr.AccountDetails;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.bo.ssofr.Device;
import com.galvimex.beinmaster.bo.ssofr.Option;
import com.galvimex.beinmaster.bo.ssofr.Rights;
import com.galvimex.beinmaster.helpers.ImageHelper;

import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsers of the AlphaNetworks proxy answers. Every answer is an envelope
 * {"status": bool, "response": value} or {"status": false, "error": {"code", "message"}}; an answer
 * that is no JSON object fails the stream.
 */
public class SSORxParser {

    private static final String STATUS = "status";
    private static final String RESPONSE = "response";
    private static final String ERROR = "error";

    private interface ValueReader<T> {
        T read(JSONObject envelope) throws Exception;
    }

    private static <T> SSOResponse<T> envelope(final String body, final ValueReader<T> reader) throws Exception {
        final JSONObject json = new JSONObject(body);
        final boolean success = json.optBoolean(STATUS);
        final JSONObject error = json.optJSONObject(ERROR);
        final SSOError ssoError = error == null ? new SSOError(0, "")
                : new SSOError(error.optInt("code"), error.optString("message"));
        return new SSOResponse<>(success ? reader.read(json) : null, success, ssoError);
    }

    private static <T> ArrayList<T> list(final JSONObject envelope, final com.annimon.stream.function.Function<JSONObject, T> make) {
        final ArrayList<T> items = new ArrayList<>();
        final JSONArray array = envelope.optJSONArray(RESPONSE);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                items.add(make.apply(array.optJSONObject(i)));
            }
        }
        return items;
    }

    /** The response as text: an auth token or a stream url. */
    public static Function<String, SSOResponse<String>> parseString() {
        return body -> envelope(body, json -> json.isNull(RESPONSE) ? null : json.optString(RESPONSE));
    }

    /** An answer whose response carries nothing. */
    public static Function<String, SSOResponse> parseEmpty() {
        return body -> envelope(body, json -> null);
    }

    public static Function<String, SSOResponse<AccountDetails>> parseAccountDetails() {
        return body -> envelope(body, json -> new AccountDetails(json.optJSONObject(RESPONSE)));
    }

    /** Active products and option validity: a list of options. */
    public static Function<String, SSOResponse<ArrayList<Option>>> parseOptionsValidity() {
        return body -> envelope(body, json -> list(json, Option::new));
    }

    public static Function<String, SSOResponse<Rights>> parseRights() {
        return body -> envelope(body, json -> new Rights(json.optJSONObject(RESPONSE)));
    }

    public static Function<String, SSOResponse<ChannelStream>> parseChannelStream() {
        return body -> envelope(body, json -> new ChannelStream(json.optJSONObject(RESPONSE)));
    }

    /** The logout error; code 0 when the logout went through. */
    public static Function<String, SSOError> parseLogout() {
        return body -> envelope(body, json -> null).getError();
    }

    public static Function<String, Pair<List<Device>, SSOError>> parseDevices() {
        return body -> {
            final SSOResponse<List<Device>> response = envelope(body, json -> list(json, Device::new));
            return new Pair<>(response.getValue(), response.getError());
        };
    }

    public static Function<String, SSOResponse<List<SSODevice>>> parseAvailableDevices() {
        return body -> envelope(body, json -> list(json, SSODevice::new));
    }

    public static Function<String, SSOResponse<Void>> parseRemoveDevice() {
        return body -> envelope(body, json -> null);
    }

    /** The option ids of the user's active products. */
    public static Function<String, List<Integer>> parseListOptions() {
        return body -> {
            final List<Integer> ids = new ArrayList<>();
            final JSONArray array = new JSONObject(body).optJSONArray(RESPONSE);
            for (int i = 0; array != null && i < array.length(); i++) {
                ids.add(array.optInt(i));
            }
            return ids;
        };
    }

    /** The stream url of a bought asset. */
    public static Function<String, SSOResponse<String>> parseAsset() {
        return parseString();
    }

    /** Whether the user already owns the asset. */
    public static Function<String, SSOResponse<Boolean>> parseTestAsset() {
        return body -> envelope(body, json -> json.optBoolean(RESPONSE));
    }

    /** The assets of a category, with images of the given size. */
    public static Function<String, SSOResponse<List<MediaArticle>>> parseMediaContent(final int width, final int height) {
        return body -> envelope(body, json -> list(json, item -> {
            final MediaArticle article = new MediaArticle();
            article.setId(item.optString("idAsset"));
            article.setTitle(item.optString("title", null));
            article.setName(item.optString("name", null));
            article.setDescription(item.optString("synopsis", null));
            article.setAudio(item.optString("idAudioLang", null));
            article.setSub(item.optString("idSubtitleLang", null));
            article.setDate(item.optLong("broadcastDate"));
            article.setDuration(item.optInt("duration"));
            article.setType(item.optString("type", null));
            article.setImageUrl(ImageHelper.getMediaArticleImage(item.optString("idImage"), width, height, 1));
            final JSONArray categories = item.optJSONArray("categoriesIds");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                article.getCategoriesIds().add(categories.optString(i));
            }
            if (item.has("seasonNumber")) {
                article.setSeasonNumber(item.optInt("seasonNumber"));
            }
            if (item.has("episodeNumber")) {
                article.setEpisodeNumber(item.optInt("episodeNumber"));
            }
            return article;
        }));
    }

    /** The child categories of the hierarchy root, as sections without assets. */
    public static Function<String, SSOResponse<List<MediaSection>>> parseHierarchy() {
        return body -> envelope(body, json -> sections(json, false));
    }

    /** MENA replays: the root's categories and, one level down, theirs. */
    public static Function<String, SSOResponse<List<MediaSection>>> parseHierarchyReplayMena() {
        return body -> envelope(body, json -> sections(json, true));
    }

    /** The movie categories; each carries the names of all of them by id, which the movie rows show. */
    public static Function<String, SSOResponse<List<MediaSection>>> parseMovies() {
        return body -> {
            final SSOResponse<List<MediaSection>> response = parseHierarchy().apply(body);
            final Map<String, String> categories = new HashMap<>();
            if (response.getValue() != null) {
                for (MediaSection section : response.getValue()) {
                    categories.put(section.getId(), section.getTitle());
                }
                for (MediaSection section : response.getValue()) {
                    section.setAvailableCategories(categories);
                }
            }
            return response;
        };
    }

    /**
     * The series hub: a section per category of the root with its serials as the articles; serials
     * right under the root make one section of the root's name.
     */
    public static Function<String, SSOResponse<List<MediaSection>>> parseSeries() {
        return body -> envelope(body, json -> {
            final List<MediaSection> sections = new ArrayList<>();
            final JSONObject root = json.optJSONObject(RESPONSE);
            if (root != null) {
                final HierarchyItem top = new HierarchyItem(root);
                final List<MediaArticle> serials = new ArrayList<>();
                for (HierarchyItem item : top.getCategories()) {
                    if (Boolean.TRUE.equals(item.getSerie())) {
                        serials.add(serial(item));
                    } else {
                        final MediaSection section = section(item);
                        final List<MediaArticle> children = new ArrayList<>();
                        for (HierarchyItem child : item.getCategories()) {
                            children.add(serial(child));
                        }
                        section.setArticles(children);
                        sections.add(section);
                    }
                }
                if (!serials.isEmpty()) {
                    final MediaSection section = section(top);
                    section.setArticles(serials);
                    sections.add(0, section);
                }
            }
            return sections;
        });
    }

    private static MediaArticle serial(final HierarchyItem item) {
        final MediaArticle article = new MediaArticle();
        article.setId(String.valueOf(item.getIdCatalog()));
        article.setTitle(item.getName());
        article.setDescription(item.getSynopsis());
        article.setImageUrl(ImageHelper.getMediaArticleImage(article.getId(), 540, 260, 1));
        return article;
    }

    public static Function<String, SSOResponse<List<MediaSection>>> parseSeasons() {
        return parseHierarchy();
    }

    private static List<MediaSection> sections(final JSONObject envelope, final boolean nested) {
        final List<MediaSection> sections = new ArrayList<>();
        final JSONObject root = envelope.optJSONObject(RESPONSE);
        if (root != null) {
            for (HierarchyItem item : new HierarchyItem(root).getCategories()) {
                if (nested && !item.getCategories().isEmpty()) {
                    for (HierarchyItem child : item.getCategories()) {
                        sections.add(section(child));
                    }
                } else {
                    sections.add(section(item));
                }
            }
        }
        return sections;
    }

    private static MediaSection section(final HierarchyItem item) {
        final MediaSection section = new MediaSection();
        section.setId(String.valueOf(item.getIdCatalog()));
        section.setTitle(item.getName());
        section.setName(item.getName());
        return section;
    }
}
