/*
 * Applies a mixin to class_918 that adds no fields, methods or injections.
 */
package com.galvania.mixins;

import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_918.class)
public class ItemRendererMixin {
}
