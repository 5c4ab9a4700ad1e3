/*
 * Turns a CurrencyType into the symbol shown to users, using one chain of equality checks. The
 * public one-argument method turns on the fallback, so an unmatched or null type gets the symbol
 * of the package-wide default, which starts as EUR. The flag passed on that recursive call stops
 * the fallback from repeating.
 */
package com.eldevio.anwb_birdy.helpers.Currency;

/** Extensions for CurrencyType, to acquire strings of that type */
public class CurrencyTypeString {


    /** The default currency type for this application */
    static CurrencyType defaultCurrencyType = CurrencyType.CURRENCY_TYPE_EUR;

    /**
     * Returns the shared static default. Other classes in this package can reassign the field
     * directly, which changes every later fallback.
     */
    public static CurrencyType getDefaultCurrencyType() {
        return defaultCurrencyType;
    }

    /** @abstract Returns currency symbol (String) for supplied currencyType */
    public static String getCurrencySymbolForCurrencyType (CurrencyType currency_type) {
        // Passing false lets unmatched types, including null, fall back to the default's symbol;
        // for example, null becomes "€" while the default is EUR.
        return getCurrencySymbolForCurrencyType(currency_type, false);
    }

    /** Falls back to the default currency's symbol for unknown types, unless ignore_default is set */
    static String getCurrencySymbolForCurrencyType (CurrencyType currency_type, Boolean ignore_default) {
        String currencySymbol = "";

        // The comparisons use ==, so a null type matches no branch instead of throwing. Several
        // types give the same result: seven map to "$", JPY and CNY map to "¥", and SEK and NOK
        // map to "kr" while DKK gets "kr.".
        if (currency_type == CurrencyType.CURRENCY_TYPE_EUR) currencySymbol = "€";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_USD || currency_type == CurrencyType.CURRENCY_TYPE_AUD
                || currency_type == CurrencyType.CURRENCY_TYPE_CAD || currency_type == CurrencyType.CURRENCY_TYPE_MXN
                || currency_type == CurrencyType.CURRENCY_TYPE_NZD || currency_type == CurrencyType.CURRENCY_TYPE_HKD
                || currency_type == CurrencyType.CURRENCY_TYPE_SGD) currencySymbol = "$";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_JPY || currency_type == CurrencyType.CURRENCY_TYPE_CNY) currencySymbol = "¥";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_SEK || currency_type == CurrencyType.CURRENCY_TYPE_NOK) currencySymbol = "kr";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_GBP) currencySymbol = "£";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_CHF) currencySymbol = "Fr";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_RUB) currencySymbol = "₽";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_TRY) currencySymbol = "₺";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_KRW) currencySymbol = "₩";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_ZAR) currencySymbol = "R";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_BRL) currencySymbol = "R$";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_INR) currencySymbol = "₹";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_DKK) currencySymbol = "kr.";
        else if (currency_type == CurrencyType.CURRENCY_TYPE_ILS) currencySymbol = "₪";
        else {
            // ignore_default is a boxed Boolean that is unboxed here, so it must not be null. When
            // it is true, or when no default is set, the method returns the empty result instead
            // of recursing.
            if (!ignore_default && defaultCurrencyType != null) {
                // Passing true limits the recursion to one level, even if the default itself
                // matched no branch.
                return getCurrencySymbolForCurrencyType(defaultCurrencyType, true);
            }
        }

        return currencySymbol;
    }



}
