package net.minecraft;

/** Stand-in for Minecraft's SoundEvents (class_3417): the five sounds the mod plays. */
public final class class_3417 {
    private static final class_3414 NOTE_BLOCK_CHIME = of("block.note_block.chime");
    private static final class_3414 NOTE_BLOCK_HAT = of("block.note_block.hat");
    private static final class_3414 NOTE_BLOCK_PLING = of("block.note_block.pling");

    public static final class_3414 field_15150 = of("item.shield.block");
    public static final class_6880<class_3414> field_14725 = () -> NOTE_BLOCK_CHIME;
    public static final class_6880<class_3414> field_15015 = () -> NOTE_BLOCK_HAT;
    public static final class_6880<class_3414> field_14622 = () -> NOTE_BLOCK_PLING;
    public static final class_3414 field_26980 = of("block.amethyst_block.chime");

    /**
     * Builds sounds unregistered, whereas Minecraft's SoundEvents registers each in the game's
     * registry.
     */
    private static class_3414 of(String path) { return new class_3414(class_2960.method_60654(path)); }
}
