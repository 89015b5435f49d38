// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): reads the recognizer's JSON assets.
package utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResourceLoader {
    private ResourceLoader() {
    }

    /** A JSON array of rows of numbers ([n][m], or [1][n][m]), as [1][n][m]. */
    public static float[][][] loadAuxInput(Context context, String path) throws IOException, JSONException {
        JSONArray array = new JSONArray(readAsset(context, path));
        if (array.length() > 0 && array.get(0) instanceof JSONArray
                && ((JSONArray) array.get(0)).length() > 0 && ((JSONArray) array.get(0)).get(0) instanceof JSONArray) {
            array = array.getJSONArray(0);
        }
        float[][] rows = new float[array.length()][];
        for (int i = 0; i < rows.length; i++) {
            JSONArray row = array.getJSONArray(i);
            rows[i] = new float[row.length()];
            for (int j = 0; j < rows[i].length; j++) {
                rows[i][j] = (float) row.getDouble(j);
            }
        }
        return new float[][][]{rows};
    }

    /** The tokens by index: a JSON array of tokens, or a JSON object of token to index. */
    public static List<String> loadVocabulary(Context context, String path) throws IOException, JSONException {
        String json = readAsset(context, path).trim();
        List<String> tokens = new ArrayList<>();
        if (json.startsWith("{")) {
            JSONObject object = new JSONObject(json);
            String[] byIndex = new String[object.length()];
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String token = keys.next();
                int index = object.getInt(token);
                if (index < 0 || index >= byIndex.length) {
                    throw new JSONException("token index out of range: " + token + "=" + index);
                }
                byIndex[index] = token;
            }
            for (String token : byIndex) {
                tokens.add(token == null ? "" : token);
            }
        } else {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                tokens.add(array.getString(i));
            }
        }
        return tokens;
    }

    private static String readAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
