/*
 * Loads the maintenance flag and the names allowed in during maintenance from a JSON file,
 * creating it with maintenance off and two example names when it is absent. The constructor runs
 * init before load because load reads the file field that init sets.
 */
package LorvoVex.CloudBridge.Providers;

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
import java.util.List;
import java.util.Scanner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MaintenanceProvider {

    private boolean maintenance;
    private List<String> allowedPlayers;
    private File file;

    public void init() {
        File file = new File("/root/RyzerCloud/whitelist.json");
        if (!file.exists()) {
            try {
                maintenance = false;
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.add("ExampleAdmin");
                jsonArray.add("ExampleModerator");
                jsonObject.put("maintenance", false);
                jsonObject.put("allowedPlayers", jsonArray);
                file.createNewFile();
                write(jsonObject);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.file = file;
    }

    public void load() {
        // Each load starts a fresh list, so lists already returned by getAllowedPlayers keep the
        // old names.
        allowedPlayers = new ArrayList<String>();
        String json = "";
        // Tokens are rejoined with single spaces, so runs of whitespace inside JSON strings
        // collapse to one space.
        try (Scanner scanner = new Scanner(file)) {
            while (scanner.hasNext()) {
                json += scanner.next() + " ";
            }
        } catch (FileNotFoundException e) {
            // A missing file surfaces as an unchecked exception from the constructor.
            throw new UncheckedIOException(e);
        }

        JsonParser parser = new JsonParser(); //create json parser
        JsonElement jsonElement = parser.parse(json); //parse json string
        JsonObject obj = jsonElement.getAsJsonObject(); //create json object
        // A missing maintenance key makes get return null and this call throw.
        this.maintenance = obj.get("maintenance").getAsBoolean(); //retrieve value


        JsonElement jsonArray = obj.get("allowedPlayers");
        // A non-array allowedPlayers value leaves the list empty.
        if (jsonArray instanceof JsonArray) {
            for (JsonElement element : (JsonArray) jsonArray) {
                allowedPlayers.add(element.getAsString());
            }
        }
    }

    public MaintenanceProvider() {
        init();
        load();
    }


    /**
     * Overwrites the whole file at the fixed path; IO errors are only printed.
     */
    public void write(JSONObject obj) {
        try {


            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/root/RyzerCloud/whitelist.json"));

            bufferedWriter.write(obj.toJSONString());

            bufferedWriter.flush();

            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<String> getAllowedPlayers() {
        return allowedPlayers;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    /**
     * Changes only the in-memory flag; a later load restores the value stored in the file.
     */
    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }
}
