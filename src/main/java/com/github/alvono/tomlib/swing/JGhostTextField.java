/*
 * A Swing text field that shows placeholder text, in its own color, while it holds no real
 * content. isGhost records that the placeholder is on screen, shouldBeGhost records that the
 * user's content is empty, and foreGround keeps the color for real text. Gaining focus clears the
 * placeholder and restores that color, releasing a key updates both flags from the raw content,
 * and losing focus puts the placeholder back when nothing was entered. getText hides the
 * placeholder by returning an empty string, so callers only ever see user input.
 */
package com.github.alvono.tomlib.swing;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class JGhostTextField extends JTextField {

  private String ghostText;
  /**
   * True while the placeholder, not user input, is what the field displays; it decides which color
   * setForeground applies.
   */
  private boolean isGhost;
  /**
   * True when the user's content is empty; set by setText and by key releases, and read on focus
   * loss.
   */
  private boolean shouldBeGhost;
  private Color ghostTextColor;
  /**
   * Color for real text, kept apart from the color actually painted while the placeholder shows.
   */
  private Color foreGround;

  public JGhostTextField(final String ghostText) {
    super();
    this.ghostText = ghostText;
    isGhost = true;
    // Calls super.setText because the override would treat a non-empty placeholder as real text
    // and clear isGhost.
    super.setText(ghostText);
    // Without a color argument the placeholder uses the default foreground, so it looks like
    // ordinary text until setGhostTextColor is called.
    ghostTextColor = super.getForeground();
    foreGround = super.getForeground();
    registerHandlers();
  }

  public JGhostTextField(final String ghostText, final String text) {
    super(text);
    this.ghostText = ghostText;
    ghostTextColor = super.getForeground();
    foreGround = super.getForeground();
    registerHandlers();
  }

  public JGhostTextField(final String ghostText, final int columns) {
    super(columns);
    this.ghostText = ghostText;
    isGhost = true;
    super.setText(ghostText);
    ghostTextColor = super.getForeground();
    foreGround = super.getForeground();
    registerHandlers();
  }

  public JGhostTextField(final String ghostText, final String text, final int columns) {
    super(text, columns);
    this.ghostText = ghostText;
    ghostTextColor = super.getForeground();
    foreGround = super.getForeground();
    registerHandlers();
  }

  public JGhostTextField(
      final String ghostText,
      final Document doc,
      final String text,
      final int columns) {
    super(doc, text, columns);
    this.ghostText = ghostText;
    ghostTextColor = super.getForeground();
    foreGround = super.getForeground();
    registerHandlers();
  }

  public JGhostTextField(final String ghostText, final Color ghostTextColor) {
    super();
    this.ghostText = ghostText;
    isGhost = true;
    super.setText(ghostText);
    this.ghostTextColor = ghostTextColor;
    foreGround = super.getForeground();
    // Calls the superclass method directly so foreGround keeps the default color instead of taking
    // the placeholder color.
    super.setForeground(ghostTextColor);
    registerHandlers();
  }

  public JGhostTextField(
      final String ghostText, final Color ghostTextColor, final String text) {
    super(text);
    this.ghostText = ghostText;
    this.ghostTextColor = ghostTextColor;
    foreGround = super.getForeground();
    registerHandlers();
  }

  public JGhostTextField(final String ghostText, final Color ghostTextColor, final int columns) {
    super(columns);
    this.ghostText = ghostText;
    isGhost = true;
    super.setText(ghostText);
    this.ghostTextColor = ghostTextColor;
    foreGround = super.getForeground();
    super.setForeground(ghostTextColor);
    registerHandlers();
  }

  public JGhostTextField(
      final String ghostText,
      final Color ghostTextColor,
      final String text,
      final int columns) {
    super(text, columns);
    this.ghostText = ghostText;
    this.ghostTextColor = ghostTextColor;
    foreGround = super.getForeground();
    registerHandlers();
  }

  public JGhostTextField(
      final String ghostText,
      final Color ghostTextColor,
      final Document doc,
      final String text,
      final int columns) {
    super(doc, text, columns);
    this.ghostText = ghostText;
    this.ghostTextColor = ghostTextColor;
    foreGround = super.getForeground();
    registerHandlers();
  }

  /**
   * Only remembers the color while the placeholder shows; it is applied once real text returns.
   */
  @Override
  public void setForeground(final Color fg) {
    foreGround = fg;
    if (!isGhost) {
      super.setForeground(foreGround);
    }
  }

  public Color getGhostTextColor() {
    return ghostTextColor;
  }

  /**
   * The new color takes effect the next time the placeholder is shown by setText or focus loss.
   */
  public void setGhostTextColor(final Color ghostTextColor) {
    this.ghostTextColor = ghostTextColor;
  }

  public String getGhostText() {
    return ghostText;
  }

  /**
   * A shown placeholder is replaced by the new one at once.
   */
  public void setGhostText(final String ghostText) {
    // Compares against the old placeholder before it is overwritten, which is why the assignment
    // comes last.
    if (isGhost && super.getText().equals(this.ghostText)) {
      super.setText(ghostText);
    }
    this.ghostText = ghostText;
  }

  private void onFocusGained() {
    if (isGhost) {
      super.setText("");
      super.setForeground(foreGround);
    }
  }

  @Override
  public void setText(final String text) {
    // Null or empty input shows the placeholder, even while the field has focus.
    if (text == null || text.isEmpty()) {
      super.setText(ghostText);
      shouldBeGhost = true;
      isGhost = true;
      super.setForeground(ghostTextColor);
    } else {
      super.setText(text);
      super.setForeground(foreGround);
      shouldBeGhost = false;
      isGhost = false;
    }
  }

  @Override
  public String getText() {
    // For example, with placeholder "Search" on screen this returns "", while typed "abc" is
    // returned as is.
    if (isGhost && super.getText().equals(ghostText)) {
      return "";
    } else {
      return super.getText();
    }
  }

  private void onFocusLost() {
    // Read-only fields keep whatever they display.
    if (!isEditable()) {
      return;
    }

    // Content counts as real only if it is non-empty and no earlier edit or setText marked the
    // field empty.
    if (!super.getText().isEmpty() && !shouldBeGhost) {
      shouldBeGhost = false;
      isGhost = false;
      super.setForeground(foreGround);
    } else {
      super.setText(ghostText);
      super.setForeground(ghostTextColor);
      isGhost = true;
    }
  }

  public boolean isGhost() {
    return isGhost;
  }

  // Raw field content, including the ghost text when it is shown.
  private String getRawText() {
    return super.getText();
  }

  private void registerHandlers() {
    addFocusListener(
        new FocusAdapter() {
          @Override
          public void focusGained(final FocusEvent e) {
            onFocusGained();
          }

          @Override
          public void focusLost(final FocusEvent e) {
            onFocusLost();
          }
        });

    addKeyListener(
        new KeyAdapter() {
          @Override
          public void keyReleased(final KeyEvent e) {
            // Reads the raw content because getText would hide the placeholder; after focus gain
            // the placeholder is cleared, so this is the typed text.
            if (getRawText().isEmpty()) {
              isGhost = shouldBeGhost = true;
            } else {
              isGhost = shouldBeGhost = false;
            }
          }
        });
  }
}
