package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.db.callbacks.DbErrorCallback;

/**
 * Receives one loaded Dossier; errors follow the DbErrorCallback contract, not ApiErrorCallback.
 */
public interface DbDossierCallback extends DbErrorCallback {

    void onDossierLoaded(Dossier dossier);

}
