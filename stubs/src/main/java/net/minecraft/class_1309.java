package net.minecraft;

/**
 * Stand-in for Minecraft's LivingEntity (class_1309): hand stacks and item use. A shield counts as
 * blocking once it has been in use for 5 ticks, as in the game.
 */
public class class_1309 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;
    private class_1799 activeItem = class_1799.field_8037;
    private int useTicks;

    public class_1309(String name, double x, double y, double z) { super(name, x, y, z); }

    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public boolean method_6115() { return activeItem != class_1799.field_8037; }
    public class_1799 method_6030() { return activeItem; }

    public boolean method_6039() {
        return method_6115() && activeItem.method_7909() instanceof class_1819 && useTicks >= 5;
    }

    /** The start's hand set-up. */
    public void setOffHand(class_1799 stack) { offHand = stack; }

    /** The start's raise: uses the shield in either hand (main hand first). */
    public void startUsing() {
        activeItem = mainHand.method_7909() instanceof class_1819 ? mainHand : offHand;
        useTicks = 0;
    }

    public void stopUsing() { activeItem = class_1799.field_8037; }

    @Override
    public void tick() {
        super.tick();
        if (method_6115()) useTicks++;
    }
}
