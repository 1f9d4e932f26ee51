/*
 * Builds the navigation menu tree from sports, pinned and super-pinned NavMenuComp entries, and
 * fills each entry with sport, ribbon, league and cup data from AppSettings and the application's
 * init sports list. Callers add lists through Builder, and build() then runs map(). map() first
 * maps every sport and links parent pointers, then maps the pinned entries, and last resolves the
 * super pin, which may copy values from the already mapped sport children. Only the sports list is
 * carried through a Parcel.
 */
package com.galvimex.beinmaster.bo.menu;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.init.League;
import com.galvimex.beinmaster.bo.init.Sports;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a main model for the NavMenu of the app
 */

@SuppressWarnings("unused")
public class NavMenu implements Parcelable {

    /**
     * Top-level sport entries; their children are competitions, and those competitions hold teams.
     */
    public ArrayList<NavMenuComp> sports;
    public ArrayList<NavMenuComp> pinned;
    /**
     * Single super-pinned entry; when it is null, mapping skips it.
     */
    public NavMenuComp superPin;

    /**
     * Replaces the list and maps it with a temporary Builder; only that Builder's mapSports runs,
     * so pinned and superPin are left as they are.
     */
    public void setSports(Context context, ArrayList<NavMenuComp> sports) {
        this.sports = sports;
        new Builder(context).mapSports(this.sports);
    }

    /**
     * Reads back only sports, matching writeToParcel; pinned and superPin stay null after
     * unparceling.
     */
    protected NavMenu(Parcel in) {
        this.sports = in.createTypedArrayList(NavMenuComp.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.sports);
    }

    public static final Parcelable.Creator<NavMenu> CREATOR = new Parcelable.Creator<NavMenu>() {
        @Override
        public NavMenu createFromParcel(Parcel source) {
            return new NavMenu(source);
        }

        @Override
        public NavMenu[] newArray(int size) {
            return new NavMenu[size];
        }
    };

    /**
     * Starts both lists empty so the Builder's add methods can append without null checks.
     */
    private NavMenu() {
        sports = new ArrayList<>();
        pinned = new ArrayList<>();
    }

    public static class Builder {
        /**
         * The instance being assembled; build() returns this same object, so a second build() call
         * maps it again.
         */
        private NavMenu menu;
        private Context mContext;

        public Builder(@NonNull Context context) {
            mContext = context;
            menu = new NavMenu();
        }

        /**
         * Returns a new list with every child except the one whose id is "/menus/1529"; the item's
         * own children list is not modified.
         */
        private ArrayList<NavMenuComp> checkLeagues(NavMenuComp item) {
            ArrayList<NavMenuComp> filteredChildren = new ArrayList<>();
            for (NavMenuComp navMenuComp : item.children) {
                if (!navMenuComp.id.equals("/menus/1529")) {
                    filteredChildren.add(navMenuComp);
                }
            }
            return filteredChildren;
        }

        /**
         * Order matters because mapSuperPin's fallback searches the children of menu.sports for
         * ribbon and sport values, so sports must be mapped first. Pinned entries get mapSport
         * only, with no parent links.
         */
        private void map() {
            mapSports(menu.sports);
            for (NavMenuComp comp : menu.pinned) {
                mapSport(comp);
            }
            mapSuperPin(menu.superPin);
        }

        private void mapLeagues(NavMenuComp item) {
            // Picks the init Sports entry whose name matches the item's sport. The loop does not
            // break, so the last match wins, and a null item sport leaves curr null.
            Sports curr = null;
            for (Sports sport : MelsazaApplication.getInstance().getInit().sports) {
                if (item.getSports() == null) {
                    continue;
                }
                if (item.getSports().equalsName(sport.sport)) {
                    curr = sport;
                }
            }
            if (curr == null) {
                return;
            }
            // Only an item labelled exactly "Football" has its children filtered, and this
            // replacement happens before mapSports sets the parent links.
            if (item.label.equals("Football")) {
                item.children = checkLeagues(item);
            }
            for (NavMenuComp child : item.children) {
                // For each child, the first league whose id equals the child's opta id supplies
                // the pipeline id and ribbon id; cup status is looked up only for a non-zero
                // ribbon id. For example, opta id 8 matching league 8 copies that league's
                // pipelineId.
                loop:
                for (League league : curr.leagues) {
                    if (child.getOptaId() == league.id) {
                        child.setPipelineId(league.pipelineId);
                        child.setRibbonId(AppSettings.getRibbonIdByOptaId(mContext, item.getSports(), child.getOptaId()));
                        if (child.getRibbonId() != 0) {
                            child.setCup(AppSettings.getLeagueFromRibbonId(child.getRibbonId()).isCup());
                        }
                        break loop;
                    }
                }
                // Runs for every child, matched or not, so every competition inherits its parent's
                // sport.
                child.setSports(item.getSports());
            }
        }

