package com.galvimex.beinmaster.bo.about;

/**
 * The about pages; sent between screens by ordinal, so the order stays.
 */
public enum AboutDataType {
    FAQ, TERMS_CONDITION, PRIVACY_POLICY, NO_INTERNET
}
