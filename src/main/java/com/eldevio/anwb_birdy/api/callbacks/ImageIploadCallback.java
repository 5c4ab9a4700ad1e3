package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.ImageUploadResponse;

/**
 * Receives an ImageUploadResponse after an upload, or an ApiError through onApiError.
 */
public interface ImageIploadCallback extends ApiErrorCallback {

    void onImageUploaded(ImageUploadResponse imageUploadResponse);

}
