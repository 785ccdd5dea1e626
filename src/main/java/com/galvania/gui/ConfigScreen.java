/*
 * Builds and draws a scrollable settings panel whose checkboxes, sliders and buttons write each
 * change straight into the shared GalvaNiaConfig through callbacks, so values change in memory at
 * once and are saved only where config.save is called. method_25426 places every widget at a fixed
 * content y by stepping a cursor down the page, and method_25394 draws the widgets shifted up by
 * scrollY inside a clip rectangle, which is why the mouse handlers add scrollY to y before passing
 * events on. scrollY is changed by the wheel and by dragging the scroll bar, each time bounded by
 * a maximum taken from contentHeight and visibleHeight. The colour grids are not widgets: they are
 * drawn after the widgets in screen coordinates, their swatch positions are recorded while
 * drawing, and clicks are matched against those positions to pick one or two palette entries that
 * set the three bar colours.
 */
package com.galvania.gui;

import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;

import java.util.Arrays;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

/**
 * Keeps the screen to return to and one config reference; every widget callback and colour action
 * works on that same config object.
 */
public class ConfigScreen extends class_437 {
    /**
     * Handed to field_22787.method_1507 by method_25419, both for Close and after Save & Close.
     */
    private final class_437 parent;
    /**
     * Fetched once in the constructor. Setters run as soon as a widget changes, so closing with
     * the Close button leaves the changed values in this object even though only Save & Close, the
     * colour grid and Reset Colors call save.
     */
    private final GalvaNiaConfig config;
    
    // Animation and visual state
    private float fadeAlpha = 0.0f;
    /**
     * Wall-clock start of the fade-in; resetToDefaults sets it again so the fade replays after a
     * reset.
     */
    private long startTime;
    /**
     * Milliseconds to full opacity: fadeAlpha is elapsed / 300 capped at 1, so 150 ms after
     * startTime every faded element is drawn at half its alpha.
     */
    private static final int FADE_DURATION = 300;
    
    // Scrolling state
    private double scrollY = 0;
    /**
     * True only between a left press on the scroll bar strip in method_25402 and the next left
     * release in method_25406.
     */
    private boolean isDraggingScrollBar = false;
    /**
     * Mouse y and scrollY captured at the press; method_25403 measures the whole drag from these,
     * so scrollY is recomputed from the start point each event rather than summed from deltas.
     */
    private double scrollBarDragStartY = 0;
    private double scrollStartY = 0;
    
    // Content layout
    private int contentHeight = 600;
    /**
     * Both defaults are replaced by calculateScaledDimensions each time method_25426 runs;
     * visibleHeight also sets the panel height used by drawing and by PanelDimensions.
     */
    private int visibleHeight = 350;
    
    // UI components
    private class_4286 nameplateEnabledCheckbox;
    private SmoothSlider nameplateWidthSlider;
    private SmoothSlider nameplateHeightSlider;
    private SmoothSlider nameplateOffsetSlider;
    
    private class_4286 hudBarEnabledCheckbox;
    private SmoothSlider hudBarXSlider;
    private SmoothSlider hudBarYSlider;
    private SmoothSlider hudBarWidthSlider;
    private SmoothSlider hudBarHeightSlider;
    
    private class_4286 audioEnabledCheckbox;
    private class_4286 playForSelfCheckbox;
    private class_4286 playForOthersCheckbox;
    /**
     * Kept as a field so cycleSelfAudioType can change its label after each click.
     */
    private class_4185 selfAudioTypeButton;
    private SmoothSlider volumeSlider;
    /**
     * Declared as SteppedSlider so the delay moves in whole steps, 50 ms as built in method_25426.
     */
    private SteppedSlider baseDelaySlider;
    private SmoothSlider maxDistanceSlider;
    private SmoothSlider audioOffsetSlider;
    
    // Color toggle buttons
    private class_4185 hudColorToggleButton;
    /**
     * The two toggle fields are read inside each other's click lambdas, by method_25402 for its
     * collapse test and by renderColorButtons to anchor the grids under them.
     */
    private class_4185 nameplateColorToggleButton;
    private class_4185 resetColorsButton;
    
    // Color selection state
    private boolean showingHudColors = false;
    /**
     * At most one can be true after any toggle click, because each toggle clears the other flag;
     * method_25402 can clear both.
     */
    private boolean showingNameplateColors = false;
    
    // Store button positions for click detection
    private int[] hudColorButtons = new int[24];
    /**
     * One packed int per palette entry: x in the high 16 bits, y in the low 16 bits, both screen
     * coordinates from the last time the grid was drawn. Swatch x 300, y 410 gives 300 * 65536 +
     * 410 = 19661210. An entry of 0 means the swatch has not been drawn yet and is skipped on
     * click. Length 24 matches PREDEFINED_COLORS.
     */
    private int[] nameplateColorButtons = new int[24];
    // Track selected colors for gradient creation
    private int selectedHudColor1 = -1;
    /**
     * Indices into PREDEFINED_COLORS, -1 meaning none. The second index of each pair is set only
     * while the first is set, and clearHudSelection and clearNameplateSelection reset a pair
     * together.
     */
    private int selectedHudColor2 = -1;
    private int selectedNameplateColor1 = -1;
    private int selectedNameplateColor2 = -1;
    
    /**
     * The order here is the cycle order of the Sound Type button; values are stored lowercase and
     * capitalised only in the label.
     */
    private static final String[] AUDIO_TYPES = {"default", "soft", "click", "ding", "chime"};
    
    // Predefined colors with names
    private static class ColorOption {
        /**
         * Display name, used only in log messages; color is the ARGB value written into config.
         */
        final String name;
        final int color;
        
        ColorOption(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }
    
    /**
     * Twenty-four opaque ARGB entries; the grid lays them out six per row, so four rows, and the
     * selection fields and packed position arrays index this array directly.
     */
    private static final ColorOption[] PREDEFINED_COLORS = {
        new ColorOption("Red", 0xFFFF0000),
        new ColorOption("Orange", 0xFFFF8800),
        new ColorOption("Yellow", 0xFFFFFF00),
        new ColorOption("Lime", 0xFF88FF00),
        new ColorOption("Green", 0xFF00FF00),
        new ColorOption("Teal", 0xFF00FF88),
        new ColorOption("Cyan", 0xFF00FFFF),
        new ColorOption("Light Blue", 0xFF0088FF),
        new ColorOption("Blue", 0xFF0000FF),
        new ColorOption("Purple", 0xFF8800FF),
        new ColorOption("Magenta", 0xFFFF00FF),
        new ColorOption("Pink", 0xFFFF88CC),
        new ColorOption("White", 0xFFFFFFFF),
        new ColorOption("Light Gray", 0xFFCCCCCC),
        new ColorOption("Gray", 0xFF888888),
        new ColorOption("Dark Gray", 0xFF444444),
        new ColorOption("Black", 0xFF000000),
        new ColorOption("Brown", 0xFF8B4513),
        new ColorOption("Dark Red", 0xFF800000),
        new ColorOption("Dark Green", 0xFF006400),
        new ColorOption("Dark Blue", 0xFF000080),
        new ColorOption("Gold", 0xFFFFD700),
        new ColorOption("Silver", 0xFFC0C0C0),
        new ColorOption("Copper", 0xFFB87333)
    };
    
    // Colors
    private static final int BACKGROUND_COLOR = 0xE0000000;
    /**
     * PANEL_COLOR and BORDER_COLOR are used as full ARGB values for the colour grid frame.
     */
    private static final int PANEL_COLOR = 0xF0181818;
    private static final int BORDER_COLOR = 0xFF333333;
    private static final int ACCENT_COLOR = 0x4A90E2; // RGB only: each use adds its own fade alpha
    /**
     * TEXT_COLOR and SUBTITLE_COLOR, like ACCENT_COLOR, hold RGB only; each use ORs in an alpha
     * byte computed from fadeAlpha.
     */
    private static final int TEXT_COLOR = 0xFFFFFF;
    private static final int SUBTITLE_COLOR = 0xB0B0B0; // Lighter gray for subtitles
    private static final int HOVER_COLOR = 0x30FFFFFF;

