/*
 * A button shows the chosen item of a list and, when clicked, opens or closes an undecorated
 * dialog below it that holds a filter field, a search button and a table. init stores the list,
 * builds getter names from the search property names, picks the first item and rebuilds the
 * dialog, whose listeners register wires. Filtering fills listCurr with items whose getter values
 * contain the typed text. The table reads listCurr through reflection, and picking a row updates
 * the selection and the button text.
 */
package com.talvarix.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class JLabelSelection<T>  extends JButton {
	private String[] searches,titles,titlesGet;
	private boolean visiblePanel=false;		//选项框的可视状态
	private List<T> list;
	private List<T> listCurr=new ArrayList<T>();
	private T objectSelected;
	private JTextField jTextFieldValue;
	private YButton jButtonSearch;
	private JTable jTableContent;
	private int x0,y0;
	private JPanel jPanel;
	private JDialog jDialog;
	private byte no;
	
	private static int count;
	
	
	public JLabelSelection(List<T> list,String[] titles,String[] search){
		// The cast keeps the low eight bits of the shared counter; no appears only in the click
		// trace output.
		no=(byte)count++;
		init(list,titles,search);
	}
	
	/**
	 * Attaches no listeners and builds no dialog, so init must run before the button does
	 * anything.
	 */
	public JLabelSelection() {
		
	}

	public void init(List<T> list,String[] titles,String[] search){
		this.searches=search;
		this.titles=titles;
		this.titlesGet=new String[titles.length];
		// titlesGet is sized by titles but filled from searches, so searches needs at least as
		// many entries as titles, each non-empty.
		for(int i=0;i<titlesGet.length;i++){
			// getter name built from the property name, e.g. "name" -> "getName"
			titlesGet[i]=String.format("get%c%s",Character.toUpperCase(searches[i].charAt(0)),searches[i].substring(1));
		}
		if(list==null)
			list=new ArrayList<T>();
		this.list=list;

		// An empty list gives a null selection and the placeholder text instead of a first item.
		if(list==null || list.size()<=0){
			objectSelected=null;
			setText("无选择项");
		}else{
			objectSelected=list.get(0);
			setText(objectSelected.toString());
		}
		// The table starts out showing the whole list until the first search narrows listCurr.
		listCurr.clear();
		this.listCurr.addAll(list);
		// Each call replaces the previous dialog rather than adding a second one.
		initDialog();
		setLocationDialog();
		
		jTableContent.updateUI();
	}
	public void initDialog() {
		if(jDialog!=null)
			jDialog.dispose();
		jDialog=new JDialog();
		jDialog.setSize(350,200);
		jDialog.setUndecorated(true);
		// visiblePanel carries the open or closed state over when init rebuilds the dialog.
		jDialog.setVisible(visiblePanel);
		
		jDialog.setLayout(new BorderLayout());
		JToolBar jToolBar=new JToolBar();
		jDialog.add(jToolBar,BorderLayout.NORTH);
		
		JLabel jLabel=new JLabel("按包含");
		jToolBar.add(jLabel);
		
		jTextFieldValue=new JTextField();
		Dimension d=new Dimension(180,25);
		jTextFieldValue.setMaximumSize(d);
		jTextFieldValue.setMinimumSize(d);
		jToolBar.add(jTextFieldValue);
		
		jButtonSearch=new YButton("搜索");
		d=new Dimension(80,25);
		jButtonSearch.setMaximumSize(d);
		jButtonSearch.setMinimumSize(d);
		jToolBar.add(jButtonSearch);
		
		
		jTableContent=new JTable();
		JScrollPane jScrollPane=new JScrollPane();
		jScrollPane.getViewport().add(jTableContent,null);
		jDialog.add(jScrollPane);
		
		
		register();
	}

	/**
	 * Called from initDialog on each init; the button listeners are removed first so they stay
	 * single.
	 */
	public void register() {
		this.removeMouseListener(ml);
		this.removeComponentListener(cl);
		this.addMouseListener(ml);
		this.addComponentListener(cl);
		// These components are new for every dialog, so each listener is added to them only once.
		jTextFieldValue.addActionListener(alValue);
		jButtonSearch.addActionListener(alValue);
		jTableContent.setModel(tableModel);
		jTableContent.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTableContent.getSelectionModel().addListSelectionListener(lsl);
		jDialog.addComponentListener(clDialog);
	}
	
	/**
	 * Only list changes, so the table keeps its old rows until the next search refills listCurr.
	 */
	public void setContents(List list){
		this.list=list;
	}
	
	public T get(){
		return objectSelected;
	}
	
	public void set(T t){
		// The whole list is scanned and the last equal item wins; if none matches, the previous
		// selection stays.
		for(T tt:list){
			if(tt.equals(t)){
				objectSelected=tt;
			}
		}
		if(objectSelected!=null)
			setText(objectSelected.toString());
	}
	
	
	/**
	 * 根据字符串查询列表中的项目的值是否含有s的内容
	 */
	public void select(String s) {
		// listCurr is cleared in place because the table model reads this same list object.
		if(listCurr==null){
			listCurr=new ArrayList<T>();
		}else{
			listCurr.clear();
		}
		for(T t:list){
			Class tClass=t.getClass();
			// titlesGet is indexed up to searches.length here, so together with init this needs
			// searches and titles of equal length.
			for(int i=0;i<searches.length;i++){
				Method m=null;
				try {
					m=tClass.getMethod(titlesGet[i]);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				try {
					Object value=m.invoke(t);
					// For s "ab" a value "cab" matches; an empty s matches every non-null value,
					// and break adds an item only once.
					if(value!=null && value.toString().indexOf(s)>=0){
						listCurr.add(t);
						break;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Hiding the button also hides the dialog; showing or resizing it moves the dialog back under
	 * it.
	 */
	transient ComponentListener cl=new ComponentAdapter() {
		public void componentHidden(ComponentEvent e) {
			visiblePanel=false;
			jDialog.setVisible(visiblePanel);
		}
		public void componentShown(ComponentEvent e) {
			setLocationDialog();
		}
		public void componentResized(ComponentEvent e) {
			setLocationDialog();
		}
	};
	
	transient ComponentListener clDialog=new ComponentAdapter() {
		@Override
		public void componentShown(ComponentEvent e) {
			setLocationDialog();
			drawFrame();
		}
	};
	/**
	 * Paints a rectangle the size of the dialog straight through its Graphics, outside the normal
	 * paint cycle.
	 */
	public void drawFrame() {
		Graphics g=jDialog.getGraphics();
		g.drawRect(0, 0, jDialog.getWidth(), jDialog.getHeight());
		g.dispose();
	}
	/**
	 * Adds the x and y of this button and every ancestor, then the top container's position and
	 * the button height. A button at (10,20) in a panel at (5,30) in a frame at (100,200), 25
	 * high, gives (115,275).
	 */
	public void setLocationDialog() {
		Component c=this;
		x0=0;
		y0=0;
		while (c.getParent()!=null) {
			x0+=c.getX();
			y0+=c.getY();
			c=c.getParent();
		}
		x0+=c.getX();
		y0+=c.getY()+getHeight();
		jDialog.setLocation(x0,y0);
		System.out.println("JLabelSelection.setLocationDialog()"+x0+","+y0);
	}
	
	
	private transient MouseListener ml=new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			visiblePanel=!visiblePanel;
			// Adds the button height to y0 again, so the dialog lands one height lower than
			// setLocationDialog puts it.
			jDialog.setLocation(x0,y0+getHeight());
			jDialog.setVisible(visiblePanel);
			System.out.println("JLabelSelection.MouseListener:"+no+","+visiblePanel+","+x0+","+y0);
		}
	};
	
	private transient ActionListener alValue=new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			select(jTextFieldValue.getText());
			// Old row indices would point into the refilled listCurr, so the selection is cleared.
			jTableContent.clearSelection();
			jTableContent.updateUI();
		}
	};
	
	/**
	 * Column headers come from titles, while each cell's value comes from the getter named by
	 * searches[c].
	 */
	transient TableModel tableModel=new AbstractTableModel() {
		public int getRowCount() {
			return listCurr.size();
		}
		public int getColumnCount() {
			return (titles==null)?0:titles.length;
		}
		public Object getValueAt(int r, int c) {
			T t=listCurr.get(r);
			Class tClass=t.getClass();
			Method m=null;
			try {
				m=tClass.getMethod(String.format("get%c%s",Character.toUpperCase(searches[c].charAt(0)),searches[c].substring(1)));
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			try {
				return m.invoke(t);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		public String getColumnName(int col) {
			return titles[col];
		}
	};
	
	transient ListSelectionListener lsl=new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			int index=jTableContent.getSelectedRow();
			// A cleared selection reports row -1, which must not change the chosen item.
			if(index<0)
				return;
			objectSelected=listCurr.get(index);
			setText(objectSelected.toString());
		}
	};
	
	/**
	 * Resizes the dialog, not the button.
	 */
	@Override
	public void setSize(int w, int h) {
		if(jDialog!=null)
			jDialog.setSize(w, h);
	}
}
