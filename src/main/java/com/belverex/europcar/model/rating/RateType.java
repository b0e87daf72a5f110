package com.belverex.europcar.model.rating;

/**
 * Rate types: PP = prepaid, NP = pay at pickup.
 */
public enum RateType {
    PP, NP
}
