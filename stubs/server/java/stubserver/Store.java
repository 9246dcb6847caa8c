// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * The server's data and state.
 * <p>
 * <b>Data</b>: every {@code *.json} file in the data folder ({@code stubs/server/data} under the
 * working directory, or the folder the system property {@code stubserver.data} names) is read at
 * start and on {@link #reload()}. A file holding a JSON object contributes each of its top-level
 * members under its own name ({@code {"members": [...], "industries": [...]}} gives "members"
 * and "industries"); a file holding a top-level array contributes it under the file's base name.
 * A name given by two files is an error. Data is what the operators would enter; the getters
 * hand out copies.
 * <p>
 * <b>State</b>: what requests change. {@link #state(Class, Function)} keeps one object per class,
 * built from the data on first use; {@link #reload()} drops them all, so the next use builds them
 * afresh from the files.
 * <p>
 * Requests are handled one at a time, under the server's lock, so state needs no locking of its
 * own as long as only handlers (or tests between requests) touch it.
 */
public final class Store {
    /** System property naming the data folder. */
    public static final String DATA_PROPERTY = "stubserver.data";
    /** The data folder relative to the working directory, when the property is not set. */
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final Path dataDir;
    private final Map<String, JsonElement> data = new LinkedHashMap<>();
    private final Map<String, String> sources = new HashMap<>();
    private final Map<Class<?>, Object> states = new HashMap<>();

    public Store(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        reload();
    }

    /** The data folder from the system property, or {@code stubs/server/data} under the working dir. */
    public static Path defaultDataDir() {
        String p = System.getProperty(DATA_PROPERTY);
        return java.nio.file.Paths.get(p != null && !p.isEmpty() ? p : DEFAULT_DATA_DIR);
    }

    public Path dataDir() {
        return dataDir;
    }

    /** Reads every data file again and drops all state. */
    public synchronized void reload() {
        if (!Files.isDirectory(dataDir)) {
            throw new IllegalStateException("stand-in server: no data folder at " + dataDir
                    + " (run from the project folder, or set -D" + DATA_PROPERTY + "=...)");
        }
        Map<String, JsonElement> newData = new LinkedHashMap<>();
        Map<String, String> newSources = new HashMap<>();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path f : ds) {
                files.add(f);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot list " + dataDir, e);
        }
        Collections.sort(files);
        for (Path f : files) {
            String fileName = f.getFileName().toString();
            JsonElement root;
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(r);
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("stand-in server: cannot read data file " + f + ": " + e, e);
            }
            if (root.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                    put(newData, newSources, e.getKey(), e.getValue(), fileName);
                }
            } else if (root.isJsonArray()) {
                put(newData, newSources, fileName.substring(0, fileName.length() - ".json".length()), root, fileName);
            } else {
                throw new IllegalStateException("stand-in server: " + f + " holds neither an object nor an array");
            }
        }
        data.clear();
        data.putAll(newData);
        sources.clear();
        sources.putAll(newSources);
        states.clear();
    }

    private static void put(Map<String, JsonElement> into, Map<String, String> sources, String name,
                            JsonElement value, String file) {
        if (into.containsKey(name)) {
            throw new IllegalStateException("stand-in server: data name \"" + name + "\" is given by both "
                    + sources.get(name) + " and " + file);
        }
        into.put(name, value);
        sources.put(name, file);
    }

    // ---- data ----------------------------------------------------------------------------------

    /** The names of all data entries. */
    public synchronized Set<String> names() {
        return new TreeSet<>(data.keySet());
    }

    public synchronized boolean has(String name) {
        return data.containsKey(name);
    }

    /** The data file a name came from, or null. */
    public synchronized String source(String name) {
        return sources.get(name);
    }

    /** A copy of the named entry; a missing name is an error that says where data is read from. */
    public synchronized JsonElement get(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            throw new IllegalStateException("stand-in server: no data named \"" + name + "\" in "
                    + dataDir + "/*.json (names there: " + data.keySet() + ")");
        }
        return e.deepCopy();
    }

    public JsonArray array(String name) {
        return get(name).getAsJsonArray();
    }

    public JsonObject object(String name) {
        return get(name).getAsJsonObject();
    }

    /**
     * The named entry converted with Gson into {@code type}. Use classes with typed fields (Long,
     * Integer, String ...): read into a Map, Gson turns every number into a Double (3 → 3.0).
     */
    public <T> T read(String name, Class<T> type) {
        return StandInServer.GSON.fromJson(get(name), type);
    }

    public <T> T read(String name, Type type) {
        return StandInServer.GSON.fromJson(get(name), type);
    }

    /** The named array converted element by element into {@code type}; a mutable list. */
    public <T> List<T> list(String name, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonElement e : array(name)) {
            out.add(StandInServer.GSON.fromJson(e, type));
        }
        return out;
    }

    /** Like {@link #list(String, Class)}, empty when the name is absent (an optional entry). */
    public <T> List<T> listOrEmpty(String name, Class<T> type) {
        return has(name) ? list(name, type) : new ArrayList<T>();
    }

    // ---- state ---------------------------------------------------------------------------------

    /**
     * The state object of a class, made by {@code init} from this store on first use (and again
     * after {@link #reload()}). {@code init} may itself ask for other states.
     */
    public synchronized <T> T state(Class<T> type, Function<Store, T> init) {
        Object s = states.get(type);
        if (s == null) {
            s = init.apply(this);
            if (s == null) {
                throw new IllegalStateException("stand-in server: state init for " + type.getName() + " gave null");
            }
            states.put(type, s);
        }
        return type.cast(s);
    }

    /** A Gson TypeToken helper: {@code store.read("x", Store.listOf(Foo.class))}. */
    public static Type listOf(Class<?> element) {
        return TypeToken.getParameterized(List.class, element).getType();
    }
}
