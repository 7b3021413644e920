/*
 * Builds a vertical panel of caption editors for a plot. It has a plot-name field that feeds the
 * enclosing PlotFrame's window title, title and scale caption rows, an x-axis caption row added
 * only for TimelatData, and a typeface menu. Every other edit is written straight into the plot
 * description under a string key such as "title_text", "scale_caption_text" or "font_master". Text
 * fields commit on both focus loss and Enter, and each commit is skipped unless
 * parentIsVisibleWindow() returns true. After all rows are added, fonts are reduced and the text
 * field sizes are set in a fixed order.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CaptionControls extends AbstractControlsPanel {

	/**
	 * Kept as a field because update() writes the frame title back into it.
	 */
	private JTextField nameTF;
	/**
	 * Stays null unless data is TimelatData, which is why the sizing step checks it before use.
	 */
	private JTextField axisCapTF;

	CaptionControls(AbstractPlot plot, AbstractData data) {
		super(plot, null);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(PanGlobals.STANDARD_BORDER);

		// plot name
		String var = data.getVariable(0).getName();
		// Only variable 0 of data supplies the default name.
		String dataset = data.getVariable(0).getDataset().getName();
		// The check ignores case, so dataset "temp.NC" with variable "tas" gives the name "tas in
		// temp".
		if (dataset.toLowerCase().endsWith(".nc"))
			dataset = dataset.substring(0, dataset.length() - 3);
		// This default is not pushed to the frame title until the field loses focus or Enter is
		// pressed.
		nameTF = new JTextField(var + " in " + dataset);
		QuickBox nameBox = QuickBox.createHorizontalBox(new Component[] { new JLabel("Plot Name: "), nameTF });
		// Focus loss and Enter below do the same thing, so a name typed and then tabbed away from
		// still reaches the title; the cast needs the top-level ancestor to be a PlotFrame.
		nameTF.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent ev) {
				if (!parentIsVisibleWindow())
					return;
				((PlotFrame) getTopLevelAncestor()).setTitle(nameTF.getText());
			} // focusLost

			public void focusGained(FocusEvent ev) {
			} // focusGained
		});
		nameTF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (!parentIsVisibleWindow())
					return;
				((PlotFrame) getTopLevelAncestor()).setTitle(nameTF.getText());
			} // actionPerformed
		});
		add(nameBox);
		add(Box.createVerticalStrut(3));

		// title caption
		final JTextField titleTF = new JTextField(description.getString("title_text"));
		// The title text round-trips through description: it is read from "title_text" here and
		// written back to the same key by both listeners.
		QuickBox titleBox = QuickBox.createHorizontalBox(new Component[] { new JLabel("Title Caption: "), titleTF });
		titleTF.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent ev) {
				if (!parentIsVisibleWindow())
					return;
				description.setString("title_text", titleTF.getText());
			} // focusLost

			public void focusGained(FocusEvent ev) {
			} // focusGained
		});
		titleTF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (!parentIsVisibleWindow())
					return;
				description.setString("title_text", titleTF.getText());
			} // actionPerformed
		});
		add(titleBox);
		add(Box.createVerticalStrut(3));

		// custom axis caption (time/lat plot only)
		if (data instanceof TimelatData) {
			final JRadioButton dfltAxisCapButton = new JRadioButton("Default",
					description.getBoolean("tl_xaxis_label_default"));
			final JRadioButton userAxisCapButton = new JRadioButton("Other: ",
					!description.getBoolean("tl_xaxis_label_default"));
			// The group makes the two buttons exclusive, and their initial states are complements
			// of one flag, so exactly one starts selected.
			ButtonGroup g = new ButtonGroup();
			g.add(dfltAxisCapButton);
			g.add(userAxisCapButton);
			axisCapTF = new JTextField(description.getString("tl_xaxis_label_text"));
			QuickBox axisCapBox = QuickBox.createHorizontalBox(new Component[] { new JLabel("X-Axis (Time) Caption: "),
					dfltAxisCapButton, Box.createHorizontalStrut(3), userAxisCapButton, axisCapTF });
			// A selected radio button stays selected when clicked, so this handler always stores
			// true.
			dfltAxisCapButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					description.setBoolean("tl_xaxis_label_default", dfltAxisCapButton.isSelected());
				} // actionPerformed
			});
			userAxisCapButton.addActionListener(new ActionListener() { // this
																		// button
																		// cannot
																		// be
																		// used
																		// to
																		// reenable
																		// default!
				public void actionPerformed(ActionEvent ev) {
					// Stores the inverse of the button's state, so choosing Other writes false to
					// the flag.
					description.setBoolean("tl_xaxis_label_default", !userAxisCapButton.isSelected());
				} // actionPerformed
			});
			// The caption text is stored whatever the radio buttons show, so typed text survives
			// switching back to Default.
			axisCapTF.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent ev) {
					if (!parentIsVisibleWindow())
						return;
					description.setString("tl_xaxis_label_text", axisCapTF.getText());
				} // focusLost

				public void focusGained(FocusEvent ev) {
				} // focusGained
			});
			axisCapTF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (!parentIsVisibleWindow())
						return;
					description.setString("tl_xaxis_label_text", axisCapTF.getText());
				} // actionPerformed
			});
			add(axisCapBox);
			add(Box.createVerticalStrut(3));
		} // custom axis caption

		// custom scale caption
		final JRadioButton dfltScaleCapButton = new JRadioButton("Default",
				description.getBoolean("scale_caption_default"));
		final JRadioButton userScaleCapButton = new JRadioButton("Other: ",
				!description.getBoolean("scale_caption_default"));
		// Same exclusive pairing as the axis caption, driven by "scale_caption_default".
		ButtonGroup sg = new ButtonGroup();
		sg.add(dfltScaleCapButton);
		sg.add(userScaleCapButton);
		final JTextField scaleCapTF = new JTextField(description.getString("scale_caption_text"));
		QuickBox scaleCapBox = QuickBox.createHorizontalBox(new Component[] { new JLabel("Scale Caption: "),
				dfltScaleCapButton, Box.createHorizontalStrut(3), userScaleCapButton, scaleCapTF });
		dfltScaleCapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				description.setBoolean("scale_caption_default", dfltScaleCapButton.isSelected());
			} // actionPerformed
		});
		userScaleCapButton.addActionListener(new ActionListener() { // this
																	// button
																	// cannot be
																	// used to
																	// reenable
																	// default!
			public void actionPerformed(ActionEvent ev) {
				// Selecting Other stores false under "scale_caption_default".
				description.setBoolean("scale_caption_default", !userScaleCapButton.isSelected());
			} // actionPerformed
		});
		scaleCapTF.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent ev) {
				if (!parentIsVisibleWindow())
					return;
				description.setString("scale_caption_text", scaleCapTF.getText());
			} // focusLost

			public void focusGained(FocusEvent ev) {
			} // focusGained
		});
		scaleCapTF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (!parentIsVisibleWindow())
					return;
				description.setString("scale_caption_text", scaleCapTF.getText());
			} // actionPerformed
		});
		add(scaleCapBox);
		add(Box.createVerticalStrut(3));

		// font
		final JComboBox fontMenu = new FontMenu();
		// The initial item is set before the listener below is attached, so it does not write back
		// to description.
		fontMenu.setSelectedItem(description.getString("font_master"));
		QuickBox fontBox = QuickBox.createHorizontalBox(2,
				new Component[] { new JLabel("Labels Typeface: "), fontMenu });
		fontMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; filtering keeps it to one write per change.
				if (!(ev.getStateChange() == ItemEvent.SELECTED))
					return;
				description.setString("font_master", fontMenu.getSelectedItem().toString());
			} // itemStateChanged
		});
		add(fontBox);

		// The glue absorbs extra height so the rows stay packed at the top.
		add(Box.createVerticalGlue());

		// Fonts are reduced before any sizing so the heights read below come from the smaller
		// font.
		PanGlobals.reduceContainerFonts(this, 3);

		// keep the name field's original preferred size as its minimum size
		Dimension nd = nameTF.getPreferredSize();
		// The 250 width is replaced below; only the height from this step is read back.
		nameTF.setPreferredSize(new Dimension(250, nd.height));
		// The minimum becomes the field's preferred size as measured after the font reduction,
		// before any sizing changes.
		nameTF.setMinimumSize(nd);

		// give all caption text fields the same preferred and maximum size
		int idealHt = nameTF.getPreferredSize().height;
		// For a 20-pixel field height this gives a preferred size of 400x20 and a maximum of
		// 1000x20, so BoxLayout can widen the fields but never make them taller.
		Dimension idealSz = new Dimension(400, idealHt), maxSz = new Dimension(1000, idealHt);
		nameTF.setPreferredSize(idealSz);
		nameTF.setMaximumSize(maxSz);
		if (axisCapTF != null) {
			axisCapTF.setPreferredSize(idealSz);
			axisCapTF.setMaximumSize(maxSz);
		}
		titleTF.setPreferredSize(idealSz);
		titleTF.setMaximumSize(maxSz);
		scaleCapTF.setPreferredSize(idealSz);
		scaleCapTF.setMaximumSize(maxSz);

	} // ctor

	// update(): shows the frame's current title in the plot name field
	public void update() {
		// Pulls the current frame title into the field, the reverse of the field's listeners, and
		// needs a PlotFrame as the top-level ancestor.
		nameTF.setText(((PlotFrame) getTopLevelAncestor()).getTitle());
	} // update

} // class CaptionControls
