package com.talvarix.gui;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Opens a window with a JLabelSelection over a few cities: click it, search, pick a row.
 */
public class JLabelSelectionExample {
	/**
	 * The items: each property has a getter named from it, read for the columns and the search.
	 */
	public static class City {
		private String name,country;
		
		public City(String name,String country){
			this.name=name;
			this.country=country;
		}
		public String getName(){
			return name;
		}
		public String getCountry(){
			return country;
		}
		/**
		 * The selection's label shows this text, as in "Berlin (Germany)" in the tests.
		 */
		public String toString(){
			return name+" ("+country+")";
		}
	}
	
	/**
	 * The order matters because the tests expect Berlin to be shown first and pick rows by index.
	 */
	public static List<City> cities(){
		return Arrays.asList(new City("Berlin","Germany"),new City("Ghent","Belgium"),
				new City("Paris","France"),new City("Oslo","Norway"));
	}
	
	/**
	 * Titles and property names line up one to one: column i shows getX() of property i.
	 */
	public static JLabelSelection<City> createSelection(List<City> cities){
		return new JLabelSelection<City>(cities,new String[]{"城市","国家"},new String[]{"name","country"});
	}
	
	public static JFrame createFrame(JLabelSelection<City> selection){
		JFrame jFrame=new JFrame("JLabelSelection");
		JToolBar jToolBar=new JToolBar();
		jToolBar.add(new JLabel("城市："));
		jToolBar.add(selection);
		jFrame.add(jToolBar,BorderLayout.NORTH);
		jFrame.setSize(400,120);
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		return jFrame;
	}
	
	public static void main(String[] args){
		// Swing components are built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createFrame(createSelection(cities())).setVisible(true);
			}
		});
	}
}
