// Stand-in for the shop's API and IF servers, for tests and local runs: loads the data files the
// replacement server answers from (JSON with a leading // comment, read leniently by Gson).
package com.norverix.mo.stub.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Read-only data from the data directory: app versions per market, splash settings, registered
 * app hashes per version (appVer -> array of hashes) and the catalogue (erpGodNo -> detail path).
 */
final class StubData {

    final JsonObject appVersions;
    final JsonObject splash;
    final JsonObject appHashes;
    final JsonObject catalogue;

    /** Loads from the system property apiserver.data if set, else stubs/api-server/data under the working directory. */
    StubData() throws IOException {
        String property = System.getProperty("apiserver.data");
        File dir = new File(property != null && !property.isEmpty() ? property : "stubs/api-server/data");
        appVersions = read(dir, "app-version.json");
        splash = read(dir, "splash.json");
        appHashes = read(dir, "app-hashes.json");
        catalogue = read(dir, "catalogue.json");
    }

    /** The entry for marketType, or the "default" entry for an unknown or missing market. */
    JsonObject appVersion(String marketType) {
        JsonElement entry = marketType != null ? appVersions.get(marketType) : null;
        return (entry != null ? entry : appVersions.get("default")).getAsJsonObject();
    }

    private static JsonObject read(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // parseReader is lenient, so the // comment at the top of each file is skipped.
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IOException("Cannot read data file " + file.getAbsolutePath() + " (set -Dapiserver.data): " + e, e);
        }
    }
}
