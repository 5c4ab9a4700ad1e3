package com.eldevio.anwb_birdy.api.models.apisettings;

/** The same localized texts as Whatsapp (NL, EN, FR, ES), for the Twitter share channel of a deal. */
public class Twitter extends Whatsapp {
}
