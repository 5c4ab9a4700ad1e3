/*
 * Enumerates the currencies the app can tell apart. CurrencyTypeString maps each constant to a
 * display symbol, and several constants share a symbol, so a symbol alone cannot identify its
 * currency.
 */
package com.eldevio.anwb_birdy.helpers.Currency;

public enum CurrencyType {

    CURRENCY_TYPE_EUR,
    CURRENCY_TYPE_USD,
    CURRENCY_TYPE_JPY,
    CURRENCY_TYPE_GBP,
    CURRENCY_TYPE_AUD,
    CURRENCY_TYPE_CHF,
    CURRENCY_TYPE_CAD,
    CURRENCY_TYPE_MXN,
    CURRENCY_TYPE_CNY,
    CURRENCY_TYPE_NZD,
    CURRENCY_TYPE_SEK,
    CURRENCY_TYPE_RUB,
    CURRENCY_TYPE_HKD,
    CURRENCY_TYPE_NOK,
    CURRENCY_TYPE_SGD,
    CURRENCY_TYPE_TRY,
    CURRENCY_TYPE_KRW,
    CURRENCY_TYPE_ZAR,
    CURRENCY_TYPE_BRL,
    CURRENCY_TYPE_INR,
    CURRENCY_TYPE_DKK,
    CURRENCY_TYPE_ILS,
}
