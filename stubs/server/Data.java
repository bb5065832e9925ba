/*
 * Stand-in for the app's backend server (not available here): reads the data set it ships, the
 * JSON files and uploaded files in stubs/server/data (another folder with -Dstub.data=...; a relative
 * path is taken from the working directory, which is the project folder under Maven).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Data {
    private Data() {
    }

    static File dir() {
        return new File(System.getProperty("stub.data", "stubs/server/data"));
    }

    /** data/<name>.json, a JSON array */
    static JSONArray array(String name) {
        return (JSONArray) read(name);
    }

    /** data/<name>.json, a JSON object */
    static JSONObject object(String name) {
        return (JSONObject) read(name);
    }

    private static Object read(String name) {
        try {
            byte[] bytes = Files.readAllBytes(new File(dir(), name + ".json").toPath());
            return JSON.parse(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** a file in the folder data/<folder>, or null when there is none */
    static byte[] file(String folder, String name) throws IOException {
        File base = new File(dir(), folder).getCanonicalFile();
        File f = new File(base, name).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(base.getPath() + File.separator)) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }
}
