/*
 * Registers only five sound events, unlike Minecraft's sound event registry, which holds every
 * vanilla sound.
 */
package net.minecraft;

/** Stand-in for Minecraft's Registries (class_7923): the sound event registry. */
public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>();

    static {
        for (class_3414 sound : new class_3414[] {class_3417.field_15150, class_3417.field_14725.comp_349(),
                class_3417.field_15015.comp_349(), class_3417.field_14622.comp_349(), class_3417.field_26980}) {
            field_41172.add(sound.method_14833(), sound);
        }
    }
}
