/*
 * A JButton configured from an action but with its own icon, text and tooltip, laid out for a
 * toolbar.
 */
package gov.nasa.giss.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Toolbar button with its label below the icon. Icon, text and tooltip are set after the action,
 * so they win over the action's own.
 */
public class ToolbarButton extends JButton {

    public ToolbarButton(Icon icon, String text, Action action, String toolTip) {
        super(action);
        setIcon(icon);
        setText(text);
        setToolTipText(toolTip);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        // Not focusable, so clicking it does not take keyboard focus away from another component.
        setFocusable(false);
    }
}
