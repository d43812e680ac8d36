/*
 * Tests JLabelSelection by building it from the example's cities, showing it in the example's
 * frame, clicking it to open its drop-down dialog, and then driving that dialog's search field,
 * search button and table. Each Swing call goes through edt, which runs the call on the event
 * thread and then waits for the events it posted, so the asserts see settled state. An After step
 * disposes every window, so a dialog left by one test is not what open finds in the next.
 */
package com.talvarix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.talvarix.gui.JLabelSelectionExample.City;

/**
 * Drives JLabelSelection on the event thread, in a frame as the example joins it.
 */
public class JLabelSelectionTest {
	@After
	public void disposeWindows() throws Exception {
		// Disposing every window, not only frames, also closes drop-down dialogs; open returns the
		// first showing JDialog, so a leftover one would be returned instead.
		edt(() -> {
			for(Window w:Window.getWindows())
				w.dispose();
			return null;
		});
	}
	
	@Test
	public void clickSearchPickAndClickAgain() throws Exception {
		final JLabelSelection<City> selection=edt(() -> JLabelSelectionExample.createSelection(JLabelSelectionExample.cities()));
		final JDialog dropDown=open(selection);
		assertEquals("Berlin (Germany)",edt(selection::getText));
		Point below=edt(() -> {
			Point p=selection.getLocationOnScreen();
			p.y+=selection.getHeight();
			return p;
		});
		// The drop-down is placed directly below the button: the button's screen position moved
		// down by its height.
		assertEquals(below,edt(dropDown::getLocation));
		// Berlin and Ghent match on both properties, Paris on its country only
		assertEquals(Arrays.asList("Berlin","Ghent","Paris"),edt(() -> search(dropDown,"e")));
		edt(() -> {
			// Row 1 of the filtered rows Berlin, Ghent, Paris is Ghent, which the next asserts
			// expect as the selected item.
			find(dropDown,JTable.class).setRowSelectionInterval(1,1);
			return null;
		});
		assertEquals("Ghent",edt(() -> selection.get().getName()));
		assertEquals("Ghent (Belgium)",edt(selection::getText));
		// a new search clears the picked row, so row 1 can be picked again
		assertEquals(Arrays.asList("Berlin","Paris","Oslo"),edt(() -> search(dropDown,"a")));
		edt(() -> {
			// Row 1 of Berlin, Paris, Oslo is Paris.
			find(dropDown,JTable.class).setRowSelectionInterval(1,1);
			return null;
		});
		assertEquals("Paris (France)",edt(selection::getText));
		// A second click on the button while the drop-down shows hides it.
		edt(() -> click(selection));
		assertFalse(edt(dropDown::isVisible));
	}
	
	@Test
	public void anEmptyListShowsNoSelectionAndNoRows() throws Exception {
		JLabelSelection<City> selection=edt(() -> JLabelSelectionExample.createSelection(new ArrayList<City>()));
		// With no items, the button shows this placeholder text instead of an item.
		assertEquals("无选择项",edt(selection::getText));
		JDialog dropDown=open(selection);
		assertEquals(0,(int)edt(() -> find(dropDown,JTable.class).getRowCount()));
	}
	
	@Test
	public void aSecondInitShowsTheNewItemsOnOneClick() throws Exception {
		final JLabelSelection<City> selection=edt(() -> JLabelSelectionExample.createSelection(JLabelSelectionExample.cities()));
		edt(() -> {
			// init replaces the items and columns, so one click must show one row, not the four
			// cities.
			selection.init(Arrays.asList(new City("Rome","Italy")),new String[]{"城市","国家"},new String[]{"name","country"});
			return null;
		});
		JDialog dropDown=open(selection);
		assertEquals(1,(int)edt(() -> find(dropDown,JTable.class).getRowCount()));
	}
	
