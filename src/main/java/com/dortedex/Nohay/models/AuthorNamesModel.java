/*
 * Gson target for a folder listing: a status code and a result whose folders each carry a name,
 * file and subfolder counts, and an image URL.
 */
package com.dortedex.Nohay.models;

import java.util.List;

/**
 * The server's answer to listFolderFiles, read for its folders. Gson fills the fields by name.
 */
public class AuthorNamesModel {
    int code;
    Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        List<Folder> folders;

        public List<Folder> getFolders() {
            return folders;
        }
    }

    public static class Folder {
        String name;
        /**
         * The snake_case field names must equal the JSON keys. A key the JSON leaves out stays 0
         * here and null for image_url, as with the name-only folders parsed in RulesTest.
         */
        int files_count;
        int folders_count;
        String image_url;

        public String getName() {
            return name;
        }

        public int getFiles_count() {
            return files_count;
        }

        public int getFolders_count() {
            return folders_count;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
