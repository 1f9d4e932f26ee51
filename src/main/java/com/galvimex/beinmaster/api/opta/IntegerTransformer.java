package com.galvimex.beinmaster.api.opta;

import org.simpleframework.xml.transform.Transform;

/**
 * Reads Opta XML numbers leniently: empty or non-numeric text becomes 0 instead of failing the
 * whole feed.
 */
public class IntegerTransformer implements Transform<Integer> {

    @Override
    public Integer read(final String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String write(final Integer value) {
        return String.valueOf(value);
    }
}
