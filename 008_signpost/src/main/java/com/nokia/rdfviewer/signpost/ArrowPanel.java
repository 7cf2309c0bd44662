/*
 * Draws a fixed 80-pixel square panel holding a filled arrow that points up and is turned by
 * turnAngle degrees around the panel's center. The arrow is sized from one eighth of the panel's
 * smaller side. If straightOn is set, the panel is also labeled "Straight On".
 */
package com.nokia.rdfviewer.signpost;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel showing a signpost arrow rotated by the turn angle
 */
public class ArrowPanel extends JPanel {
	private static final long serialVersionUID = -5824774608720370016L;

	private static final int PANEL_SIZE = 80;

	private double turnAngle;
	private boolean straightOn;

	public ArrowPanel(double turnAngle, boolean straightOn) {
		this.turnAngle = turnAngle;
		this.straightOn = straightOn;
	}

	public Dimension getPreferredSize() {
		return new Dimension(PANEL_SIZE, PANEL_SIZE);
	}

	public Dimension getMinimumSize() {
		return new Dimension(PANEL_SIZE, PANEL_SIZE);
	}

	@Override
	public void paintComponent(Graphics g) {
		// background
		g.setColor(Model.SIGN_PANEL_BACKGROUND_COLOR);
		int width = getWidth();
		int height = getHeight();
		g.fillRect(0, 0, width, height);

		g.setColor(Model.ARROW_COLOR);

		// draw a filled arrow polygon, rotated manually around the panel center
		int unit = Math.min(width, height) / 8;
		// Arrow outline in units, with its tip at (0, -3 unit) so it points up on screen; an
		// 80-pixel panel gives unit 10, a tip 30 pixels above center.
		int[] x = new int[] { 0, -2 * unit, -unit, -unit, unit, unit, 2 * unit, 0 };
		int[] y = new int[] { 0 - 3 * unit, -unit, -unit, unit, unit, -unit, -unit, -3 * unit };
		// Degrees become radians; because screen y grows downward, a positive angle turns
		// clockwise, so 90 moves the tip to (3 unit, 0), pointing right.
		double sin = Math.sin(turnAngle * Math.PI / 180);
		double cos = Math.cos(turnAngle * Math.PI / 180);
		for (int i = 0; i < x.length; i++) {
			// The rotated x is held in tx so that the y formula on the next line still reads the
			// unrotated x[i].
			int tx = (int) Math.round(x[i] * cos - y[i] * sin) + width / 2;
			y[i] = (int) Math.round(x[i] * sin + y[i] * cos) + height / 2;
			x[i] = tx;
		}
		g.fillPolygon(x, y, x.length);

		if (straightOn) {
			g.setColor(Color.BLACK);
			String text = "Straight On";
			g.drawString(text, width / 2 - g.getFontMetrics().stringWidth(text) / 2, height - 3);
		}
	}
}
