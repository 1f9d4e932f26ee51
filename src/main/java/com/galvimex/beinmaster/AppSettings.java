package com.galvimex.beinmaster;

import android.content.Context;

/**
 * Leagues and sports the app knows, with their Opta competition ids, the ribbon menu ids that
 * stand for them and the league names of the init config.
 */
public class AppSettings {

    public enum SPORTS {
        FOOTBALL("Football"),
        RUGBY("Rugby"),
        TENNIS("Tennis"),
        HANDBALL("Handball"),
        BASKETBALL("Basketball"),
        MOTORSPORTS("Motorsports");

        private final String label;

        SPORTS(String label) {
            this.label = label;
        }

        public String getSportByValue(Context context) {
            return label;
        }

        public boolean equalsName(String name) {
            return name().equalsIgnoreCase(name) || label.equalsIgnoreCase(name);
        }

        /**
         * Matches the enum name or the label without regard to case, so "football" and "FOOTBALL"
         * both give FOOTBALL. Returns null for an unknown sport.
         */
        public static SPORTS getSportByString(Context context, String name) {
            if (name == null) {
                return null;
            }
            for (SPORTS sport : values()) {
                if (sport.equalsName(name.trim())) {
                    return sport;
                }
            }
            return null;
        }
    }

    public enum LEAGUES {
        FOOT_ALL(SPORTS.FOOTBALL, 0, R.id.ribbon_menu_football, "football", "Football", false),
        FOOT_LEAGUE_1(SPORTS.FOOTBALL, 24, R.id.ribbon_menu_ligue_1, "ligue1", "Ligue 1", false),
        FOOT_PREMIER_LEAGUE(SPORTS.FOOTBALL, 8, R.id.ribbon_menu_premier_league, "premier_league", "Premier League", false),
        FOOT_LIGA(SPORTS.FOOTBALL, 23, R.id.ribbon_menu_liga, "liga", "LaLiga", false),
        FOOT_SERIE_A(SPORTS.FOOTBALL, 21, R.id.ribbon_menu_serie_a, "serie_a", "Serie A", false),
        FOOT_BUNDESLIGA(SPORTS.FOOTBALL, 22, R.id.ribbon_menu_bundesliga, "bundesliga", "Bundesliga", false),
        FOOT_CHAMPIONS_LEAGUE(SPORTS.FOOTBALL, 5, R.id.ribbon_menu_champions_league, "champions_league", "Champions League", true),
        FOOT_LIGUE_EUROPA(SPORTS.FOOTBALL, 6, R.id.ribbon_menu_ligue_europa, "europa_league", "Europa League", true),
        RUGBY_ALL(SPORTS.RUGBY, 0, R.id.ribbon_menu_rugby, "rugby", "Rugby", false),
        TENNIS_ALL(SPORTS.TENNIS, 0, R.id.ribbon_menu_tennis, "tennis", "Tennis", false),
        HANDBALL_ALL(SPORTS.HANDBALL, 0, R.id.ribbon_menu_handball, "handball", "Handball", false),
        BASKETBALL_ALL(SPORTS.BASKETBALL, 0, R.id.ribbon_menu_basketball, "basketball", "Basketball", false),
        MOTORSPORTS_ALL(SPORTS.MOTORSPORTS, 0, R.id.ribbon_menu_motorsports, "motorsports", "Motorsports", false);

        private final SPORTS sport;
        private final int optaId;
        private final int ribbonId;
        public final String initName;
        private final String name;
        private final boolean cup;

        LEAGUES(SPORTS sport, int optaId, int ribbonId, String initName, String name, boolean cup) {
            this.sport = sport;
            this.optaId = optaId;
            this.ribbonId = ribbonId;
            this.initName = initName;
            this.name = name;
            this.cup = cup;
        }

        public int getOptaId(Context context) {
            return optaId;
        }

        public int getRibbonId() {
            return ribbonId;
        }

        public SPORTS getSport() {
            return sport;
        }

        public boolean isCup() {
            return cup;
        }

        public String getName(Context context) {
            return name;
        }

        /**
         * Round ids of the play-off phase; no league here has any, so every round is regular.
         */
        public int[] getPlayOffs(Context context) {
            return new int[0];
        }
    }

    /**
     * Returns null when no league has this ribbon id.
     */
    public static LEAGUES getLeagueFromRibbonId(int ribbonId) {
        for (LEAGUES league : LEAGUES.values()) {
            if (league.getRibbonId() == ribbonId) {
                return league;
            }
        }
        return null;
    }

    public static LEAGUES getLeagueFromInitName(String initName) {
        for (LEAGUES league : LEAGUES.values()) {
            if (league.initName.equalsIgnoreCase(initName)) {
                return league;
            }
        }
        return null;
    }

    /**
     * Returns 0 when the sport has no league with this Opta id.
     */
    public static int getRibbonIdByOptaId(Context context, SPORTS sport, int optaId) {
        for (LEAGUES league : LEAGUES.values()) {
            if (league.getSport() == sport && league.getOptaId(context) == optaId && optaId != 0) {
                return league.getRibbonId();
            }
        }
        return 0;
    }

    /**
     * The league standing for the whole sport (its Opta id is 0).
     */
    public static LEAGUES getAllLeagueBySport(SPORTS sport) {
        for (LEAGUES league : LEAGUES.values()) {
            if (league.getSport() == sport && league.optaId == 0) {
                return league;
            }
        }
        return LEAGUES.FOOT_ALL;
    }
}
