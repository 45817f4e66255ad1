// Stand-in for Brigadier's CommandDispatcher (not served here): parses input against the registered tree and
// runs the command of the node where the input ends.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        // Registering a name again replaces the earlier tree here, whereas Brigadier merges the
        // new node's children into the existing node.
        root.getChildren().removeIf(c -> c.getName().equals(command.getName()));
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace: " + reader.getRemaining());
                reader.skip();
                if (!reader.canRead()) break;
            }
            node = parseChild(node, reader, arguments);
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S> parseChild(ArgumentBuilder<S> node, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        String rest = reader.getRemaining();
        for (ArgumentBuilder<S> child : node.getChildren()) {
            String name = child.getName();
            if (child.getType() == null && rest.startsWith(name) && (rest.length() == name.length() || rest.charAt(name.length()) == ' ')) {
                for (int i = 0; i < name.length(); i++) reader.skip();
                return child;
            }
        }
        // Only the first argument child is tried, with no backtracking, unlike Brigadier, which
        // tries every child.
        for (ArgumentBuilder<S> child : node.getChildren()) {
            if (child.getType() != null) {
                arguments.put(child.getName(), child.getType().parse(reader));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + rest);
    }
}
