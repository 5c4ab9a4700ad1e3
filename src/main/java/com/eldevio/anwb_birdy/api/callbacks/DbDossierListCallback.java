package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.db.callbacks.DbErrorCallback;

import java.util.List;

/**
 * Receives a list of loaded Dossier objects; errors follow the inherited DbErrorCallback contract
 * rather than ApiErrorCallback.
 */
public interface DbDossierListCallback extends DbErrorCallback {

    void onDossierListLoaded(List<Dossier> dossierList);

}
