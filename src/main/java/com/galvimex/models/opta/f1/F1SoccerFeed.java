package com.galvimex.models.opta.f1;

import org.simpleframework.xml.Root;

/**
 * Root of the Opta F1 XML feed ("SoccerFeed"), read by Simple; elements the app does not use are
 * skipped.
 */
@Root(name = "SoccerFeed", strict = false)
public class F1SoccerFeed {

    public F1SoccerFeed() {
    }
}
