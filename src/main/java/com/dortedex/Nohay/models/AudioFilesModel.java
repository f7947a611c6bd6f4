package com.dortedex.Nohay.models;

import java.util.List;

/**
 * The server's answer to listFolderFiles, read for its audio files. Gson fills the fields by name.
 */
public class AudioFilesModel {
    int code;
    Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        List<File> files;

        public List<File> getFiles() {
            return files;
        }
    }

    public static class File {
        String name;
        String duration;
        String url;

        public String getName() {
            return name;
        }

        public String getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }
}
