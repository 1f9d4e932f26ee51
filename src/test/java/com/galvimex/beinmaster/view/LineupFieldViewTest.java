package com.galvimex.beinmaster.view;

import static org.junit.Assert.assertEquals;

import com.galvimex.beinmaster.bo.opta.f9.MatchPlayer;

import org.json.JSONObject;
import com.galvimex.beinmaster.LibraryTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class LineupFieldViewTest {

    private static MatchPlayer player(String position, String status, int place) throws Exception {
        return new MatchPlayer(new JSONObject("{\"@attributes\":{\"PlayerRef\":\"p" + place + "\",\"Position\":\"" + position
                + "\",\"ShirtNumber\":\"" + place + "\",\"Status\":\"" + status + "\"},\"Stat\":[{\"@attributes\":"
                + "{\"Type\":\"formation_place\"},\"@value\":\"" + place + "\"}]}"));
    }

    @Test
    public void startersStandInLinesByRoleSpreadInFormationOrder() throws Exception {
        final List<MatchPlayer> team = new ArrayList<>();
        team.add(player("Forward", "Start", 9));
        team.add(player("Defender", "Start", 3));
        team.add(player("Goalkeeper", "Start", 1));
        team.add(player("Defender", "Start", 2));
        team.add(player("Striker", "Start", 10));
        team.add(player("Midfielder", "Start", 6));
        team.add(player("Goalkeeper", "Sub", 12));

        final List<MatchPlayer> home = LineupFieldView.placePlayers(team, true);
        // the substitute keeper is left out; keeper, defenders, midfielder, forwards from the home goal
        assertEquals(6, home.size());
        assertEquals("1", home.get(0).ShirtNumber);
        assertEquals(0.5f, home.get(0).fieldPositionX, 0.001f);
        assertEquals(0.06f, home.get(0).fieldPositionY, 0.001f);
        assertEquals("2", home.get(1).ShirtNumber);
        assertEquals(1 / 3f, home.get(1).fieldPositionX, 0.001f);
        assertEquals("3", home.get(2).ShirtNumber);
        assertEquals(2 / 3f, home.get(2).fieldPositionX, 0.001f);
        assertEquals(0.18f, home.get(2).fieldPositionY, 0.001f);
        assertEquals(0.31f, home.get(3).fieldPositionY, 0.001f);
        assertEquals("9", home.get(4).ShirtNumber);
        assertEquals(0.43f, home.get(5).fieldPositionY, 0.001f);

        // the away side mirrors into the other half
        final List<MatchPlayer> away = LineupFieldView.placePlayers(team, false);
        assertEquals(0.94f, away.get(0).fieldPositionY, 0.001f);
        assertEquals(0.57f, away.get(5).fieldPositionY, 0.001f);
    }
}
