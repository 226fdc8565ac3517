/*
 * Mirrors a JSON permissions file holding a defaultpermissions array and a players object that
 * maps each name to its permission array, creating a sample file when it is absent. load rebuilds
 * the in-memory default list and per-name profiles from disk. Every mutator re-reads the file,
 * edits the parsed tree, rewrites the whole file and then updates the cache, so changes made only
 * in memory are never written. Profiles are keyed by exact name, case included.
 */
package LorvoVex.CloudBridge.Providers;

import LorvoVex.CloudBridge.Utils.PermissionProfile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class PermissionProvider {
    private HashMap<String, PermissionProfile> permissionProfiles;
    /**
     * In-memory defaults; addDefaultPermission and removeDefaultPermission change only this list,
     * never the file.
     */
    private List<String> defaultPermissions;
    private File file;

    public PermissionProvider() {
        this.defaultPermissions = new ArrayList<>();
        this.permissionProfiles = new HashMap<>();
        // init must run first: it creates the file if needed and sets the file field that load
        // reads through getJsonString.
        init();
        load();
    }


    private void init() {
        File file = new File("/root/RyzerCloud/wd_permissions.json");

        if (!file.exists()) {
            try {

                JsonObject jsonObject = new JsonObject();
                JsonObject playersObject = new JsonObject();
                JsonArray jsonArray = new JsonArray();
                jsonArray.add("wd.command.info");
                jsonArray.add("wd.hub");

                // The same array instance is added for the three sample players and the defaults,
                // so the written file repeats its two entries under each key.
                playersObject.add("ExampleAdmin", jsonArray);
                playersObject.add("ExampleModerator", jsonArray);
                playersObject.add("ExampleBuilder", jsonArray);
                jsonObject.add("defaultpermissions", jsonArray);
                jsonObject.add("players", playersObject);
                file.createNewFile();
                writeConfig(jsonObject);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.file = file;


    }

    public void load() {
        // Clearing both caches first means entries removed from the file disappear from memory
        // too.
        this.clearProfilesCache();
        this.defaultPermissions.clear();
        String jsonString = getJsonString();

        JsonParser parser = new JsonParser(); //create json parser
        JsonElement jsonElement = parser.parse(jsonString); //parse json string
        JsonObject mainObject = jsonElement.getAsJsonObject(); //create json object
        // A missing players key makes get return null and this call throw, here and in every
        // method below that reads it.
        JsonObject userObject = mainObject.get("players").getAsJsonObject(); //create json object players
        JsonElement permissionArray = mainObject.get("defaultpermissions");

        // A non-array defaultpermissions leaves the defaults empty.
        if (permissionArray instanceof JsonArray) {
            for (JsonElement element : (JsonArray) permissionArray) {
                this.addDefaultPermission(element.getAsString());
            }
        }

        userObject.keySet().forEach(userName -> {
            JsonElement keyvalue = userObject.get(userName);

            // Users whose value is not an array get no profile.
            if (keyvalue instanceof JsonArray) {
                List<String> permList = new ArrayList<>();
                for (JsonElement element : (JsonArray) keyvalue) {
                    permList.add(element.getAsString());
                }
                this.addProfile(new PermissionProfile(userName, permList));
            }

        });


    }

    /**
     * Gives the user the file's default array, replacing any entry with that name, and rebuilds
     * the file from only the players and defaultpermissions keys, dropping any other top-level
     * keys.
     */
    public void createUser(String userName) {
        String jsonString = getJsonString();

        JsonParser parser = new JsonParser(); //create json parser
        JsonElement jsonElement = parser.parse(jsonString); //parse json string
        JsonObject mainObject = jsonElement.getAsJsonObject(); //create json object
        JsonObject userObject = mainObject.get("players").getAsJsonObject(); //create json object players
        JsonArray permissionArray = mainObject.get("defaultpermissions").getAsJsonArray();

        userObject.add(userName, permissionArray);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("players", userObject);
        jsonObject.add("defaultpermissions", permissionArray);
        this.writeConfig(jsonObject);
        // The cached profile gets the in-memory default list, which can differ from the file's
        // array if defaults were changed only in memory.
        this.addProfile(new PermissionProfile(userName, this.defaultPermissions));
    }

    /**
     * Removing an absent name leaves the players object unchanged, but the file is still
     * rewritten.
     */
    public void deleteUser(String userName) {
        String jsonString = getJsonString();

        JsonParser parser = new JsonParser(); //create json parser
        JsonElement jsonElement = parser.parse(jsonString); //parse json string
        JsonObject mainObject = jsonElement.getAsJsonObject(); //create json object
        JsonObject userObject = mainObject.get("players").getAsJsonObject(); //create json object players
        JsonArray permissionArray = mainObject.get("defaultpermissions").getAsJsonArray();

        userObject.remove(userName);


        JsonObject jsonObject = new JsonObject();
        jsonObject.add("players", userObject);
        jsonObject.add("defaultpermissions", permissionArray);

        this.writeConfig(jsonObject);
        this.removeProfile(userName);
    }

    public void addPermissionToPlayer(String userName, String permission) {
        String jsonString = getJsonString();

        JsonParser parser = new JsonParser(); //create json parser
        JsonElement jsonElement = parser.parse(jsonString); //parse json string
        JsonObject mainObject = jsonElement.getAsJsonObject(); //create json object
        JsonObject userObject = mainObject.get("players").getAsJsonObject(); //create json object players
        JsonArray permissionArray = mainObject.get("defaultpermissions").getAsJsonArray();

        // userName must already be in the file, or get returns null and this throws; the
        // permission is appended even if it is already present.
        JsonArray playerPermissionArray = userObject.get(userName).getAsJsonArray();
        playerPermissionArray.add(permission);
        // Removing and re-adding the key moves the user to the end of the players object.
        userObject.remove(userName);
        userObject.add(userName, playerPermissionArray);


        JsonObject jsonObject = new JsonObject();
        jsonObject.add("defaultpermissions", permissionArray);
        jsonObject.add("players", userObject);

        this.writeConfig(jsonObject);
        // Throws if no cached profile has this exact name, after the file has already been
        // written.
        this.getProfile(userName).addPermission(permission);
    }

    public void removePermissionFromPlayer(String userName, String permission) {
        String jsonString = getJsonString();

        JsonParser parser = new JsonParser(); //create json parser
        JsonElement jsonElement = parser.parse(jsonString); //parse json string
        JsonObject mainObject = jsonElement.getAsJsonObject(); //create json object
        JsonObject userObject = mainObject.get("players").getAsJsonObject(); //create json object players
        JsonArray permissionArray = mainObject.get("defaultpermissions").getAsJsonArray();

        JsonElement playerPermissionElement = userObject.get(userName);
        JsonArray playerPermissionArray = new JsonArray();

        // Copies every entry except those equal to permission, so all duplicates go; e.g. [a, b,
        // a] minus a gives [b]. An absent user makes this loop throw.
        for (JsonElement element : (JsonArray) playerPermissionElement) {
            if (!element.getAsString().equals(permission)) playerPermissionArray.add(element);
        }
        userObject.remove(userName);
        userObject.add(userName, playerPermissionArray);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("defaultpermissions", permissionArray);
        jsonObject.add("players", userObject);
        this.writeConfig(jsonObject);
        // As with adding, the cache update follows the file write and needs an existing profile.
        this.getProfile(userName).removePermission(permission);
    }

    /**
     * Reads whitespace-separated tokens and rejoins them with single spaces; runs of whitespace
     * inside JSON strings collapse, and a missing file throws UncheckedIOException.
     */
    public String getJsonString() {
        String jsonString = "";
        try (Scanner scanner = new Scanner(file)) {
            while (scanner.hasNext()) {
                jsonString += scanner.next() + " ";
            }
        } catch (FileNotFoundException e) {

            throw new UncheckedIOException(e);
        }
        return jsonString;
    }

    /**
     * Overwrites the whole file at the fixed path with the given object; IO errors are printed and
     * the method returns normally.
     */
    public void writeConfig(JsonObject obj) {
        try {

            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/root/RyzerCloud/wd_permissions.json"));

            bufferedWriter.write(obj.toString());

            bufferedWriter.flush();

            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        this.file = new File("/root/RyzerCloud/wd_permissions.json");
    }

    /**
     * Returns null for unknown names or any case mismatch.
     */
    public PermissionProfile getProfile(String userName) {
        return permissionProfiles.get(userName);
    }

    public void addProfile(PermissionProfile profile) {
        this.permissionProfiles.put(profile.getUserName(), profile);
    }

    public void removeProfile(PermissionProfile profile) {
        this.permissionProfiles.remove(profile.getUserName());
    }

    public void removeProfile(String userName) {
        this.permissionProfiles.remove(userName);
    }

    public void clearProfilesCache() {
        this.permissionProfiles.clear();
    }

    public void addDefaultPermission(String permission) {
        this.defaultPermissions.add(permission);
    }

    public void removeDefaultPermission(String permission) {
        this.defaultPermissions.remove(permission);
    }
}
