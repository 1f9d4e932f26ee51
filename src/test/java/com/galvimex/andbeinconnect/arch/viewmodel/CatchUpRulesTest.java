package com.galvimex.andbeinconnect.arch.viewmodel;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository;
import com.galvimex.beinmaster.api.sso.SSOService;
import com.galvimex.beinmaster.api.sso.models.MediaArticle;
import com.galvimex.beinmaster.api.sso.models.MediaSection;

import io.reactivex.Single;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * The rules the catch-up players rest on, through the view models made from the app's network module:
 * the catch-up option check, the testAsset / buyAsset at price 0 / readAsset chain with the
 * server's purchase check, and the series error flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class CatchUpRulesTest {

    private ApplicationViewModelFactory mFactory;

    @Before
    public void setUp() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        mFactory = OnDemandTestSupport.viewModelFactory();
    }

    private MediaArticle movie(String categoryId, String id) {
        MoviesCategoryViewModel movies = mFactory.create(MoviesCategoryViewModel.class);
        movies.getMovies(categoryId, "0", "10");
        waitFor(() -> movies.subscribeMovies().getValue() != null);
        for (MediaArticle article : movies.subscribeMovies().getValue()) {
            if (id.equals(article.getId())) {
                return article;
            }
        }
        throw new AssertionError("no movie " + id);
    }

    @Test
    public void moviesPlayOnlyWithTheCatchUpOption() {
        OnDemandTestSupport.login("omar@example.com", "Basic123");
        MoviesPlayerViewModel player = mFactory.create(MoviesPlayerViewModel.class);
        player.loadStreamWithListOptionsValidity(movie("641", "5001"));
        waitFor(() -> player.subscribeErrors().getValue() != null);
        assertTrue(player.subscribeErrors().getValue());
        assertEquals(MelsazaApplication.getInstance().getString(R.string.catch_up_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(null, player.subscribeStream().getValue());
    }

    @Test
    public void theAssetIsBoughtAtPriceZeroThenRead() {
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        MoviesPlayerViewModel player = mFactory.create(MoviesPlayerViewModel.class);
        MediaArticle article = movie("641", "5001");
        player.loadStreamWithListOptionsValidity(article);
        waitFor(() -> player.subscribeStream().getValue() != null);
        assertTrue(player.subscribeStream().getValue().getStreamUrl().endsWith("/streams/vod/5001.mpd"));
        assertFalse(player.subscribeErrors().getValue());

        // 5013 needs an option nobody has: the server refuses the purchase, so nothing plays
        MoviesPlayerViewModel refused = mFactory.create(MoviesPlayerViewModel.class);
        MediaArticle locked = movie("642", "5013");
        refused.loadStreamWithListOptionsValidity(locked);
        waitFor(() -> refused.subscribeStream().getValue() != null);
        assertTrue(TextUtils.isEmpty(refused.subscribeStream().getValue().getStreamUrl()));
    }

    @Test
    public void seriesKeepTheErrorFlagOfARefusedRead() {
        OnDemandTestSupport.login("omar@example.com", "Basic123");
        SeriesPlayerViewModel series = mFactory.create(SeriesPlayerViewModel.class);
        series.getSeasons("1261");
        waitFor(() -> series.subscribeSeasons().getValue() != null);
        List<MediaSection> seasons = series.subscribeSeasons().getValue();
        assertEquals(2, seasons.size());
        assertEquals("6101", seasons.get(0).getArticles().get(0).getId());

        series.loadStream(seasons.get(0).getArticles().get(0));
        waitFor(() -> series.subscribeStream().getValue() != null);
        assertTrue(series.subscribeErrors().getValue());
        assertEquals(MelsazaApplication.getInstance().getString(R.string.player_error_message_1), ShadowToast.getTextOfLatestToast());
    }

    /** The app's SSO service, with the episode list of one catalogue category failing. */
    private static SSOService withFailingContent(String categoryId) {
        SSOService sso = OnDemandTestSupport.ssoService();
        return (SSOService) Proxy.newProxyInstance(SSOService.class.getClassLoader(), new Class<?>[]{SSOService.class},
                (proxy, method, args) -> args != null && "listContent".equals(args[0]) && categoryId.equals(((Map<?, ?>) args[1]).get("id"))
                        ? Single.error(new IOException("category " + categoryId + " down")) : method.invoke(sso, args));
    }

    // One season or replay category that fails to load leaves the others on screen.

    @Test
    public void seriesKeepTheSeasonsThatLoadWhenOneSeasonFails() {
        SeriesPlayerViewModel series = new SeriesPlayerViewModel(new SeriesPlayerRepository(withFailingContent("12612")));
        series.getSeasons("1261");
        waitFor(() -> series.subscribeSeasons().getValue() != null || series.getContentViewStatus().get() == 2);
        List<MediaSection> seasons = series.subscribeSeasons().getValue();
        assertEquals(1, seasons.size());
        assertEquals("6101", seasons.get(0).getArticles().get(0).getId());
    }

    @Test
    public void replaysKeepTheCategoriesThatLoadWhenOneCategoryFails() {
        ReplayViewModel replays = new ReplayViewModel(new ReplayRepository(withFailingContent("-22")));
        replays.initCategoryList();
        waitFor(() -> replays.subscribeCategory().getValue() != null || replays.getContentViewStatus().get() == 2);
        replays.stopRequest();
        assertEquals(2, replays.subscribeCategory().getValue().size());
    }
}
