package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.dossier.Dossier;

/**
 * Receives the saved Dossier on success, or an ApiError through onApiError.
 */
public interface SaveDossierCallback extends ApiErrorCallback {

    void onSaveDossierSucces(Dossier dossier);

}
