/*
 * Applies a mixin to class_746 that adds no fields, methods or injections.
 */
package com.galvania.mixins;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_746.class)
public class ClientPlayerEntityMixin {
}
