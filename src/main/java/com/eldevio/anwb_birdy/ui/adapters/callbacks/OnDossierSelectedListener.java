/*
 * Callback that receives the Dossier a user selected from a list.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.dossier.Dossier;

public interface OnDossierSelectedListener {
  void onDossierSelected(Dossier dossier);
}
