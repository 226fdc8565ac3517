// Stand-in of WaterdogPE (the host program, not rebuilt): a configuration file of keys and values.
package dev.waterdog.waterdogpe.utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Configuration {

    protected final File file;
    protected Map<String, Object> values = new LinkedHashMap<>();

    public Configuration(File file) {
        this.file = file;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Integer getInt(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public abstract void save();
}
