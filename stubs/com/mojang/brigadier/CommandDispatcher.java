// Stand-in for Brigadier (not the real library): a small dispatcher that walks literal and argument nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Whether a root command of that name is registered. */
    public boolean has(String name) {
        return roots.stream().anyMatch(root -> root.getLiteral().equals(name));
    }

    /**
     * Runs the input (without its slash) for the source. A node whose requirement fails does not exist
     * for that source; literals are tried before arguments, and an argument that refuses its text
     * reports why.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<? extends ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            String word = rest.split(" ", 2)[0];
            String consumed = null;
            CommandSyntaxException refused = null;
            for (ArgumentBuilder<S, ?> child : options) {
                if (child.getRequirement().test(source) && child instanceof LiteralArgumentBuilder<?> literal
                        && literal.getLiteral().equals(word)) {
                    node = child;
                    consumed = word;
                    break;
                }
            }
            for (int i = 0; consumed == null && i < options.size(); i++) {
                if (options.get(i).getRequirement().test(source) && options.get(i) instanceof RequiredArgumentBuilder<?, ?> argument) {
                    String text = argument.getType().greedy() ? rest : word;
                    try {
                        context.putArgument(argument.getName(), argument.getType().parse(text));
                        node = options.get(i);
                        consumed = text;
                    } catch (CommandSyntaxException e) {
                        refused = e;
                    }
                }
            }
            if (consumed == null) throw refused != null ? refused : unknown();
            rest = rest.substring(consumed.length()).strip();
            options = node.getArguments();
        }
        if (node == null || node.getCommand() == null) throw unknown();
        return node.getCommand().run(context);
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
