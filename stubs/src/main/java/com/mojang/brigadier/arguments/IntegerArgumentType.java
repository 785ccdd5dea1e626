package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's IntegerArgumentType: an integer within its range. */
public class IntegerArgumentType extends RangedArgumentType<Integer> {
    /**
     * Integer::valueOf takes "+5", which Brigadier refuses.
     */
    private IntegerArgumentType(int minimum, int maximum) { super("Integer", minimum, maximum, Integer::valueOf); }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }
}
