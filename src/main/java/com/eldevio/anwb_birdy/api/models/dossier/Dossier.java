/*
 * Holds one dossier item, filled either by Gson from JSON or by the cursor mappers in
 * DossierDbFields through its setters. DossierDbFields.Builder reads it back through the getters
 * into ContentValues, and stores the type column as getType(getMimetype()), recomputed from the
 * mimetype. Lists read from the database are sorted with COMPARE_BY_DATE and then reversed, so
 * they come out newest first. JSON keys come from @SerializedName where it is given, and otherwise
 * from the field name.
 */
package com.eldevio.anwb_birdy.api.models.dossier;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * Main Dossier model, child of {@link DossierDbFields}.
 */
public class Dossier extends DossierDbFields {
        @Expose
        private int id;

        @Expose
        private int archived;

        @Expose
        private String description;

        @Expose
        private String created;

        @Expose
        private String mimetype;

        /**
         * The JSON key lesson_book_id maps here, and the database column uses the same name.
         */
        @Expose
        @SerializedName("lesson_book_id")
        private int lessonBookId;

        @Expose
        private String download;

        @Expose
        private String thumbnail;

        /**
         * Compares the created strings lexicographically, so the order is chronological only when
         * every value uses the same fixed-width, most-significant-first format. A null created
         * value throws a NullPointerException during sorting.
         */
        public static Comparator<Dossier> COMPARE_BY_DATE = new Comparator<Dossier>() {
            @Override
            public int compare(Dossier one, Dossier other) {
                return one.created.compareTo(other.created);
            }
        };

        @Expose
        @SerializedName("dossier_file_id")
        private String dossierFileId;

        @Expose
        @SerializedName("lesson_type")
        private String lessonType;

        /**
         * The JSON key is public, a Java keyword, so it maps to publicItem; the database column
         * for this value is _public.
         */
        @Expose
        @SerializedName("public")
        private int publicItem;

        /**
         * Set from the database type column by the cursor mappers; getType computes its result
         * from its mimetype argument and does not read this field.
         */
        private String type;

        /**
         * Main method for getting the id of the dossier object.
         * @return integer
         */
        public int getId() {
            return id;
        }

        /**
         * Main method for setting the id of the dossier object.
         * @param id The dossier id.
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * Main method to check whether a dossier is archived.
         * @return integer
         */
        public int getArchived() {
            return archived;
        }

        public void setArchived(int archived) {
            this.archived = archived;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getMimetype() {
            return mimetype;
        }

        public void setMimetype(String mimetype) {
            this.mimetype = mimetype;
        }

        public int getLessonBookId() {
            return lessonBookId;
        }

        public void setLessonBookId(int lessonBookId) {
            this.lessonBookId = lessonBookId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public void setDossierFileId(String dossierFileId) {
            this.dossierFileId = dossierFileId;
        }

        public String getLessonType() {
            return lessonType;
        }

        public void setLessonType(String lessonType) {
            this.lessonType = lessonType;
        }

        public int getPublicItem() {
            return publicItem;
        }

        public void setPublicItem(int publicItem) {
            this.publicItem = publicItem;
        }

        /**
         * Method for getting the type of the current dossier.
         * @param mimetype The mimetype passed based off the response.
         * @return "videos", "images" or "notes", depending on the main part of the mimetype.
         */
        public String getType(String mimetype) {
            // Stays "notes" when mimetype is null.
            String type = "notes";

            if (mimetype != null) {
                // Only the part before the first slash matters: "image/png" gives "image" and so
                // "images". A mimetype with no slash makes the whole string the main type, so
                // "video" alone also gives "videos".
                String[] typeParts = mimetype.split("/");
                String mainType = typeParts[0];

                // String switch cases match case-sensitively, so "Video/mp4" falls through to the
                // default "notes".
                switch (mainType) {
                    case "video":
                        type = "videos";
                        break;
                    case "image":
                        type = "images";
                        break;
                    default:
                        type = "notes";
                        break;
                }
            }

            return type;
        }

        /**
         * Holds the value read back from the type column, which Builder wrote from
         * getType(getMimetype()).
         */
        public void setType(String type) {
            this.type = type;
        }

}
