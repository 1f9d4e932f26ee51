package com.galvimex.models.opta.f3;

import org.simpleframework.xml.Root;

/**
 * Root of the Opta F3 XML feed ("SoccerFeed"), read by Simple; elements the app does not use are
 * skipped.
 */
@Root(name = "SoccerFeed", strict = false)
public class F3SoccerFeed {

    public F3SoccerFeed() {
    }
}
