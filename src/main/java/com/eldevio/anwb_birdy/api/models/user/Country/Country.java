/*
 * Gson-mapped country record with a name object and a translations object, each read only through
 * its getter.
 */
package com.eldevio.anwb_birdy.api.models.user.Country;

import com.google.gson.annotations.Expose;

public class Country {

    @Expose
    private Name name;
    @Expose
    private Translations translations;

    public Translations getTranslations() {
        return translations;
    }

    public Name getName() {
        return name;
    }
}
