package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

/** Part of the Brigadier stand-in: a number argument within its range, for IntegerArgumentType and FloatArgumentType. */
abstract class RangedArgumentType<T extends Comparable<T>> implements ArgumentType<T> {
    private final String kind;
    private final T minimum, maximum;
    private final Function<String, T> reader;

    RangedArgumentType(String kind, T minimum, T maximum, Function<String, T> reader) {
        this.kind = kind;
        this.minimum = minimum;
        this.maximum = maximum;
        this.reader = reader;
    }

    @Override
    public T parse(String word) throws CommandSyntaxException {
        T value;
        try {
            // The subclass's Java valueOf decides what parses, so some spellings that Brigadier's
            // number reader refuses get through here.
            value = reader.apply(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid " + kind.toLowerCase() + " '" + word + "'");
        }
        if (value.compareTo(minimum) < 0) throw new CommandSyntaxException(kind + " must not be less than " + minimum + ", found " + value);
        if (value.compareTo(maximum) > 0) throw new CommandSyntaxException(kind + " must not be more than " + maximum + ", found " + value);
        return value;
    }
}
