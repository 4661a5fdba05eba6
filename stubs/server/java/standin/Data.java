/* Part of the stand-in server (see StandInServer): loads its JSON data files once. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class Data {
    public final Path dir;
    private final Map<String, JsonElement> files = new TreeMap<>();

    Data(Path dir) throws IOException {
        this.dir = dir;
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> list = Files.list(dir)) {
            for (Path p : (Iterable<Path>) list.filter(f -> f.toString().endsWith(".json"))::iterator) {
                String name = p.getFileName().toString().replace(".json", "");
                files.put(name, JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
            }
        }
    }

    /** The array held by data/NAME.json (a copy, so callers may change it). */
    public JsonArray array(String name) {
        JsonElement e = files.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
    }

    /** The object held by data/NAME.json (a copy). */
    public JsonObject object(String name) {
        JsonElement e = files.get(name);
        return e == null ? new JsonObject() : e.getAsJsonObject().deepCopy();
    }
}
