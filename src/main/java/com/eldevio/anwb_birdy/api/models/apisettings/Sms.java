package com.eldevio.anwb_birdy.api.models.apisettings;

/** The same localized texts as Whatsapp (NL, EN, FR, ES), for the Sms share channel of a deal. */
public class Sms extends Whatsapp {
}
