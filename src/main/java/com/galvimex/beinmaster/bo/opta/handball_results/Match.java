package com.galvimex.beinmaster.bo.opta.handball_results;

import org.xml.sax.Attributes;

/**
 * One Opta Sports match: {@code <match match_id date_utc time_utc team_A_name team_B_name fs_A fs_B status/>}.
 */
public class Match {
    public final String match_id;
    public final String date_utc;
    public final String time_utc;
    public final String team_A_name;
    public final String team_B_name;
    public final String fs_A;
    public final String fs_B;
    public final String status;

    public Match(final Attributes attributes) {
        match_id = attributes.getValue("match_id");
        date_utc = attributes.getValue("date_utc");
        time_utc = attributes.getValue("time_utc");
        team_A_name = attributes.getValue("team_A_name");
        team_B_name = attributes.getValue("team_B_name");
        fs_A = attributes.getValue("fs_A");
        fs_B = attributes.getValue("fs_B");
        status = attributes.getValue("status");
    }
}
