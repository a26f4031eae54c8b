/*
 * Reads a bundled asset into a string, copying it in 4 KB chunks into memory before decoding, and
 * logs and returns null on failure.
 */
package com.pi.general;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class FileUtils {

    /**
     * Returns the asset's text read as UTF-8, or null when it cannot be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        // The try-with-resources closes the asset stream on success and on failure alike.
        try (InputStream input = context.getAssets().open(fileName)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Decoding only after every byte is collected keeps a multi-byte UTF-8 character that
            // straddles two 4096-byte reads whole.
            return output.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Timber.e(e);
            // Callers must check for null, since a missing asset is not thrown to them.
            return null;
        }
    }
}
