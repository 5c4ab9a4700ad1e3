/*
 * Wraps one Nld_ entry, reached as Country.getTranslations().getNld().getCommon().
 */
package com.eldevio.anwb_birdy.api.models.user.Country;

import com.google.gson.annotations.Expose;

public class Translations {

    @Expose
    private Nld_ nld;

    public Nld_ getNld() {
        return nld;
    }
}