        private void mapSports(ArrayList<NavMenuComp> sportList) {
            // mapSport may replace sport.children, so the parent links are set afterwards over the
            // final list.
            for (NavMenuComp sport : sportList) {
                mapSport(sport);
                for (NavMenuComp subDivision : sport.children) {
                    subDivision.setParentItem(sport);
                    for (NavMenuTeam team : subDivision.getTeams()) {
                        team.setParentItem(subDivision);
                    }
                }
            }
        }

        private void mapSuperPin(NavMenuComp superpin) {
            if (superpin == null) {
                return;
            }
            // Takes one of two paths: a numeric opta competition is resolved against the init
            // leagues, and without one the pin borrows data from a mapped sport child that shares
            // its taxonomy id.
            if (superpin.taxonomy != null) {
                if (superpin.taxonomy.getOptaCompetition() != null) {
                    int id;
                    try {
                        // A non-numeric value such as "abc" throws here and leaves the super pin
                        // unmapped.
                        id = Integer.valueOf(superpin.taxonomy.getOptaCompetition());
                    } catch (Exception e) {
                        return;
                    }
                    Sports curr = null;
                    // Reads the init sports through the context's application object, which must
                    // be a MelsazaApplication or the cast throws.
                    List<Sports> sportsList = ((MelsazaApplication) mContext.getApplicationContext()).getInit().sports;
                    for (Sports sport : sportsList) {
                        if (superpin.taxonomy.getOptaCompetition() != null && superpin.getSports() != null
                                && superpin.getSports().equalsName(sport.sport)) {
                            curr = sport;
                        }
                    }
                    if (curr == null) {
                        return;
                    }
                    for (League league : curr.leagues) {
                        if (id == league.id) {
                            AppSettings.SPORTS sport = AppSettings.SPORTS.getSportByString(mContext, curr.sport);
                            superpin.setRibbonId(AppSettings.getRibbonIdByOptaId(mContext, sport, league.id));
                            if (superpin.getRibbonId() != 0) {
                                superpin.setCup(AppSettings.getLeagueFromRibbonId(superpin.getRibbonId()).isCup());
                            }
                            superpin.setSports(sport);
                            return;
                        }
                    }
                } else {
                    // Every child with a matching taxonomy id is applied in turn, so the last
                    // match's values remain. The opta competition string is wrapped in a
                    // one-element list, and if it is not an integer, optaId keeps its previous
                    // value.
                    for (NavMenuComp sport : menu.sports) {
                        for (NavMenuComp comp : sport.children) {
                            if (comp.taxonomy != null && comp.taxonomy.id.equals(superpin.taxonomy.id)) {
                                superpin.setRibbonId(comp.getRibbonId());
                                superpin.setSports(comp.getSports());
                                List<OptaCompetition> competitions = new ArrayList<>();
                                competitions.add(new OptaCompetition(comp.taxonomy.getOptaCompetition()));
                                superpin.taxonomy.setOptaCompetition(competitions);
                                superpin.setCup(comp.isCup());
                                try {
                                    superpin.setOptaId(Integer.valueOf(comp.taxonomy.getOptaCompetition()));
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Appends, so repeated calls accumulate and duplicates are kept.
         */
        public Builder addPinned(ArrayList<NavMenuComp> pinned) {
            menu.pinned.addAll(pinned);
            return this;
        }

        public Builder addSports(ArrayList<NavMenuComp> sports) {
            menu.sports.addAll(sports);
            return this;
        }

        /**
         * Replaces any earlier super pin.
         */
        public Builder addSuperPin(NavMenuComp superPin) {
            menu.superPin = superPin;
            return this;
        }

        public NavMenu build() {
            map();
            return menu;
        }

        /**
         * Sport detection prefers a non-empty taxonomy optaslug over the title. When neither
         * resolves, sport and ribbon id stay unchanged, but mapLeagues still runs and returns
         * early unless the item's existing sport matches an init sport.
         */
        public void mapSport(NavMenuComp sport) {
            AppSettings.SPORTS ribSport;
            if (sport.taxonomy != null && !TextUtils.isEmpty(sport.taxonomy.optaslug)) {
                ribSport = AppSettings.SPORTS.getSportByString(mContext, sport.taxonomy.optaslug);
            } else {
                ribSport = AppSettings.SPORTS.getSportByString(mContext, sport.title);
            }
            if (ribSport != null) {
                sport.setSports(ribSport);
                sport.setRibbonId(AppSettings.getAllLeagueBySport(ribSport).getRibbonId());
            }
            mapLeagues(sport);
        }
    }
}