	@Test
	public void setSelectsAnEqualItemAndKeepsTheSelectionForOthers() throws Exception {
		final List<City> cities=JLabelSelectionExample.cities();
		final JLabelSelection<City> selection=edt(() -> JLabelSelectionExample.createSelection(cities));
		edt(() -> {
			// Index 2 is Paris; set with an item from the list selects that same object.
			selection.set(cities.get(2));
			return null;
		});
		assertSame(cities.get(2),edt(selection::get));
		assertEquals("Paris (France)",edt(selection::getText));
		edt(() -> {
			// Rome is not in the list, so the selection stays Paris; assertSame checks identity,
			// not equality.
			selection.set(new City("Rome","Italy"));
			return null;
		});
		assertSame(cities.get(2),edt(selection::get));
		assertEquals("Paris (France)",edt(selection::getText));
	}
	
	@Test
	public void setContentsIsSearchedNext() throws Exception {
		final JLabelSelection<City> selection=edt(() -> JLabelSelectionExample.createSelection(JLabelSelectionExample.cities()));
		edt(() -> {
			selection.setContents(Arrays.asList(new City("Rome","Italy"),new City("Lima","Peru")));
			return null;
		});
		final JDialog dropDown=open(selection);
		// Among Rome (Italy) and Lima (Peru) only Rome contains "o", which shows the search ran
		// over the new contents.
		assertEquals(Arrays.asList("Rome"),edt(() -> search(dropDown,"o")));
	}
	
	@Test
	public void hidingTheButtonHidesTheDropDown() throws Exception {
		final JLabelSelection<City> selection=edt(() -> JLabelSelectionExample.createSelection(JLabelSelectionExample.cities()));
		JDialog dropDown=open(selection);
		assertTrue(edt(dropDown::isVisible));
		edt(() -> {
			selection.setVisible(false);
			return null;
		});
		assertFalse(edt(dropDown::isVisible));
	}
	
	/**
	 * Runs c on the event thread, then lets the events it posted run too.
	 */
	private static <V> V edt(Callable<V> c) throws Exception {
		FutureTask<V> task=new FutureTask<V>(c);
		SwingUtilities.invokeAndWait(task);
		// The empty task is queued after any events c posted and the queue runs in order, so this
		// returns only after those events have run.
		SwingUtilities.invokeAndWait(() -> {});
		return task.get();
	}
	
	/**
	 * Shows the button in the example's frame, clicks it and returns the drop-down it shows.
	 */
	private static JDialog open(final JLabelSelection<City> selection) throws Exception {
		edt(() -> {
			// The button must be showing before the click, since the drop-down is placed at its
			// screen location.
			JLabelSelectionExample.createFrame(selection).setVisible(true);
			return null;
		});
		edt(() -> click(selection));
		// Returns the first showing dialog, or null if the click opened none.
		return edt(() -> {
			for(Window w:Window.getWindows())
				if(w instanceof JDialog && w.isShowing())
					return (JDialog)w;
			return null;
		});
	}
	
	private static Void click(Component c){
		// A single button-1 click at (5,5) is dispatched straight to the component, without moving
		// the real mouse; returning Void lets it run through edt.
		c.dispatchEvent(new MouseEvent(c,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),0,5,5,1,false,MouseEvent.BUTTON1));
		return null;
	}
	
	/**
	 * Types text into the search field, presses the search button and returns the table's first
	 * column.
	 */
	private static List<String> search(JDialog dropDown,String text){
		// Uses the first text field and first YButton found, so the dialog is assumed to hold one
		// of each.
		find(dropDown,JTextField.class).setText(text);
		find(dropDown,YButton.class).doClick();
		JTable table=find(dropDown,JTable.class);
		List<String> names=new ArrayList<String>();
		for(int r=0;r<table.getRowCount();r++)
			names.add((String)table.getValueAt(r,0));
		return names;
	}
	
	/**
	 * Depth-first in component order; returns the first match, or null when none is found.
	 */
	private static <C extends Component> C find(Container container,Class<C> type){
		for(Component c:container.getComponents()){
			if(type.isInstance(c))
				return type.cast(c);
			if(c instanceof Container){
				C found=find((Container)c,type);
				if(found!=null)
					return found;
			}
		}
		return null;
	}
}
