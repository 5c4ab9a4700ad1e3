/*
 * Holds the name field that Gson reads from an image upload reply.
 */
package com.eldevio.anwb_birdy.api.models;

import com.google.gson.annotations.Expose;

public class ImageUploadResponse {

    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
