package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's FloatArgumentType: a float within its range. */
public class FloatArgumentType extends RangedArgumentType<Float> {
    /**
     * Unlike Brigadier, "NaN" parses, then fails the maximum check.
     */
    private FloatArgumentType(float minimum, float maximum) { super("Float", minimum, maximum, Float::valueOf); }

    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }

    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }
}
