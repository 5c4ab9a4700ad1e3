package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.dossier.Dossier;

import java.util.List;

/**
 * Receives a list of Dossier objects, or an ApiError through onApiError.
 */
public interface DossierCallback extends ApiErrorCallback {

    void onDossierListed(List<Dossier> dossier);

}
