/*
 * Shows a non-resizable, always-on-top dialog with four sliders that tune a layout held by a View:
 * attractive force (1–10), repulsive force (1–10), ideal length (50–200) and radius (100–500).
 * Each slider's change listener copies the new value into the read-out label beside it and passes
 * it to the matching View setter, so the view follows the sliders live. The owner calls set2DMode
 * or set3DMode to load current values, and the radius row is enabled only in 3D. Opening and
 * closing the window report its visibility back to the owner, which must be a FrameMain.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.form;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.ac.privivik.ist.main.aiwww.anvics.View;

public class
DialogLayoutAdjuster
extends
	JDialog
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Receives every slider value; all four change handlers share it.
	 */
	private final View view_;
	
	public
	DialogLayoutAdjuster( Frame parent, boolean modal, View v ) {
		super(parent, modal);
		view_ = v;
		initComponents();
	}
	
	/**
	 * Loads the three 2D parameters and greys out the radius row. JSlider.setValue fires the
	 * change listener only when the value actually changes, so each value that differs is also
	 * pushed to its label and the view. The radius slider keeps its last value while disabled.
	 */
	public void
	set2DMode( int attractive, int repulsive, int ideal ) {
		sliderAttractive.setValue(attractive);
		sliderRepulsive.setValue(repulsive);
		sliderIdeal.setValue(ideal);
		labelRadius.setEnabled(false);
		labelRadiusValue.setEnabled(false);
		sliderRadius.setEnabled(false);
	}
	
	/**
	 * Works like set2DMode but also loads the radius and re-enables its row. The slider model
	 * clamps a radius outside 100–500 into range, and the clamped value is what reaches the view.
	 */
	public void
	set3DMode( int attractive, int repulsive, int ideal, int radius ) {
		sliderAttractive.setValue(attractive);
		sliderRepulsive.setValue(repulsive);
		sliderIdeal.setValue(ideal);
		sliderRadius.setValue(radius);
		labelRadius.setEnabled(true);
		labelRadiusValue.setEnabled(true);
		sliderRadius.setEnabled(true);
	}
	
	private JSlider sliderAttractive;
    private JSlider sliderRadius;
    private JSlider sliderIdeal;
    private JLabel labelAttractive;
    private JLabel labelAttractiveValue;
    private JLabel labelRadius;
    private JLabel labelRadiusValue;
    private JLabel labelIdeal;
    private JLabel labelIdealValue;
    private JSlider sliderRepulsive;
    private JLabel labelRepulsive;
    private JLabel labelRepulsiveValue;
    private JSeparator separator;
	
	/**
	 * Builds the components, then the GroupLayout, then packs. pack must come last so the dialog
	 * is sized from the finished layout.
	 */
	private void
	initComponents() {
		labelAttractive = new JLabel();
        labelAttractiveValue = new JLabel();
        sliderAttractive = new JSlider();
        labelRepulsive = new JLabel();
        labelRepulsiveValue = new JLabel();
        sliderRepulsive = new JSlider();
        labelIdeal = new JLabel();
        labelIdealValue = new JLabel();
        sliderIdeal = new JSlider();
        separator = new JSeparator();
        labelRadius = new JLabel();
        labelRadiusValue = new JLabel();
        sliderRadius = new JSlider();
        
		this.setTitle("Layout Adjuster");
		this.setAlwaysOnTop(true);
		this.setLocationByPlatform(true);
		this.setResizable(false);
		// Window open and close are the only points where the owner learns whether the adjuster is
		// visible.
		this.addWindowListener(
			new WindowAdapter() {
				public void windowOpened(WindowEvent evt) {
					formWindowOpened(evt);
				}
				public void windowClosing(WindowEvent evt) {
					formWindowClosing(evt);
				}
			}
		);
        labelAttractive.setText("Attractive force:");
        labelAttractiveValue.setText("1");
        labelAttractiveValue.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        // The maximum is lowered before the minimum and value are set: the default value 50 is
        // clamped to 10 here, and then the value becomes 1. No listener is attached yet, so these
        // steps send nothing to the view, and the label text above is set by hand to match.
        sliderAttractive.setMaximum(10);
        sliderAttractive.setMinimum(1);
        sliderAttractive.setValue(1);
        sliderAttractive.addChangeListener(
        	new ChangeListener() {
        		public void stateChanged(ChangeEvent evt) {
        			sliderAttractiveStateChanged(evt);
        		}
        	}
        );
        labelRepulsive.setText("Repulsive force:");
        labelRepulsiveValue.setText("1");
        labelRepulsiveValue.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        sliderRepulsive.setMaximum(10);
        sliderRepulsive.setMinimum(1);
        sliderRepulsive.setValue(1);
        sliderRepulsive.addChangeListener(
        	new ChangeListener() {
        		public void stateChanged(ChangeEvent evt) {
        			sliderRepulsiveStateChanged(evt);
        		}
        	}
        );
        labelIdeal.setText("Ideal length:");
        labelIdealValue.setText("100");
        labelIdealValue.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        // Here the default 50 already lies in 50–200, so only the final setValue(100) moves it;
        // the label text "100" mirrors that starting value.
        sliderIdeal.setMaximum(200);
        sliderIdeal.setMinimum(50);
        sliderIdeal.setValue(100);
        sliderIdeal.addChangeListener(
        	new ChangeListener() {
        		public void stateChanged(ChangeEvent evt) {
        			sliderIdealStateChanged(evt);
        		}
        	}
        );
        labelRadius.setText("Radius:");
        labelRadiusValue.setText("300");
        labelRadiusValue.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        // The default 50 is below the new minimum 100, so it is clamped to 100 before being set to
        // 300.
        sliderRadius.setMaximum(500);
        sliderRadius.setMinimum(100);
        sliderRadius.setValue(300);
        sliderRadius.addChangeListener(
        	new ChangeListener() {
        		public void stateChanged(ChangeEvent evt) {
        			sliderRadiusStateChanged(evt);
        		}
        	}
        );
        // Horizontally, each row is a name label, a value read-out and a slider. The sliders take
        // the extra width (preferred 241, unbounded maximum), and the separator spans the full row
        // width.
        GroupLayout layout = new GroupLayout( getContentPane() );
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(separator, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING,
                        layout.createSequentialGroup()
                        .addComponent(labelAttractive)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelAttractiveValue)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sliderAttractive, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    )
                    .addGroup(GroupLayout.Alignment.LEADING,
                        layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelRepulsive)
                            .addComponent(labelIdeal)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labelIdealValue)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(sliderIdeal, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                            )
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labelRepulsiveValue)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(sliderRepulsive, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                            )
                        )
                    )
                    .addGroup(
                        layout.createSequentialGroup()
                        .addComponent(labelRadius)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelRadiusValue)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sliderRadius, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    )
                )
                .addContainerGap()
            )
        );
        // Linking widths makes every value box, and every name label, the same size. The four
        // sliders then start at one x position even though "Attractive force:" and "Radius:" sit
        // in separate row groups and differ in length.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{labelAttractiveValue, labelIdealValue, labelRadiusValue, labelRepulsiveValue});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{labelAttractive, labelIdeal, labelRadius, labelRepulsive});
        // Vertically, the rows stack top to bottom, centred within each row. The wider UNRELATED
        // gaps around the separator set the radius row apart, and the trailing gap absorbs any
        // extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(labelAttractive)
                    .addComponent(sliderAttractive, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelAttractiveValue)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(labelRepulsive)
                    .addComponent(sliderRepulsive, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelRepulsiveValue)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(sliderIdeal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelIdeal)
                    .addComponent(labelIdealValue)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(sliderRadius, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelRadius)
                    .addComponent(labelRadiusValue)
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
            
        );
        pack();
	}
	
	/**
	 * Each handler follows one pattern: read the slider, echo the value in the read-out label,
	 * then pass it to the view. For example, dragging ideal length to 150 shows "150" and calls
	 * setIdealLength(150). The value-is-adjusting flag is not checked, so the view is updated at
	 * every intermediate value of a drag.
	 */
	private void
	sliderIdealStateChanged( ChangeEvent evt ) {
		final int val = sliderIdeal.getValue();
		labelIdealValue.setText( String.valueOf(val) );
		view_.setIdealLength(val);
	}
	
	private void
	sliderAttractiveStateChanged( ChangeEvent evt ) {
		final int val = sliderAttractive.getValue();
		labelAttractiveValue.setText( String.valueOf(val) );
		view_.setAttractiveForce(val);
	}
	
	private void
	sliderRepulsiveStateChanged( ChangeEvent evt ) {
		final int val = sliderRepulsive.getValue();
		labelRepulsiveValue.setText( String.valueOf(val) );
		view_.setRepulsiveForce(val);
	}
	
	/**
	 * Runs on user drags only while set3DMode has enabled the slider, and also on set3DMode's own
	 * setValue call.
	 */
	private void
	sliderRadiusStateChanged( ChangeEvent evt ) {
		final int val = sliderRadius.getValue();
		labelRadiusValue.setText( String.valueOf(val) );
		view_.setRadius(val);
	}
	
	/**
	 * The owner is cast to FrameMain, so the dialog must be created with a FrameMain parent or
	 * opening it throws ClassCastException.
	 */
	private void
	formWindowOpened( WindowEvent evt ) {
		((FrameMain)this.getOwner()).layoutAdjusterVisibled(true);
	}
	
	/**
	 * windowClosing fires for the close box, not for setVisible(false) called from code, so only a
	 * user close reports false to the owner.
	 */
	private void
	formWindowClosing( WindowEvent evt ) {
		((FrameMain)this.getOwner()).layoutAdjusterVisibled(false);
	}
}
