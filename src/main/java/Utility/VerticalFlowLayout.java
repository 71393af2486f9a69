/*
 * Stacks a container's visible children from top to bottom at their preferred sizes, with no gaps.
 * preferredLayoutSize takes the widest child and the sum of the heights, then adds the insets; the
 * minimum size is the same. layoutContainer places each child at the left inset, each one below
 * the last. The add and remove hooks do nothing, because both passes read the children from the
 * container directly.
 */
package Utility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the components out one under the other, top to bottom, each at its preferred size and
 * against the left edge, so that a column of labels reads as lines of text.
 */
public class VerticalFlowLayout implements LayoutManager{
   
   //--------------------------------------------------
   public void addLayoutComponent(String name, Component comp) {}
   //--------------------------------------------------
   
   //--------------------------------------------------
   public void removeLayoutComponent(Component comp) {}
   //--------------------------------------------------
   
   //--------------------------------------------------
   public Dimension preferredLayoutSize(Container parent){
   //--------------------------------------------------
      synchronized (parent.getTreeLock()){
         // The tree lock keeps the set of children from changing while they are measured.
         Insets in = parent.getInsets();
         Dimension size = new Dimension(0, 0);
         for (int i = 0; i < parent.getComponentCount(); i++){
            Component c = parent.getComponent(i);
            // Invisible children take no room. Both passes skip them, so the computed size matches
            // the placement.
            if (!c.isVisible()) continue;
            Dimension d = c.getPreferredSize();
            size.width = Math.max(size.width, d.width);
            // Example: children of 80x15 and 120x20 with insets of 5 on each side give (120 + 10)
            // x (35 + 10) = 130 x 45.
            size.height += d.height;
         }
         size.width += in.left + in.right;
         size.height += in.top + in.bottom;
         return size;
      }
   }
   
   //--------------------------------------------------
   public Dimension minimumLayoutSize(Container parent){
   //--------------------------------------------------
      return preferredLayoutSize(parent);
   }
   
   //--------------------------------------------------
   public void layoutContainer(Container parent){
   //--------------------------------------------------
      synchronized (parent.getTreeLock()){
         Insets in = parent.getInsets();
         int y = in.top;
         for (int i = 0; i < parent.getComponentCount(); i++){
            Component c = parent.getComponent(i);
            if (!c.isVisible()) continue;
            Dimension d = c.getPreferredSize();
            // Children are not stretched: a wider container leaves space on the right, and a
            // shorter one lets the lower children fall outside.
            c.setBounds(in.left, y, d.width, d.height);
            y += d.height;
         }
      }
   }
}
