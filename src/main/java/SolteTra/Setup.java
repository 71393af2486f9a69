package SolteTra;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The middle of the installer window: the product and version above, the step below, in the
 * colours of the progress panel.
 */
public class Setup extends Panel {

  public Setup(String title, String subtitle) {
    setLayout(new GridLayout(2, 1));
    setBackground(new Color(10, 10, 90));
    Label upper = new Label(title, Label.CENTER);
    upper.setFont(new Font("Helvetica", Font.BOLD, 30));
    upper.setForeground(Color.white);
    add(upper);
    Label lower = new Label(subtitle, Label.CENTER);
    lower.setFont(new Font("Helvetica", Font.BOLD, 20));
    lower.setForeground(Color.white);
    add(lower);
  }
}
