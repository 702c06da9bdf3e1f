/*
 * Immutable event holding the new theme id and the id it replaced.
 */
package net.velnetor.ui.event;

public class ThemeChangedEvent {

    public final int themeId;
    public final int previousThemeId;

    public ThemeChangedEvent(int themeId, int previousThemeId) {
        this.themeId = themeId;
        this.previousThemeId = previousThemeId;
    }
}
