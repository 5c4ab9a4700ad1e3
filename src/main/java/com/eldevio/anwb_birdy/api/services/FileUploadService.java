/*
 * Retrofit interface that uploads an image as a multipart POST. The file goes in the image part,
 * and width and height go in separate parts; the reply maps to ImageUploadResponse.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.ImageUploadResponse;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface FileUploadService {
    @Multipart
    @POST("/api/v1/image_upload")
    Observable<ImageUploadResponse> upload(
            @Part("image") TypedFile image,
            @Part("width") String width,
            @Part("height") String height);
}
