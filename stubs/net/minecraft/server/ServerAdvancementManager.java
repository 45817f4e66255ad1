// Stand-in for Minecraft's ServerAdvancementManager (the game is not served here): loads each mod's
// data/<namespace>/advancement/*.json from the classpath, as the game loads a mod's data.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager(List<String> namespaces) {
        try {
            for (String namespace : namespaces) {
                String folder = "data/" + namespace + "/advancement";
                for (URL url : Collections.list(getClass().getClassLoader().getResources(folder))) {
                    if (url.getProtocol().equals("jar")) {
                        try (FileSystem jar = FileSystems.newFileSystem(url.toURI(), Map.of())) {
                            load(namespace, jar.getPath(folder));
                        }
                    } else {
                        load(namespace, Path.of(url.toURI()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(String namespace, Path folder) throws IOException {
        // Only files directly in the folder are read; the game also loads advancements in
        // subfolders, naming them by their relative path.
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                String name = file.getFileName().toString();
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name.substring(0, name.length() - 5));
                try (Reader reader = Files.newBufferedReader(file)) {
                    // Only the criteria names are read; the game parses the whole advancement,
                    // including display, rewards and requirements.
                    var criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria").keySet();
                    advancements.put(id, new AdvancementHolder(id, Set.copyOf(criteria)));
                }
            }
        }
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
