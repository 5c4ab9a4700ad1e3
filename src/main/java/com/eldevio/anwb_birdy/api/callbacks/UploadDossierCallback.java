package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Receives the uploaded dossier URL string, or an ApiError through onApiError.
 */
public interface UploadDossierCallback extends ApiErrorCallback {

    void onUploadDossierSucces(String url);

}
