package com.galvimex.models.opta.f26;

import org.simpleframework.xml.Root;

/**
 * Root of the Opta F26 XML feed ("SoccerFeed"), read by Simple; elements the app does not use are
 * skipped.
 */
@Root(name = "SoccerFeed", strict = false)
public class F26Feed {

    public F26Feed() {
    }
}