    /**
     * startTime is taken here, so the fade runs from construction rather than from the first
     * frame.
     */
    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Shield Indicator Configuration"));
        this.parent = parent;
        this.config = GalvaNiaClient.getConfig();
        this.startTime = System.currentTimeMillis();
    }
    
    /**
     * Calculate content dimensions based on GUI scale for better scrolling under high scale
     */
    private void calculateScaledDimensions() {
        // Get the actual GUI scale
        double guiScale = this.field_22787 != null ? this.field_22787.method_22683().method_4495() : 1.0;
        
        // Base content height from an estimated widget count
        int numWidgets = 25;
        // Row pitch estimate: screen height / 25 kept within 24 to 32, so a height of 700 gives
        // 28.
        int baseSpacing = Math.max(24, Math.min(32, this.field_22790 / 25)); // Adaptive spacing
        // With 28 px rows and GUI scale 2 the formula below gives 25 * 28 + 5 * 35 + 200 * max(1,
        // 1) = 1075 before the scale adjustments.
        int baseSectionSpacing = 35; // Space between sections
        
        // Extra padding grows with GUI scale (higher scale = need more space)
        this.contentHeight = (int)(numWidgets * baseSpacing + 5 * baseSectionSpacing + 200.0 * Math.max(1.0, guiScale / 2.0));
        
        // Adaptive visible height
        int basePanelHeight = Math.min(this.field_22790 - 120, (int)(this.field_22790 * 0.75)); // Use 75% of screen
        // For a 700 px high screen basePanelHeight is min(580, 525) = 525, so visibleHeight is
        // max(250, 425) = 425.
        this.visibleHeight = Math.max(250, basePanelHeight - 100); // Subtract header/footer space
        
        // For very high GUI scales, be more conservative
        if (guiScale > 2.0) {
            // Above scale 2 content grows by 40% and the visible height is kept at least a quarter
            // of the screen height.
            this.contentHeight = (int)(this.contentHeight * 1.4);
            this.visibleHeight = Math.max(this.visibleHeight, this.field_22790 / 4); // Don't make too small
        } else if (guiScale > 1.5) {
            // Scale between 1.5 and 2 inclusive grows content by 20%: the 1075 example becomes
            // 1290, while visibleHeight stays max(425, 700 / 3 = 233) = 425.
            this.contentHeight = (int)(this.contentHeight * 1.2);
            this.visibleHeight = Math.max(this.visibleHeight, this.field_22790 / 3);
        }
        
        // Ensure we always have some scrollable content
        if (this.contentHeight <= this.visibleHeight) {
            // After this step contentHeight is greater than visibleHeight, so the maxScroll
            // computed in method_25394 and the wheel fallback is positive whenever the layout has
            // run.
            this.contentHeight = this.visibleHeight + 200; // Force scrollable
        }
        
        // Debug logging every few seconds
        if (System.currentTimeMillis() % 5000 < 100) {
            // Logs only when the clock's millisecond count modulo 5000 falls in a 100 ms window,
            // so most calls write nothing.
            GalvaNiaClient.LOGGER.info("GUI Scale: {}, ContentHeight: {}, VisibleHeight: {}, Screen: {}x{}", 
                guiScale, contentHeight, visibleHeight, field_22789, field_22790);
        }
    }
    
    /**
     * Calculate the actual panel dimensions in screen coordinates
     */
    private class PanelDimensions {
        /**
         * Recomputed from the current screen size and visibleHeight on every construction, with
         * the same formulas method_25394 uses inline, so mouse hit tests agree with the drawn
         * panel.
         */
        public final int width, height, x, y;
        
        /**
         * A 1000 px wide screen gives width min(max(400, 600), 940) = 600; a 420 px screen gives
         * min(400, 360) = 360, so the margin limit wins on narrow screens.
         */
        public PanelDimensions() {
            // Panel width: 60% of screen or minimum 400px, but leave some margin
            this.width = Math.min(Math.max(400, (ConfigScreen.this.field_22789 * 60) / 100), ConfigScreen.this.field_22789 - 60);
            
            // Panel height: use visibleHeight but ensure it fits on screen
            this.height = Math.max(400, Math.min(ConfigScreen.this.field_22790 - 100, ConfigScreen.this.visibleHeight + 80));
            
            // Center horizontally, position vertically with some margin
            this.x = (ConfigScreen.this.field_22789 - width) / 2;
            // With screen height 700 and visibleHeight 425, height is max(400, min(600, 505)) =
            // 505 and y is max(30, 97 - 20) = 77.
            this.y = Math.max(30, (ConfigScreen.this.field_22790 - height) / 2 - 20);
        }
    }

    
    /**
     * Rebuilds every widget from the current config values; calculateScaledDimensions runs first
     * so contentHeight and visibleHeight match the screen before any drawing or scrolling uses
     * them.
     */
    @Override
    protected void method_25426() {
        // Every widget added below is created anew on each run, so re-running this method is what
        // refreshes the widgets after config values change.
        super.method_25426();
        
        // Calculate scaled dimensions based on GUI scale
        calculateScaledDimensions();
        
        int centerX = this.field_22789 / 2;
        // Same width formula as PanelDimensions; widgets are indented 20 px inside it on both
        // sides.
        int panelWidth = Math.min(Math.max(400, (this.field_22789 * 60) / 100), this.field_22789 - 60); // 60% but max width - 60px
        int panelX = centerX - panelWidth / 2;
        
        // currentY is in unscrolled content coordinates; widgets keep these positions and
        // method_25394 shifts them by scrollY when drawing.
        int currentY = 70; // Start below title
        int sliderWidth = panelWidth - 40; // Leave space from panel edges
        int startX = panelX + 20; // Indent from panel left edge
        // Row pitch here uses height / 20 within 24 to 32, so a 560 px screen gives 28 and
        // sections are separated by 43.
        int spacing = Math.max(24, Math.min(32, this.field_22790 / 20)); // Adaptive spacing
        int sectionSpacing = spacing + 15; // Extra space between major sections
        
        // Nameplate Enabled
        currentY += 35; // Space for section header
        // The checkbox starts from the config flag and its callback writes each change back to
        // config at once.
        nameplateEnabledCheckbox = class_4286.method_54787(
            class_2561.method_43470("Enable Nameplate Bars"),
            this.field_22793
        )
        .method_54789(startX, currentY)
        .method_54794(config.isOtherPlayersNameplateBarEnabled())
        .method_54791((checkbox, checked) -> config.setOtherPlayersNameplateBarEnabled(checked))
        .method_54788();
        this.method_37063(nameplateEnabledCheckbox);
        currentY += spacing;
        
        // Range 20 to 80 px; the callback receives the integer from getCurrentValue on every
        // change.
        nameplateWidthSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "Nameplate Bar Width", 
            config.getNameplateBarWidth(), 20, 80, 
            value -> config.setNameplateBarWidth(value), "px");
        this.method_37063(nameplateWidthSlider);
        currentY += spacing;
        
        nameplateHeightSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "Nameplate Bar Height", 
            config.getNameplateBarHeight(), 2, 12, 
            value -> config.setNameplateBarHeight(value), "px");
        this.method_37063(nameplateHeightSlider);
        currentY += spacing;
        
        // Range 10 to 60 px for the bar's vertical offset.
        nameplateOffsetSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "Vertical Offset", 
            config.getNameplateBarOffsetY(), 10, 60, 
            value -> config.setNameplateBarOffsetY(value), "px");
        this.method_37063(nameplateOffsetSlider);
        currentY += sectionSpacing;
        
        // HUD Enabled
        currentY += 25; // Space for section header
        hudBarEnabledCheckbox = class_4286.method_54787(
            class_2561.method_43470("Enable HUD Bar"),
            this.field_22793
        )
        .method_54789(startX, currentY)
        .method_54794(config.isSelfHudBarEnabled())
        .method_54791((checkbox, checked) -> config.setSelfHudBarEnabled(checked))
        .method_54788();
        this.method_37063(hudBarEnabledCheckbox);
        currentY += spacing;
        
        // HUD Bar Position and Size
        hudBarXSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "HUD Bar X Position", 
            config.getHudBarX(), 0, this.field_22789 - 120, 
            value -> config.setHudBarX(value), "px");
        // The X slider's upper bound is the screen width minus 120 as measured when this layout
        // runs, so the range differs between screen sizes.
        this.method_37063(hudBarXSlider);
        currentY += spacing;
        
        // Y range likewise ends 50 px above the screen height at layout time.
        hudBarYSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "HUD Bar Y Position", 
            config.getHudBarY(), 0, this.field_22790 - 50, 
            value -> config.setHudBarY(value), "px");
        this.method_37063(hudBarYSlider);
        currentY += spacing;
        
        hudBarWidthSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "HUD Bar Width", 
            config.getHudBarWidth(), 50, 200, 
            value -> config.setHudBarWidth(value), "px");
        this.method_37063(hudBarWidthSlider);
        currentY += spacing;
        
        hudBarHeightSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "HUD Bar Height", 
            config.getHudBarHeight(), 4, 20, 
            value -> config.setHudBarHeight(value), "px");
        this.method_37063(hudBarHeightSlider);
        currentY += sectionSpacing;
        
        // Audio Settings
        currentY += 25; // Space for section header
        audioEnabledCheckbox = class_4286.method_54787(
            class_2561.method_43470("Enable Audio Notifications"),
            this.field_22793
        )
        .method_54789(startX, currentY)
        .method_54794(config.isAudioNotificationsEnabled())
        .method_54791((checkbox, checked) -> config.setAudioNotificationsEnabled(checked))
        .method_54788();
        this.method_37063(audioEnabledCheckbox);
        currentY += spacing;
        
        playForSelfCheckbox = class_4286.method_54787(
            class_2561.method_43470("Play Audio for My Shield"),
            this.field_22793
        )
        .method_54789(startX + 20, currentY) // Slight indent for sub-option
        .method_54794(config.isPlaySoundForSelf())
        .method_54791((checkbox, checked) -> config.setPlaySoundForSelf(checked))
        .method_54788();
        this.method_37063(playForSelfCheckbox);
        currentY += spacing;
        
        // Volume is a float 0 to 1 in config shown as 0 to 100: 0.5 starts the slider at 50, and a
        // slider value of 75 is written back as 0.75.
        volumeSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "Audio Volume", 
            (int)(config.getAudioVolume() * 100), 0, 100, 
            value -> config.setAudioVolume(value / 100.0f), "%");
        this.method_37063(volumeSlider);
        currentY += spacing;
        
        // Never wider than 220 px, and 40 px narrower than the sliders when those are narrow.
        int audioButtonWidth = Math.min(220, sliderWidth - 40);
        // Each click advances the sound type through AUDIO_TYPES; the label starts from the stored
        // type.
        selfAudioTypeButton = class_4185.method_46430(
            class_2561.method_43470("Sound Type: " + capitalizeFirst(config.getSoundType())),
            button -> cycleSelfAudioType()
        )
        .method_46434(startX + 20, currentY, audioButtonWidth, 22) // Slight indent for sub-option
        .method_46431();
        this.method_37063(selfAudioTypeButton);
        // Ten extra pixels because this button is 22 px tall and indented like a sub-option.
        currentY += spacing + 10;
        
        playForOthersCheckbox = class_4286.method_54787(
            class_2561.method_43470("Play Audio for Other Players"),
            this.field_22793
        )
        .method_54789(startX + 20, currentY) // Slight indent for sub-option
        .method_54794(config.isPlaySoundForOthers())
        .method_54791((checkbox, checked) -> config.setPlaySoundForOthers(checked))
        .method_54788();
        this.method_37063(playForOthersCheckbox);
        currentY += spacing;
        
        // Offset range 0 to 500 ms, labelled as applying to other players only.
        audioOffsetSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "Audio Offset (Others Only)", 
            config.getAudioOffsetMs(), 0, 500, 
            value -> config.setAudioOffsetMs(value), "ms earlier");
        this.method_37063(audioOffsetSlider);
        currentY += sectionSpacing;
        
        // Color selection toggle buttons
        currentY += 25; // Space for section header
        // Three buttons share one row: two 120 px toggles and an 80 px reset, 10 px apart.
        int toggleWidth = 120;
        int toggleHeight = 22;
        int buttonSpacing = 10;
        
        // The lambda reads nameplateColorToggleButton when clicked, not when built, so the field
        // assigned just below is set by then.
        hudColorToggleButton = class_4185.method_46430(
            class_2561.method_43470("HUD Colors " + (showingHudColors ? "▲" : "▼")),
            button -> {
                // Opening one grid closes the other, and both labels are rewritten so the arrows
                // match the flags.
                showingHudColors = !showingHudColors;
                showingNameplateColors = false;
                hudColorToggleButton.method_25355(class_2561.method_43470("HUD Colors " + (showingHudColors ? "▲" : "▼")));
                nameplateColorToggleButton.method_25355(class_2561.method_43470("Nameplate Colors ▼"));
            }
        )
        .method_46434(startX, currentY, toggleWidth, toggleHeight)
        .method_46431();
        this.method_37063(hudColorToggleButton);
        
        nameplateColorToggleButton = class_4185.method_46430(
            class_2561.method_43470("Nameplate Colors ▼"),
            button -> {
                // Mirror of the HUD toggle: flips its own flag, clears the HUD flag and resets the
                // HUD label to the closed arrow.
                showingNameplateColors = !showingNameplateColors;
                showingHudColors = false;
                nameplateColorToggleButton.method_25355(class_2561.method_43470("Nameplate Colors " + (showingNameplateColors ? "▲" : "▼")));
                hudColorToggleButton.method_25355(class_2561.method_43470("HUD Colors ▼"));
            }
        )
        .method_46434(startX + toggleWidth + buttonSpacing, currentY, toggleWidth, toggleHeight)
        .method_46431();
        this.method_37063(nameplateColorToggleButton);
        
        int resetButtonWidth = 80;
        // Restores the three default colours for both bars and clears both selection pairs, so the
        // next swatch click starts a new single colour.
        resetColorsButton = class_4185.method_46430(
            class_2561.method_43470("Reset Colors"),
            button -> {
                resetColors();
                clearColorSelections();
            }
        )
        .method_46434(startX + (toggleWidth + buttonSpacing) * 2, currentY, resetButtonWidth, toggleHeight)
        .method_46431();
        this.method_37063(resetColorsButton);
        // The grids are drawn over the content in method_25394 rather than added as widgets, so
        // only vertical space is reserved after this row.
        currentY += spacing;
        
        // Reserve space for the color grids, which are drawn separately
        currentY += spacing * 3;
        currentY += 25; // Space for section header
        
        // 50 to 1000 ms in steps of 50; a stored 250 starts the handle at (250 - 50) / 950 of the
        // track.
        baseDelaySlider = new SteppedSlider(startX, currentY, sliderWidth, 20, "Base Shield Delay", 
            config.getBaseShieldDelayMs(), 50, 1000, 50, 
            value -> config.setBaseShieldDelayMs(value), "ms");
        this.method_37063(baseDelaySlider);
        currentY += spacing;
        
        // Tracking distance from 5 to 128 blocks.
        maxDistanceSlider = new SmoothSlider(startX, currentY, sliderWidth, 20, "Max Distance", 
            config.getMaxTrackingDistance(), 5, 128, 
            value -> config.setMaxTrackingDistance(value), " blocks");
        this.method_37063(maxDistanceSlider);
        // Extra 30 px above the bottom button row.
        currentY += spacing + 30;
        
        // Control buttons - centered
        int buttonWidth = 90;
        int controlButtonSpacing = 20;
        // 3 * 90 + 2 * 20 = 310, so the row starts 155 px left of centre.
        int totalButtonWidth = (buttonWidth * 3) + (controlButtonSpacing * 2);
        int buttonStartX = centerX - totalButtonWidth / 2;
        
        // Action buttons with icons
        int buttonHeight = 26;
        // Save & Close is 115 px wide; Reset starts 130 px into the row and Close 235 px in,
        // leaving 15 px gaps and a row 325 px wide.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("💾 Save & Close"), 
            button -> {
                // Saves first, then method_25419 swaps back to the parent.
                saveConfig();
                this.method_25419();
            }
        ).method_46434(buttonStartX, currentY, buttonWidth + 25, buttonHeight).method_46431());
        
        // Writes default values into config without saving them.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("🔄 Reset"), 
            button -> resetToDefaults()
        ).method_46434(buttonStartX + buttonWidth + 40, currentY, buttonWidth, buttonHeight).method_46431());
        
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("❌ Close"), 
            button -> this.method_25419()
        ).method_46434(buttonStartX + (buttonWidth + controlButtonSpacing) * 2 + 15, currentY, buttonWidth, buttonHeight).method_46431());
    }
    
    /**
     * Draws in a fixed order each frame: fade background, panel, section headers, widgets inside a
     * clip with the scroll shift, colour grids, status line, then the scroll bar. Only the widget
     * pass is shifted and clipped; everything else is in screen coordinates.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Calculate fade-in animation
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - startTime;
        // fadeAlpha is updated only here, and the sliders read this same field, so they fade in
        // step with the panel.
        fadeAlpha = Math.min(1.0f, elapsed / (float)FADE_DURATION);
        
        // Background with smooth fade
        int backgroundAlpha = (int)(fadeAlpha * 224); // Max 0xE0 / 255
        // The alpha byte goes to the top of the colour with RGB 0, so at half fade the fill is
        // 0x70000000.
        context.method_25294(0, 0, this.field_22789, this.field_22790, backgroundAlpha << 24);
        
        // Main panel bounds
        int panelWidth = Math.min(Math.max(400, (this.field_22789 * 60) / 100), this.field_22789 - 60); // 60% of screen but max width - 60px
        // Same formulas as PanelDimensions, so drawing and mouse hit tests use one set of bounds.
        int panelHeight = Math.max(400, Math.min(this.field_22790 - 100, visibleHeight + 80)); // Use visibleHeight with padding
        int panelX = (this.field_22789 - panelWidth) / 2; // Center horizontally
        int panelY = Math.max(30, (this.field_22790 - panelHeight) / 2 - 20); // Center vertically with some offset
        
        // Drop shadow
        for (int i = 0; i < 4; i++) {
            // Four layers offset by 0 to 3 px with alpha 20, 16, 12 and 8 at full fade, stacked
            // into a soft shadow.
            int shadowAlpha = (int)(fadeAlpha * (20 - i * 4));
            context.method_25294(panelX + i, panelY + i, 
                        panelX + panelWidth + i, panelY + panelHeight + i, 
                        shadowAlpha << 24);
        }
        
        // Main panel
        int panelAlpha = (int)(fadeAlpha * 240);
        // RGB equals PANEL_COLOR's, with alpha rising to 240 as the fade completes.
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0x181818 | (panelAlpha << 24));
        
        // Panel border
        int borderAlpha = (int)(fadeAlpha * 255);
        // method_49601 takes x, y, width and height, while method_25294 takes two corners, as the
        // argument sums here and in renderColorButtonGrid show.
        context.method_49601(panelX, panelY, panelWidth, panelHeight, 0x333333 | (borderAlpha << 24));
        
        // Subtle inner highlight
        int highlightAlpha = (int)(fadeAlpha * 40);
        context.method_25294(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 2, 0xFFFFFF | (highlightAlpha << 24));
        
        // Title
        String title = "Shield Indicator Configuration";
        int titleWidth = this.field_22793.method_1727(title);
        int titleAlpha = (int)(fadeAlpha * 255);
        // Centred on the screen's middle x at y 25, independent of the panel position.
        context.method_25300(this.field_22793, title, this.field_22789 / 2, 25, TEXT_COLOR | (titleAlpha << 24));
        
        // Section dividers
        int headerAlpha = (int)(fadeAlpha * 255);
        int dividerAlpha = (int)(fadeAlpha * 60);
        
        // Headers and dividers use fixed screen y values and are drawn before the scroll shift, so
        // they stay in place while the widgets move.
        context.method_25303(this.field_22793, "⚡ Nameplate Bars", panelX + 25, 95, ACCENT_COLOR | (headerAlpha << 24));
        context.method_25294(panelX + 20, 110, panelX + panelWidth - 20, 111, ACCENT_COLOR | (dividerAlpha << 24));
        
        context.method_25303(this.field_22793, "🎯 HUD Bar", panelX + 25, 235, ACCENT_COLOR | (headerAlpha << 24));
        context.method_25294(panelX + 20, 250, panelX + panelWidth - 20, 251, ACCENT_COLOR | (dividerAlpha << 24));
        
        context.method_25303(this.field_22793, "🔊 Audio", panelX + 25, 420, ACCENT_COLOR | (headerAlpha << 24));
        context.method_25294(panelX + 20, 435, panelX + panelWidth - 20, 436, ACCENT_COLOR | (dividerAlpha << 24));
        
        context.method_25303(this.field_22793, "🎨 Bar Colors", panelX + 25, 500, ACCENT_COLOR | (headerAlpha << 24));
        context.method_25294(panelX + 20, 515, panelX + panelWidth - 20, 516, ACCENT_COLOR | (dividerAlpha << 24));
        
        context.method_25303(this.field_22793, "⏱️ Shield Timing & Distance", panelX + 25, 570, ACCENT_COLOR | (headerAlpha << 24));
        context.method_25294(panelX + 20, 585, panelX + panelWidth - 20, 586, ACCENT_COLOR | (dividerAlpha << 24));
        
        // Calculate the content area within the panel
        int panelContentY = panelY + 28; // Start below title
        // The clip area starts 28 px below the panel top and ends at the panel bottom.
        int panelContentHeight = panelHeight - 28;
        
        // Enable scissor test to clip content to panel bounds
        context.method_44379(panelX, panelContentY, panelX + panelWidth, panelContentY + panelContentHeight);
        
        // Render the widgets shifted by the current scroll offset
        context.method_51448().method_22903();
        // Pushes a pose and moves it up by scrollY. The widget pass receives mouseY + scrollY so
        // hover tests compare in content coordinates: with scrollY 100, a widget placed at y 400
        // is drawn at 300 and the mouse at 300 is passed as 400.
        context.method_51448().method_22904(0, -scrollY, 0);
        
        super.method_25394(context, mouseX, (int)(mouseY + scrollY), delta);
        
        // Pop the scroll transformation
        context.method_51448().method_22909();
        // The clip is released after the pose is popped, so the grids and status line below draw
        // unshifted and unclipped, with raw mouse coordinates.
        context.method_44380();
        
        // Render color preview buttons on top of everything
        renderColorButtons(context, mouseX, mouseY, panelX, panelY);
        
        // Status line, no background
        String status = String.format("Nameplate: %dx%d+%d | HUD: %dx%d@(%d,%d) | Volume: %d%% | Delay: %dms | Max: %d blocks",
            config.getNameplateBarWidth(), config.getNameplateBarHeight(), config.getNameplateBarOffsetY(),
            config.getHudBarWidth(), config.getHudBarHeight(), config.getHudBarX(), config.getHudBarY(),
            (int)(config.getAudioVolume() * 100), config.getBaseShieldDelayMs(),
            config.getMaxTrackingDistance());
        
        // Status always visible
        int statusAlpha = (int)(fadeAlpha * 180); // Slightly transparent for visual hierarchy
        // Rebuilt from config each frame at the bottom left, so it shows slider changes at once.
        context.method_25303(this.field_22793, status, 10, this.field_22790 - 15, SUBTITLE_COLOR | (statusAlpha << 24));
        
        // Scroll bar
        int maxScroll = Math.max(0, contentHeight - visibleHeight);
        if (maxScroll > 0 && fadeAlpha > 0.5f) {
            // Track geometry matches the press test in method_25402: 4 px wide, 10 px inside the
            // panel's right edge, from 30 px below the top to 30 px above the bottom.
            int scrollBarX = panelX + panelWidth - 10;
            int scrollBarY = panelY + 30;
            int scrollBarHeight = panelHeight - 60;
            
            // Background track
            int trackAlpha = (int)(fadeAlpha * 100);
            context.method_25294(scrollBarX, scrollBarY, scrollBarX + 4, scrollBarY + scrollBarHeight, trackAlpha << 24);
            
            // Scroll thumb with drag feedback
            int thumbHeight = Math.max(20, (int)((float)scrollBarHeight * visibleHeight / contentHeight));
            // Thumb height is track * visible / content, at least 20. With track 445, visible 425
            // and content 1290 it is 146; maxScroll is 865, and at scrollY 432.5 the thumb sits
            // (445 - 146) * 0.5 = 149 px down.
            int thumbY = scrollBarY + (int)((scrollBarHeight - thumbHeight) * (scrollY / maxScroll));
            
            // Highlight thumb when being dragged
            int thumbAlpha = (int)(fadeAlpha * (isDraggingScrollBar ? 255 : 180));
            context.method_25294(scrollBarX, thumbY, scrollBarX + 4, thumbY + thumbHeight, ACCENT_COLOR | (thumbAlpha << 24));
            
            // Scroll hint
            if (maxScroll > 50) {
                // Shown only when more than 50 px can be scrolled, at a fixed spot 200 px from the
                // right and 30 px from the bottom, faded like the status line.
                String scrollHint = "Scroll to see more options";
                int scrollHintX = this.field_22789 - 200;
                int scrollHintY = this.field_22790 - 30;
                context.method_25303(this.field_22793, scrollHint, scrollHintX, scrollHintY, SUBTITLE_COLOR | (statusAlpha << 24));
            }
            
        }
    }
    
    /**
     * Called only from the Save & Close button.
     */
    private void saveConfig() {
        config.save();
    }
    
    /**
     * Writes the defaults straight into config, with the same colour defaults as resetColors, but
     * does not save; then restarts the fade and calls method_41843. Widgets read config values
     * when built in method_25426, so a rebuild is what makes them show the new values. Selection
     * indices are left as they were.
     */
    private void resetToDefaults() {
        // Reset all values to defaults
        config.setNameplateBarWidth(40);
        config.setNameplateBarHeight(4);
        config.setNameplateBarOffsetY(20);
        config.setOtherPlayersNameplateBarEnabled(true);
        config.setHudBarX(10);
        config.setHudBarY(50);
        config.setHudBarWidth(100);
        config.setHudBarHeight(8);
        config.setSelfHudBarEnabled(true);
        config.setAudioNotificationsEnabled(true);
        config.setPlaySoundForSelf(false);
        config.setPlaySoundForOthers(false);
        config.setSoundType("default");
        config.setAudioVolume(0.5f);
        config.setAudioOffsetMs(0);
        config.setHudRedColor(0xFFFF0000);
        config.setHudYellowColor(0xFFFFFF00);
        config.setHudGreenColor(0xFF00FF00);
        config.setNameplateRedColor(0xFFFF0000);
        config.setNameplateYellowColor(0xFFFFFF00);
        config.setNameplateGreenColor(0xFF00FF00);
        config.setBaseShieldDelayMs(250);
        config.setMaxTrackingDistance(64);
        
        // Reset animation and rebuild widgets
        this.startTime = System.currentTimeMillis();
        this.method_41843();
    }
    
    /**
     * Switches to parent through field_22787; when field_22787 is null nothing happens. No save is
     * made here.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
    
    /**
     * Wheel input changes scrollY directly and does not reach the widgets while there is anything
     * to scroll.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Get GUI scale for adaptive scroll speed
        double guiScale = this.field_22787 != null ? this.field_22787.method_22683().method_4495() : 1.0;
        
        // Panel bounds in screen coordinates
        PanelDimensions panel = new PanelDimensions();
        
        // Check if mouse is over the panel area with a buffer zone
        boolean mouseOverPanel = mouseX >= panel.x - 20 && mouseX <= panel.x + panel.width + 20 &&
                               mouseY >= panel.y - 20 && mouseY <= panel.y + panel.height + 20;
        
        // The hit area is the panel widened by 20 px on every side.
        if (mouseOverPanel) {
            // Always scroll when mouse is over panel area
            int maxScroll = Math.max(50, contentHeight - visibleHeight);
            
            // Adaptive scroll speed
            double baseScrollSpeed = 40.0;
            // Speed is 40 / scale with scale floored at 0.5 and the result floored at 15: scale 1
            // gives 40, scale 2 gives 20, scale 4 gives 15.
            double scaledScrollSpeed = baseScrollSpeed / Math.max(0.5, guiScale);
            scaledScrollSpeed = Math.max(15, scaledScrollSpeed);
            
            // A positive verticalAmount lowers scrollY, moving content down;
            // class_3532.method_15350 receives bounds 0 and maxScroll, where maxScroll here is at
            // least 50.
            double newScrollY = scrollY - verticalAmount * scaledScrollSpeed;
            scrollY = class_3532.method_15350(newScrollY, 0, maxScroll);
            
            // Throttled debug logging
            if (System.currentTimeMillis() % 2000 < 50) {
                // Throttled by the clock window like the layout log, writing only when the time
                // modulo 2000 is under 50 ms.
                GalvaNiaClient.LOGGER.info("Scroll: Y={}, Max={}, GUIScale={}", 
                    scrollY, maxScroll, guiScale);
            }
            
            return true; // Always consume the scroll event
        }
        
        // Fallback scrolling outside the panel
        int maxScroll = Math.max(0, contentHeight - visibleHeight);
        // Outside the panel, scrolling uses 25 / scale without the 15 floor and without the 50
        // minimum. Since layout leaves maxScroll positive, super is reached only when
        // contentHeight does not exceed visibleHeight.
        if (maxScroll > 0) {
            double scrollSpeed = 25.0 / Math.max(0.5, guiScale);
            scrollY = class_3532.method_15350(scrollY - verticalAmount * scrollSpeed, 0, maxScroll);
            return true;
        }
        
        // Forwarded with y moved into content coordinates.
        return super.method_25401(mouseX, mouseY + scrollY, horizontalAmount, verticalAmount);
    }
    
    /**
     * Left clicks are tested in order: colour swatches in screen coordinates, then collapsing open
     * grids, then the scroll bar, and only then forwarding to the widgets. A swatch or scroll bar
     * hit returns true and the widgets never see the click.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button reaches swatches, grid collapse and the scroll bar.
        if (button == 0) {
            // First check if this is a color button click
            if (handleColorButtonClick(mouseX, mouseY)) {
                // Swatch positions are stored in screen coordinates, so the raw mouse position is
                // compared, unlike the toggle tests below.
                return true;
            }
            
            // Close any open color sections when clicking elsewhere
            if ((showingHudColors || showingNameplateColors)
                    && !hudColorToggleButton.method_25405(mouseX, mouseY + scrollY)
                    && !nameplateColorToggleButton.method_25405(mouseX, mouseY + scrollY)) {
                // Any other left click collapses an open grid, including a click on the scroll
                // bar. A click on a colour toggle is left to the toggle, which closes its own grid.
                // The picked colours stay selected.
                showingHudColors = false;
                showingNameplateColors = false;
                // Don't reset selections when just collapsing
            }
            
            // Check if clicking on scroll bar
            PanelDimensions panel = new PanelDimensions();
            
            // Same strip as drawn in method_25394, computed from fresh PanelDimensions.
            int scrollBarX = panel.x + panel.width - 10;
            int scrollBarY = panel.y + 30;
            int scrollBarHeight = panel.height - 60;
            
            // A press anywhere on the track, not just the thumb, starts a drag without moving
            // scrollY; the content moves only once the mouse moves.
            if (mouseX >= scrollBarX && mouseX <= scrollBarX + 4 && 
                mouseY >= scrollBarY && mouseY <= scrollBarY + scrollBarHeight) {
                isDraggingScrollBar = true;
                scrollBarDragStartY = mouseY;
                scrollStartY = scrollY;
                return true;
            }
        }
        
        // Check if mouse is inside the panel area
        PanelDimensions panel = new PanelDimensions();
        
        // Inside the panel the widgets receive y + scrollY to match their drawn positions; outside
        // it the raw y is passed.
        if (mouseX >= panel.x && mouseX <= panel.x + panel.width &&
            mouseY >= panel.y && mouseY <= panel.y + panel.height) {
            // Adjust coordinates for scroll offset
            return super.method_25402(mouseX, mouseY + scrollY, button);
        }
        
        return super.method_25402(mouseX, mouseY, button);
    }
    
    /**
     * A left release always ends a scroll bar drag, wherever the mouse is, then is forwarded with
     * the same panel rule as presses.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            isDraggingScrollBar = false;
        }
        
        // Check if mouse is inside the panel area
        PanelDimensions panel = new PanelDimensions();
        
        // Uses the same inside-panel test as method_25402, so a release over the panel reaches
        // widgets in content coordinates.
        if (mouseX >= panel.x && mouseX <= panel.x + panel.width &&
            mouseY >= panel.y && mouseY <= panel.y + panel.height) {
            // Adjust coordinates for scroll offset
            return super.method_25406(mouseX, mouseY + scrollY, button);
        }
        
        return super.method_25406(mouseX, mouseY, button);
    }
    
    /**
     * While a scroll bar drag is active, left-button drags set scrollY and are not forwarded.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isDraggingScrollBar && button == 0) {
            PanelDimensions panel = new PanelDimensions();
            
            int scrollBarHeight = panel.height - 60;
            // Distance is measured from the press point, and scrollY becomes scrollStartY +
            // distance / track height * maxScroll. With track 445 and maxScroll 865, dragging 89
            // px down adds 0.2 * 865 = 173.
            double dragDistance = mouseY - scrollBarDragStartY;
            
            // Uses the same floor of 50 as wheel scrolling over the panel.
            int maxScroll = Math.max(50, contentHeight - visibleHeight);
            if (maxScroll > 0) {
                double scrollRatio = dragDistance / Math.max(1, scrollBarHeight);
                scrollY = class_3532.method_15350(scrollStartY + (scrollRatio * maxScroll), 0, maxScroll);
            }
            
            // The event is consumed even when scrollY did not change.
            return true;
        }
        
        // Check if mouse is inside the panel area
        PanelDimensions panel = new PanelDimensions();
        
        // Other drags follow the press rule: content coordinates inside the panel, raw outside.
        if (mouseX >= panel.x && mouseX <= panel.x + panel.width &&
            mouseY >= panel.y && mouseY <= panel.y + panel.height) {
            // Adjust coordinates for scroll offset
            return super.method_25403(mouseX, mouseY + scrollY, button, deltaX, deltaY);
        }
        
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }
    
    private void updateWidgetPositions() {
        // Widgets keep their init() positions; scrolling is applied as a render transform
    }
    
    
    /**
     * Advances to the next name in AUDIO_TYPES and wraps: "ding" at 3 becomes "chime" at 4, and
     * "chime" becomes index 0. A stored type not in the list has index -1, so it also moves to
     * "default". The button label is rewritten from the new name.
     */
    private void cycleSelfAudioType() {
        String currentType = config.getSoundType();
        int currentIndex = Arrays.asList(AUDIO_TYPES).indexOf(currentType);
        int nextIndex = (currentIndex + 1) % AUDIO_TYPES.length;
        config.setSoundType(AUDIO_TYPES[nextIndex]);
        selfAudioTypeButton.method_25355(class_2561.method_43470("Sound Type: " + capitalizeFirst(AUDIO_TYPES[nextIndex])));
    }
    
    /**
     * Returns null and empty input unchanged; "soft" becomes "Soft".
     */
    private String capitalizeFirst(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
    
    /**
     * Maps an integer range min to max onto the slider fraction field_22753 and labels itself
     * "label: value suffix". It overrides method_48579 to draw its own faded track, fill and
     * handle.
     */
    private class SmoothSlider extends class_357 {
        protected final String label;
        protected final int min;
        protected final int max;
        protected final String suffix;
        /**
         * Receives the integer value each time method_25344 runs.
         */
        protected final SliderCallback callback;
        /**
         * Per-slider hover easing between 0 and 1, kept across frames.
         */
        private float hoverAnimation = 0.0f;
        
        public SmoothSlider(int x, int y, int width, int height, String label, int currentValue, 
                      int min, int max, SliderCallback callback, String suffix) {
            // The initial fraction is (current - min) / (max - min): a width of 40 in 20 to 80
            // starts at 20 / 60 = 0.333.
            super(x, y, width, height, class_2561.method_43470(label + ": " + currentValue + suffix), 
                  (double)(currentValue - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.suffix = suffix;
            this.callback = callback;
        }
        
        /**
         * Rebuilds the label from getCurrentValue, so the text shows the same truncated or stepped
         * value the callback gets.
         */
        @Override
        protected void method_25346() {
            int currentValue = getCurrentValue();
            this.method_25355(class_2561.method_43470(label + ": " + currentValue + suffix));
        }
        
        /**
         * Passes the current integer to the callback; every slider built in method_25426 passes a
         * config setter.
         */
        @Override
        protected void method_25344() {
            callback.onChanged(getCurrentValue());
        }
        
        /**
         * Truncates toward zero: in 20 to 80, fraction 0.5 gives 50 and 0.999 gives 20 + 59 = 79,
         * so only a fraction of exactly 1 reaches 80.
         */
        public int getCurrentValue() {
            return min + (int)((max - min) * field_22753);
        }
        
        /**
         * Inverse of getCurrentValue, then relabels: 50 in 20 to 80 sets the fraction to 0.5.
         */
        public void setValue(int newValue) {
            this.field_22753 = (double)(newValue - min) / (max - min);
            method_25346();
        }
        
        /**
         * The mouse coordinates arrive already shifted by scrollY, so hover is tested against the
         * widget's unshifted bounds.
         */
        public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            boolean isHovered = mouseX >= this.method_46426() && mouseX <= this.method_46426() + this.method_25368() && 
                               mouseY >= this.method_46427() && mouseY <= this.method_46427() + this.method_25364();
            
            // Smooth hover animation
            if (isHovered) {
                // Moves toward 1 or 0 by delta * 5 per frame, so hover fully fades in or out once
                // the summed delta passes 0.2.
                hoverAnimation = Math.min(1.0f, hoverAnimation + delta * 5.0f);
            } else {
                hoverAnimation = Math.max(0.0f, hoverAnimation - delta * 5.0f);
            }
            
            // Background with hover effect
            int bgAlpha = (int)(fadeAlpha * (100 + hoverAnimation * 50));
            int bgColor = 0x18181800 | (bgAlpha << 24);
            context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), bgColor);
            
            // Track background
            int trackY = this.method_46427() + this.method_25364() / 2 - 2;
            int trackHeight = 4;
            int trackAlpha = (int)(fadeAlpha * 100);
            context.method_25294(this.method_46426() + 8, trackY, this.method_46426() + this.method_25368() - 8, trackY + trackHeight, 0x40404000 | (trackAlpha << 24));
            
            // Progress fill
            int progressWidth = (int)((this.method_25368() - 16) * field_22753);
            int progressAlpha = (int)(fadeAlpha * (200 + hoverAnimation * 55));
            context.method_25294(this.method_46426() + 8, trackY, this.method_46426() + 8 + progressWidth, trackY + trackHeight, 
                        ACCENT_COLOR | (progressAlpha << 24));
            
            // Progress highlight
            if (progressWidth > 0) {
                context.method_25294(this.method_46426() + 8, trackY, this.method_46426() + 8 + progressWidth, trackY + 1, 
                            0xFFFFFF | ((int)(fadeAlpha * (100 + hoverAnimation * 55)) << 24));
            }
            
            // Smooth slider handle
            int handleX = this.method_46426() + 8 + (int)((this.method_25368() - 16) * field_22753) - 6;
            int handleY = this.method_46427() + this.method_25364() / 2 - 8;
            int handleSize = 12;
            
            // Handle shadow
            context.method_25294(handleX + 2, handleY + 2, handleX + handleSize + 2, handleY + handleSize + 2, 
                        (int)(fadeAlpha * 80) << 24);
            
            // Main handle
            int handleAlpha = (int)(fadeAlpha * (240 + hoverAnimation * 15));
            context.method_25294(handleX, handleY, handleX + handleSize, handleY + handleSize, 
                        0xFFFFFF | (handleAlpha << 24));
            
            // Handle accent
            int accentSize = (int)(6 + hoverAnimation * 2);
            int accentOffset = (handleSize - accentSize) / 2;
            context.method_25294(handleX + accentOffset, handleY + accentOffset, 
                        handleX + accentOffset + accentSize, handleY + accentOffset + accentSize, 
                        ACCENT_COLOR | (handleAlpha << 24));
            
            // Text label
            int textAlpha = (int)(fadeAlpha * 255);
            // Label is centred over the slider and drawn 12 px above its top edge.
            context.method_27534(ConfigScreen.this.field_22793, this.method_25369(), 
                this.method_46426() + this.method_25368() / 2, this.method_46427() - 12, 
                TEXT_COLOR | (textAlpha << 24));
        }
        
        /**
         * Takes int values, so all slider values reach config as whole numbers; volume divides by
         * 100 inside its callback.
         */
        @FunctionalInterface
        interface SliderCallback {
            void onChanged(int value);
        }
    }
    
    /**
     * Rounds the value to a multiple of stepSize and moves the handle onto that multiple after
     * each change.
     */
    private class SteppedSlider extends SmoothSlider {
        private final int stepSize;
        
        public SteppedSlider(int x, int y, int width, int height, String label, int currentValue, 
                            int min, int max, int stepSize, SmoothSlider.SliderCallback callback, String suffix) {
            super(x, y, width, height, label, currentValue, min, max, callback, suffix);
            this.stepSize = stepSize;
        }
        
        /**
         * Rounds the truncated raw value to the nearest step: raw 237 gives 4.74, so 250; raw 224
         * gives 4.48, so 200.
         */
        @Override
        public int getCurrentValue() {
            int rawValue = super.getCurrentValue();
            // Snap to nearest step
            return Math.round((float)rawValue / stepSize) * stepSize;
        }
        
        /**
         * Bounds the stepped value to min and max, sends it to the callback, then resets the
         * fraction to match it so the handle jumps onto the step: 250 in 50 to 1000 gives 200 /
         * 950 = 0.2105.
         */
        @Override
        protected void method_25344() {
            int steppedValue = getCurrentValue();
            // Ensure we're within bounds
            steppedValue = Math.max(min, Math.min(max, steppedValue));
            this.callback.onChanged(steppedValue);
            
            // Update the slider's visual position to match the stepped value
            this.field_22753 = (double)(steppedValue - min) / (max - min);
            method_25346();
        }
    }
    
    /**
     * Draws at most the one open grid, after the clip and scroll shift are removed, so it appears
     * over the widgets and outside the panel clip.
     */
    private void renderColorButtons(class_332 context, int mouseX, int mouseY, int panelX, int panelY) {
        if (!showingHudColors && !showingNameplateColors) {
            return; // No color sections are currently open
        }
        
        // Define the color grid layout
        int buttonSize = 20;
        int buttonsPerRow = 6;
        int buttonSpacing = 3;
        
        // Position the color grid near the toggle buttons
        if (showingHudColors && hudColorToggleButton != null) {
            int startX = hudColorToggleButton.method_46426();
            int startY = hudColorToggleButton.method_46427() + hudColorToggleButton.method_25364() + 5 - (int)scrollY;
            
            // Only render if it's visible within the panel
            if (startY > panelY && startY < panelY + 500) {
                renderColorButtonGrid(context, startX, startY, buttonSize, buttonsPerRow, buttonSpacing, "hud", mouseX, mouseY);
            }
        }
        
        // Same placement rule under the nameplate toggle.
        if (showingNameplateColors && nameplateColorToggleButton != null) {
            int startX = nameplateColorToggleButton.method_46426();
            int startY = nameplateColorToggleButton.method_46427() + nameplateColorToggleButton.method_25364() + 5 - (int)scrollY;
            
            // Only render if it's visible within the panel
            if (startY > panelY && startY < panelY + 500) {
                renderColorButtonGrid(context, startX, startY, buttonSize, buttonsPerRow, buttonSpacing, "nameplate", mouseX, mouseY);
            }
        }
    }
    
    /**
     * Draws the palette as a grid and records each swatch's screen position for clicks. Six per
     * row gives ceil(24 / 6) = 4 rows, a 6 * 20 + 5 * 3 = 135 by 4 * 20 + 3 * 3 = 89 px block,
     * framed with an 8 px margin.
     */
    private void renderColorButtonGrid(class_332 context, int startX, int startY, int buttonSize, 
                                     int buttonsPerRow, int spacing, String type, int mouseX, int mouseY) {
        int rows = (PREDEFINED_COLORS.length + buttonsPerRow - 1) / buttonsPerRow;
        int totalWidth = buttonsPerRow * buttonSize + (buttonsPerRow - 1) * spacing;
        int totalHeight = rows * buttonSize + (rows - 1) * spacing;
        
        // Draw background
        context.method_25294(startX - 8, startY - 8, startX + totalWidth + 8, startY + totalHeight + 8, PANEL_COLOR);
        context.method_49601(startX - 8, startY - 8, totalWidth + 16, totalHeight + 16, BORDER_COLOR);
        
        for (int i = 0; i < PREDEFINED_COLORS.length; i++) {
            // Index 7 falls in row 1, column 1, so its swatch sits 23 px right of and 23 px below
            // the grid origin.
            int row = i / buttonsPerRow;
            int col = i % buttonsPerRow;
            int x = startX + col * (buttonSize + spacing);
            int y = startY + row * (buttonSize + spacing);
            
            ColorOption option = PREDEFINED_COLORS[i];
            
            // Check if this color is selected for the current type
            boolean isSelected = false;
            // Only "hud" selects the HUD pair; any other type string uses the nameplate pair.
            if (type.equals("hud")) {
                isSelected = (i == selectedHudColor1 || i == selectedHudColor2);
            } else {
                isSelected = (i == selectedNameplateColor1 || i == selectedNameplateColor2);
            }
            
            // Hover detection
            boolean isHovered = mouseX >= x && mouseX <= x + buttonSize && 
                              mouseY >= y && mouseY <= y + buttonSize;
            
            // Selection or hover effect
            if (isSelected) {
                // Green selection border for selected colors
                context.method_25294(x - 2, y - 2, x + buttonSize + 2, y + buttonSize + 2, 0xFF00FF00);
            } else if (isHovered) {
                // Gray hover border for non-selected colors
                context.method_25294(x - 1, y - 1, x + buttonSize + 1, y + buttonSize + 1, 0xFF666666);
            }
            
            // Draw color button
            context.method_25294(x, y, x + buttonSize, y + buttonSize, option.color);
            // The swatch is filled over the selection or hover rectangle, leaving a 2 px green or
            // 1 px gray rim, then outlined in black.
            context.method_49601(x, y, buttonSize, buttonSize, 0xFF000000);
            
            // Store button info for click detection
            if (type.equals("hud")) {
                // Rewritten every frame the grid is drawn, so stored positions follow scrolling;
                // when the grid is closed the old values stay, but clicks test the showing flags
                // first.
                hudColorButtons[i] = (x << 16) | y; // Store position
            } else {
                nameplateColorButtons[i] = (x << 16) | y; // Store position
            }
        }
    }
    
    /**
     * Unpacks each recorded swatch position and compares the raw mouse position, since positions
     * were stored in screen coordinates. The first hit selects that index and returns true.
     */
    private boolean handleColorButtonClick(double mouseX, double mouseY) {
        int buttonSize = 20;
        
        // Check HUD color buttons
        if (showingHudColors) {
            // Entries still 0 were never drawn and are skipped.
            for (int i = 0; i < PREDEFINED_COLORS.length; i++) {
                if (hudColorButtons[i] != 0) {
                    // The high 16 bits give x and the low 16 bits give y: 19661210 unpacks to x
                    // 300, y 410.
                    int x = hudColorButtons[i] >> 16;
                    int y = hudColorButtons[i] & 0xFFFF;
                    
                    if (mouseX >= x && mouseX <= x + buttonSize && 
                        mouseY >= y && mouseY <= y + buttonSize) {
                        selectHudColor(i);
                        return true;
                    }
                }
            }
        }
        
        // Check Nameplate color buttons
        if (showingNameplateColors) {
            for (int i = 0; i < PREDEFINED_COLORS.length; i++) {
                if (nameplateColorButtons[i] != 0) {
                    int x = nameplateColorButtons[i] >> 16;
                    int y = nameplateColorButtons[i] & 0xFFFF;
                    
                    if (mouseX >= x && mouseX <= x + buttonSize && 
                        mouseY >= y && mouseY <= y + buttonSize) {
                        selectNameplateColor(i);
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Two-colour picker kept in the selected pair. No pick: set all three bar colours to this one
     * and save. Same as the first pick: clear the pair and keep the colours. One pick: make a
     * gradient. Two picks: start over with this colour. Red, then Blue, then Green gives solid
     * red, a red to blue gradient, then solid green.
     */
    private void selectHudColor(int colorIndex) {
        ColorOption option = PREDEFINED_COLORS[colorIndex];
        
        // All three colour slots get the same value, so the bar looks solid until a second colour
        // is picked.
        if (selectedHudColor1 == -1) {
            // First selection - apply single color immediately
            selectedHudColor1 = colorIndex;
            // Apply the solid color immediately
            config.setHudRedColor(option.color);
            config.setHudYellowColor(option.color);
            config.setHudGreenColor(option.color);
            config.save(); // Save the immediate change
            GalvaNiaClient.LOGGER.info("HUD first color selected: {} (0x{}) | HUD Enabled: {} | Position: {},{}", 
                option.name, Integer.toHexString(option.color), config.isSelfHudBarEnabled(), 
                config.getHudBarX(), config.getHudBarY());
            
            // Debug logging
            GalvaNiaClient.LOGGER.info("HUD colors after save: Red=0x{}, Yellow=0x{}, Green=0x{}", 
                Integer.toHexString(config.getHudRedColor()),
                Integer.toHexString(config.getHudYellowColor()),
                Integer.toHexString(config.getHudGreenColor()));
        } else if (selectedHudColor1 == colorIndex) {
            // Clicked same color - clear selection but keep the applied color
            clearHudSelection();
            GalvaNiaClient.LOGGER.info("HUD color selection cleared - keeping solid color");
        } else if (selectedHudColor2 == -1) {
            // Second selection - create gradient
            selectedHudColor2 = colorIndex;
            // The first option is looked up only to name it in the log.
            ColorOption firstOption = PREDEFINED_COLORS[selectedHudColor1];
            createHudGradient();
            GalvaNiaClient.LOGGER.info("HUD gradient created: {} to {}", firstOption.name, option.name);
        } else {
            // Third selection - clear and start over
            selectedHudColor1 = colorIndex;
            selectedHudColor2 = -1;
            // Apply the new single color immediately
            config.setHudRedColor(option.color);
            config.setHudYellowColor(option.color);
            config.setHudGreenColor(option.color);
            config.save(); // Save the immediate change
            GalvaNiaClient.LOGGER.info("HUD gradient complete - new first color selected: {}", option.name);
        }
    }
    
    /**
     * Same four-way state machine as selectHudColor, applied to the nameplate colour setters and
     * selection pair.
     */
    private void selectNameplateColor(int colorIndex) {
        ColorOption option = PREDEFINED_COLORS[colorIndex];
        
        if (selectedNameplateColor1 == -1) {
            // First selection - apply single color immediately
            selectedNameplateColor1 = colorIndex;
            // Apply the solid color immediately
            config.setNameplateRedColor(option.color);
            config.setNameplateYellowColor(option.color);
            config.setNameplateGreenColor(option.color);
            config.save(); // Save the immediate change
            GalvaNiaClient.LOGGER.info("Nameplate first color selected: {} (0x{})", 
                option.name, Integer.toHexString(option.color));
        } else if (selectedNameplateColor1 == colorIndex) {
            // Clicked same color - clear selection but keep the applied color
            clearNameplateSelection();
            GalvaNiaClient.LOGGER.info("Nameplate color selection cleared - keeping solid color");
        } else if (selectedNameplateColor2 == -1) {
            // Second selection - create gradient
            selectedNameplateColor2 = colorIndex;
            ColorOption firstOption = PREDEFINED_COLORS[selectedNameplateColor1];
            createNameplateGradient();
            GalvaNiaClient.LOGGER.info("Nameplate gradient created: {} to {}", firstOption.name, option.name);
        } else {
            // Third selection - clear and start over
            selectedNameplateColor1 = colorIndex;
            selectedNameplateColor2 = -1;
            // Apply the new single color immediately
            config.setNameplateRedColor(option.color);
            config.setNameplateYellowColor(option.color);
            config.setNameplateGreenColor(option.color);
            config.save(); // Save the immediate change
            GalvaNiaClient.LOGGER.info("Nameplate gradient complete - new first color selected: {}", option.name);
        }
    }
    
    /**
     * Needs both picks; the red slot gets the first colour, green the second and yellow their
     * midpoint, then saves. Red 0xFFFF0000 with Blue 0xFF0000FF gives yellow 0xFF7F007F.
     */
    private void createHudGradient() {
        if (selectedHudColor1 == -1 || selectedHudColor2 == -1) {
            return;
        }
        
        int color1 = PREDEFINED_COLORS[selectedHudColor1].color;
        int color2 = PREDEFINED_COLORS[selectedHudColor2].color;
        
        // Red = first color, Yellow = blend, Green = second color
        config.setHudRedColor(color1);
        config.setHudYellowColor(interpolateColor(color1, color2, 0.5f));
        config.setHudGreenColor(color2);
        config.save(); // Save the gradient changes immediately
        
        // The log call computes the midpoint again rather than reusing the value written to
        // config.
        GalvaNiaClient.LOGGER.info("HUD gradient applied: Red=0x{}, Yellow=0x{}, Green=0x{} | HUD Enabled: {}", 
            Integer.toHexString(color1),
            Integer.toHexString(interpolateColor(color1, color2, 0.5f)),
            Integer.toHexString(color2),
            config.isSelfHudBarEnabled());
    }
    
    /**
     * Same mapping as createHudGradient for the nameplate slots.
     */
    private void createNameplateGradient() {
        if (selectedNameplateColor1 == -1 || selectedNameplateColor2 == -1) {
            return;
        }
        
        int color1 = PREDEFINED_COLORS[selectedNameplateColor1].color;
        int color2 = PREDEFINED_COLORS[selectedNameplateColor2].color;
        
        // Red = first color, Yellow = blend, Green = second color
        config.setNameplateRedColor(color1);
        config.setNameplateYellowColor(interpolateColor(color1, color2, 0.5f));
        config.setNameplateGreenColor(color2);
        config.save(); // Save the gradient changes immediately
        
        GalvaNiaClient.LOGGER.info("Nameplate gradient applied: Red=0x{}, Yellow=0x{}, Green=0x{}", 
            Integer.toHexString(color1),
            Integer.toHexString(interpolateColor(color1, color2, 0.5f)),
            Integer.toHexString(color2));
    }
    
    /**
     * Writes the same colour defaults as resetToDefaults but, unlike it, saves at once; the
     * selection pairs are cleared separately by the Reset Colors button.
     */
    private void resetColors() {
        // HUD colors
        config.setHudRedColor(0xFFFF0000);
        config.setHudYellowColor(0xFFFFFF00);
        config.setHudGreenColor(0xFF00FF00);
        
        // Nameplate colors
        config.setNameplateRedColor(0xFFFF0000);
        config.setNameplateYellowColor(0xFFFFFF00);
        config.setNameplateGreenColor(0xFF00FF00);
        
        // Save the changes immediately
        config.save();
        GalvaNiaClient.LOGGER.info("Colors reset to defaults");
    }
    
    /**
     * Clears both pairs, so the next swatch click on either grid starts a new single colour.
     */
    private void clearColorSelections() {
        clearHudSelection();
        clearNameplateSelection();
    }
    
    private void clearHudSelection() {
        selectedHudColor1 = -1;
        selectedHudColor2 = -1;
    }
    
    private void clearNameplateSelection() {
        selectedNameplateColor1 = -1;
        selectedNameplateColor2 = -1;
    }
    
    /**
     * Blends each ARGB channel linearly and truncates: factor 0 returns color1 and factor 1
     * returns color2. The & 0xFF masks are needed because >> keeps the sign, so an alpha of 0xFF
     * would otherwise read as -1.
     */
    private int interpolateColor(int color1, int color2, float factor) {
        // Extract color components (AARRGGBB format)
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        // Interpolate each component
        int a = (int)(a1 + factor * (a2 - a1));
        int r = (int)(r1 + factor * (r2 - r1));
        int g = (int)(g1 + factor * (g2 - g1));
        int b = (int)(b1 + factor * (b2 - b1));
        
        // Recombine
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
