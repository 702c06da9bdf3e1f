/*
 * Carries no data; its arrival alone signals that options should reset.
 */
package net.velnetor.ui.event;

public class ResetOptionsEvent {
}
