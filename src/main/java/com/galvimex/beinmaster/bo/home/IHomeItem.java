package com.galvimex.beinmaster.bo.home;

/**
 * An item of the connect home list: a promotion or a channel event.
 */
public interface IHomeItem {

    enum PromotionType {
        PROMOTION, CHANNEl_EVENT
    }

    PromotionType getType();
}
